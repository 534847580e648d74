package com.fr.base.core.json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers between JSON text and Java values.
 */
public class JSONUtils {

	private JSONUtils() {
	}

	/**
	 * The members of a JSON object text as a map; JSON null becomes null, nested objects and
	 * arrays stay JSON values.
	 */
	public static Map jsonString2Map(String jsonString) throws JSONException {
		JSONObject jo = new JSONObject(jsonString);
		Map map = new HashMap();
		for (Iterator it = jo.keys(); it.hasNext();) {
			String key = (String) it.next();
			Object value = jo.get(key);
			// JSON null becomes Java null, so callers can test with == null instead of comparing
			// to JSONObject.NULL.
			map.put(key, JSONObject.NULL.equals(value) ? null : value);
		}
		return map;
	}

	/**
	 * The date as JSON text in the form yyyy-MM-dd HH:mm:ss.
	 */
	public static String date2String(Date date) {
		// A new format on each call, since SimpleDateFormat is not thread-safe; the default time
		// zone applies.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
	}
}
