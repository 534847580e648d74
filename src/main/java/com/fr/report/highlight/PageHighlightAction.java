/*
 * Highlight action that sets page-break flags on a cell: NO_PAGE clears all four, while each other
 * code turns on one break and leaves the rest as they were. Before any change the cell's page
 * attributes are replaced by a copy, or by a new object when it had none. The code is stored as
 * the i attribute of a P element.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.CellElement;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.script.Calculator;

/**
 * 分页动作.
 *
 *
 */
public class PageHighlightAction extends AbstractHighlightAction {

    /**
     * 不分页.
     */
    public static final int NO_PAGE = 0;

    /**
     * 分页符在底下.
     */
    public static final int AFTER_ROW = 1;

    /**
     * 分页符在顶上.
     */
    public static final int BEFORE_ROW = 2;

    /**
     * 分页符在右边.
     */
    public static final int AFTER_COL = 3;

    /**
     * 分页符在左边.
     */
    public static final int BEFORE_COL = 4;

    /**
     * Values outside NO_PAGE..BEFORE_COL match no case, so action only installs the copy and
     * writeXML writes nothing.
     */
    private int page = 0;

    /**
     * 默认构造函数.
     */
    public PageHighlightAction() {
    }

    public PageHighlightAction(int page) {
        this.page = page;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void action(CellElement cellElement, Calculator calculator) {
        // cellElement must be non-null.
        CellPageAttr pageattr = cellElement.getCellPageAttr();
        if (pageattr == null) {
            pageattr = new CellPageAttr();
            cellElement.setCellPageAttr(pageattr);
        } else {
            // Editing a clone that is set back keeps the changes off the object the cell held
            // before; if cloning throws, that existing object is kept and edited directly.
            try {
                pageattr = (CellPageAttr) pageattr.clone();
            } catch (CloneNotSupportedException e) {
            }
            cellElement.setCellPageAttr(pageattr);
        }

        switch (this.page) {
        case NO_PAGE:
            pageattr.setPageAfterRow(false);
            pageattr.setPageBeforeRow(false);
            pageattr.setPageAfterColumn(false);
            pageattr.setPageBeforeColumn(false);
            break;
        case AFTER_ROW:
            // Example: page 1 sets only the after-row break; a before-row break already on the
            // copy stays on.
            pageattr.setPageAfterRow(true);
            break;
        case BEFORE_ROW:
            pageattr.setPageBeforeRow(true);
            break;
        case AFTER_COL:
            pageattr.setPageAfterColumn(true);
            break;
        case BEFORE_COL:
            pageattr.setPageBeforeColumn(true);
            break;

        }
    }

    /**
     * 读xml.
     * @param reader xml读入流.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("P".equals(tagName)) {
                String tmpstr = null;
                if ((tmpstr = reader.getAttr("i")) != null) {
                    this.setPage(Integer.parseInt(tmpstr));
                }
            }
        }
    }


    /**
     * 写xml.
     * @param writer xml输出流.
     */
    public void writeXML(XMLPrintWriter writer) {
        if (this.getPage() >= NO_PAGE && this.getPage() <= BEFORE_COL) {
            writer.startTAG("P").attr("i", this.getPage()).end();
        }
    }
}
