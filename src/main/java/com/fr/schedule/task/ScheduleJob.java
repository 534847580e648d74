package com.fr.schedule.task;

import com.fr.base.FRContext;
import com.fr.base.dav.Env;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.report.WorkBookTemplate;
import com.fr.report.parameter.Parameter;
import com.fr.schedule.ScheduleContext;
import com.fr.schedule.ViewScheduleSavedInfo;
import com.fr.schedule.entry.ReportletEntry;
import com.fr.schedule.exception.NoSourceException;
import com.fr.schedule.output.FileRepository;
import com.fr.schedule.output.ScheduledOutput;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * The Quartz job of a schedule task: when its trigger fires, the task's report is computed with
 * the task's parameters, written in each output format with an info.xml into the task's run
 * folder, and mailed.
 */
public class ScheduleJob implements Job {
	/**
	 * The key of the task id in the job's data map.
	 */
	public static final String TASK_ID = "taskId";

	public ScheduleJob() {
	}

	public void execute(JobExecutionContext context) throws JobExecutionException {
		long taskId = context.getJobDetail().getJobDataMap().getLong(TASK_ID);
		ScheduleTask task = (ScheduleTask) ScheduleContext.getJdbcDaoManager().load(ScheduleTask.class, taskId);
		try {
			// Thrown inside the try so a missing task is logged and reported to Quartz like any
			// other failure.
			if (task == null) {
				throw new NoSourceException("No schedule task " + taskId + ".");
			}
			// The fire time names the run folder; the current time stands in when Quartz gives
			// none.
			runTask(task, context.getFireTime() == null ? new Date() : context.getFireTime());
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			// Wrapping hands the failure to Quartz after it is logged.
			throw new JobExecutionException(e);
		}
	}

	/**
	 * Computes and outputs the task once, as run at the time; gives the files written. A task
	 * whose report entry or template is missing throws NoSourceException.
	 */
	public static File[] runTask(ScheduleTask task, Date time) throws Exception {
		// The task's groupId is the id of its ReportletEntry.
		ReportletEntry entry = (ReportletEntry) ScheduleContext.getJdbcDaoManager().load(ReportletEntry.class, task.getGroupId());
		if (entry == null) {
			throw new NoSourceException("The report of the task " + task.getName() + " is missing.");
		}
		Env env = FRContext.getCurrentEnv();
		String path = entry.getReportletPath();
		// No current environment counts the same as a missing template.
		if (env == null || !env.isTemplateExist(path)) {
			throw new NoSourceException("The report " + path + " of the task " + task.getName() + " is missing.");
		}
		WorkBookTemplate template = env.readTemplate(path);

		Map paraMap = new HashMap();
		Parameter[] parameters = task.getParametersToArray();
		// A later parameter with the same name overwrites an earlier one.
		for (int i = 0; i < parameters.length; i++) {
			paraMap.put(parameters[i].getName(), parameters[i].getValue());
		}
		WorkBookTemplate result = env.executeTemplate(template, paraMap);

		ScheduledOutput output = task.getScheduledOutput();
		if (output == null) {
			return new File[0];
		}
		FileRepository repository = output.getFileRepository() == null ? new FileRepository() : output.getFileRepository();
		File folder = repository.getTaskTimeDirFile(task.getName(), time);
		// For example "sales/month.cpt" gives the base name "month".
		String baseName = new File(path).getName();
		if (baseName.endsWith(".cpt")) {
			baseName = baseName.substring(0, baseName.length() - ".cpt".length());
		}
		// Created even when no format is set, because info.xml is written here regardless.
		folder.mkdirs();
		File[] files = output.writeFiles(result, folder, baseName);

		ViewScheduleSavedInfo info = new ViewScheduleSavedInfo();
		for (int i = 0; i < files.length; i++) {
			// Every file is recorded against the same parameter map of this run.
			info.addMapTemplateFileName(paraMap, files[i].getName());
		}
		info.setFArrayParameters(parameters);
		OutputStream out = new FileOutputStream(new File(folder, "info.xml"));
		try {
			BaseXMLUtils.writeXMLFile(out, info);
		} finally {
			out.close();
		}

		// Mail goes last, so a failure in computing or writing sends no mail.
		if (output.getEmailNotification() != null) {
			output.getEmailNotification().sendEmail(files);
		}
		return files;
	}
}
