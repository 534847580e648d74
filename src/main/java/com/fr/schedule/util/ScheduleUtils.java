package com.fr.schedule.util;

import com.fr.base.StringUtils;
import com.fr.base.core.DateUtils;
import com.fr.schedule.ScheduleContext;
import com.fr.schedule.output.FileRepository;
import com.fr.schedule.task.ScheduleTask;

import java.io.File;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Finds the saved output of a schedule task from the parameters of a request: "task" names the
 * task, "action" the time of its run (yyyy-MM-dd HH:mm:ss; the latest run when missing); the
 * other parameters are the report's.
 */
public class ScheduleUtils {
	public static final String TASK = "task";
	public static final String ACTION = "action";

	/**
	 * Parameters of the request that are not the report's.
	 */
	private static final String[] OWN_KEYS = new String[]{
			TASK, ACTION, "reportlet", "op", "format", "fileName", "sessionID", "_"
	};

	private ScheduleUtils() {
	}

	/**
	 * The folder of the task's run that holds its files and info.xml; a folder that does not exist
	 * when the task never ran then.
	 */
	public static File getScheduleSavaPathFile(Map dataMap) {
		// Only the last name part is used, so "x/y" looks up task "y". A missing or empty task
		// gives "".
		String taskName = new File(StringUtils.isEmpty(value(dataMap, TASK)) ? "" : value(dataMap, TASK)).getName();
		FileRepository repository = findRepository(taskName);
		String action = value(dataMap, ACTION);
		if (StringUtils.isNotBlank(action)) {
			try {
				Date time = DateUtils.DATETIMEFORMAT2.parse(action);
				return repository.getTaskTimeDirFile(taskName, time);
			} catch (ParseException e) {
				// An unparsable time gives the same "none" path as a task that never ran.
				return new File(repository.getTaskDirFile(taskName), "none");
			}
		}
		// The latest run is the last day folder, then the last time folder within it, by name
		// order. This holds only while names sort in time order.
		File dayDir = latestChild(repository.getTaskDirFile(taskName));
		File timeDir = dayDir == null ? null : latestChild(dayDir);
		return timeDir == null ? new File(repository.getTaskDirFile(taskName), "none") : timeDir;
	}

	/**
	 * The report parameters of the request: every entry but the schedule's own, a value array
	 * given as its first value.
	 */
	public static Map getParaMap(Map dataMap) {
		Map paraMap = new HashMap();
		List own = Arrays.asList(OWN_KEYS);
		for (Iterator it = dataMap.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			// Own keys are matched exactly and case-sensitively.
			if (!own.contains(key)) {
				paraMap.put(key, value(dataMap, key));
			}
		}
		return paraMap;
	}

	private static String value(Map dataMap, Object key) {
		Object value = dataMap.get(key);
		if (value instanceof Object[]) {
			// An empty value array gives null.
			value = ((Object[]) value).length == 0 ? null : ((Object[]) value)[0];
		}
		return value == null ? null : value.toString();
	}

	/**
	 * The repository of the stored task of this name, the default one when none is stored.
	 */
	private static FileRepository findRepository(String taskName) {
		// The first stored task of that name that has a repository wins.
		List tasks = ScheduleContext.getJdbcDaoManager().list(ScheduleTask.class, "name", taskName);
		for (int i = 0; i < tasks.size(); i++) {
			ScheduleTask task = (ScheduleTask) tasks.get(i);
			if (task.getScheduledOutput() != null && task.getScheduledOutput().getFileRepository() != null) {
				return task.getScheduledOutput().getFileRepository();
			}
		}
		return new FileRepository();
	}

	private static File latestChild(File dir) {
		String[] names = dir.list();
		if (names == null || names.length == 0) {
			return null;
		}
		// Sorted ascending and read from the end; plain files are skipped.
		Arrays.sort(names);
		for (int i = names.length - 1; i >= 0; i--) {
			File child = new File(dir, names[i]);
			if (child.isDirectory()) {
				return child;
			}
		}
		return null;
	}
}
