package com.fr.chart;

import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One attribute of a data series (colour, alpha, border, label...). A series holds at most one
 * condition of each type; the type is the key returned by getConditionType.
 */
public interface DataSeriesCondition extends XMLable {

	/**
	 * The type key of this condition, the same for all conditions of one class.
	 */
	public String getConditionType();

	/**
	 * The condition for the web side.
	 */
	public JSONObject toJSONObject() throws JSONException;
}
