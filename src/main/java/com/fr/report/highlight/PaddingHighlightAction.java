/*
 * Highlight action that sets left and right padding on a cell's style, on every cell of its row,
 * or on every cell of its column, chosen by scope. Each change derives a new style with
 * derivePadding and stores it back with setStyle. Padding is written as a Padding element, the
 * scope as a Scope element only when non-zero, and readXML restores either from its child tag.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

import java.util.Iterator;

/**
 * 边距突出显示.
 *
 *
 */
public class PaddingHighlightAction extends AbstractHighlightAction {

    /**
     * Stored as bytes; values read from XML are parsed as int and narrowed by the cast, so 300
     * becomes 44.
     */
    private byte paddingLeft;
    private byte paddingRight;

    /**
     * 0 (the default) targets the cell alone, 1 the whole row, 2 the whole column; any other value
     * falls to the default branch and targets the cell alone.
     */
    private int scope = 0;

    /**
     * 默认构造函数.
     */
    public PaddingHighlightAction() {
        this.paddingLeft = 2;
        this.paddingRight = 2;
    }

    /**
     * 构造函数.
     * @param paddingLeft   左边距.
     * @param paddingRight  右边距.
     * @param scope   范围.
     */
    public PaddingHighlightAction(byte paddingLeft, byte paddingRight, int scope) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.scope = scope;
    }

    public byte getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(byte paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    public byte getPaddingRight() {
        return paddingRight;
    }

    public void setPaddingRight(byte paddingRight) {
        this.paddingRight = paddingRight;
    }

    /**
     * 返回范围.
     * @return          范围.
     */
    public int getScope() {
        return scope;
    }

    /**
     * 设置范围.
     * @param scope 范围.
     */
    public void setScope(int scope) {
        this.scope = scope;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null) {
            return;
        }
        // calculator must be non-null even for scope 0, since the report is fetched before the
        // switch.
        Report report = calculator.getCurrentReport();
        switch (this.getScope()) {
            default:
                modifyPadding(cellElement, paddingLeft, paddingRight);
                break;
            case 1:
                // 整行
                if (report == null) {
                    // Without a current report the row and column scopes change nothing, not even
                    // the triggering cell.
                    return;
                }
                // Every element the report yields for the cell's row index is cast to CellElement
                // and given the same padding.
                Iterator rowItr = report.getRow(cellElement.getRow());
                while (rowItr.hasNext()) {
                    CellElement rowCellElement = (CellElement) rowItr.next();
                    modifyPadding(rowCellElement, paddingLeft, paddingRight);
                }
                break;
            case 2:
                // 整列
                if (report == null) {
                    return;
                }
                // Same as the row case, keyed on the column index.
                Iterator colItr = report.getColumn(cellElement.getColumn());
                while (colItr.hasNext()) {
                    CellElement colCellElement = (CellElement) colItr.next();
                    modifyPadding(colCellElement, paddingLeft, paddingRight);
                }
                break;
        }
    }

    private void modifyPadding(CellElement cellElement, byte left, byte right) {
        // The style is replaced by a derived one rather than edited, and getStyle() must return
        // non-null.
        cellElement.setStyle(cellElement.getStyle().derivePadding(left, right));
    }

    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Padding".equals(tagName)) {
                String tmpstr = null;
                if ((tmpstr = reader.getAttr("left")) != null) {
                    this.setPaddingLeft((byte) Integer.parseInt(tmpstr));
                }
                if ((tmpstr = reader.getAttr("right")) != null) {
                    this.setPaddingRight((byte) Integer.parseInt(tmpstr));
                }
            }
            if ("Scope".equals(tagName)) {
                String tmpstr = null;
                if ((tmpstr = reader.getAttr("val")) != null) {
                    this.setScope(Integer.parseInt(tmpstr));
                }
            }
        }
    }


    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("Padding")
            .attr("left", this.paddingLeft)
            .attr("right", this.paddingRight)
            .end();

        // Scope 0 is left out, and readXML keeps 0 when no Scope tag appears, so the default
        // round-trips.
        if (this.getScope() != 0) {
            writer.startTAG("Scope")
                    .attr("val", this.getScope())
                    .end();
        }
    }

}
