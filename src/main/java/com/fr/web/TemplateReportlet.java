/*
 * Reads the template at one fixed path from the current environment on every request, without
 * using the request's parameters.
 */
package com.fr.web;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.report.WorkBookTemplate;

/**
 * The reportlet of a template file under the environment's reportlets folder.
 */
public class TemplateReportlet implements Reportlet {
	private String templatePath;

	public TemplateReportlet(String templatePath) {
		this.templatePath = templatePath;
	}

	public WorkBookTemplate createReport(ReportletRequest req) throws ReportletException {
		WorkBookTemplate template;
		try {
			template = FRContext.getCurrentEnv().readTemplate(templatePath);
		} catch (ReportletException e) {
			// A ReportletException from the read is rethrown as it is, so it is never wrapped
			// twice.
			throw e;
		} catch (Exception e) {
			throw new ReportletException(e.getMessage(), e);
		}
		// A read that returns no template also fails, with the path and then a localized message.
		if (template == null) {
			throw new ReportletException(templatePath + " " + Inter.getLocText("Error_To_Create_Report_From"));
		}
		return template;
	}
}
