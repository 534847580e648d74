package com.fr.web.core;

/**
 * A background size given in pixels: a sheet's or a cell's size already known on the page.
 */
public class ReportBackgroundDimension implements BackgroundDimension {

	private int width;
	private int height;

	/**
	 * Both sizes are in pixels and are kept as given, with no check.
	 */
	public ReportBackgroundDimension(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
