package com.fr.report;

import java.util.Iterator;

/**
 * The whole of a report shown as one page, without paging: the form and simple sheet views
 * write it through the same converter as a ReportPage.
 */
public class SheetPage implements ReportGetter {
	/**
	 * Every method reads this report at call time, so later changes to it show in the page. The
	 * reference is held, not copied.
	 */
	private Report report;

	public SheetPage(Report report) {
		this.report = report;
	}

	public Report getSourceReport() {
		return report;
	}

	public int getColumnWidth(int columnIndex) {
		return report.getColumnWidth(columnIndex);
	}

	public int getRowHeight(int rowIndex) {
		return report.getRowHeight(rowIndex);
	}

	public int getColumnCount() {
		return report.getColumnCount();
	}

	public int getRowCount() {
		return report.getRowCount();
	}

	public Iterator cellIterator() {
		return report.cellIterator();
	}

	public Iterator getRow(int row) {
		return report.getRow(row);
	}

	public Iterator floatIterator() {
		return report.floatIterator();
	}

	public ReportSettings getReportSettings() {
		return report.getReportSettings();
	}

	public ReportPageAttr getReportPageAttr() {
		return report.getReportPageAttr();
	}

	/**
	 * The page type is passed on unchanged, so each ReportConstants page type gets the report's
	 * own header or footer.
	 */
	public ReportHF getHeader(int reportPageType) {
		return report.getHeader(reportPageType);
	}

	public ReportHF getFooter(int reportPageType) {
		return report.getFooter(reportPageType);
	}
}
