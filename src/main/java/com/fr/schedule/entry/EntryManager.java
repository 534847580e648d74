package com.fr.schedule.entry;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.dav.Env;
import com.fr.base.dav.FileNode;
import com.fr.report.WorkBookTemplate;
import com.fr.report.parameter.Parameter;
import com.fr.schedule.ScheduleContext;
import com.fr.schedule.dao.JdbcDaoManager;
import com.fr.schedule.exception.NoSourceException;
import com.fr.schedule.output.EmailNotification;
import com.fr.schedule.output.ScheduledOutput;
import com.fr.schedule.task.ScheduleJob;
import com.fr.schedule.task.ScheduleTask;
import com.fr.schedule.task.TaskParameters;
import com.fr.schedule.trigger.CalendarITrigger;
import com.fr.schedule.trigger.ITrigger;
import com.fr.schedule.trigger.OnceITrigger;
import com.fr.schedule.trigger.SimpleITrigger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;

import java.util.List;

/**
 * The operations of the schedule pages: the tree of folders and report entries, the tasks of an
 * entry, and putting the tasks into the Quartz scheduler (job name: the task's name, job group:
 * its entry's display name).
 */
public class EntryManager {

	public EntryManager() {
	}

	private static JdbcDaoManager dao() {
		return ScheduleContext.getJdbcDaoManager();
	}

	/**
	 * Every folder and report entry, folders first.
	 */
	public static JSONArray getAllEntrys() throws JSONException {
		JSONArray ja = new JSONArray();
		// Folders come before reports, each group in id order.
		List folders = dao().listAll(FolderEntry.class);
		for (int i = 0; i < folders.size(); i++) {
			ja.put(((FolderEntry) folders.get(i)).createJSONConfig());
		}
		List reports = dao().listAll(ReportletEntry.class);
		for (int i = 0; i < reports.size(); i++) {
			ja.put(((ReportletEntry) reports.get(i)).createJSONConfig());
		}
		return ja;
	}

	public static JSONObject addFolder(String folderJson) throws JSONException {
		FolderEntry folder = FolderEntry.analyzeJSON(new JSONObject(folderJson));
		dao().saveOrUpdate(folder);
		return folder.createJSONConfig();
	}

	/**
	 * Deletes the folder and all it holds: its folders, their reports and the reports' tasks.
	 */
	public static void deleleFolderByParentId(String folderId) throws SchedulerException {
		if (StringUtils.isBlank(folderId)) {
			return;
		}
		// A folder id that is not a number throws NumberFormatException before anything is
		// deleted.
		long id = Long.parseLong(folderId.trim());
		List folders = dao().list(FolderEntry.class, "parentId", new Long(id));
		for (int i = 0; i < folders.size(); i++) {
			// Depth-first: subfolders and their reports are deleted before this folder's own
			// reports and row.
			deleleFolderByParentId(String.valueOf(((FolderEntry) folders.get(i)).getId()));
		}
		List reports = dao().list(ReportletEntry.class, "parentId", new Long(id));
		for (int i = 0; i < reports.size(); i++) {
			deleteReport(((ReportletEntry) reports.get(i)).getId());
		}
		dao().deleteById(FolderEntry.class, id);
	}

	/**
	 * The tree of the folders and templates under the folder of the current environment, each
	 * node with an id of the generator, its name as text and its path under the folder.
	 */
	public static JSONArray getReportletsOfCurrentEnv(String folder, IdGenerator idGenerator) throws Exception {
		JSONArray ja = new JSONArray();
		Env env = FRContext.getCurrentEnv();
		FileNode[] nodes = env == null ? null : env.listFile(folder);
		for (int i = 0; nodes != null && i < nodes.length; i++) {
			FileNode node = nodes[i];
			// Only directories and .cpt templates are listed.
			if (!node.isDirectory() && !node.getName().endsWith(".cpt")) {
				continue;
			}
			JSONObject jo = new JSONObject();
			// The ids come from the generator, not from stored rows, so they can differ on every
			// call.
			jo.put("id", idGenerator.generateId());
			jo.put("text", node.getName());
			String envPath = node.getEnvPath();
			int index = envPath.indexOf('/');
			// The first path segment is dropped, e.g. "reportlets/sales/a.cpt" gives
			// "sales/a.cpt". Recursion uses the full env path.
			jo.put("path", index < 0 ? envPath : envPath.substring(index + 1));
			jo.put("isDir", node.isDirectory());
			if (node.isDirectory()) {
				jo.put("children", getReportletsOfCurrentEnv(envPath, idGenerator));
			}
			ja.put(jo);
		}
		return ja;
	}

	public static JSONObject addReport(String reportJson) throws JSONException {
		ReportletEntry entry = ReportletEntry.analyzeJSON(new JSONObject(reportJson));
		dao().saveOrUpdate(entry);
		return entry.createJSONConfig();
	}

	/**
	 * Deletes the report entries of the comma separated ids and their tasks.
	 */
	public static void delReports(String reportIds) throws SchedulerException {
		String[] ids = split(reportIds);
		for (int i = 0; i < ids.length; i++) {
			// A blank or non-number id, as in "1,,2", throws partway through. Reports already
			// deleted stay deleted.
			deleteReport(Long.parseLong(ids[i]));
		}
	}

	private static void deleteReport(long reportId) throws SchedulerException {
		// Tasks go first, while the entry still exists, so unscheduleTask can still find the job's
		// group name.
		List tasks = dao().list(ScheduleTask.class, "groupId", new Long(reportId));
		for (int i = 0; i < tasks.size(); i++) {
			deleteTask((ScheduleTask) tasks.get(i));
		}
		dao().deleteById(ReportletEntry.class, reportId);
	}

	/**
	 * The tasks of the report entry.
	 */
	public static JSONArray getTasks(String reportId) throws JSONException {
		JSONArray ja = new JSONArray();
		List tasks = dao().list(ScheduleTask.class, "groupId", Long.valueOf(reportId.trim()));
		for (int i = 0; i < tasks.size(); i++) {
			ja.put(((ScheduleTask) tasks.get(i)).createJSONConfig());
		}
		return ja;
	}

	/**
	 * Saves the task of the JSON (a new one without id, or the stored one of its id) and puts it
	 * into the scheduler in place of its old job. When the scheduler refuses it, a new task is
	 * deleted, an edited one stored and scheduled as it was, and the refusal thrown. The JSON holds
	 * groupId, name, description,
	 * iTrigger (its recurrenceType once, simple or calendar), taskParameters and scheduledOutput.
	 */
	public static ScheduleTask addOrUpdateTask(String taskJson) throws Exception {
		JSONObject jo = new JSONObject(taskJson);
		ScheduleTask task = new ScheduleTask();
		ScheduleTask old = null;
		// The task is loaded twice. old keeps the stored state for a rollback, and task is a
		// separate copy that receives the edits. An unknown id leaves old null, so the task is
		// handled as new.
		if (jo.has("id") && jo.getLong("id") >= 0) {
			old = (ScheduleTask) dao().load(ScheduleTask.class, jo.getLong("id"));
			if (old != null) {
				task = (ScheduleTask) dao().load(ScheduleTask.class, old.getId());
			}
		}
		task.setGroupId(jo.getLong("groupId"));
		task.setName(jo.getString("name"));
		task.setDescription(jo.optString("description", null));
		// An absent key keeps the loaded value when editing.
		if (jo.has("iTrigger")) {
			task.setITrigger(analyzeTrigger(jo.getJSONObject("iTrigger")));
		}
		if (jo.has("taskParameters")) {
			task.setTaskParameters(TaskParameters.parseJSON(jo.getJSONArray("taskParameters")));
		}
		if (jo.has("scheduledOutput")) {
			task.setScheduledOutput(ScheduledOutput.analyzeJSON(jo.getJSONObject("scheduledOutput")));
		}
		// Saved before scheduling, so a new task has an id for the job data.
		dao().saveOrUpdate(task);
		try {
			if (old != null) {
				// The old job is removed under the old name and entry, since the edit may have
				// renamed the task.
				unscheduleTask(old);
			}
			scheduleTask(task);
		} catch (Exception e) {
			if (old == null) {
				deleteTask(task);
			} else {
				// A refused edit restores the stored task and its job, then rethrows.
				restoreTask(task, old);
			}
			throw e;
		}
		if (old != null) {
			// After a successful edit, the old trigger is deleted unless the edit kept the same
			// stored trigger.
			deleteUnlessSame(old.getITrigger(), task.getITrigger());
		}
		return task;
	}

	/**
	 * Stores and schedules the task as it was before a refused edit, and deletes the trigger,
	 * output and mail that the edit added.
	 */
	private static void restoreTask(ScheduleTask edited, ScheduleTask old) throws Exception {
		// The edit's trigger is dropped unless it is the old one.
		deleteUnlessSame(edited.getITrigger(), old.getITrigger());
		ScheduledOutput output = edited.getScheduledOutput();
		ScheduledOutput oldOutput = old.getScheduledOutput();
		if (output != null) {
			// The mail is deleted before its output, while the output still refers to it.
			deleteUnlessSame(output.getEmailNotification(), oldOutput == null ? null : oldOutput.getEmailNotification());
		}
		deleteUnlessSame(output, oldOutput);
		dao().saveOrUpdate(old);
		scheduleTask(old);
	}

	/**
	 * Deletes the stored object unless it is the kept one: the same class and id.
	 */
	private static void deleteUnlessSame(Object obj, Object kept) {
		// A null kept object counts as different, so obj is deleted.
		if (obj != null && (kept == null || obj.getClass() != kept.getClass()
				|| JdbcDaoManager.getId(obj) != JdbcDaoManager.getId(kept))) {
			dao().deleteById(obj.getClass(), JdbcDaoManager.getId(obj));
		}
	}

	private static ITrigger analyzeTrigger(JSONObject jo) {
		// A missing or unknown recurrenceType is treated as "once".
		String type = jo.optString("recurrenceType", "once");
		if ("simple".equals(type)) {
			return SimpleITrigger.analyzeJSON(jo);
		} else if ("calendar".equals(type)) {
			return CalendarITrigger.analyzeJSON(jo);
		}
		return OnceITrigger.analyzeJSON(jo);
	}

	/**
	 * Puts the task's job with its trigger into the scheduler, when there is one. A task whose
	 * report entry is missing throws NoSourceException.
	 */
	public static void scheduleTask(ScheduleTask task) throws SchedulerException, NoSourceException {
		Scheduler scheduler = ScheduleContext.getScheduler();
		// A task without a trigger is stored but not scheduled, and no error is raised.
		if (scheduler == null || task.getITrigger() == null) {
			return;
		}
		ReportletEntry entry = (ReportletEntry) dao().load(ReportletEntry.class, task.getGroupId());
		if (entry == null) {
			throw new NoSourceException("The report of the task " + task.getName() + " is missing.");
		}
		// Any job of the same name and group is removed first, so scheduleJob does not fail on an
		// existing job.
		scheduler.deleteJob(task.getName(), entry.getDisplayName());
		JobDetail job = new JobDetail(task.getName(), entry.getDisplayName(), ScheduleJob.class);
		// The job holds only the task id.
		job.getJobDataMap().put(ScheduleJob.TASK_ID, task.getId());
		Trigger trigger = task.getITrigger().createTrigger();
		scheduler.scheduleJob(job, trigger);
	}

	private static void unscheduleTask(ScheduleTask task) throws SchedulerException {
		Scheduler scheduler = ScheduleContext.getScheduler();
		if (scheduler == null) {
			return;
		}
		ReportletEntry entry = (ReportletEntry) dao().load(ReportletEntry.class, task.getGroupId());
		// Without the entry, the job's group cannot be named, so nothing is unscheduled.
		if (entry != null) {
			scheduler.deleteJob(task.getName(), entry.getDisplayName());
		}
	}

	/**
	 * Deletes the tasks of the comma separated ids: their jobs, triggers, outputs and mails.
	 */
	public static void delTasks(String taskIds) throws SchedulerException {
		String[] ids = split(taskIds);
		for (int i = 0; i < ids.length; i++) {
			ScheduleTask task = (ScheduleTask) dao().load(ScheduleTask.class, Long.parseLong(ids[i]));
			// Ids with no stored task are skipped.
			if (task != null) {
				deleteTask(task);
			}
		}
	}

	private static void deleteTask(ScheduleTask task) throws SchedulerException {
		// The job is unscheduled before the rows go, while the entry can still be loaded for the
		// group name.
		unscheduleTask(task);
		if (task.getITrigger() != null) {
			dao().deleteById(task.getITrigger().getClass(), task.getITrigger().getId());
		}
		ScheduledOutput output = task.getScheduledOutput();
		if (output != null) {
			if (output.getEmailNotification() != null) {
				dao().deleteById(EmailNotification.class, output.getEmailNotification().getId());
			}
			dao().deleteById(ScheduledOutput.class, output.getId());
		}
		dao().deleteById(ScheduleTask.class, task.getId());
	}

	/**
	 * The parameters of the entry's template, each with its name and default value.
	 */
	public static JSONArray genParameters(String reportId) throws Exception {
		JSONArray ja = new JSONArray();
		ReportletEntry entry = (ReportletEntry) dao().load(ReportletEntry.class, Long.parseLong(reportId.trim()));
		Env env = FRContext.getCurrentEnv();
		// A missing entry, a missing environment and a missing template are all reported as
		// NoSourceException.
		if (entry == null || env == null || !env.isTemplateExist(entry.getReportletPath())) {
			throw new NoSourceException("The report " + reportId + " is missing.");
		}
		WorkBookTemplate template = env.readTemplate(entry.getReportletPath());
		Parameter[] parameters = env.getTemplateParameters(template);
		for (int i = 0; i < parameters.length; i++) {
			JSONObject jo = new JSONObject();
			jo.put("name", parameters[i].getName());
			// A parameter without a default gets no "value" key.
			if (parameters[i].getValue() != null) {
				jo.put("value", parameters[i].getValue());
			}
			ja.put(jo);
		}
		return ja;
	}

	/**
	 * Pauses the job of the task when it runs, resumes it when paused; gives the Quartz state of
	 * its trigger after, or Trigger.STATE_NONE when it has none.
	 */
	public static int stateJob(long taskId) throws SchedulerException {
		Scheduler scheduler = ScheduleContext.getScheduler();
		ScheduleTask task = (ScheduleTask) dao().load(ScheduleTask.class, taskId);
		if (scheduler == null || task == null) {
			return Trigger.STATE_NONE;
		}
		ReportletEntry entry = (ReportletEntry) dao().load(ReportletEntry.class, task.getGroupId());
		if (entry == null) {
			return Trigger.STATE_NONE;
		}
		Trigger[] triggers = scheduler.getTriggersOfJob(task.getName(), entry.getDisplayName());
		if (triggers.length == 0) {
			return Trigger.STATE_NONE;
		}
		// Only the first trigger's state decides whether the job is paused or resumed.
		if (scheduler.getTriggerState(triggers[0].getName(), triggers[0].getGroup()) == Trigger.STATE_PAUSED) {
			scheduler.resumeJob(task.getName(), entry.getDisplayName());
		} else {
			scheduler.pauseJob(task.getName(), entry.getDisplayName());
		}
		// The state is read again, so the caller sees the state after the toggle.
		return scheduler.getTriggerState(triggers[0].getName(), triggers[0].getGroup());
	}

	private static String[] split(String ids) {
		if (StringUtils.isBlank(ids)) {
			return new String[0];
		}
		// Empty parts between commas stay as "" and fail when parsed as ids.
		String[] parts = ids.split(",");
		for (int i = 0; i < parts.length; i++) {
			parts[i] = parts[i].trim();
		}
		return parts;
	}
}
