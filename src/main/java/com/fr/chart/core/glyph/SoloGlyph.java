package com.fr.chart.core.glyph;

import com.fr.chart.core.Glyph;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.Iterator;

/**
 * A glyph without selectable children: a line, a marker, a data point, an axis.
 */
public abstract class SoloGlyph implements Glyph {

	private static final long serialVersionUID = 5208416367012283712L;

	public SoloGlyph() {
	}

	/**
	 * A solo glyph has no children to select.
	 */
	public Iterator selectableChildren() {
		// Returns an empty iterator, so selection never descends below this glyph.
		return Collections.EMPTY_LIST.iterator();
	}

	/**
	 * Subclasses add their own keys to the returned object.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// The full class name lets the web side tell the subclasses apart.
		jo.put("type", getClass().getName());
		return jo;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
