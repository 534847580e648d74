package com.fr.web.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An object that takes its settings from a JSON object, as the management pages post them.
 */
public interface JSONReader {

	/**
	 * Throws JSONException when the object cannot give what the reader needs.
	 */
	public void readJSON(JSONObject jo) throws JSONException;
}
