package com.fr.base.print;

import java.awt.print.Printable;

/**
 * An ordered set of printable pages, such as the pages of a report, that PrintUtils sends to a
 * printer one after another.
 */
public interface PrintableSet {

	/**
	 * The number of pages known so far.
	 */
	public int size();

	/**
	 * The page at index (0-based), or null when there is none.
	 */
	public Printable getPrintable(int index);
}
