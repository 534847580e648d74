/*
 * Holds the tool bar managers and content-panel listeners of a web view, reads and writes them as
 * XML child elements, and deep-copies them on clone. readXML resets both at the attribute stage.
 * After that, a ToolBars child replaces the whole manager array and each listener child appends
 * one listener.
 */
package com.fr.report.web;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.event.Listener;

import java.util.ArrayList;
import java.util.List;

/**
 * What the page, write and form views of a report share: their tool bars and the listeners of
 * the content panel. Null tool bars mean none were set, so the global or default ones apply.
 */
public abstract class WebContent implements XMLable {

	/**
	 * Null means never set. An empty array is different: it is written as an empty ToolBars
	 * element and reads back as a zero-length array.
	 */
	private ToolBarManager[] toolBarManagers = null;
	private List listenerList = new ArrayList();

	public ToolBarManager[] getToolBarManagers() {
		return toolBarManagers;
	}

	public void setToolBarManagers(ToolBarManager[] toolBarManagers) {
		this.toolBarManagers = toolBarManagers;
	}

	public int getListenerSize() {
		return listenerList.size();
	}

	public Listener getListener(int index) {
		return (Listener) listenerList.get(index);
	}

	/**
	 * Null listeners are not added.
	 */
	public void addListener(Listener listener) {
		if (listener != null) {
			listenerList.add(listener);
		}
	}

	public void clearListeners() {
		listenerList.clear();
	}

	public void readXML(XMLableReader reader) {
		// Resets state at the attribute stage so that children read after it start from nothing
		// rather than adding to earlier values.
		if (reader.isAttr()) {
			this.toolBarManagers = null;
			this.listenerList.clear();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("ToolBars".equals(tagName)) {
				// Final so the anonymous reader can fill it. Only children tagged
				// ToolBarManager.XML_TAG become managers; other tags inside ToolBars are skipped.
				final List managerList = new ArrayList();
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && ToolBarManager.XML_TAG.equals(reader.getTagName())) {
							ToolBarManager manager = new ToolBarManager();
							reader.readXMLObject(manager);
							managerList.add(manager);
						}
					}
				});
				this.toolBarManagers = (ToolBarManager[]) managerList.toArray(new ToolBarManager[managerList.size()]);
			} else if (Listener.XML_TAG.equals(tagName)) {
				Listener listener = new Listener();
				reader.readXMLObject(listener);
				// addListener drops nulls, but the listener here is never null.
				addListener(listener);
			}
		}
	}

	/**
	 * Writes the content only; the owner (ReportWebAttr) opens and closes the element.
	 */
	public void writeXML(XMLPrintWriter writer) {
		if (toolBarManagers != null) {
			writer.startTAG("ToolBars");
			for (int i = 0; i < toolBarManagers.length; i++) {
				// Null entries are skipped when writing, so an array containing nulls reads back
				// shorter; for example, three slots with one null come back as two managers.
				if (toolBarManagers[i] != null) {
					toolBarManagers[i].writeXML(writer);
				}
			}
			writer.end();
		}
		for (int i = 0; i < listenerList.size(); i++) {
			((Listener) listenerList.get(i)).writeXML(writer);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		WebContent cloned = (WebContent) super.clone();
		// Each manager and listener is cloned, and a fresh list replaces the one super.clone
		// shares. Changes to the copy therefore do not reach this object.
		if (toolBarManagers != null) {
			cloned.toolBarManagers = new ToolBarManager[toolBarManagers.length];
			for (int i = 0; i < toolBarManagers.length; i++) {
				cloned.toolBarManagers[i] = toolBarManagers[i] == null ? null
						: (ToolBarManager) toolBarManagers[i].clone();
			}
		}
		cloned.listenerList = new ArrayList();
		for (int i = 0; i < listenerList.size(); i++) {
			cloned.listenerList.add(((Listener) listenerList.get(i)).clone());
		}
		return cloned;
	}
}
