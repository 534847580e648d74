/*
 * Serves report pages from a fixed array whose size is known in advance. In serial mode, each
 * fetched page is given the total page count and its one-based page number.
 */
package com.fr.report;

import java.io.Serializable;

/**
 * 数组页集
 *
 */
public class ArrayPageSet extends PageSet implements Serializable {	
	private static final long serialVersionUID = 4854581123457224811L;
	
	private ReportPage [] page_array ;	
	private boolean serial;	
	public ArrayPageSet(ReportPage [] page_array, boolean serial) {
		this.page_array = page_array;
		this.serial = serial;
	}
		
	public int size() {
		// A null array counts as zero pages.
		return page_array != null ? page_array.length : 0;
	}
	
	public boolean sizePredictable() {
		return true;
	}

	public ReportPage getPage(int pageIndex) {
		if (pageIndex >= 0 && pageIndex < this.size()) {
			ReportPage reportPage = page_array[pageIndex];
			// For example, index 2 of 5 pages sets a total of 5 and page number 3.
			if(serial){
				reportPage.getPageInfo().setTotalPages(this.size());
                reportPage.setCurrentPageNumber(pageIndex + 1);
			}
			return reportPage;
		}
		return null;
	}
}
