/*
 * Holds process-wide static references for scheduling. Its entry manager and JDBC DAO manager are
 * created on first request, and its Quartz Scheduler is set from outside.
 */
package com.fr.schedule;

import com.fr.schedule.dao.JdbcDaoManager;
import com.fr.schedule.entry.EntryManager;
import org.quartz.Scheduler;

/**
 * Schedule的上下文
 */
public abstract class ScheduleContext {
	private static EntryManager entryManager;
	private static JdbcDaoManager jdbcDaoManager;
    private static Scheduler scheduler;

	public static EntryManager getEntryManager() {
		if (entryManager == null) {
			entryManager = new EntryManager();
		}

		return entryManager;
	}

	public static JdbcDaoManager getJdbcDaoManager() {
		if (jdbcDaoManager == null) {
			jdbcDaoManager = new JdbcDaoManager();
		}

		return jdbcDaoManager;
	}

	/**
	 * Replaces the DAO manager unconditionally; later getJdbcDaoManager calls return the new one,
	 * while callers holding the old reference keep it.
	 */
	public static void refreshDatabaseConnection() {
		jdbcDaoManager = new JdbcDaoManager();
	}

    public static void setScheduler(Scheduler sch) {
        scheduler = sch;
    }

    /**
     * Returns null until setScheduler has been called.
     */
    public static Scheduler getScheduler() {
        return scheduler;
    }
}
