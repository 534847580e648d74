/*
 * Base for backgrounds whose clone is Object's field-by-field copy via super.clone.
 */
package com.fr.base.background;

public abstract class AbstractBackground implements Background {
	private static final long serialVersionUID = 383043117498931335L;
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
