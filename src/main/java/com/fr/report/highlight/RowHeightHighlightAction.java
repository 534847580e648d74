/*
 * Highlight action that sets every report row the cell spans to one fixed height, through the
 * calculator's current report. The height is read from and written as the i attribute of a
 * RowHeight element, written only when positive.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.script.Calculator;

/**
 * 行高的突出显示.
 *
 *
 */
public class RowHeightHighlightAction extends AbstractHighlightAction {

    private int rowHeight;

    /**
     * 默认构造函数.
     */
    public RowHeightHighlightAction() {
    }


    /**
     * 构造函数.
     * @param rowHeight 行高.
     */
    public RowHeightHighlightAction(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    /**
     * 返回行高.
     * @return 行高.
     */
    public int getRowHeight() {
        return rowHeight;
    }

    /**
     * 设置行高.
     * @param rowHeight 行高.
     */
    public void setRowHeight(int rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        if (cellElement == null || calculator == null || calculator.getCurrentReport() == null) {
            return;
        }
        Report currentReport = calculator.getCurrentReport();
        int row = cellElement.getRow();
        // rowspan holds the exclusive end row, not a span: a cell at row 4 with row span 2 gives
        // 6, so rows 4 and 5 are set.
        int rowspan = row + cellElement.getRowSpan();
        for (int i = row; i < rowspan; i++) {
            currentReport.setRowHeight(i, rowHeight);
        }
    }


    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("RowHeight".equals(tagName)) {
                String tmpstr = null;
                if ((tmpstr = reader.getAttr("i")) != null) {
                    this.setRowHeight(Integer.parseInt(tmpstr));
                }
            }
        }
    }

    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        // A height of zero or less, including the default 0, is not written, so reading it back
        // leaves the field at 0.
        if (rowHeight > 0) {
            writer.startTAG("RowHeight").attr("i", rowHeight).end();
        }
    }
}
