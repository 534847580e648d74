package com.fr.report;

/**
 * Read access to the page-level attributes of a report template: settings, page attributes,
 * headers and footers. Reports and their pages both answer these.
 */
public interface TemplateGetter {

	/**
	 * @return the paper, margin and print settings, or null when none are set
	 */
	public ReportSettings getReportSettings();

	/**
	 * @return the repeat and freeze attributes of the pages
	 */
	public ReportPageAttr getReportPageAttr();

	/**
	 * @param reportPageType one of the ReportConstants page types
	 * @return the header for that page type, or null
	 */
	public ReportHF getHeader(int reportPageType);

	/**
	 * @param reportPageType one of the ReportConstants page types
	 * @return the footer for that page type, or null
	 */
	public ReportHF getFooter(int reportPageType);
}
