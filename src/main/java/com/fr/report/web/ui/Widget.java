/*
 * Base class for report web widgets. It holds a name, disabled and invisible flags and a list of
 * event listeners, turns them into a JSON configuration for the browser, and reads and writes them
 * as XML. createJSONConfig calls getXType, value2Config and createListeners, so subclasses shape
 * the browser config by overriding those methods. Listeners are accepted only for event names
 * returned by supportedEvents, both when added directly and when read from XML.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.AbstractPrivilege;
import com.fr.report.core.ReportUtils;
import com.fr.report.web.event.Listener;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;

/**
 * Widget
 */
public abstract class Widget extends AbstractPrivilege implements XMLable, Component {

	public static final String XML_TAG = "Widget";
	
	protected String widgetName;
	
	protected boolean disabled;
	protected boolean invisible;
	
	/**
	 * The list is created on the first accepted listener and set back to null by clearListeners,
	 * so null means there are no listeners.
	 */
	protected List listenerList;
	
	/**
	 * 获得Widget的名字
	 * @return Widget的名字
	 */
	public String getWidgetName() {
		return this.widgetName;
	}
	
	/**
	 * 设置Widget的名字
	 * @param name Widget的名字
	 */
	public void setWidgetName(String name) {
		this.widgetName = name;
	}
	
	/**
	 * 是否不可用
	 * @return 不可用, 则返回为true
	 */
	public boolean isDisabled() {
		return this.disabled;
	}
	
	/**
	 * 设置Widget可用还是不可用
	 * @param disabled 可用还是不可用
	 */
	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}
	
	/**
	 * 是否不可见
	 * @return 是否不可见
	 */
	public boolean isInvisible() {
		return this.invisible;
	}
	
	/**
	 * 设置是否不可见
	 * @param invisible 设置是否不可见
	 */
	public void setInvisible(boolean invisible) {
		this.invisible = invisible;
	}
	
	/**
	 * 获得支持的事件名称
	 * @return 事件名称数组
	 */
	public abstract String[] supportedEvents();
	
	/**
	 * 加事件执行器
	 * @param listener 事件执行器
	 */
	public void addListener(Listener listener) {
		// A listener is kept only if its name equals one of supportedEvents. Otherwise it is
		// silently dropped, as it is when it is null or no events are supported. Each match adds
		// one entry, so the same listener can be added more than once.
		if (listener == null) {
			return;
		}
		
		String[] events = this.supportedEvents();
		if (ArrayUtils.isEmpty(events)) {
			return;
		}
		
		for (int i = 0; i < events.length; i++) {
			if (events[i].equals(listener.getName())) {
				if (this.listenerList == null) {
					listenerList = new ArrayList();
				}
				
				this.listenerList.add(listener);
				
				return;
			}
		}
	}
	
	/**
	 * Without a list, this returns null for any index; with a list, an out-of-range index throws
	 * from ArrayList.get.
	 */
	public Listener getListener(int index) {
		return this.listenerList == null ? null : (Listener)this.listenerList.get(index);
	}
	
	public int getListenerSize() {
		return this.listenerList == null ? 0 : this.listenerList.size();
	}
	
	public void clearListeners() {
		if (this.listenerList != null) {
			this.listenerList.clear();
			this.listenerList = null;
		}
	}
	
	/**
	 * 创建监听器
	 * @param repository 知识库
	 * @return 监听器数组
	 */
	public Listener[] createListeners(Repository repository) {
		// The stored list is used only by this default; a subclass that overrides this method
		// decides for itself which listeners are serialized.
		return this.listenerList == null ? new Listener[0] 
		                                 : (Listener[])this.listenerList.toArray(new Listener[this.listenerList.size()]);
	}
	
	/**
	 * 获取前台js要用的类型
	 * @return 返回类型
	 */
	public abstract String getXType();
	
	/**
	 * 是否是编辑类型的, 编辑类型将得到其编辑的value
	 * @return 是否是可编辑类型
	 */
	public abstract boolean isEditor();
	
	public JSONObject createJSONConfig(Object data, Repository repository) throws JSONException {
		JSONObject jo = new JSONObject();
	    jo.put("type", this.getXType());
	    if (data != null) {
	    	jo.put("value", this.value2Config(data));
	    }
	    jo.put("widgetname", this.widgetName);
		jo.put("fieldName", this.widgetName);
	    jo.put("disabled", this.disabled);
	    jo.put("invisible", this.invisible);
	    
	    // CSS imports are looked up only when the repository has session information, and the key
	    // is added only if at least one import exists.
	    if (repository.getSessionIDInfor() != null) {
	    	String[] widgetCss = ReportUtils.getWidgetImportedCssFromWorkBook(repository.getSessionIDInfor().getWorkBookDefine());
	    	if (widgetCss.length > 0) {
	    		jo.put("widgetCss", widgetCss);
	    	}
	    }
	    
	    // The listeners key is left out when createListeners yields none.
	    JSONArray listeners = this.createJSONListener(repository);
	    if (listeners.length() > 0) {
	    	jo.put("listeners", listeners);
	    }
	    
	    return jo;
	}
	
	// value对应JS属性中的value
	protected Object value2Config(Object value) {
		return value;
	}
	
	private JSONArray createJSONListener(Repository repository) throws JSONException {
		JSONArray ja = new JSONArray();
		
		Listener[] listeners = this.createListeners(repository);
		for (int i = 0; i < listeners.length; i++) {
			ja.put(listeners[i].createJSONConfig(repository));
		}
		
		return ja;
	}
	
	/**
	 * 读取XML流。
	 * 
	 * @param reader XML读取者 
	 * 
	 */
	public void readXML(XMLableReader reader) {
		// When the reader is on the element's attributes, stored listeners are cleared, so the
		// Listener children read afterwards replace rather than add to them.
		if (reader.isAttr()) {
			this.clearListeners();
		}
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
    		// Both a Disable element and a WidgetAttr element set disabled, and whichever comes
    		// later in the XML wins.
    		if (tagName.equals("Disable")) {
    			this.disabled = Boolean.valueOf(reader.getElementValue()).booleanValue();
    		} else if (tagName.equals("WidgetName")) {
    			this.widgetName = reader.getAttr("name");
    		} else if (tagName.equals("WidgetAttr")) {
    			// A missing attribute gives false, which matches writeXML writing each flag only
    			// when it is true.
    			this.disabled = Boolean.valueOf(reader.getAttr("disabled")).booleanValue();
    			this.invisible = Boolean.valueOf(reader.getAttr("invisible")).booleanValue();
    		} else if (tagName.equals("Listener")) {
    			Listener listener = new Listener();
        		reader.readXMLObject(listener);
        		// Listeners read from XML go through addListener, so those for unsupported events
        		// are discarded.
        		this.addListener(listener);
    		}
		}

	}

	/**
	 * 输出XML流。
	 * 
	 * @param writer XML输出者
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		if (StringUtils.isNotEmpty(this.widgetName)) {
			writer.startTAG("WidgetName").attr("name", this.widgetName).end();
		}
		// The WidgetAttr tag is always written, even with no attributes, while WidgetName is
		// skipped for a null or empty name.
		writer.startTAG("WidgetAttr");
		if (this.disabled) {
			writer.attr("disabled", this.disabled);
		}
		if (this.invisible) {
			writer.attr("invisible", this.invisible);
		}
		writer.end();

		if (this.listenerList != null) {
			for (int i = 0; i < this.listenerList.size(); i++) {
				((Listener) listenerList.get(i)).writeXML(writer);
			}
        }
	}

	/**
	 * 判断是否相等
	 * @param obj 所比较的对象
	 * @return 相等返回true
	 */
	public boolean equals(Object obj) {
		return obj instanceof Widget
				&& ComparatorUtils.equals(((Widget) obj).widgetName, this.widgetName)
				&& this.disabled == ((Widget) obj).disabled
				&& this.invisible == ((Widget) obj).invisible
				&& ComparatorUtils.equals(this.listenerList, ((Widget)obj).listenerList);
	}

	/**
	 * 克隆
	 * 
	 * @return 返回克隆的对象
	 */
	public Object clone() throws CloneNotSupportedException {
		// Each listener is cloned into a new list, so the copy's listeners can change without
		// affecting this widget.
		Widget widget = (Widget) super.clone();
		if (this.listenerList != null) {
			widget.listenerList = new ArrayList();
			int size = this.listenerList.size();
			for (int i = 0; i < size; i++) {
				widget.listenerList.add(((Listener)this.listenerList.get(i)).clone());
			}
        }
		
		return widget;
	}
	

}
