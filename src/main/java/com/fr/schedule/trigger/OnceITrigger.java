/*
 * Describes a schedule that fires a single time and becomes a Quartz SimpleTrigger without
 * repeats. analyzeJSON builds an instance from JSON, createJSONConfig writes it back with
 * recurrenceType "once", and createTrigger picks an immediate or timed SimpleTrigger from
 * startType. OBJECT_MAPPER maps id, time zone and start fields to TABLE_NAME.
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

public class OnceITrigger implements ITrigger {
	
	public static final String TABLE_NAME = "fr_once_itrigger";
	
	public static final int IMMEDIATE = 1;
	public static final int ON = 2;
	
	private long id = -1;
	private long version;
	
	private String timeZoneID = TimeZone.getDefault().getID();
	
	private long startType = IMMEDIATE;
	private Date startTime;
	
	public OnceITrigger() {
		
	}
	
	/**
	 * A null startTime leaves the field null, so createTrigger then works only for IMMEDIATE.
	 */
	public OnceITrigger(int startType, Date startTime) {
		this.startType = startType;
		if(startTime != null) {
			this.startTime = startTime;
		}
	}
	
	/**
	 * Only startType is required; if it is missing, the JSONException is printed and null is
	 * returned. An unparsable startTime is printed and becomes null. The long startType is cast to
	 * int for the constructor.
	 */
	public static OnceITrigger analyzeJSON(JSONObject jo) {
		OnceITrigger it = null;
		try {
			long startType = jo.getLong("startType");
			Date startTime = null;
			if(startType == ON) {
				String startTimeText = jo.getString("startTime");
				try {
					startTime = DateUtils.DATETIMEFORMAT2.parse(startTimeText);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			it = new OnceITrigger((int)startType, startTime);
			
			if(jo.has("id")) {
				it.setId(jo.getLong("id"));
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return it;
	}
	
	/**
	 * startTime and recurrenceType are added only when startTime is set, so an IMMEDIATE trigger
	 * with no time yields JSON without recurrenceType.
	 */
	public JSONObject createJSONConfig() {
		JSONObject jo = new JSONObject();
		try {
			jo.put("id", getId());
			jo.put("timeZoneID", getTimeZoneID());
			long startType = getStartType();
			jo.put("startType", startType);
			Date appointedDateTime = null;
			if(getStartTime() != null) {
				appointedDateTime = getStartTime();
				jo.put("startTime", DateUtils.DATETIMEFORMAT2.format(appointedDateTime));
				jo.put("recurrenceType", "once");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
	}
	
	/**
	 * The trigger is named "trigger_<id>_1" in group "ReportJobs", e.g. id 7 gives "trigger_7_1".
	 * IMMEDIATE uses the constructor without a start time, and ON passes startTime. Any other
	 * state throws.
	 */
	public Trigger createTrigger() {
		if(getStartType() == IMMEDIATE) {
			return new SimpleTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), "ReportJobs");
		}
		else if(getStartType() == ON && getStartTime() != null){
			return new SimpleTrigger("trigger_" + getId() + "_" + getITriggerIdPrefix(), "ReportJobs", getStartTime());
		}
		else {
			throw new IllegalStateException("The statemenet is illegal.");
		}
	}

	public int getITriggerIdPrefix() {
		return 1;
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
	
	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}
	
	/**
	 * Compares id, version, startTime and startType; timeZoneID is not compared.
	 */
	public boolean equals(Object obj) {
        if (!(obj instanceof OnceITrigger)) {
            return false;
        }

        OnceITrigger oit = (OnceITrigger) obj;

        return (oit.getId() == this.getId()) &&
               (oit.getVersion() == this.getVersion()) &&
               (ComparatorUtils.equals(oit.getStartTime(), this.getStartTime())) &&
               (oit.getStartType() == this.getStartType());
    }
	
	/**
	 * Copies startTime, so changing the clone's Date does not change this trigger.
	 */
	public Object clone() throws CloneNotSupportedException {
        OnceITrigger oit = (OnceITrigger) super.clone();

        if (this.getStartTime() != null) {
        	oit.setStartTime((Date)this.getStartTime().clone());
        }

        return oit;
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
        			// Timestamp values are turned into java.util.Date by milliseconds, and Oracle
        			// TIMESTAMP values go through timestampValue(). On failure, or for any other
        			// value, the input is returned unchanged.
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
        		}
        	}
    );
}
