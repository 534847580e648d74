/*
 * Holds the ordered highlight rules of one element as an array that may be null, exposes them by
 * index, deep-copies them on clone, and persists them as a HighlightList element with one
 * Highlight child per rule. readXML gathers the Highlight children into a list before replacing
 * the array, so a group read from XML holds only the rules that parsed to non-null values.
 */
package com.fr.report.highlight;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于保存一个元素的突出显示规则组.
 *
 *
 */
public class HighlightGroup implements XMLable {

    /**
     * Null and a zero-length array both mean no rules; size() treats them alike.
     */
    private Highlight[] highlight_array = null;

    /**
     * 新建组.
     */
    public HighlightGroup() {
    }

    /**
     * 新的组.
     * @param highlight_array 规则数组.
     */
    public HighlightGroup(Highlight[] highlight_array) {
        this.highlight_array = highlight_array;
    }

    /**
     * 返回条件数目.
     * @return 条件数目.
     */
    public int size() {
        return (highlight_array == null ? 0 : highlight_array.length);
    }

    /**
     * 返回条件.
     * @param i 要返回的条件号.
     * @return 条件.
     */
    public Highlight getHighlight(int i) {
        // Precondition: 0 <= i < size(); with a null array any call throws NullPointerException.
        return highlight_array[i];
    }

    /**
     * 克隆.
     * @return HighlightGroup Object
     * @throws CloneNotSupportedException - clone not supported
     */
    public Object clone() throws CloneNotSupportedException {
    	HighlightGroup hl = (HighlightGroup) super.clone();
    	if(hl.highlight_array != null){
    		// super.clone() shares the array, so a fresh one is made; its slots start null, which
    		// is why the loop reads each source element through this.getHighlight(i) and not
    		// through hl.
    		hl.highlight_array = new Highlight[hl.highlight_array.length];
    		for (int i = 0; i < hl.highlight_array.length; i++) {
				hl.highlight_array[i] = (Highlight)getHighlight(i).clone();
			}
    	}
    	return hl;
    }

    /**
     * 写XML.
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        // 没有自定义的突出规则, 不必生成.
        if (this.size() == 0) {
            return;
        }

        writer.startTAG("HighlightList");
        for (int i = 0, len = this.size(); i < len; i++) {
            ReportXMLUtils.writeXMLable(writer, this.getHighlight(i), "Highlight");
        }
        writer.end();
    }

    /**
     * 读XML.
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
        	final List hla = new ArrayList();

            reader.readXMLObject(new XMLObject(hla) {
                public void readXML(XMLableReader reader) {
                    if (reader.isChildNode()) {
                        String tagName = reader.getTagName();
                        if (tagName.equals("Highlight")) {
                            Highlight hl = ReportXMLUtils.readHighlight(reader);
                            if (hl != null) {
                                ((List) this.getObject()).add(hl);
                            }
                        }
                    }
                }
            });
            // An empty result is stored as null, so a group with no readable rules writes no
            // HighlightList on the next save.
            if (hla.size() == 0) {
                this.highlight_array = null;
            } else {
                this.highlight_array = (Highlight[]) hla.toArray(new Highlight[hla.size()]);
            }
        }
    }
}
