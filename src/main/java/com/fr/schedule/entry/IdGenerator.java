package com.fr.schedule.entry;

/**
 * Gives the nodes of one reportlet tree their ids: 1, 2, 3... in the order they are asked for.
 */
public class IdGenerator {
	private int id = 0;

	public IdGenerator() {
	}

	/**
	 * Synchronized so two callers never get the same id; the first call gives 1.
	 */
	public synchronized int generateId() {
		return ++id;
	}
}
