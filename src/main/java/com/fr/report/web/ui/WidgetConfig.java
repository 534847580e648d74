/*
 * Contract for a widget configuration stored in a template: it can be saved as XML and produces
 * its Widget through toWidget.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLable;

import java.io.Serializable;

/**
 * 用于模板配置的Widget，需要实现该接口
 */
public interface WidgetConfig extends XMLable, Serializable {
	
	public static final String XML_TAG = "WidgetConfig";
	
	/**
	 * 转换成Widget
	 * @return 返回真实的Widget
	 * @see com.fr.report.web.ui.Widget
	 */
	Widget toWidget();
}
