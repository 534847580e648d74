/*
 * Highlight action that gives a cell the action's Present, doing nothing when either is null.
 * clone copies the Present too, and the Present is read from and written as a Present child
 * element.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Present;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

/**
 * Present突出显示.
 *
 *
 */
public class PresentHighlightAction extends AbstractHighlightAction {

    private Present present;

    public PresentHighlightAction() {
    }


    /**
     * 构造函数.
     * @param present Present.
     */
    public PresentHighlightAction(Present present) {
        this.present = present;
    }

    /**
     * 返回Present.
     * @return Present.
     */
    public Present getPresent() {
        return present;
    }

    /**
     * 设置Present.
     * @param present Present.
     */
    public void setPresent(Present present) {
        this.present = present;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null || present == null) {
            return;
        }
        // The held Present is passed without cloning, so the cell may share the instance with this
        // action.
        cellElement.setPresent(present);
    }


    /**
     * 克隆.
     * @return 返回克隆对象.
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        PresentHighlightAction pq = (PresentHighlightAction)super.clone();
        if (this.present != null) {
        	// super.clone() shares the field, so the copy gets its own Present; a null Present
        	// stays null.
        	pq.present = (Present)this.present.clone();
        }
        return pq;
    }

    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Present".equals(tagName)) {
                // If readPresent returns null, action becomes a no-op and writeXML writes nothing.
                this.setPresent(ReportXMLUtils.readPresent(reader));
            }
        }
    }

    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        if (present == null) {
        	return;
        }
        ReportXMLUtils.writeXMLable(writer, present, "Present");
    }


}
