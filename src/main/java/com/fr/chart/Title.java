/*
 * Holds a chart title: a text value of any type, its text attributes and a visibility flag, on top
 * of ChartModule state that the super calls handle. createGlyph turns the title into a TextGlyph
 * for drawing, or returns null when it is hidden. readXML, writeXML, equals and JSON each defer to
 * ChartModule first and then handle the three title fields, while clone copies the text
 * attributes.
 */
package com.fr.chart;

import com.fr.base.FRFont;
import com.fr.base.XMLable;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.axis.TextAttr;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.glyph.TextGlyph;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.awt.Font;

/**
 * 标题类
 */
public class Title extends ChartModule implements XMLable {
    private static final long serialVersionUID = 1L;
    public static final String XML_TAG = "Title";

    /**
     * May be any object. It becomes a string only in createGlyph, through Utils.objectToString.
     */
    private Object text = "";
    private TextAttr textAttr = new TextAttr();
    private boolean titleVisble = true;

    /**
     * Only this constructor applies the bold italic font. Title(Object) keeps whatever font a new
     * TextAttr starts with.
     */
    public Title() {
        FRFont titleFont = FRFont.getInstance().applyStyle(Font.BOLD | Font.ITALIC);
        this.textAttr.setFRFont(titleFont);
    }

    /**
     * 标题
     *
     * @param obj 对象
     */
    public Title(Object obj) {
        this.setTextObject(obj);
    }

    /**
     * 创建字形
     *
     * @return 字形
     */
    public TextGlyph createGlyph() {
        // Callers must handle a null result, which is returned when the title is hidden.
        if (!this.getTitleVisble()) {
            return null;
        }

        String text = Utils.objectToString(this.text);
        TextGlyph tg = new TextGlyph(text, this.textAttr);
        // The glyph carries the info returned by ChartModule's getInfo.
        tg.setInfo(this.getInfo());

        return tg;
    }

    /**
     * 返回内容
     *
     * @return 内容
     */
    public Object getTextObject() {
        return this.text;
    }

    /**
     * 设置内容
     *
     * @param textobj 内容
     */
    public void setTextObject(Object textobj) {
        this.text = textobj;
    }


    /**
     * 设置文字属性
     *
     * @param ta 文字属性
     */
    public void setTextAttr(TextAttr ta) {
        this.textAttr = ta;
    }

    /**
     * 返回文字属性
     *
     * @return 文字属性
     */
    public TextAttr getTextAttr() {
        return this.textAttr;
    }

    /**
     * 设置标题可见
     *
     * @param b 可见性
     */
    public void setTitleVisble(boolean b) {
        this.titleVisble = b;
    }

    /**
     * 返回标题可见性
     *
     * @return 标题可见性
     */
    public boolean getTitleVisble() {
        return this.titleVisble;
    }

    /**
     * 深度克隆对象信息
     *
     * @throws CloneNotSupportedException 不兼容异常
     * @return 深度克隆的对象
     */
    public Object clone() throws CloneNotSupportedException {
        // The text object is shared with the copy, while textAttr is cloned.
        Title title = (Title) super.clone();
        if (this.getTextAttr() != null) {
            title.setTextAttr((TextAttr) this.getTextAttr().clone());
        }
        return title;
    }

    public void readXML(XMLableReader reader) {
        // Each child element goes to ChartModule first, then this class checks for O, TextAttr and
        // TitleVisible.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String name = reader.getTagName();
            if ("O".equals(name)) {
                this.text = ReportXMLUtils.readObject(reader);
            } else if ("TextAttr".equals(name)) {
                // A fresh TextAttr replaces the current one before the element is read, so the
                // constructor's bold italic font is not kept.
                this.textAttr = new TextAttr();
                reader.readXMLObject(this.textAttr);
            } else if ("TitleVisible".equals(name)) {
                String textVisble = null;
                if ((textVisble = reader.getAttr("value")) != null) {
                    // Boolean.valueOf returns true only for "true", ignoring case. Any other value
                    // hides the title.
                    this.setTitleVisble(Boolean.valueOf(textVisble).booleanValue());
                }
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // ChartModule's content is written inside the Title element, before the title fields.
        super.writeXML(writer);
        if (text != null) {
            ReportXMLUtils.writeObject(writer, text);
        }
        if (textAttr != null) {
            this.textAttr.writeXML(writer);
        }
        // Visibility is always written, even when true.
        writer.startTAG("TitleVisible").attr("value", titleVisble).end();
        writer.end();
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Title)) {
            return false;
        }
        Title title = (Title) obj;
        // ChartModule state must match before the title fields are compared.
        if (!super.equals(title)) {
            return false;
        }
        if (!Equals.equals(title.getTextObject(), this.getTextObject())) {
            return false;
        }
        if (!Equals.equals(title.getTextAttr(), this.getTextAttr())) {
            return false;
        }
        if (title.getTitleVisble() != this.getTitleVisble()) {
            return false;
        }
        return true;
    }
    
    public JSONObject toJSONObject() throws JSONException {
    	JSONObject jo = super.toJSONObject();
        if (this.textAttr != null) {
        	  jo.put("textAttr", textAttr.toJSONObject());
        }

        // The text is put as is. In org.json, putting null removes the key, so a null text leaves
        // no "text" entry.
        jo.put("text", text);
        jo.put("titleVisble", titleVisble);
        
        return jo;
    }
}
