/*
 * Highlight action that sets a clone of its widget on a cell, or clears the cell's widget when it
 * holds none; the widget is read from and written as a Widget element.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.web.ui.Widget;

/**
 * Widget突出显示.
 *
 *
 */
public class WidgetHighlightAction extends AbstractHighlightAction {

    private Widget widget;

	public WidgetHighlightAction() {
	}
	
    /**
     * 构造函数.
     * @param widget Widget.
     */
    public WidgetHighlightAction(Widget widget) {
        this.widget = widget;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null) {
            return;
        }
        if (widget == null) {
            cellElement.setWidget(null);
        } else {
        	Widget w = widget;
        	// If cloning throws, w is still the held widget, so the cell then shares the action's
        	// instance.
        	try {
				w = (Widget)widget.clone();
			} catch (CloneNotSupportedException ce) {
			}
            cellElement.setWidget(w);
        }
    }

    /**
     * 返回Widget.
     * @return Widget.
     */
    public Widget getWidget() {
        return widget;
    }


    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Widget".equals(tagName)) {
            	// readXML and the constructor are the only places in this class that assign
            	// widget.
            	widget = ReportXMLUtils.readWidget(reader);
            }
        }
    }

    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        ReportXMLUtils.writeXMLable(writer, widget, "Widget");
    }


}
