package com.fr.base.core.json;

import org.json.JSONString;

/**
 * A JavaScript function as a JSON value: written into JSON text as function code, not as a quoted
 * string, so the browser receives a callable function.
 */
public class JSONFunction implements JSONString {

	private String[] arguments;
	private String body;

	public JSONFunction(String[] arguments, String body) {
		// Null arguments and body become empty, so toJSONString never meets null; with both null
		// it gives function(){}.
		this.arguments = arguments == null ? new String[0] : arguments;
		this.body = body == null ? "" : body;
	}

	/**
	 * The function code, such as function(e,item){...}.
	 */
	public String toJSONString() {
		StringBuffer sb = new StringBuffer("function(");
		for (int i = 0; i < arguments.length; i++) {
			// Commas go only between names: {"e","item"} gives function(e,item).
			if (i > 0) {
				sb.append(',');
			}
			sb.append(arguments[i]);
		}
		sb.append("){").append(body).append('}');
		return sb.toString();
	}

	public String toString() {
		return toJSONString();
	}
}
