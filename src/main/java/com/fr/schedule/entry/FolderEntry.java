/*
 * Holds one folder of the entry tree in two forms: OBJECT_MAPPER lists its three fields with SQL
 * types for the fr_schedule_folder table, and createJSONConfig and analyzeJSON turn it into JSON
 * and back.
 */
package com.fr.schedule.entry;

import com.fr.schedule.dao.FieldMapper;
import com.fr.schedule.dao.ObjectMapper;
import org.json.JSONException;
import org.json.JSONObject;

import java.sql.Types;

/**
 * A folder of the schedule's entry tree; parentId is the id of the folder holding it, -1 at the
 * top.
 */
public class FolderEntry {
	public static final String TABLE_NAME = "fr_schedule_folder";
	public static final String TYPE = "folder";

	/**
	 * -1 until an id is given; analyzeJSON keeps -1 when the JSON has no "id", and
	 * createJSONConfig then writes -1.
	 */
	private long id = -1;
	private long parentId = -1;
	private String displayName;

	public static final ObjectMapper OBJECT_MAPPER = new ObjectMapper(TABLE_NAME,
			new FieldMapper[]{
					new FieldMapper("id", Types.INTEGER, "id"),
					new FieldMapper("parentId", Types.INTEGER, "parentId"),
					new FieldMapper("displayName", Types.VARCHAR, "displayName")
			});

	public FolderEntry() {
	}

	public JSONObject createJSONConfig() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("id", id);
		jo.put("parentId", parentId);
		jo.put("displayName", displayName);
		// Marks the object as a folder; analyzeJSON does not read this key back.
		jo.put("type", TYPE);
		return jo;
	}

	/**
	 * A missing "parentId" reads as -1, a top folder; "displayName" is required, and getString
	 * throws JSONException without it.
	 */
	public static FolderEntry analyzeJSON(JSONObject jo) throws JSONException {
		FolderEntry fe = new FolderEntry();
		if (jo.has("id")) {
			fe.id = jo.getLong("id");
		}
		fe.parentId = jo.optLong("parentId", -1);
		fe.displayName = jo.getString("displayName");
		return fe;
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
}
