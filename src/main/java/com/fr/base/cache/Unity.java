package com.fr.base.cache;

import java.io.Serializable;

/**
 * One entry of a cache: key, value, lifespan and access statistics.
 * <p>
 * Time to live counts from creation, time to idle from the last access (or creation); 0 means
 * no limit. An eternal entry, or one whose lifespan was never set, never expires.
 */
public class Unity implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private final Object key;
	private final Object value;

	private long hitCount;
	private long updateCount;
	private long creationTime;
	private long lastAccessTime;
	private long lastUpdateTime;

	private boolean eternal = false;
	private boolean lifespanSet = false;
	private int timeToLive = 0;
	private int timeToIdle = 0;

	public Unity(Object key, Object value) {
		this.key = key;
		this.value = value;
		// lastAccessTime stays 0 until the first access; getExpirationTime then counts idle time
		// from creation.
		this.creationTime = System.currentTimeMillis();
	}

	public Unity(Object key, Object value, boolean eternal, int timeToIdleSeconds, int timeToLiveSeconds) {
		this(key, value);
		// Each setter marks the lifespan as set, so this constructor always does, even with false,
		// 0 and 0. With both times 0 the entry still never expires.
		setEternal(eternal);
		setTimeToIdle(timeToIdleSeconds);
		setTimeToLive(timeToLiveSeconds);
	}

	public Object getObjectKey() {
		return key;
	}

	public Object getObjectValue() {
		return value;
	}

	/**
	 * The key; the same as getObjectKey.
	 */
	public Object getKey() {
		return key;
	}

	/**
	 * The value; the same as getObjectValue.
	 */
	public Object getValue() {
		return value;
	}

	public long getHitCount() {
		return hitCount;
	}

	public long getUpdateCount() {
		return updateCount;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public long getLastAccessTime() {
		return lastAccessTime;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	/**
	 * Counts a hit and notes the access time.
	 */
	public void updateAccessStatistics() {
		lastAccessTime = System.currentTimeMillis();
		hitCount++;
	}

	/**
	 * Counts an update and notes its time; an update restarts the idle time as well.
	 */
	public void updateUpdateStatistics() {
		lastUpdateTime = System.currentTimeMillis();
		lastAccessTime = lastUpdateTime;
		updateCount++;
	}

	/**
	 * Forgets the hits and the last access, as for an entry put anew.
	 */
	public void resetAccessStatistics() {
		// With lastAccessTime back at 0, idle time counts from creation again, since creationTime
		// is kept.
		lastAccessTime = 0;
		hitCount = 0;
	}

	public boolean isEternal() {
		return eternal;
	}

	public void setEternal(boolean eternal) {
		this.eternal = eternal;
		this.lifespanSet = true;
	}

	public int getTimeToLive() {
		return timeToLive;
	}

	/**
	 * Seconds from creation until the entry expires, 0 for no limit.
	 */
	public void setTimeToLive(int timeToLiveSeconds) {
		if (timeToLiveSeconds < 0) {
			throw new IllegalArgumentException("timeToLive can't be negative");
		}
		this.timeToLive = timeToLiveSeconds;
		this.lifespanSet = true;
	}

	public int getTimeToIdle() {
		return timeToIdle;
	}

	/**
	 * Seconds without access until the entry expires, 0 for no limit.
	 */
	public void setTimeToIdle(int timeToIdleSeconds) {
		if (timeToIdleSeconds < 0) {
			throw new IllegalArgumentException("timeToIdle can't be negative");
		}
		this.timeToIdle = timeToIdleSeconds;
		this.lifespanSet = true;
	}

	public boolean isLifespanSet() {
		return lifespanSet;
	}

	/**
	 * The time in milliseconds at which the entry expires, Long.MAX_VALUE for never.
	 */
	public long getExpirationTime() {
		if (!lifespanSet || eternal) {
			return Long.MAX_VALUE;
		}
		long expiration = Long.MAX_VALUE;
		if (timeToLive > 0) {
			// The 1000L keeps the product in long. In int, more than 2147483 seconds (about 24.8
			// days) would overflow.
			expiration = creationTime + timeToLive * 1000L;
		}
		if (timeToIdle > 0) {
			long last = Math.max(creationTime, lastAccessTime);
			// The earlier limit wins. With time to live 100 s, time to idle 30 s and the last
			// access 10 s after creation, the entry expires 40 s after creation.
			expiration = Math.min(expiration, last + timeToIdle * 1000L);
		}
		return expiration;
	}

	public boolean isExpired() {
		if (!lifespanSet || eternal) {
			return false;
		}
		// Still alive during the very millisecond of expiration, and expired only after it.
		return System.currentTimeMillis() > getExpirationTime();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Unity)) {
			return false;
		}
		Unity other = (Unity) obj;
		// Entries with equal keys are equal whatever their values or statistics.
		return key == null ? other.key == null : key.equals(other.key);
	}

	public int hashCode() {
		return key == null ? 0 : key.hashCode();
	}

	public String toString() {
		return "[key = " + key + ", value=" + value + ", hitCount=" + hitCount + "]";
	}
}
