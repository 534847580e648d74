package com.fr.base.core;

/**
 * Turns a prepared source, such as a report page, into its output form when convert is called.
 */
public interface Converter {

	/**
	 * Does the conversion.
	 */
	public void convert();
}
