package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.axis.SeriesAttrAlpha;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrBorder;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrContents;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.axis.SeriesAttrMarkerType;
import com.fr.chart.axis.SeriesAttrPosition;
import com.fr.chart.axis.SeriesAttrStyle;
import com.fr.chart.base.equals.Equals;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The attributes of one data series: a list of conditions, at most one of each condition type.
 */
public class SeriesAttr implements XMLable {

	private static final long serialVersionUID = -3128871513498364162L;

	public static final String XML_TAG = "SeriesAttr";

	/**
	 * Holds at most one condition per type. This order is the order of writing, JSON keys and
	 * equality.
	 */
	private List conditionList = new ArrayList();

	public SeriesAttr() {
	}

	/**
	 * Adds the condition; one already held of the same type is replaced in its place.
	 */
	public void addCondition(DataSeriesCondition condition) {
		if (condition == null) {
			return;
		}
		for (int i = 0; i < conditionList.size(); i++) {
			DataSeriesCondition old = (DataSeriesCondition) conditionList.get(i);
			// A condition of a held type keeps that type's position in the list.
			if (old.getConditionType().equals(condition.getConditionType())) {
				conditionList.set(i, condition);
				return;
			}
		}
		// A new type goes to the end.
		conditionList.add(condition);
	}

	/**
	 * The held condition of the given type, null when there is none.
	 */
	public DataSeriesCondition getCondition(String conditionType) {
		for (int i = 0; i < conditionList.size(); i++) {
			DataSeriesCondition c = (DataSeriesCondition) conditionList.get(i);
			if (c.getConditionType().equals(conditionType)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Removes the condition of the given type, returns it or null.
	 */
	public DataSeriesCondition removeCondition(String conditionType) {
		DataSeriesCondition c = getCondition(conditionType);
		if (c != null) {
			conditionList.remove(c);
		}
		return c;
	}

	public int getConditionSize() {
		return conditionList.size();
	}

	public DataSeriesCondition getCondition(int index) {
		// Throws IndexOutOfBoundsException outside 0 to getConditionSize() - 1.
		return (DataSeriesCondition) conditionList.get(index);
	}

	/**
	 * 返回序列属性的类型
	 */
	public String getSeriesAttrType() {
		return XML_TAG;
	}

	/**
	 * A new, empty condition for the tag its class writes, null for an unknown tag.
	 */
	public static DataSeriesCondition createCondition(String tagName) {
		// Returns a new instance on each call, for the reader to fill.
		if (SeriesAttrAlpha.XML_TAG.equals(tagName)) {
			return new SeriesAttrAlpha();
		} else if (SeriesAttrBackground.XML_TAG.equals(tagName)) {
			return new SeriesAttrBackground();
		} else if (SeriesAttrBorder.XML_TAG.equals(tagName)) {
			return new SeriesAttrBorder();
		} else if (SeriesAttrColor.XML_TAG.equals(tagName)) {
			return new SeriesAttrColor();
		} else if (SeriesAttrContents.XML_TAG.equals(tagName)) {
			return new SeriesAttrContents();
		} else if (SeriesAttrLine.XML_TAG.equals(tagName)) {
			return new SeriesAttrLine();
		} else if (SeriesAttrMarkerType.XML_TAG.equals(tagName)) {
			return new SeriesAttrMarkerType();
		} else if (SeriesAttrPosition.XML_TAG.equals(tagName)) {
			return new SeriesAttrPosition();
		} else if (SeriesAttrStyle.XML_TAG.equals(tagName)) {
			return new SeriesAttrStyle();
		}
		return null;
	}

	/**
	 * Reads the conditions: either directly as children, or inside a SeriesAttr child (the form a
	 * subclass writes inside its own tag).
	 */
	public void readXML(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		// Nested form: the conditions are the children of the SeriesAttr child.
		if (XML_TAG.equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						readCondition(reader);
					}
				}
			});
		} else {
			readCondition(reader);
		}
	}

	private void readCondition(XMLableReader reader) {
		DataSeriesCondition condition = createCondition(reader.getTagName());
		if (condition != null) {
			// Unknown tags are skipped. A repeated type replaces the earlier one through
			// addCondition.
			addCondition((DataSeriesCondition) reader.readXMLObject(condition));
		}
	}

	/**
	 * Writes a SeriesAttr element holding every condition in order.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Each condition writes its own tag, the one createCondition maps back when reading.
		for (int i = 0; i < conditionList.size(); i++) {
			((DataSeriesCondition) conditionList.get(i)).writeXML(writer);
		}
		writer.end();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("type", getSeriesAttrType());
		for (int i = 0; i < conditionList.size(); i++) {
			DataSeriesCondition c = (DataSeriesCondition) conditionList.get(i);
			// One key per condition type, matching the one-per-type rule of the list.
			jo.put(c.getConditionType(), c.toJSONObject());
		}
		return jo;
	}

	/**
	 * The conditions are cloned too, so the copy can change them alone.
	 */
	public Object clone() throws CloneNotSupportedException {
		SeriesAttr cloned = (SeriesAttr) super.clone();
		// A new list, so adding or removing on the clone leaves the original unchanged.
		cloned.conditionList = new ArrayList();
		for (int i = 0; i < conditionList.size(); i++) {
			cloned.conditionList.add(((DataSeriesCondition) conditionList.get(i)).clone());
		}
		return cloned;
	}

	/**
	 * Equal when both hold equal conditions in the same order.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof SeriesAttr)) {
			return false;
		}
		SeriesAttr other = (SeriesAttr) obj;
		// Order counts: the same conditions in a different order are not equal.
		if (other.conditionList.size() != conditionList.size()) {
			return false;
		}
		for (int i = 0; i < conditionList.size(); i++) {
			if (!Equals.equals(other.conditionList.get(i), conditionList.get(i))) {
				return false;
			}
		}
		return true;
	}
}
