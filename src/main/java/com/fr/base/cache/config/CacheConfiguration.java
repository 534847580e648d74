/*
 * Holds the settings of one cache and reads and writes them as XML attributes. readXML acts only
 * when the reader is on attributes; each attribute it finds overwrites its field, and for the
 * number and flag settings the current value is the fallback. writeXML writes all seven settings
 * onto the element the caller opened, the policy by its name, which readXML maps back through
 * MemoryStoreEvictionPolicy.fromString.
 */
package com.fr.base.cache.config;

import com.fr.base.XMLable;
import com.fr.base.cache.store.MemoryStoreEvictionPolicy;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The settings of one cache: its name, how many entries it holds in memory and on disk, how
 * long they live, and the eviction policy. Written as attributes of the element the caller
 * opens.
 */
public class CacheConfiguration implements XMLable {

	private static final long serialVersionUID = 1L;

	/**
	 * The in-memory limit a configuration has until another number is set, as with the no-argument
	 * constructor.
	 */
	public static final int DEFAULT_MAX_ELEMENTS_IN_MEMORY = 1000;

	private String name = "default";
	private int maxElementsInMemory = DEFAULT_MAX_ELEMENTS_IN_MEMORY;
	private int maxElementsOnDisk = 0;
	private boolean eternal = false;
	/**
	 * 0 by default for both times; Unity reads a time of 0 as no limit.
	 */
	private long timeToIdleSeconds = 0;
	private long timeToLiveSeconds = 0;
	/**
	 * LRU by default, the same policy fromString gives for null or an unknown name.
	 */
	private MemoryStoreEvictionPolicy memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.LRU;

	public CacheConfiguration() {
	}

	public CacheConfiguration(String name, int maxElementsInMemory) {
		this.name = name;
		this.maxElementsInMemory = maxElementsInMemory;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getMaxElementsInMemory() {
		return maxElementsInMemory;
	}

	public void setMaxElementsInMemory(int maxElementsInMemory) {
		this.maxElementsInMemory = maxElementsInMemory;
	}

	public int getMaxElementsOnDisk() {
		return maxElementsOnDisk;
	}

	public void setMaxElementsOnDisk(int maxElementsOnDisk) {
		this.maxElementsOnDisk = maxElementsOnDisk;
	}

	public boolean isEternal() {
		return eternal;
	}

	public void setEternal(boolean eternal) {
		this.eternal = eternal;
	}

	public long getTimeToIdleSeconds() {
		return timeToIdleSeconds;
	}

	public void setTimeToIdleSeconds(long timeToIdleSeconds) {
		this.timeToIdleSeconds = timeToIdleSeconds;
	}

	public long getTimeToLiveSeconds() {
		return timeToLiveSeconds;
	}

	public void setTimeToLiveSeconds(long timeToLiveSeconds) {
		this.timeToLiveSeconds = timeToLiveSeconds;
	}

	public MemoryStoreEvictionPolicy getMemoryStoreEvictionPolicy() {
		return memoryStoreEvictionPolicy;
	}

	/**
	 * Sets the policy by name (LRU, LFU, FIFO, DISK_CPT); an unknown name gives LRU.
	 */
	public void setMemoryStoreEvictionPolicy(String policy) {
		this.memoryStoreEvictionPolicy = MemoryStoreEvictionPolicy.fromString(policy);
	}

	public void setMemoryStoreEvictionPolicyFromObject(MemoryStoreEvictionPolicy policy) {
		// Null becomes LRU, so the field stays non-null and writeXML can call toString on it.
		this.memoryStoreEvictionPolicy = policy == null ? MemoryStoreEvictionPolicy.LRU : policy;
	}

	public void readXML(XMLableReader reader) {
		// At any other reader position, nothing is read and the object stays unchanged.
		if (reader.isAttr()) {
			String v;
			if ((v = reader.getAttr("name")) != null) {
				setName(v);
			}
			// The current value is passed as the fallback for a missing attribute, so defaults or
			// earlier settings survive.
			setMaxElementsInMemory(reader.getAttrAsInt("maxElementsInMemory", maxElementsInMemory));
			setMaxElementsOnDisk(reader.getAttrAsInt("maxElementsOnDisk", maxElementsOnDisk));
			setEternal(reader.getAttrAsBoolean("eternal", eternal));
			if ((v = reader.getAttr("timeToIdleSeconds")) != null) {
				// The text is trimmed, then parsed by Long.parseLong; text that is not a whole
				// number throws NumberFormatException out of readXML.
				setTimeToIdleSeconds(Long.parseLong(v.trim()));
			}
			if ((v = reader.getAttr("timeToLiveSeconds")) != null) {
				setTimeToLiveSeconds(Long.parseLong(v.trim()));
			}
			if ((v = reader.getAttr("memoryStoreEvictionPolicy")) != null) {
				// An unknown name becomes LRU here through fromString rather than failing.
				setMemoryStoreEvictionPolicy(v);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Every attribute is written each time, defaults included; the policy goes out as its
		// name, such as LFU, which fromString reads back to the same constant.
		writer.attr("name", name)
				.attr("maxElementsInMemory", maxElementsInMemory)
				.attr("maxElementsOnDisk", maxElementsOnDisk)
				.attr("eternal", eternal)
				.attr("timeToIdleSeconds", timeToIdleSeconds)
				.attr("timeToLiveSeconds", timeToLiveSeconds)
				.attr("memoryStoreEvictionPolicy", memoryStoreEvictionPolicy.toString());
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone copies the fields one by one; the copy shares the name String and the
		// policy object, neither of which has setters.
		return super.clone();
	}
}
