package com.fr.web.core;

/**
 * Gives the nodes of one tree their ids: 1, 2, 3... in the order they are asked for.
 */
public class IdGenerator {

	private int id = 0;

	public IdGenerator() {
	}

	/**
	 * Synchronized so two callers never get the same id; the first id is 1.
	 */
	public synchronized int generateId() {
		return ++id;
	}
}
