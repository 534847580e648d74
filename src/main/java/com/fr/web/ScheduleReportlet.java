/*
 * Loads a schedule's saved result. The request's parameters pick the task's save folder, and
 * info.xml in that folder names the template file that matches those parameters, which is then
 * imported.
 */
package com.fr.web;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

import com.fr.base.xml.BaseXMLUtils;
import com.fr.report.WorkBookTemplate;
import com.fr.report.io.TemplateImporter;
import com.fr.schedule.ViewScheduleSavedInfo;
import com.fr.schedule.util.ScheduleUtils;

/**
 * The reportlet "schedulereport": shows the template that a schedule task saved for the
 * request's parameters, from the task's save folder.
 */
public class ScheduleReportlet implements Reportlet {

	public WorkBookTemplate createReport(ReportletRequest req) throws ReportletException {
		try {
			Map dataMap = req.getParameterMap();
			File folder = ScheduleUtils.getScheduleSavaPathFile(dataMap);
			InputStream in = new FileInputStream(new File(folder, "info.xml"));
			// The saved info maps a set of parameter values to a template file name in the same
			// folder.
			ViewScheduleSavedInfo info = (ViewScheduleSavedInfo)BaseXMLUtils.readXMLFile(in, new ViewScheduleSavedInfo());
			in.close();
			in = new FileInputStream(new File(folder, info.getTemplateFileName(ScheduleUtils.getParaMap(dataMap))));
			WorkBookTemplate template = new TemplateImporter().generate(in);
			in.close();
			return template;
		} catch (Exception e) {
			// Any failure, such as a missing folder or file or a template that cannot be read,
			// reaches the caller as a ReportletException that keeps the cause.
			throw new ReportletException(e.getMessage(), e);
		}
	}
}
