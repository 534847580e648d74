/*
 * A spreadsheet-style report that adds sheet and layered-report attributes to AbstractReport,
 * sizes columns and rows from cell content, and produces computed reports. Execution always works
 * on a clone: in plain mode, with layered attributes set, it yields a LayerReport or
 * LayerPageReport; every other case goes to SE with mode code 0, 1 or 2 for execute, execute4Write
 * and execute4Form. For recalculation, call prepare4Recalculate first, then recalculate evaluates
 * the formulas that have no result. XML reading maps several tag and attribute spellings onto the
 * same attribute objects.
 */
package com.fr.report;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.core.SheetPageGenerator;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.core.cal.SE;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.awt.FontMetrics;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * 存储Report的格式、参数、样式、执行等内容,以及样式.
 */

public class WorkSheet extends AbstractReport {

    private static final long serialVersionUID = -8922304295595224713L;
    /**
     * 电子表格配置属性
     */
    private WorkSheetAttr workSheetAttr = null;
    /**层次表格属性*/
    private LayerReportAttr layerReportAttr = null;

    /**
     * 默认构造函数.
     */
    public WorkSheet() {
    }

    /**
     * Empties cells, float elements and both size lists, but keeps workSheetAttr, layerReportAttr
     * and the page attributes.
     */
    public void reset(){
        this.removeAllCellElements();
        this.removeAllFloatElements();
        this.columnWidthList_DEC.reset();
        this.rowHeightList_DEC.reset();
    }

    /**
     * 获得WorkSheetAttr.
     * @return WorkSheetAttr.
     */
    public WorkSheetAttr getWorkSheetAttr() {
        return workSheetAttr;
    }

    /**
     * 设置WorkSheetAttr.
     * @param workSheetAttr WorkSheetAttr.
     */
    public void setWorkSheetAttr(WorkSheetAttr workSheetAttr) {
        this.workSheetAttr = workSheetAttr;
    }

    /**
     * 获取层次表格属性
     * @return 层次表格属性
     */
    public LayerReportAttr getLayerReportAttr() {
        return this.layerReportAttr;
    }

    /**
     * 设置层次表格属性
     * @param lra 层次表格属性
     */
    public void setLayerReportAttr(LayerReportAttr lra) {
        this.layerReportAttr = lra;
    }

    /**
     * 确定列首选宽度
     * @param column 列序号
     */
    public void adjustColumnPreferredWidth(int column) {
        Iterator cellEle_it = cellIterator();
        while (cellEle_it.hasNext()) {
            CellElement ce = (CellElement) cellEle_it.next();
            // Only String values in this column are measured, using the cell style's font. Width
            // only ever grows: a current width of 50 and a string measuring 80 give 80, while a
            // measurement of 30 leaves 50.
            if (ce.getColumn() == column) {
                Style s = ce.getStyle();
                Object value = ce.getValue();

                if (value instanceof String) {
                    FontMetrics fm = GraphHelper.getFontMetrics(s.getFRFont());
                    columnWidthList_DEC.set(column, Math.max(columnWidthList_DEC.get(column), fm.stringWidth((String) value)));
                }
            }
        }
    }


    /**
     * 确定行首选高度.
     * @param row 行序号
     */
    public void adjustRowPreferredHeight(int row) {
        Iterator cellEle_it = cellIterator();
        while (cellEle_it.hasNext()) {
            CellElement ce = (CellElement) cellEle_it.next();
            if (ce.getRow() == row) {
                int column = ce.getColumn();
                int rowIndex = ce.getRow();
                //确定一个CellElement的首选高度
                int height = PaintUtils.analyzeCellElementPreferredHeight(ce, columnWidthList_DEC.getRangeValue(column, column + ce.getColumnSpan()));
                // Height only grows; rowIndex always equals row here because of the filter above.
                if (height > this.getRowHeight(rowIndex)) {
                    this.setRowHeight(row, height);
                }
            }
        }
    }

    /**
     * 执行辅助函数.
     *
     * @param parameters 参数表
     * @return 执行后的表
     */
    protected Report execute(Map parameters) {
        // Mode 0 is the only mode that can take the layered-report path.
        return _execute(parameters, 0);
    }

    /**
     * 执行辅助函数.
     *
     * @param parameters 参数表
     * @return 执行后的表
     */
    protected Report execute4Write(Map parameters) {
        // Mode 1 always goes through SE.
        return _execute(parameters, 1);
    }

    /**
     * 执行辅助函数.
     *
     * @param parameters 参数表
     * @return 执行后的表
     */
    protected Report execute4Form(Map parameters) {
        // Mode 2 always goes through SE.
        return _execute(parameters, 2);
    }

    private Report _execute(Map parameters, int type) {
        WorkSheet clone_ws = null;
        try {
            // Runs on a clone so the template sheet is never changed by execution. The checked
            // clone failure is rethrown unchecked.
            clone_ws = (WorkSheet) this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }

        if (parameters == null) {
            // A null map becomes the shared immutable empty map, so later steps never see null.
            parameters = Collections.EMPTY_MAP;
        }
        if (type == 0 && layerReportAttr != null) {
            // Page query yields a paged layered report with the configured count per page;
            // otherwise the whole layered report is built at once.
            if (layerReportAttr.isPageQuery()) {
                return new LayerPageReport(clone_ws, parameters, layerReportAttr.getCountPerPage());
            } else {
                return new LayerReport(clone_ws, parameters);
            }

        } else {
            SE se = new SE(clone_ws, parameters);
            // SE receives the mode code and also handles mode 0 when no layered attribute is set.
            return se.execute(type);
        }
    }

    /**
     * 生成独立报表逻辑页
     *
     * @return PageSet 页面集合
     */
    public PageSet generateReportPageSet() {
        SheetPageGenerator spg = new SheetPageGenerator(this);
        return new ArrayPageSet(spg.getReportPages(), false);
    }
    
    public Calculator prepare4Recalculate(Map parameters){
    	// Same preparation as the workbook version, limited to this sheet: stored formula results
    	// are cleared, and the calculator gets the parameter namespace and an empty REC_CE_LIST.
    	ReportHelper.clearFormulaResult(this);
    	
    	Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
        calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
		
        return calculator;
    }
    
    /**
     * 重新计算
     * 
     * @param calculator 计算器
     * */
    public void recalculate(Calculator calculator) {
        Iterator iterator = this.cellIterator();
        while(iterator.hasNext()) {
        	CellElement ce = (CellElement) iterator.next();
            Object value = ce.getValue();
            if(value instanceof Formula) {
            	Formula formula = (Formula) value;
            	
                // A formula that already carries a result is skipped, so whether a cell is
                // recomputed depends on its result having been cleared, which prepare4Recalculate
                // handles through ReportHelper.clearFormulaResult.
                if(formula.getResult() != null) {
                	continue;
                }
                
                // Evaluated with this sheet and the cell as context, through the shared
                // calculator.
                ScriptUtils.executeCellElementFormula(calculator, formula, this, ce);
            }
        }
    }

    ////////////////////////////////xml////////////////////////////////////////

    /**
     * 从xml reader中读取.
     *
     * @param r xmlreader
     */
    public void readXML(XMLableReader r) {
        super.readXML(r);
        if (r.isChildNode()) {
            String tagName = r.getTagName();
            if ("WorkSheetAttr".equals(tagName) || "LinearReportAttr".equals(tagName)
                    || "ComplexSheetAttr".equals(tagName)) {
                // All three tag names fill one lazily created WorkSheetAttr, so when several are
                // present, later ones update the same object.
                if (workSheetAttr == null) {
                    workSheetAttr = new WorkSheetAttr();
                }
                r.readXMLObject(workSheetAttr);
            } else if("LayerAttr".equals(tagName)){//层次表
                // A true value installs a default LayerReportAttr. False, or a null element, which
                // Boolean.valueOf treats as false, leaves any existing attribute as it is.
                boolean layerFlag = Boolean.valueOf(r.getElementValue());
                if(layerFlag) {
                    setLayerReportAttr(new LayerReportAttr());
                }
            } else if("LayerReportAttr".equals(tagName)){
                // Reuses an attribute already created by LayerAttr, so both tags can contribute to
                // one object.
                if(getLayerReportAttr() == null) {
                    setLayerReportAttr(new LayerReportAttr());
                }
                r.readXMLObject(getLayerReportAttr());
            } else if (tagName.equals("SheetRegion")) {
                ReportPageAttr reportPageAttr = getReportPageAttr();
                if (reportPageAttr == null) {
                    reportPageAttr = new ReportPageAttr();
                    setReportPageAttr(reportPageAttr);
                }
                String valueAttr;
                // The short attribute names set the repeat header and footer rows and columns. An
                // unparseable value is stored as -1.
                if ((valueAttr = r.getAttr("prhf")) != null) {
                    reportPageAttr.setRepeatHeaderRowFrom(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("drf")) != null) {
                    reportPageAttr.setRepeatHeaderRowTo(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("prff")) != null) {
                    reportPageAttr.setRepeatFooterRowFrom(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("frff")) != null) {
                    reportPageAttr.setRepeatFooterRowTo(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("pcht")) != null) {
                    // pcht gives only the end column; the header column range always starts at 0.
                    reportPageAttr.setRepeatHeaderColumnFrom(0);
                    reportPageAttr.setRepeatHeaderColumnTo(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("pcff")) != null) {
                    reportPageAttr.setRepeatFooterColumnFrom(parseIntWithoutException(valueAttr));
                }
            } else if (tagName.equals("SpreadSheetAttributes")) {
                ReportPageAttr reportPageAttr = getReportPageAttr();
                if (reportPageAttr == null) {
                    reportPageAttr = new ReportPageAttr();
                    setReportPageAttr(reportPageAttr);
                }
                String valueAttr;
                // This form carries only header rows and columns, never footers.
                if ((valueAttr = r.getAttr("startRepeatRow")) != null) {
                    reportPageAttr.setRepeatHeaderRowFrom(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("endRepeatRow")) != null) {
                    reportPageAttr.setRepeatHeaderRowTo(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("startRepeatColumn")) != null) {
                    reportPageAttr.setRepeatHeaderColumnFrom(parseIntWithoutException(valueAttr));
                }
                if ((valueAttr = r.getAttr("endRepeatColumn")) != null) {
                    reportPageAttr.setRepeatHeaderColumnTo(parseIntWithoutException(valueAttr));
                }
            }
        }
    }

    /**
     * 不抛异常安全地解析字符串提供的值.
     *
     * @param value 字符串值
     * @return -1或者字符串所包含的值.
     */
    private int parseIntWithoutException(String value) {
        try {
            // Callers pass only non-null strings; any non-numeric text, such as "abc", yields -1
            // instead of an exception.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {

        }
        return -1;
    }

    /**
     * 显示类的各个属性,作xml输出.
     *
     * @param writer xml输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Only the two optional attributes are written by this class. The SheetRegion and
        // SpreadSheetAttributes forms are only read here.
        super.writeXML(writer);

        if (workSheetAttr != null) {
            workSheetAttr.writeXML(writer);
        }
        if (layerReportAttr != null) {
            layerReportAttr.writeXML(writer);
        }
    }


    public WorkSheet cloneWithoutCell() throws CloneNotSupportedException {
        WorkSheet ws = (WorkSheet) super.cloneWithoutCellCase();
        // When workSheetAttr is null or the direction is 2, the copy keeps whatever
        // cloneWithoutCellCase gave it for both workSheetAttr and reportPageAttr.
        if (workSheetAttr != null && workSheetAttr.getDirection() != 2) {//方向为2时不复制WorkSheetAttr, 并保留reportPageAttr
            ws.workSheetAttr = (WorkSheetAttr) workSheetAttr.clone();
            ws.reportPageAttr = null;
        }
        if (layerReportAttr != null) {
            ws.layerReportAttr = (LayerReportAttr) layerReportAttr.clone();
        }
        return ws;
    }

    /**
     * 将Report对象的各个成员都克隆一遍,所有单元格.
     *
     * @return 克隆后对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // The attributes are cloned as well, so an executed copy can change them without affecting
        // the template.
        WorkSheet ws = (WorkSheet) super.clone();
        if (workSheetAttr != null) {
            ws.workSheetAttr = (WorkSheetAttr) workSheetAttr.clone();
        }
        if (layerReportAttr != null) {
            ws.layerReportAttr = (LayerReportAttr) layerReportAttr.clone();
        }
        return ws;
    }

    public Object deriveClearReportWithReadOnlyAttr() throws CloneNotSupportedException {
        // Adds nothing to the parent implementation.
        return super.deriveClearReportWithReadOnlyAttr();
    }
}
