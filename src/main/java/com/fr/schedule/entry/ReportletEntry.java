/*
 * Holds one report of the entry tree, the template path its tasks compute, in two forms:
 * OBJECT_MAPPER lists its five fields with SQL types for the fr_schedule_reportlet table, and
 * createJSONConfig and analyzeJSON turn it into JSON and back.
 */
package com.fr.schedule.entry;

import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Types;

/**
 * A report of the schedule's entry tree: the template path under reportlets that its tasks
 * compute. Its id is the groupId of its tasks and its display name their Quartz job group.
 */
public class ReportletEntry {
	public static final String TABLE_NAME = "fr_schedule_reportlet";
	public static final String TYPE = "reportlet";

	/**
	 * -1 until an id is given; analyzeJSON keeps -1 when the JSON has no "id".
	 */
	private long id = -1;
	private long parentId = -1;
	private String displayName;
	private String reportletPath;
	private String description;

	public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper(TABLE_NAME,
			new FieldMapper[]{
					new FieldMapper("id", Types.INTEGER, "id"),
					new FieldMapper("parentId", Types.INTEGER, "parentId"),
					new FieldMapper("displayName", Types.VARCHAR, "displayName"),
					new FieldMapper("reportletPath", Types.VARCHAR, "reportletPath"),
					new FieldMapper("description", Types.VARCHAR, "description")
			});

	public ReportletEntry() {
	}

	/**
	 * Leaves id and parentId at -1 and description null; analyzeJSON sets them afterwards.
	 */
	public ReportletEntry(String displayName, String reportletPath) {
		this.displayName = displayName;
		this.reportletPath = reportletPath;
	}

	public JSONObject createJSONConfig() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("parentId", parentId);
		jo.put("displayName", displayName);
		jo.put("reportletPath", reportletPath);
		// org.json drops a key whose value is null, so a null description is absent here and
		// analyzeJSON reads it back as null.
		jo.put("description", description);
		jo.put("type", TYPE);
		return jo;
	}

	public static ReportletEntry analyzeJSON(JSONObject jo) throws JSONException {
		// Both "displayName" and "reportletPath" are required; getString throws JSONException when
		// either is missing, before any other key is read.
		ReportletEntry re = new ReportletEntry(jo.getString("displayName"), jo.getString("reportletPath"));
		if (jo.has("id")) {
			re.id = jo.getLong("id");
		}
		// A missing "parentId" reads as -1, the top of the tree.
		re.parentId = jo.optLong("parentId", -1);
		re.description = jo.optString("description", null);
		return re;
	}

	public long getId() {
		return id;
	}

	public long getParentId() {
		return parentId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getReportletPath() {
		return reportletPath;
	}

	public String getDescription() {
		return description;
	}
}
