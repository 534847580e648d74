package com.fr.web;

import com.fr.report.WorkBookTemplate;

/**
 * Makes the template that a reportlet request shows.
 */
public interface Reportlet {

	/**
	 * Gives the template to show, or throws when it cannot be made.
	 */
	public WorkBookTemplate createReport(ReportletRequest req) throws ReportletException;
}
