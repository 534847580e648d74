/*
 * Declares the tables in which the scheduling module stores its tasks, triggers, email settings,
 * outputs, folders and reportlets. Every table starts with an auto-increment INTEGER primary key
 * id added by idColumn. The three trigger tables also share the time zone and start columns built
 * by trigger. Every other column is nullable.
 */
package com.fr.data.core.db.tableObject;

import java.sql.Types;

/**
 * 定时调度保存任务, 触发器和邮件通知的表, 列与各类的ObjectMapper一致.
 */
public class ScheduleTables extends AbstractModuleTables {

	protected void initTableObjectList() {
		// Cleared first so that a second call does not duplicate the definitions.
		tableObjectList.clear();
		// VARCHAR columns give explicit sizes, while INTEGER and TIMESTAMP columns pass 0 to take
		// the default size.
		tableObjectList.add(new ListedTableObject("fr_schedule_task")
				.idColumn("id", Types.INTEGER)
				.column("groupId", Types.INTEGER, 0, true, false)
				.column("name", Types.VARCHAR, 255, true, false)
				.column("description", Types.VARCHAR, 1000, true, false)
				.column("itriggerId", Types.INTEGER, 0, true, false)
				.column("task_parameters", Types.VARCHAR, 4000, true, false)
				.column("scheduledOupputId", Types.INTEGER, 0, true, false));
		// The once trigger has no columns beyond the shared trigger ones.
		tableObjectList.add(trigger("fr_once_itrigger"));
		tableObjectList.add(trigger("fr_simple_itrigger")
				.column("repeat_count", Types.INTEGER, 0, true, false)
				.column("endTime", Types.TIMESTAMP, 0, true, false)
				.column("recurrence_interval", Types.INTEGER, 0, true, false)
				.column("recurrence_interval_unit", Types.INTEGER, 0, true, false));
		// week_days, month_days and months are each held in one VARCHAR(255) column.
		tableObjectList.add(trigger("fr_calendar_itrigger")
				.column("endTime", Types.TIMESTAMP, 0, true, false)
				.column("minutes", Types.INTEGER, 0, true, false)
				.column("hours", Types.INTEGER, 0, true, false)
				.column("day_type", Types.INTEGER, 0, true, false)
				.column("week_days", Types.VARCHAR, 255, true, false)
				.column("month_days", Types.VARCHAR, 255, true, false)
				.column("months", Types.VARCHAR, 255, true, false));
		tableObjectList.add(new ListedTableObject("fr_schedule_email")
				.idColumn("id", Types.INTEGER)
				.column("toAddress", Types.VARCHAR, 1000, true, false)
				.column("ccAddress", Types.VARCHAR, 1000, true, false)
				.column("bccAddress", Types.VARCHAR, 1000, true, false)
				.column("subject", Types.VARCHAR, 1000, true, false)
				.column("bodyContent", Types.VARCHAR, 4000, true, false));
		tableObjectList.add(new ListedTableObject("fr_schedule_output")
				.idColumn("id", Types.INTEGER)
				.column("path", Types.VARCHAR, 1000, true, false)
				.column("format", Types.INTEGER, 0, true, false)
				.column("emailId", Types.INTEGER, 0, true, false));
		tableObjectList.add(new ListedTableObject("fr_schedule_folder")
				.idColumn("id", Types.INTEGER)
				.column("parentId", Types.INTEGER, 0, true, false)
				.column("displayName", Types.VARCHAR, 255, true, false));
		tableObjectList.add(new ListedTableObject("fr_schedule_reportlet")
				.idColumn("id", Types.INTEGER)
				.column("parentId", Types.INTEGER, 0, true, false)
				.column("displayName", Types.VARCHAR, 255, true, false)
				.column("reportletPath", Types.VARCHAR, 1000, true, false)
				.column("description", Types.VARCHAR, 1000, true, false));
	}

	/**
	 * Common start of every trigger table: the id key, a VARCHAR(100) time zone id, an INTEGER
	 * start type and a TIMESTAMP start time.
	 */
	private static ListedTableObject trigger(String name) {
		return new ListedTableObject(name)
				.idColumn("id", Types.INTEGER)
				.column("timezone_id", Types.VARCHAR, 100, true, false)
				.column("start_type", Types.INTEGER, 0, true, false)
				.column("startTime", Types.TIMESTAMP, 0, true, false);
	}
}
