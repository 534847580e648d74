package com.fr.base;

/**
 * An object that can be copied with clone(). Holders of mixed values check for this interface to
 * copy the values that support it and share the rest.
 */
public interface FCloneable extends Cloneable {

	/**
	 * Declared public so callers can clone through this interface; Object.clone is protected.
	 */
	public Object clone() throws CloneNotSupportedException;
}
