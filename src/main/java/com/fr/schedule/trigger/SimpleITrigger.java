/*
 * Describes a schedule that repeats at a fixed interval and becomes a Quartz SimpleTrigger.
 * analyzeJSON fills an instance from JSON, and createJSONConfig writes it back with recurrenceType
 * "simple" and either repeatCount or endTime. createTrigger sets start, end and repeat count, and
 * converts recurrenceInterval times its unit into a millisecond repeat interval. OBJECT_MAPPER
 * maps the fields to TABLE_NAME.
 */
package com.fr.schedule.trigger;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.ObjectMapper;
import com.fr.schedule.dao.ValueFieldMapper;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

import java.sql.SQLException;
import java.sql.Types;
import java.text.ParseException;
import java.util.Date;
import java.util.TimeZone;

public class SimpleITrigger implements ITrigger {
	
	public static final String TABLE_NAME = "fr_simple_itrigger";
	
	public static final int IMMEDIATE = 1;
	public static final int ON = 2;
	
	/**
	 * Values of recurrenceIntervalUnit used by the switch in createTrigger.
	 */
	public static final int MINUTES = 1;
	public static final int HOURS = 2;
	public static final int DAYS = 3;
	public static final int WEEKS = 4;
	
	private long id = -1;
	private int version;
	
	private String timeZoneID = TimeZone.getDefault().getID();
	
	private long startType = IMMEDIATE;
	private Date startTime = null;
	/**
	 * -1 is above WAITSTATE (-2), so by default it is passed to Quartz, where -1 means repeat
	 * without limit.
	 */
	private long repeatCount = -1;
	private Date endTime = null;
	
	/**
	 * With the defaults, the interval is 1 day, or 86,400,000 ms.
	 */
	private long recurrenceInterval = 1;
	private long recurrenceIntervalUnit = DAYS;
	
	public SimpleITrigger() {
	}
	
	/**
	 * repeatCount, endTime and id are optional, while startType, recurrenceInterval and
	 * recurrenceIntervalUnit are required. A missing required key makes the method return null. A
	 * date that fails to parse is printed and left null.
	 */
	public static SimpleITrigger analyzeJSON(JSONObject jo) {
		SimpleITrigger it;
		try {
			it = new SimpleITrigger();
			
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
			if(jo.has("repeatCount")) {
				it.setRepeatCount(jo.getLong("repeatCount"));
			}
			if(jo.has("endTime")) {
				String endTimeText = jo.getString("endTime");
				try {
					it.setEndTime(DateUtils.DATETIMEFORMAT2.parse(endTimeText));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			it.setRecurrenceInterval(jo.getLong("recurrenceInterval"));
			it.setRecurrenceIntervalUnit(jo.getLong("recurrenceIntervalUnit"));
			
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
	 * repeatCount is written only when endTime is null, so a trigger holding both emits only
	 * endTime. timeZoneID is not written here.
	 */
	public JSONObject createJSONConfig() {
		JSONObject jo = new JSONObject();
		Date appointedDateTime = null;
		try {
			jo.put("id", getId());
			long startType = getStartType();
			jo.put("startType", startType);
			if(ON == startType) {
				appointedDateTime = getStartTime();
				jo.put("startTime", DateUtils.DATETIMEFORMAT2.format(appointedDateTime));
			}
			jo.put("recurrenceType", "simple");
			if(getEndTime() == null) {
				jo.put("repeatCount", getRepeatCount());
			}
			else {
				appointedDateTime = getEndTime();
				jo.put("endTime", DateUtils.DATETIMEFORMAT2.format(appointedDateTime));
			}
			jo.put("recurrenceInterval", getRecurrenceInterval());
			jo.put("recurrenceIntervalUnit", getRecurrenceIntervalUnit());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jo;
	}
	
	/**
	 * The trigger is named "trigger_<id>_2" in group "ReportJobs". An ON start needs startTime
	 * set, and any other state throws.
	 */
	public Trigger createTrigger() {
		SimpleTrigger trigger = new SimpleTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), "ReportJobs");
		if(getStartType() == IMMEDIATE) {
		}
		else if(getStartType() == ON && getStartTime() != null){
			trigger.setStartTime(getStartTime());
		}
		else {
			throw new IllegalStateException("The statemenet is illegal.");
		}
		// Values of -1 and up go to Quartz. -2 or lower leaves the repeat count Quartz's
		// SimpleTrigger constructor sets.
		if(getRepeatCount() > WAITSTATE) {
			trigger.setRepeatCount((int)getRepeatCount());
		}
		if(getEndTime() != null) {
			trigger.setEndTime(getEndTime());
		}
		// repeat interval in milliseconds
		long unitNumber = 0;
		switch((int)getRecurrenceIntervalUnit()) {
		case MINUTES: unitNumber = (long)getRecurrenceInterval() * 60 * 1000; break;
		case HOURS: unitNumber = (long)getRecurrenceInterval() * 60 * 60 * 1000; break;
		case DAYS: unitNumber = (long)getRecurrenceInterval() * 24 * 60 * 60 * 1000; break;
		case WEEKS: unitNumber = (long)getRecurrenceInterval() * 7 * 24 * 60 * 60 * 1000; break;
		}
		trigger.setRepeatInterval(unitNumber);
		return trigger;
	}

	/**
	 * 2 marks simple triggers in trigger names.
	 */
	public int getITriggerIdPrefix() {
		return 2;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getId() {
		return this.id;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public int getVersion() {
		return this.version;
	}

	public void setTimeZoneID(String timeZoneID) {
		this.timeZoneID = timeZoneID;
	}

	public String getTimeZoneID() {
		return this.timeZoneID;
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
	
	public void setRepeatCount(long repeatCount) {
		this.repeatCount = repeatCount;
	}

	public long getRepeatCount() {
		return this.repeatCount;
	}
	
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public Date getEndTime() {
		return this.endTime;
	}
	
	public void setRecurrenceInterval(long recurrenceInterval) {
		this.recurrenceInterval = recurrenceInterval;
	}

	public long getRecurrenceInterval() {
		return this.recurrenceInterval;
	}
	
	public void setRecurrenceIntervalUnit(long recurrenceIntervalUnit) {
		this.recurrenceIntervalUnit = recurrenceIntervalUnit;
	}

	public long getRecurrenceIntervalUnit() {
		return this.recurrenceIntervalUnit;
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}
	
	/**
	 * Compares id, version, start, repeat count, end and interval fields; timeZoneID is not
	 * compared.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof SimpleITrigger)) {
            return false;
        }

        SimpleITrigger sit = (SimpleITrigger) obj;

        return (this.getId() == sit.getId()) && 
        	   (this.getVersion() == sit.getVersion()) && 
               (this.getStartType() == sit.getStartType()) &&
               (ComparatorUtils.equals(this.getStartTime(), sit.getStartTime())) &&
               (this.getRepeatCount() == sit.getRepeatCount()) &&
               (ComparatorUtils.equals(this.getEndTime(), sit.getEndTime())) &&
               (this.getRecurrenceInterval() == sit.getRecurrenceInterval()) &&
               (this.getRecurrenceIntervalUnit() == sit.getRecurrenceIntervalUnit());
    }
	
	/**
	 * Returns super.clone() unchanged, so startTime and endTime remain shared with the clone.
	 */
	public Object clone() throws CloneNotSupportedException {
        SimpleITrigger sit = (SimpleITrigger) super.clone();

        return sit;
    }
	
	public final static ObjectMapper OBJECT_MAPPER = new ObjectMapper(
    		TABLE_NAME,
    		new FieldMapper[] {
        		new FieldMapper("id", Types.INTEGER, "id"),
        		
        		new FieldMapper("timeZoneID", Types.VARCHAR, "timezone_id"),
        		
        		new FieldMapper("startType", Types.INTEGER, "start_type"),
        		new ValueFieldMapper("startTime", Types.TIMESTAMP, "startTime") {
        			public Object field2Value(Object fieldValue) {
        				return fieldValue;
        			}
        			// Converts Timestamp and Oracle TIMESTAMP values to java.util.Date by
        			// milliseconds; other values pass through.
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
        		
        		new FieldMapper("repeatCount", Types.INTEGER, "repeat_count"),
        		new ValueFieldMapper("endTime", Types.TIMESTAMP, "endTime") {
        			public Object field2Value(Object fieldValue) {
        				return fieldValue;
        			}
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
        		
        		new FieldMapper("recurrenceInterval", Types.INTEGER, "recurrence_interval"),
        		new FieldMapper("recurrenceIntervalUnit", Types.INTEGER, "recurrence_interval_unit")
        		
        	}
    );
}
