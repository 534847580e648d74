package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;

/**
 * The number of the page being painted; ReportHF sets the text before each paint.
 */
public class PageNumberHFElement extends TextHFElement {

	public PageNumberHFElement() {
		this(FRFont.getInstance());
	}

	public PageNumberHFElement(FRFont frFont) {
		// "1" gives the element a size before ReportHF sets the page number.
		super("1", frFont);
	}
}
