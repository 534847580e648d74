/*
 * Widget configuration that holds one user-defined Widget and hands it out through toWidget. It
 * starts with a TextEditor, writes its widget inside a Widget element, and replaces the widget
 * with the one read from such an element.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * 用户自定义Widget
 */
public class UserDefinedWidgetConfig extends AbstractWidgetConfig {

	public static final String XML_TAG = "UWC";
	
	private Widget widget;
	
	public UserDefinedWidgetConfig() {
		this.setWidget(new TextEditor());
	}
	
	/**
	 * 获得Widget
	 * @return Widget
	 */
	public Widget getWidget() {
		return widget;
	}
	
	/**
	 * 设置Widget
	 * @param widget 要设置的Widget实例
	 */
	public void setWidget(Widget widget) {
		this.widget = widget;
	}
	
	/**
	 * 转换成Widget
	 * @return Widget
	 * @see com.fr.report.web.ui.WidgetConfig#toWidget()
	 */
	public Widget toWidget() {
		// Returns the held instance itself, not a copy, so changes made by the caller affect this
		// config.
		return widget;
	}

	/**
	 * 读取XML流。
	 * 
	 * @param reader XML读取者
	 *  
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
    		String tagName = reader.getTagName();
    		if (Widget.XML_TAG.equals(tagName)) {
    			this.widget = ReportXMLUtils.readWidget(reader);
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
		if (this.widget != null) {
    		ReportXMLUtils.writeXMLable(writer, widget, Widget.XML_TAG);
    	}
	}
	
	/**
	 * 判断是否相等
	 * @param object 所比较的对象
	 * @return 相等 返回true
	 */
	public boolean equals(Object object) {
		// Two configs are equal when their widgets are equal under ComparatorUtils; a null widget
		// equals only another null widget.
		if(!(object instanceof UserDefinedWidgetConfig)){
			return false;
		}
		return ComparatorUtils.equals(((UserDefinedWidgetConfig)object).widget,this.widget);
	}
	
    /**
     * 克隆
     * @return 克隆的对象
     * @exception CloneNotSupportedException 如果没有完全支持克隆
     */
    public Object clone() throws CloneNotSupportedException {
    	// The widget is cloned so the copy can be edited without changing this config.
    	UserDefinedWidgetConfig config = (UserDefinedWidgetConfig)super.clone();
    	if (widget != null) {
    		config.widget = (Widget)this.widget.clone();
    	}
    	
    	return config;
    }
}
