/*
 * Describes a calendar-based schedule and turns it into a Quartz cron trigger. analyzeJSON builds
 * an instance from a JSON config, createJSONConfig writes one back (adding timeZoneID and
 * recurrenceType "calendar"), and createTrigger assembles a six-field cron expression from
 * minutes, hours, dayType, weekDays, monthDays and months. createTrigger also applies the start
 * and end times and the stored time zone. dayType decides which of weekDays or monthDays is used,
 * so the unused one keeps its "*" default. OBJECT_MAPPER maps the same properties to columns of
 * TABLE_NAME.
 */
package com.fr.schedule.trigger;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.ObjectMapper;
import com.fr.schedule.dao.ValueFieldMapper;
import org.quartz.CronTrigger;
import org.quartz.Trigger;

import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class CalendarITrigger implements ITrigger {
	
	public static final String TABLE_NAME = "fr_calendar_itrigger";
	
	/**
	 * Start types: IMMEDIATE sets no start time on the trigger, while ON needs startTime to be
	 * set, otherwise createTrigger throws.
	 */
	public static final int IMMEDIATE = 1;
	public static final int ON = 2;
	
	/**
	 * dayType values choose the cron day field that receives the user value. EVERY_DAY puts "*" in
	 * day-of-month, WEEK_DAYS puts weekDays in day-of-week, and MONTH_DAYS puts monthDays in
	 * day-of-month. The other day field is always "?", since Quartz cron expects one of the two to
	 * be "?".
	 */
	public static final int EVERY_DAY = 1;
	public static final int WEEK_DAYS = 2;
	public static final int MONTH_DAYS = 3;
	
	/**
	 * Cron wildcard used as the default for the day and month fields.
	 */
	public static final String ALL = "*";
	
	/**
	 * Stays -1 until an id is assigned, and it is embedded in the trigger name, e.g.
	 * "trigger_-1_3".
	 */
	private long id = -1;
	/**
	 * Compared in equals but never read from or written to JSON.
	 */
	private long version;
	
	/**
	 * Taken from the JVM default when the object is built; analyzeJSON does not read it, so parsed
	 * triggers keep that default.
	 */
	private String timeZoneID = TimeZone.getDefault().getID();
	
	private long startType = IMMEDIATE;
	private Date startTime = null;
	private Date endTime = null;
	
	/**
	 * Copied straight into the cron minute and hour fields; the defaults give "0 0 0 …", i.e.
	 * midnight.
	 */
	private long minutes = 0;
	private long hours = 0;
	private long dayType = EVERY_DAY;
	private String weekDays = ALL;
	private String monthDays = ALL;
	private String months = ALL;
	
	public CalendarITrigger() {
	}

	/**
	 * The keys startType, endTime, dayType, minutes, hours and months are required, so a missing
	 * one raises JSONException and the method returns null. A date that fails to parse is only
	 * printed and leaves the field null; with an ON start that makes createTrigger throw later. A
	 * blank endTime means no end. weekDays is read only for WEEK_DAYS and monthDays only for
	 * MONTH_DAYS.
	 */
	public static CalendarITrigger analyzeJSON(JSONObject jo) {
		CalendarITrigger it;
		try {
			it = new CalendarITrigger();
			
			long startType = jo.getLong("startType");
			it.setStartType(startType);
			if(startType == ON) {
				String startTimeText = jo.getString("startTime");
				try {
					it.setStartTime(DateUtils.DATETIMEFORMAT2.parse(startTimeText));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			String endTimeText = jo.getString("endTime");
			if(StringUtils.isNotBlank(endTimeText)) {
				try {
					it.setEndTime(DateUtils.DATETIMEFORMAT2.parse(endTimeText));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			
			long dayType = jo.getLong("dayType");
			it.setDayType(dayType);
			it.setMinutes(jo.getLong("minutes"));
			it.setHours(jo.getLong("hours"));
			if(dayType == WEEK_DAYS) {
				it.setWeekDays(jo.getString("weekDays"));
			}
			else if(dayType == MONTH_DAYS) {
				it.setMonthDays(jo.getString("monthDays"));
			}
			it.setMonths(jo.getString("months"));
			
			// id is optional; without it the trigger keeps -1.
			if(jo.has("id")) {
				it.setId(jo.getLong("id"));
			}
			
			return it;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Mirrors analyzeJSON. startTime is written only for an ON start, endTime only when it is set,
	 * and weekDays or monthDays only for the matching dayType. A JSONException is printed, and the
	 * partly filled object is still returned.
	 */
	public JSONObject createJSONConfig() {
		JSONObject jo = new JSONObject();
		Date appointedDateTime = null;
		try {
			jo.put("id", getId());
			jo.put("timeZoneID", getTimeZoneID());
			long startType = getStartType();
			jo.put("startType", startType);
			if(ON == startType) {
				appointedDateTime = getStartTime();
				jo.put("startTime", DateUtils.DATETIMEFORMAT2.format(appointedDateTime));
			}
			jo.put("recurrenceType", "calendar");
			if(getEndTime() != null) {
				appointedDateTime = getEndTime();
				jo.put("endTime", DateUtils.DATETIMEFORMAT2.format(appointedDateTime));
			}
			jo.put("minutes", getMinutes());
			jo.put("hours", getHours());
			long dayType = getDayType();
			jo.put("dayType", dayType);
			if(dayType == WEEK_DAYS) {
				String weekDays = getWeekDays();
				jo.put("weekDays", weekDays);
			}
			else if(dayType == MONTH_DAYS) {
				String monthDays = getMonthDays();
				jo.put("monthDays", monthDays);
			}
			String months = getMonths();
			jo.put("months", months);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}
	
	/**
	 * The trigger is named "trigger_<id>_3" in group "ReportJobs". Example: minutes 30, hours 8,
	 * WEEK_DAYS with weekDays "2,4" and months "*" give "0 30 8 ? * 2,4". EVERY_DAY with hours 8
	 * and minutes 0 gives "0 0 8 * * ?".
	 */
	public Trigger createTrigger() {
		CronTrigger trigger = new CronTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), "ReportJobs");
		if(getStartType() == IMMEDIATE) {
		}
		else if(getStartType() == ON && getStartTime() != null){
			trigger.setStartTime(getStartTime());
		}
		else {
			// Reached for any other startType, or for ON while startTime is null.
			throw new IllegalStateException("The statemenet is illegal.");
		}
		if(getEndTime() != null) {
			trigger.setEndTime(getEndTime());
		}
		// cron fields: seconds minutes hours day-of-month month day-of-week
		StringBuffer sb = new StringBuffer();
		sb.append('0').append(' ');
		sb.append(getMinutes()).append(' ');
		sb.append(getHours()).append(' ');
		if(getDayType() == EVERY_DAY) {
			sb.append('*').append(' ');
			sb.append(getMonths()).append(' ');
			sb.append('?');
		}
		else if(getDayType() == WEEK_DAYS){
			sb.append('?').append(' ');
			sb.append(getMonths()).append(' ');
			sb.append(getWeekDays());
		}
		else if(getDayType() == MONTH_DAYS) {
			sb.append(getMonthDays()).append(' ');
			sb.append(getMonths()).append(' ');
			sb.append('?');
		}
		// A ParseException from an invalid field value, such as hours 25, is only printed, and the
		// trigger is returned anyway.
		try {
			trigger.setCronExpression(sb.toString());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The cron fields are evaluated in this zone, so "0 0 8 …" fires at 08:00 in timeZoneID.
		trigger.setTimeZone(TimeZone.getTimeZone(this.timeZoneID));
		return trigger;
	}

	/**
	 * 3 marks calendar triggers in trigger names; once triggers use 1 and simple triggers use 2.
	 */
	public int getITriggerIdPrefix() {
		return 3;
	}
	
	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return id;
	}

	public void setVersion(long version) {
		this.version = version;
	}

	public long getVersion() {
		return version;
	}

	public void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}

	public String getTimeZoneID() {
		return timeZoneID;
	}

	public void setStartType(long startType) {
		this.startType = startType;
	}

	public long getStartType() {
		return this.startType;
	}
	
	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getStartTime() {
		return this.startTime;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}
	
	public void setMinutes(long minutes) {
		this.minutes = minutes;
	}

	public long getMinutes() {
		return this.minutes;
	}
	
	public void setHours(long hours) {
		this.hours = hours;
	}

	public long getHours() {
		return this.hours;
	}

	public void setDayType(long dayType) {
		this.dayType = dayType;
	}

	public long getDayType() {
		return this.dayType;
	}
	
	public void setWeekDays(String weekDays) {
		this.weekDays = weekDays;
	}

	public String getWeekDays() {
		return this.weekDays;
	}
	
	public void setMonthDays(String monthDays) {
		this.monthDays = monthDays;
	}

	public String getMonthDays() {
		return this.monthDays;
	}
	
	public void setMonths(String months) {
		this.months = months;
	}

	public String getMonths() {
		return this.months;
	}
	
	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}
	
	/**
	 * Compares id, version and every schedule field except timeZoneID. Dates and strings go
	 * through ComparatorUtils.equals.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof CalendarITrigger)) {
            return false;
        }

        CalendarITrigger cit = (CalendarITrigger) obj;

        return (this.getId() == cit.getId()) && (this.getVersion() == cit.getVersion()) && 
               (this.getStartType() == cit.getStartType()) &&
               (ComparatorUtils.equals(this.getStartTime(), cit.getStartTime())) &&
               (ComparatorUtils.equals(this.getEndTime(), cit.getEndTime())) &&
               (this.getMinutes() == cit.getMinutes()) &&
               (this.getHours() == cit.getHours()) &&
               (this.getDayType() == cit.getDayType()) &&
               (ComparatorUtils.equals(this.getWeekDays(), cit.getWeekDays())) &&
               (ComparatorUtils.equals(this.getMonthDays(), cit.getMonthDays())) &&
               (ComparatorUtils.equals(this.getMonths(), cit.getMonths()));
    }
	
	/**
	 * Returns super.clone() as is, so startTime and endTime are not copied here and stay shared
	 * with the clone.
	 */
	public Object clone() throws CloneNotSupportedException {
        CalendarITrigger cit = (CalendarITrigger) super.clone();

        return cit;
    }
	
	/**
	 * Maps each bean property to a column of TABLE_NAME with its SQL type. The two date properties
	 * use ValueFieldMapper to convert values.
	 */
	public final static ObjectMapper OBJECT_MAPPER = new ObjectMapper(
    		TABLE_NAME,
    		new FieldMapper[] {
        		new FieldMapper("id", Types.INTEGER, "id"),
        		
        		new FieldMapper("timeZoneID", Types.VARCHAR, "timezone_id"),
        		
        		new FieldMapper("startType", Types.INTEGER, "start_type"),
        		new ValueFieldMapper("startTime", Types.TIMESTAMP, "startTime") {
        			// Passes the Date through unchanged.
        			public Object field2Value(Object fieldValue) {
        				return fieldValue;
        			}
        			// A java.sql.Timestamp becomes a java.util.Date with the same milliseconds,
        			// and oracle.sql.TIMESTAMP goes through timestampValue() first. If that
        			// conversion fails, the error is printed and the original object is returned.
        			// Any other value, including null, is returned as is.
        			public Object value2Field(Object fieldValue) {
    					if (fieldValue instanceof java.sql.Timestamp) {
    						return new java.util.Date(((java.sql.Timestamp)fieldValue).getTime());
    					}
    					else if (fieldValue instanceof oracle.sql.TIMESTAMP) {
    						try {
    							return new java.util.Date(((oracle.sql.TIMESTAMP)fieldValue).timestampValue().getTime());
    						} catch (SQLException e) {
    							e.printStackTrace();
    						}
    					}
    					
    					return fieldValue;
        			}
        		},
        		new ValueFieldMapper("endTime", Types.TIMESTAMP, "endTime") {
        			public Object field2Value(Object fieldValue) {
        				return fieldValue;
        			}
        			// Same conversion as for startTime.
        			public Object value2Field(Object fieldValue) {
    					if (fieldValue instanceof java.sql.Timestamp) {
    						return new java.util.Date(((java.sql.Timestamp)fieldValue).getTime());
    					}
    					else if (fieldValue instanceof oracle.sql.TIMESTAMP) {
    						try {
    							return new java.util.Date(((oracle.sql.TIMESTAMP)fieldValue).timestampValue().getTime());
    						} catch (SQLException e) {
    							e.printStackTrace();
    						}
    					}
    					
    					return fieldValue;
        			}
        		},
        		
        		new FieldMapper("minutes", Types.INTEGER, "minutes"),
        		new FieldMapper("hours", Types.INTEGER, "hours"),
        		
        		new FieldMapper("dayType", Types.INTEGER, "day_type"),
        		new FieldMapper("weekDays", Types.VARCHAR, "week_days"),
        		new FieldMapper("monthDays", Types.VARCHAR, "month_days"),
        		new FieldMapper("months", Types.VARCHAR, "months")
        		
        	}
    );
}
