package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * The total number of pages; ReportHF sets the text before each paint.
 */
public class NumberOfPageHFElement extends TextHFElement {

	public NumberOfPageHFElement() {
		this(FRFont.getInstance());
	}

	public NumberOfPageHFElement(FRFont frFont) {
		// "1" gives the element a size before ReportHF sets the total.
		super("1", frFont);
	}
}
