package com.fr.report.core.headerfooter;

import java.awt.Dimension;
import java.io.Serializable;

/**
 * One piece of a header or footer line: text, an image, the page number, a line break...
 * ReportHF lays the pieces out one after another by their sizes.
 */
public abstract class HFElement implements Cloneable, Serializable {

	/**
	 * @return the space the element takes on its line, in points
	 */
	public abstract Dimension getSize();

	/**
	 * Shallow copy. Subclasses with mutable state of their own must copy it, as TimeHFElement does
	 * with its format.
	 */
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
