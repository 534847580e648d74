/*
 * Keeps a name-keyed registry of WidgetConfig objects plus an optional IconManager, and reads and
 * writes both as XML. Callers read configs through getWidgetConfig, which hands out clones, while
 * putWidgetConfig, renameWidgetConfig, removeWidgetConfig and clearAllWidgetConfig change the
 * shared map directly. The two static helpers scan the registry held by FRContext in key order to
 * turn a config or a widget back into a NameWidget reference. readXML is driven event by event by
 * the reader: the attribute event clears the map, then child nodes refill it, and writeXML emits
 * the same tag layout back.
 */
package com.fr.report.web.ui;

import com.fr.base.FCloneable;
import com.fr.base.FRContext;
import com.fr.base.XMLFileManager;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.NameWidget;
import com.fr.report.io.xml.SynchronizedVersion;

import java.util.Iterator;
import java.util.logging.Level;

/**
 * WidgetConfig 管理类.
 */
public class WidgetManager extends XMLFileManager implements XMLable {

	public WidgetManager() {
	}

	/**
	 * Name of the XML file this manager is stored in, as supplied to the XMLFileManager base.
	 */
	public String fileName() {
		return "widgets.xml";
	}

	public static final String XML_TAG = "WidgetManager";

	/**
	 * Map from config name to WidgetConfig that also keeps an index per key, as renameWidgetConfig
	 * relies on; its key order sets both the XML output order and which entry the lookup helpers
	 * match first.
	 */
	private ListMap nameWidgetConfigMap = new ListMap();
	/**
	 * Created lazily by getIconManager or replaced when an IM node is read; it stays null until
	 * then, and writeXML omits it while null.
	 */
	private IconManager iconManager = null;


	public Iterator getWidgetConfigNameIterator() {
		return nameWidgetConfigMap.keySet().iterator();
	}

	/**
	 * Returns the stored instance itself rather than a copy; writeXML uses it only to read.
	 */
	private WidgetConfig getStoredWidgetConfig(String keyForWidgetConfig) {
		return (WidgetConfig) this.nameWidgetConfigMap.get(keyForWidgetConfig);
	}

	private void setIconManager(IconManager im) {
		this.iconManager = im;
	}

	public IconManager getIconManager() {
		if (this.iconManager == null) {
			this.iconManager = new IconManager();
		}
		return this.iconManager;
	}

	/**
	 * Hands out a clone so that changes made by callers do not reach the registry. Returns null
	 * both for an unknown key and when cloning throws, the latter after logging a warning.
	 */
	public WidgetConfig getWidgetConfig(String keyForWidgetConfig) {
		WidgetConfig widgetCfg = getStoredWidgetConfig(keyForWidgetConfig);

		if (widgetCfg == null) {
			return null;
		}

		try {
			widgetCfg = (WidgetConfig) widgetCfg.clone();
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			widgetCfg = null;
		}

		return widgetCfg;
	}

	public void putWidgetConfig(String keyForWidgetConfig, WidgetConfig cfg) {
		// A null config acts as removal, so this method never stores a null value.
		if (cfg == null) {
			this.nameWidgetConfigMap.remove(keyForWidgetConfig);
			return;
		}

		nameWidgetConfigMap.put(keyForWidgetConfig, cfg);

	}

	public boolean renameWidgetConfig(String keyForWidgetConfig, String newName) {
		// Returns false when the old name is absent or the new name is already taken; for example,
		// renaming 'a' to 'b' while 'b' exists leaves the map unchanged.
		if (nameWidgetConfigMap.containsKey(keyForWidgetConfig) && !nameWidgetConfigMap.containsKey(newName)) {
			// The value is put under the new name at the old key's index, so the config keeps its
			// position in the key order.
			int index = nameWidgetConfigMap.indexOf(keyForWidgetConfig);
			nameWidgetConfigMap.put(index, newName, nameWidgetConfigMap.get(keyForWidgetConfig));

			return true;
		} else {
			return false;
		}
	}

	public void removeWidgetConfig(String keyForWidgetConfig) {
		this.nameWidgetConfigMap.remove(keyForWidgetConfig);
	}

	public void clearAllWidgetConfig() {
		this.nameWidgetConfigMap.clear();
	}

	/**
	 * 返回与该WidgetConfig相同的已注册配置对应的NameWidget, 找不到时返回null.
	 * 
	 */
	public static Widget widgetConfig2NameWidget(WidgetConfig widgetConfig) {
		// Scans the global registry in key order and returns a NameWidget for the first key whose
		// cloned config equals the argument.
		WidgetManager wm = FRContext.getWidgetManager();
		Iterator keys = wm.getWidgetConfigNameIterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			if (ComparatorUtils.equals(wm.getWidgetConfig(key), widgetConfig)) {
				return new NameWidget(key);
			}
		}
		return null;
	}

	/**
	 * 若某个已注册配置生成的控件与之相同, 则换成对应的NameWidget, 否则原样返回.
	 * 
	 */
	public static Widget widget2NameWidget(Widget mw) {
		WidgetManager wm = FRContext.getWidgetManager();
		Iterator keys = wm.getWidgetConfigNameIterator();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			// Each stored config is turned into a widget and compared with mw; the first equal one
			// is replaced by a NameWidget of its key.
			if (ComparatorUtils.equals(wm.getWidgetConfig(key).toWidget(), mw)) {
				return new NameWidget(key);
			}
		}
		return mw;
	}

	/**
	 * 读入处理Widget.
	 * 
	 */
	public void readXML(XMLableReader reader) {
		// The root tag's attribute event arrives before its children, so clearing here drops
		// earlier entries before the child nodes refill the map.
		if (reader.isAttr()) {
			this.clearAllWidgetConfig();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("XMLVersion")) {
				String tagValue = null;
				if ((tagValue = reader.getElementValue()) != null) {
					// The version text is stored on the version object bound to the current
					// thread, where later reads on the same thread can consult it.
					SynchronizedVersion sv = SynchronizedVersion.getSynchronizedVersion(Thread.currentThread());
					sv.setXmlVersionByString(tagValue);
				}
			} else if ("WidgetConfigMap".equals(tagName)) {
				// Each WidgetConfig child needs a name attribute; nodes without one are skipped,
				// and a config that DataXMLUtils cannot read is not stored.
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && reader.getTagName().equals("WidgetConfig")) {
							String wn = null;
							WidgetConfig wc = null;

							String tagValue = null;
							if ((tagValue = reader.getAttr("name")) != null) {
								wn = tagValue;
							}
							if (wn == null) {
								return;
							}
							if ((wc = DataXMLUtils.readXMLWidgetConfig(reader)) != null) {
								WidgetManager.this.putWidgetConfig(wn, wc);
							}

						}
					}
				});
			} else if ("IM".equals(tagName)) {
				// A fresh IconManager replaces any existing one before its content is read into
				// it.
				this.iconManager = new IconManager();
				reader.readXMLObject(iconManager);

			}
		}
	}

	/**
	 * 输出XML文件
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);

		Iterator iter = this.getWidgetConfigNameIterator();
		// The WidgetConfigMap wrapper is written only when there is at least one entry, so an
		// empty registry yields just the outer tag and possibly the icon node.
		if (iter.hasNext()) {
			writer.startTAG("WidgetConfigMap");
			while (iter.hasNext()) {
				String widgetName = (String) iter.next();
				WidgetConfig widgetCfg = this.getStoredWidgetConfig(widgetName);
				if(widgetCfg == null){
					continue;
				}
				DataXMLUtils.writeXMLWidgetConfig(writer, widgetCfg,widgetName);
			}

			writer.end();
		}
		// Only an icon manager that was created or read is written; getIconManager is not called
		// here, so no empty one is made just for output.
		if (iconManager != null) {
			this.iconManager.writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
