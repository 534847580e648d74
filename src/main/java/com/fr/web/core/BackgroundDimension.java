package com.fr.web.core;

/**
 * The size in pixels that a background covers on a page.
 */
public interface BackgroundDimension {

	/**
	 * Sizes in pixels; CellBackgroundDimension sums the spanned columns and rows.
	 */
	public int getWidth();

	public int getHeight();
}
