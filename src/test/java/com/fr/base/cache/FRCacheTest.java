/*
 * Exercises FRCache through its listener hooks: each test builds a cache from a
 * CacheConfiguration, records evicted, expired or disposed keys in lists through CacheEventAdapter
 * callbacks, and asserts on those lists and on later reads. The eviction tests fill a two-entry
 * cache and add a third so exactly one entry must go; the last two tests use a DiskCacheMap
 * directly and clear it in finally.
 */
package com.fr.base.cache;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.fr.base.cache.config.CacheConfiguration;
import com.fr.base.cache.store.Status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * FRCache keeps entries in the memory store its policy names and evicts the entry that
 * policy picks; a disk map keeps what it is given across reads.
 */
public class FRCacheTest {

	/**
	 * The evicted list is passed in and filled by the listener, so callers can read which key each
	 * put pushed out.
	 */
	private static FRCache createCache(String policy, int max, final List evicted) {
		CacheConfiguration config = new CacheConfiguration();
		config.setMaxElementsInMemory(max);
		config.setMemoryStoreEvictionPolicy(policy);
		FRCache cache = new FRCache(config);
		cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
			public void notifyElementEvicted(FRCache cache, Unity unity) {
				evicted.add(unity.getObjectKey());
			}
		});
		return cache;
	}

	@Test
	public void testCacheKeepsEntriesEvictsWhenFullAndIsDisposed() {
		final List evicted = new ArrayList();
		final List disposed = new ArrayList();
		FRCache cache = createCache("LRU", 2, evicted);
		cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
			public void dispose() {
				disposed.add("disposed");
			}
		});

		cache.put("a", "A");
		cache.put("b", "B");
		assertEquals("A", cache.getObject("a"));
		assertEquals("B", cache.getObject("b"));
		cache.put("c", "C");

		assertEquals(2, cache.getStore().getSize());
		// With a limit of 2 the third put evicts one key; which one is left to the next tests, so
		// here only its absence is checked.
		assertEquals(1, evicted.size());
		assertNull(cache.getObject(evicted.get(0)));
		assertEquals("C", cache.getObject("c"));

		assertTrue(cache.remove("c"));
		// remove reports true only when the key was present, so a second remove of c gives false.
		assertFalse(cache.remove("c"));

		cache.dispose();
		assertEquals(Status.STATUS_SHUTDOWN, cache.getStatus());
		assertEquals(1, disposed.size());
		// After dispose the status is shutdown and get must throw IllegalStateException; returning
		// normally fails the test.
		try {
			cache.get("a");
			throw new AssertionError("a disposed cache must refuse get");
		} catch (IllegalStateException e) {
			// expected
		}
	}

	@Test
	public void testLruEvictsTheLeastRecentlyUsed() {
		List evicted = new ArrayList();
		FRCache cache = createCache("LRU", 2, evicted);
		cache.put("a", "A");
		cache.put("b", "B");
		// Reading a makes b the least recently used, so c pushes out b.
		cache.getObject("a");
		cache.put("c", "C");
		assertEquals("b", evicted.get(0));
		assertEquals("A", cache.getObject("a"));
	}

	@Test
	public void testLfuEvictsTheLeastHit() {
		List evicted = new ArrayList();
		FRCache cache = createCache("LFU", 2, evicted);
		cache.put("a", "A");
		cache.put("b", "B");
		// Hits end at b 2 and a 1, so LFU evicts a.
		cache.getObject("b");
		cache.getObject("b");
		cache.getObject("a");
		cache.put("c", "C");
		assertEquals("a", evicted.get(0));
		assertEquals("C", cache.getObject("c"));
	}

	@Test
	public void testFifoEvictsTheOldestWhateverItsUse() {
		List evicted = new ArrayList();
		FRCache cache = createCache("FIFO", 2, evicted);
		cache.put("a", "A");
		cache.put("b", "B");
		// Two reads of a do not matter to FIFO: a was put first, so it goes.
		cache.getObject("a");
		cache.getObject("a");
		cache.put("c", "C");
		assertEquals("a", evicted.get(0));
		assertEquals("B", cache.getObject("b"));
	}

	@Test
	public void testExpiredEntryIsGoneAndReportedExpired() throws Exception {
		final List expired = new ArrayList();
		FRCache cache = new FRCache(new CacheConfiguration());
		cache.getCacheEventNotificationService().registerListener(new CacheEventAdapter() {
			public void notifyElementExpired(FRCache cache, Unity unity) {
				expired.add(unity.getObjectKey());
			}
		});
		Unity unity = new Unity("k", "V");
		unity.setTimeToLive(1);
		cache.put(unity);
		assertEquals("V", cache.getObject("k"));
		// The 1100 ms sleep lets the time to live of 1 run out; the next read then returns null
		// and reports k as expired.
		Thread.sleep(1100);
		assertNull(cache.getObject("k"));
		assertEquals("k", expired.get(0));
	}

	@Test
	public void testDiskMapGivesBackWhatItHolds() {
		DiskCacheMap map = new DiskCacheMap();
		try {
			map.put("k1", new Unity("k1", "first"));
			map.put("k2", new Unity("k2", new Integer(2)));
			assertEquals("first", ((Unity) map.get("k1")).getObjectValue());
			assertEquals(new Integer(2), ((Unity) map.get("k2")).getObjectValue());
			assertTrue(map.containsKey("k2"));
		} finally {
			// Clearing in finally empties the map even when an assertion fails.
			map.clear();
		}
	}

	@Test
	public void testDiskMapStoresAgainAfterClear() {
		DiskCacheMap map = new DiskCacheMap();
		try {
			map.put("k1", new Unity("k1", "first"));
			// Puts after clear must still store and read back.
			map.clear();
			map.put("k2", new Unity("k2", "second"));
			assertEquals("second", ((Unity) map.get("k2")).getObjectValue());
		} finally {
			map.clear();
		}
	}
}
