/*
 * Stores which rows and columns repeat as page headers and footers when a report is split into
 * pages, and whether the header rows or columns are frozen. The four ranges live in one FT array
 * indexed by the HEAD_ROW, FOOT_ROW, HEAD_COL and FOOT_COL constants. Each range starts as (-1,
 * -1), which isUnUsed treats as unset and writeXML leaves out. The getters and setters read and
 * write the from and to fields of those FT objects in place. readXML and writeXML map the ranges
 * to the HR, FR, HC and FC tags with F and T attributes, and the two flags to UPFCR.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.core.FT;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

public class ReportPageAttr implements XMLReadable, Serializable, Cloneable {
	
	private static final long serialVersionUID = -4674402126987186258L;
	
	/**
	 * Slots in repeatFTS; they run 0 to 3, matching the array length of 4.
	 */
	private final static int HEAD_ROW = 0;
    private final static int FOOT_ROW = 1;
    private final static int HEAD_COL = 2;
    private final static int FOOT_COL = 3;

    /**
     * Each entry holds a from and to index; the constructor fills all four, so the accessors never
     * find null.
     */
    private FT[] repeatFTS = new FT[4];

    private boolean usePageFrozenColumn = false;

    private boolean usePageFrozenRow = false;

    public ReportPageAttr() {
        super();
        repeatFTS[HEAD_ROW] = new FT(-1, -1);
        repeatFTS[FOOT_ROW] = new FT(-1, -1);
        repeatFTS[HEAD_COL] = new FT(-1, -1);
        repeatFTS[FOOT_COL] = new FT(-1, -1);
    }

    /**
     * True only when all four ranges equal (-1, -1) by FT.equals. The two frozen flags are not
     * checked, so a freeze setting with no ranges still counts as unused.
     */
    public boolean isUnUsed() {
        FT noLined = new FT(-1, -1);
        for (int i = 0; i <= FOOT_COL; i++) {
            if (!noLined.equals(repeatFTS[i]))
                return false;
        }
        return true;
    }

    public boolean isUsePageFrozenColumn() {
        return usePageFrozenColumn;
    }

    public void setUsePageFrozenColumn(boolean usePageFrozenColumn) {
        this.usePageFrozenColumn = usePageFrozenColumn;
    }

    public boolean isUsePageFrozenRow() {
        return usePageFrozenRow;
    }

    public void setUsePageFrozenRow(boolean usePageFrozenRow) {
        this.usePageFrozenRow = usePageFrozenRow;
    }

    public int getRepeatHeaderRowFrom() {
        return repeatFTS[HEAD_ROW].from;
    }

    public void setRepeatHeaderRowFrom(int i) {
        repeatFTS[HEAD_ROW].from = i;
    }

    public int getRepeatHeaderRowTo() {
        return repeatFTS[HEAD_ROW].to;
    }

    public void setRepeatHeaderRowTo(int i) {
        repeatFTS[HEAD_ROW].to = i;
    }

    public int getRepeatFooterRowFrom() {
        return repeatFTS[FOOT_ROW].from;
    }

    public void setRepeatFooterRowFrom(int i) {
        repeatFTS[FOOT_ROW].from = i;
    }

    public int getRepeatFooterRowTo() {
        return repeatFTS[FOOT_ROW].to;
    }

    public void setRepeatFooterRowTo(int i) {
        repeatFTS[FOOT_ROW].to = i;
    }

    public int getRepeatHeaderColumnFrom() {
        return repeatFTS[HEAD_COL].from;
    }

    public void setRepeatHeaderColumnFrom(int i) {
        repeatFTS[HEAD_COL].from = i;
    }

    public int getRepeatHeaderColumnTo() {
        return repeatFTS[HEAD_COL].to;
    }

    public void setRepeatHeaderColumnTo(int i) {
        repeatFTS[HEAD_COL].to = i;
    }

    public int getRepeatFooterColumnFrom() {
        return repeatFTS[FOOT_COL].from;
    }

    public void setRepeatFooterColumnFrom(int i) {
        repeatFTS[FOOT_COL].from = i;
    }

    public int getRepeatFooterColumnTo() {
        return repeatFTS[FOOT_COL].to;
    }

    public void setRepeatFooterColumnTo(int i) {
        repeatFTS[FOOT_COL].to = i;
    }

    /**
     * Returns the first cell after the frozen area, or null when neither flag is set. With header
     * rows 0 to 2 and only usePageFrozenRow set, the result is column 0, row 3. An unset to of -1
     * gives 0.
     */
    public ColumnRow getFreezeColumnRow() {
        if (usePageFrozenColumn || usePageFrozenRow) {
            return ColumnRow.valueOf(
                usePageFrozenColumn ? getRepeatHeaderColumnTo() + 1 : 0, 
                usePageFrozenRow ? getRepeatHeaderRowTo() + 1 : 0);
        } else {
            return null;
        }
    }

    /**
     * Handles one child tag per call; unknown tags are ignored, and a missing attribute leaves the
     * current value as it is.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            String attrValue = null;
            if ("HR".equals(tagName)) {
                // Integer.parseInt throws NumberFormatException when the attribute text is not an
                // integer.
                if ((attrValue = reader.getAttr("F")) != null) {
                    this.setRepeatHeaderRowFrom(Integer.parseInt(attrValue));
                }

                if ((attrValue = reader.getAttr("T")) != null) {
                    this.setRepeatHeaderRowTo(Integer.parseInt(attrValue));
                }
            } else if ("FR".equals(tagName)) {
                if ((attrValue = reader.getAttr("F")) != null) {
                    this.setRepeatFooterRowFrom(Integer.parseInt(attrValue));
                }

                if ((attrValue = reader.getAttr("T")) != null) {
                    this.setRepeatFooterRowTo(Integer.parseInt(attrValue));
                }
            } else if ("HC".equals(tagName)) {
                if ((attrValue = reader.getAttr("F")) != null) {
                    this.setRepeatHeaderColumnFrom(Integer.parseInt(attrValue));
                }

                if ((attrValue = reader.getAttr("T")) != null) {
                    this.setRepeatHeaderColumnTo(Integer.parseInt(attrValue));
                }
            } else if ("FC".equals(tagName)) {
                if ((attrValue = reader.getAttr("F")) != null) {
                    this.setRepeatFooterColumnFrom(Integer.parseInt(attrValue));
                }

                if ((attrValue = reader.getAttr("T")) != null) {
                    this.setRepeatFooterColumnTo(Integer.parseInt(attrValue));
                }
            } else if ("UPFCR".equals(tagName)) {
                // Boolean.valueOf yields true only for "true", ignoring case; any other text sets
                // the flag to false.
                if ((attrValue = reader.getAttr("COLUMN")) != null) {
                    this.setUsePageFrozenColumn(Boolean.valueOf(attrValue).booleanValue());
                }

                if ((attrValue = reader.getAttr("ROW")) != null) {
                    this.setUsePageFrozenRow(Boolean.valueOf(attrValue).booleanValue());
                }
            }
        }
    }

    /**
     * Always writes all four range tags but skips negative values, so an unset -1 is omitted.
     * Reading that back leaves the field at whatever value the reader object already holds.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("HR");
        if (repeatFTS[HEAD_ROW].from >= 0)
            writer.attr("F", repeatFTS[HEAD_ROW].from);
        if (repeatFTS[HEAD_ROW].to >= 0)
            writer.attr("T", repeatFTS[HEAD_ROW].to);
        writer.end();

        writer.startTAG("FR");
        if (repeatFTS[FOOT_ROW].from >= 0)
            writer.attr("F", repeatFTS[FOOT_ROW].from);
        if (repeatFTS[FOOT_ROW].to >= 0)
            writer.attr("T", repeatFTS[FOOT_ROW].to);
        writer.end();

        writer.startTAG("HC");
        if (repeatFTS[HEAD_COL].from >= 0)
            writer.attr("F", repeatFTS[HEAD_COL].from);
        if (repeatFTS[HEAD_COL].to >= 0)
            writer.attr("T", repeatFTS[HEAD_COL].to);
        writer.end();

        writer.startTAG("FC");
        if (repeatFTS[FOOT_COL].from >= 0)
            writer.attr("F", repeatFTS[FOOT_COL].from);
        if (repeatFTS[FOOT_COL].to >= 0)
            writer.attr("T", repeatFTS[FOOT_COL].to);
        writer.end();

        // UPFCR is written only when a flag is set; when it is absent, readXML leaves both flags
        // at their false defaults.
        if (this.usePageFrozenColumn || this.usePageFrozenRow) {
            writer.startTAG("UPFCR");
            writer.attr("COLUMN", this.usePageFrozenColumn);
            writer.attr("ROW", this.usePageFrozenRow);
            writer.end();
        }
    }

    public Object clone() throws CloneNotSupportedException {
        ReportPageAttr another = (ReportPageAttr)super.clone();
        // A new array with cloned FT entries is needed because super.clone shares the array;
        // without it, setters on the copy would change this object's ranges.
        another.repeatFTS = new FT[4];

        another.repeatFTS[HEAD_ROW] = (FT)repeatFTS[HEAD_ROW].clone();
        another.repeatFTS[FOOT_ROW] = (FT)repeatFTS[FOOT_ROW].clone();
        another.repeatFTS[HEAD_COL] = (FT)repeatFTS[HEAD_COL].clone();
        another.repeatFTS[FOOT_COL] = (FT)repeatFTS[FOOT_COL].clone();

        return another;
    }

}
