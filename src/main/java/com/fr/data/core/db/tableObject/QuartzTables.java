/*
 * Declares the tables of the Quartz JDBC job store and seeds its lock table. initTableObjectList
 * fills the inherited tableObjectList with ListedTableObject definitions. generatorModuleTables
 * lets the superclass create the tables first, then inserts each lock name into QRTZ_LOCKS only if
 * it is absent, so repeated calls add no duplicate rows. The inserts are committed when the
 * connection is not in auto-commit mode, and rolled back on SQLException.
 */
package com.fr.data.core.db.tableObject;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

/**
 * 定时调度(Quartz 1.8的JDBC存储)用的表, 以及表锁用到的各行.
 */
public class QuartzTables extends AbstractModuleTables {
	/**
	 * Each name becomes one QRTZ_LOCKS row keyed by LOCK_NAME.
	 */
	private static final String[] LOCKS = new String[]{
			"TRIGGER_ACCESS", "JOB_ACCESS", "CALENDAR_ACCESS", "STATE_ACCESS", "MISFIRE_ACCESS"
	};

	protected void initTableObjectList() {
		// Cleared first so that running this again does not append a second set of definitions.
		tableObjectList.clear();
		// JOB_NAME and JOB_GROUP both pass primaryKey true, giving a two-column key; a size of 0
		// takes the default size for the BOOLEAN and BLOB columns.
		tableObjectList.add(new ListedTableObject("QRTZ_JOB_DETAILS")
				.column("JOB_NAME", Types.VARCHAR, 200, false, true)
				.column("JOB_GROUP", Types.VARCHAR, 200, false, true)
				.column("DESCRIPTION", Types.VARCHAR, 250, true, false)
				.column("JOB_CLASS_NAME", Types.VARCHAR, 250, false, false)
				.column("IS_DURABLE", Types.BOOLEAN, 0, false, false)
				.column("IS_VOLATILE", Types.BOOLEAN, 0, false, false)
				.column("IS_STATEFUL", Types.BOOLEAN, 0, false, false)
				.column("REQUESTS_RECOVERY", Types.BOOLEAN, 0, false, false)
				.column("JOB_DATA", Types.BLOB, 0, true, false));
		tableObjectList.add(new ListedTableObject("QRTZ_JOB_LISTENERS")
				.column("JOB_NAME", Types.VARCHAR, 200, false, true)
				.column("JOB_GROUP", Types.VARCHAR, 200, false, true)
				.column("JOB_LISTENER", Types.VARCHAR, 200, false, true));
		// Keyed by TRIGGER_NAME and TRIGGER_GROUP; JOB_NAME and JOB_GROUP here are required but
		// not part of the key.
		tableObjectList.add(new ListedTableObject("QRTZ_TRIGGERS")
				.column("TRIGGER_NAME", Types.VARCHAR, 200, false, true)
				.column("TRIGGER_GROUP", Types.VARCHAR, 200, false, true)
				.column("JOB_NAME", Types.VARCHAR, 200, false, false)
				.column("JOB_GROUP", Types.VARCHAR, 200, false, false)
				.column("IS_VOLATILE", Types.BOOLEAN, 0, false, false)
				.column("DESCRIPTION", Types.VARCHAR, 250, true, false)
				.column("NEXT_FIRE_TIME", Types.BIGINT, 0, true, false)
				.column("PREV_FIRE_TIME", Types.BIGINT, 0, true, false)
				.column("PRIORITY", Types.INTEGER, 0, true, false)
				.column("TRIGGER_STATE", Types.VARCHAR, 16, false, false)
				.column("TRIGGER_TYPE", Types.VARCHAR, 8, false, false)
				.column("START_TIME", Types.BIGINT, 0, false, false)
				.column("END_TIME", Types.BIGINT, 0, true, false)
				.column("CALENDAR_NAME", Types.VARCHAR, 200, true, false)
				.column("MISFIRE_INSTR", Types.SMALLINT, 0, true, false)
				.column("JOB_DATA", Types.BLOB, 0, true, false));
		// Each trigger-detail table starts with the key columns from triggerDetail and then adds
		// its own columns.
		tableObjectList.add(triggerDetail("QRTZ_SIMPLE_TRIGGERS")
				.column("REPEAT_COUNT", Types.BIGINT, 0, false, false)
				.column("REPEAT_INTERVAL", Types.BIGINT, 0, false, false)
				.column("TIMES_TRIGGERED", Types.BIGINT, 0, false, false));
		tableObjectList.add(triggerDetail("QRTZ_CRON_TRIGGERS")
				.column("CRON_EXPRESSION", Types.VARCHAR, 120, false, false)
				.column("TIME_ZONE_ID", Types.VARCHAR, 80, true, false));
		tableObjectList.add(triggerDetail("QRTZ_BLOB_TRIGGERS")
				.column("BLOB_DATA", Types.BLOB, 0, true, false));
		// TRIGGER_LISTENER is also marked as primary key, so this table's key has three columns.
		tableObjectList.add(triggerDetail("QRTZ_TRIGGER_LISTENERS")
				.column("TRIGGER_LISTENER", Types.VARCHAR, 200, false, true));
		tableObjectList.add(new ListedTableObject("QRTZ_CALENDARS")
				.column("CALENDAR_NAME", Types.VARCHAR, 200, false, true)
				.column("CALENDAR", Types.BLOB, 0, false, false));
		tableObjectList.add(new ListedTableObject("QRTZ_PAUSED_TRIGGER_GRPS")
				.column("TRIGGER_GROUP", Types.VARCHAR, 200, false, true));
		// Keyed only by ENTRY_ID; the trigger and job columns are plain columns, and the job ones
		// may be null.
		tableObjectList.add(new ListedTableObject("QRTZ_FIRED_TRIGGERS")
				.column("ENTRY_ID", Types.VARCHAR, 95, false, true)
				.column("TRIGGER_NAME", Types.VARCHAR, 200, false, false)
				.column("TRIGGER_GROUP", Types.VARCHAR, 200, false, false)
				.column("IS_VOLATILE", Types.BOOLEAN, 0, false, false)
				.column("INSTANCE_NAME", Types.VARCHAR, 200, false, false)
				.column("FIRED_TIME", Types.BIGINT, 0, false, false)
				.column("PRIORITY", Types.INTEGER, 0, false, false)
				.column("STATE", Types.VARCHAR, 16, false, false)
				.column("JOB_NAME", Types.VARCHAR, 200, true, false)
				.column("JOB_GROUP", Types.VARCHAR, 200, true, false)
				.column("IS_STATEFUL", Types.BOOLEAN, 0, true, false)
				.column("REQUESTS_RECOVERY", Types.BOOLEAN, 0, true, false));
		tableObjectList.add(new ListedTableObject("QRTZ_SCHEDULER_STATE")
				.column("INSTANCE_NAME", Types.VARCHAR, 200, false, true)
				.column("LAST_CHECKIN_TIME", Types.BIGINT, 0, false, false)
				.column("CHECKIN_INTERVAL", Types.BIGINT, 0, false, false));
		// Single-column table whose rows are seeded by generatorModuleTables.
		tableObjectList.add(new ListedTableObject("QRTZ_LOCKS")
				.column("LOCK_NAME", Types.VARCHAR, 40, false, true));
	}

	/**
	 * Common start of the trigger-detail tables: TRIGGER_NAME and TRIGGER_GROUP, both
	 * VARCHAR(200), non-null and forming the key.
	 */
	private static ListedTableObject triggerDetail(String name) {
		return new ListedTableObject(name)
				.column("TRIGGER_NAME", Types.VARCHAR, 200, false, true)
				.column("TRIGGER_GROUP", Types.VARCHAR, 200, false, true);
	}

	/**
	 * 建表之后补上缺少的表锁行.
	 */
	public void generatorModuleTables(Connection conn) {
		// The tables must exist before the lock rows are queried and inserted.
		super.generatorModuleTables(conn);
		PreparedStatement query = null;
		PreparedStatement insert = null;
		try {
			// Both statements are prepared once and reused for every lock name.
			query = conn.prepareStatement("SELECT LOCK_NAME FROM QRTZ_LOCKS WHERE LOCK_NAME = ?");
			insert = conn.prepareStatement("INSERT INTO QRTZ_LOCKS (LOCK_NAME) VALUES (?)");
			for (int i = 0; i < LOCKS.length; i++) {
				query.setString(1, LOCKS[i]);
				ResultSet rs = query.executeQuery();
				// Checking first makes the seeding repeatable, because a lock row that already
				// exists is left alone.
				boolean exists = rs.next();
				// The result set is closed at once because the same query statement is run again
				// for the next name.
				rs.close();
				if (!exists) {
					insert.setString(1, LOCKS[i]);
					insert.executeUpdate();
				}
			}
			// commit is called only without auto-commit, since in auto-commit mode each insert is
			// already committed.
			if (!conn.getAutoCommit()) {
				conn.commit();
			}
		} catch (SQLException e) {
			// On failure the error is logged and the uncommitted inserts are rolled back; nothing
			// is rethrown to the caller.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			DBUtils.rollback(conn);
		} finally {
			// Both statements are closed whether or not an error occurred.
			DBUtils.closeStatement(query);
			DBUtils.closeStatement(insert);
		}
	}
}
