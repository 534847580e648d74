/*
 * Holds an ordered list of widgets, with nulls skipped on add, and turns it into the web page's
 * JSON config and to and from XML. createJSONConfig puts each widget's own config, in list order,
 * under "items". readXML empties the list when the reader is at the tag's attributes, then adds
 * one widget for each Widget child node. writeXML writes every widget under a Widget tag. Equality
 * compares the two lists.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.web.Repository;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of widgets (buttons, page navigation, editors) that a ToolBarManager shows above or
 * below the report.
 */
public class ToolBar implements XMLable {

	public static final String XML_TAG = "ToolBar";

	private List widgetList = new ArrayList();

	public ToolBar() {
	}

	public ToolBar(Widget[] widgets) {
		for (int i = 0; widgets != null && i < widgets.length; i++) {
			addWidget(widgets[i]);
		}
	}

	public int getWidgetSize() {
		return widgetList.size();
	}

	public Widget getWidget(int index) {
		return (Widget) widgetList.get(index);
	}

	/**
	 * Null widgets are not added.
	 */
	public void addWidget(Widget widget) {
		if (widget != null) {
			widgetList.add(widget);
		}
	}

	public void removeWidget(Widget widget) {
		widgetList.remove(widget);
	}

	public void clearWidgets() {
		widgetList.clear();
	}

	/**
	 * The config of the bar: "items" holds each widget's config in order.
	 */
	public JSONObject createJSONConfig(Repository repository) throws JSONException {
		JSONObject jo = new JSONObject();
		JSONArray items = new JSONArray();
		for (int i = 0; i < widgetList.size(); i++) {
			items.put(((Widget) widgetList.get(i)).createJSONConfig(null, repository));
		}
		jo.put("items", items);
		return jo;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			// Clearing at the attribute step drops widgets added by the constructor or by an
			// earlier read, so a reused bar ends up holding only the widgets just read.
			widgetList.clear();
		}
		if (reader.isChildNode() && Widget.XML_TAG.equals(reader.getTagName())) {
			addWidget(ReportXMLUtils.readWidget(reader));
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		for (int i = 0; i < widgetList.size(); i++) {
			ReportXMLUtils.writeXMLable(writer, (Widget) widgetList.get(i), Widget.XML_TAG);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof ToolBar && ComparatorUtils.equals(widgetList, ((ToolBar) obj).widgetList);
	}

	public Object clone() throws CloneNotSupportedException {
		ToolBar cloned = (ToolBar) super.clone();
		// super.clone copies only the reference, so without a new list the clone and this bar
		// would add to and remove from the same list.
		cloned.widgetList = new ArrayList();
		for (int i = 0; i < widgetList.size(); i++) {
			cloned.widgetList.add(((Widget) widgetList.get(i)).clone());
		}
		return cloned;
	}
}
