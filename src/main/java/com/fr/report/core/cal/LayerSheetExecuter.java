/*
 * Prepares a report for layer-based execution. The constructor records the repeat header and
 * footer row ranges, sets up the calculator and copies request parameters into every workbook
 * table data. buildGenealogy then turns each cell into a LayerFamilyMember linked to its left and
 * up parents and added to their sons. dealwith_layer collects the members with no parent and picks
 * the data set from the first of them bound to a DSColumn; it then grows each root's rectangle to
 * cover its whole subtree. buildGenealogy must run before dealwith_layer, because dealwith_layer
 * scans the genealogy grid.
 */
package com.fr.report.core.cal;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.FT;
import com.fr.data.TableData;
import com.fr.report.AbstractReport;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.ReportPageAttr;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.cellElement.core.RecordGrouper;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.ReportUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 按Layer的ReportSE
 */
public class LayerSheetExecuter extends SheetExecuter {

    /**
     * Set by dealwith_layer from the first parentless cell whose value is a DSColumn, scanning
     * rows top to bottom; stays null if no such root exists.
     */
    protected TableData data = null; //值对应的TableData
    protected DSColumn dsColumn = null; //对应的DSColumn
    protected Report report; //对应的report
    /**
     * Overwritten in the constructor from the report settings; dealwith_row_height compares it
     * with 1.
     */
    protected int report_shrink_mode = 3; //报表缩放的分页有效性
    /**
     * Indexed [row][column] by each cell's top-left position; slots of cells not yet built, or
     * covered by another cell's span, are null.
     */
    protected LayerFamilyMember[][] genealogy; //族谱
    protected FT repeat_page_head_rows = null;//只在分页模式有效的表头
    protected FT repeat_page_foot_rows = null;//只在分页模式有效的表尾

    protected LayerSheetExecuter(Report report, Map parameterMap) {
        this.report = report;
        this.parameterMap = parameterMap;

        ReportPageAttr rpa = report.getReportPageAttr();
        if (rpa != null) {
            int topRepeatRowFrom = rpa.getRepeatHeaderRowFrom();
            int topRepeatRowTo = rpa.getRepeatHeaderRowTo();
            // A range is kept only when from is non-negative and not past to; the end passed to FT
            // is to + 1, so rows 2 to 4 give FT(2, 5).
            if (topRepeatRowTo >= topRepeatRowFrom && topRepeatRowFrom >= 0) {
                repeat_page_head_rows = new FT(topRepeatRowFrom,
                        topRepeatRowTo + 1);
            }
            int bottomRepeatRowFrom = rpa.getRepeatFooterRowFrom();
            int bottomRepeatRowTo = rpa.getRepeatFooterRowTo();
            // Same rule as the header range above.
            if (bottomRepeatRowTo >= bottomRepeatRowFrom && bottomRepeatRowFrom >= 0) {
                repeat_page_foot_rows = new FT(bottomRepeatRowFrom,
                        bottomRepeatRowTo + 1);
            }
        }

        //初始化计算器
        calculator = Calculator.createStaticCalculator();
        calculator.setCurrentReport(report);
        this.report_shrink_mode = ReportUtils.getReportSettings(report).getShrinkToFitMode();
        Iterator itor = this.report.getWorkBook().getTableDataNameIterator();
        while (itor.hasNext()) {
            TableData td = this.report.getWorkBook().getTableData((String) itor.next());
            // Relies on parameterMap being assigned above, since it overwrites each table data's
            // parameter values with the matching map entries.
            __setParameterValues(td.getParameters());
        }
        try {
            // Both page variables are bound to their own names as plain strings; a failure is only
            // logged, so construction continues.
            calculator.set("$$totalPage_number", "$$totalPage_number");
            calculator.set("$$page_number", "$$page_number");
        } catch (Exception ignore) {
            FRContext.getLogger().log(Level.WARNING, ignore.getMessage(), ignore);
        }
        // Pushed after the table data loop, so formulas evaluated later can read request
        // parameters by name.
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameterMap));

    }

    /**
     * 生成族谱
     */
    protected void buildGenealogy() {
        // Replaces any earlier grid, so a rebuild starts empty; one list is shared by all calls to
        // track the chain of cells currently being resolved.
        genealogy = new LayerFamilyMember[report.getRowCount()][report.getColumnCount()];

        //构建单元格家谱
        List tmpList = new ArrayList();
        Iterator ceIterator = this.report.cellIterator();
        while (ceIterator.hasNext()) {
            buildFamilyMember((CellElement) ceIterator.next(), tmpList);
        }
    }

    /**
     * 生成族谱
     *
     * @param current 当前单元格元素
     * @param tmpList 临时链表
     * @return 组成员
     */
    protected LayerFamilyMember buildFamilyMember(CellElement current, List tmpList) {
        if (current == null || tmpList == null) {
            return null;
        }
        //已经被计算过了就直接返回
        LayerFamilyMember currentLFM = genealogy[current.getRow()][current.getColumn()];
        if (currentLFM != null) {
            return currentLFM;
        }
        //环式依赖增加到死循环检测
        if (tmpList.contains(current)) {
            tmpList.add(current);
            throw new DeathCycleException("Death cycle exists when calculate parent: " + tmpList);
        } else {
            tmpList.add(current);
        }
        //开始算上父格和左父格
        CellExpandAttr expandAttr = current.getCellExpandAttr();
        ColumnRow parentColumnRow;
        LayerFamilyMember left_parent = null;
        LayerFamilyMember up_parent = null;
        // Parents are built first by recursion, so they exist before the child links to them; if
        // the parent lookup returns null, the member has no parent on that side.
        if ((parentColumnRow = expandAttr.getLeftParentColumnRow()) != null) {
            CellElement left_parentCR = report.getCellElement(parentColumnRow.column, parentColumnRow.row);
            left_parent = buildFamilyMember(left_parentCR, tmpList);
        }
        if ((parentColumnRow = expandAttr.getUpParentColumnRow()) != null) {
            CellElement up_parentCR = report.getCellElement(parentColumnRow.column, parentColumnRow.row);
            up_parent = buildFamilyMember(up_parentCR, tmpList);
        }
        TableDataColumn column = null;
        boolean is_group = false;
        Object value = current.getValue();
        if (value instanceof DSColumn) {
            column = ((DSColumn) value).getColumn();
            RecordGrouper grouper = ((DSColumn) value).getGrouper();
            if (grouper instanceof FunctionGrouper) {
                // A DSColumn with a FunctionGrouper counts as grouped unless its divide mode is 1;
                // any other grouper leaves the flag false.
                is_group = ((FunctionGrouper) grouper).getDivideMode() != 1;
            }
        }
        LayerFamilyMember lfm = new LayerFamilyMember(current,
                left_parent, up_parent, column, is_group);
        // Stored before the cell leaves the path, so a later cell with the same parent gets the
        // cached member instead of tripping the cycle check.
        genealogy[current.getRow()][current.getColumn()] = lfm;
        tmpList.remove(current);

        // A cell with both parents is added to both sons lists, so the two parents' subtrees can
        // overlap.
        if (left_parent != null) {
            if (left_parent.sons == null) {
                left_parent.sons = new ArrayList();
            }
            left_parent.sons.add(lfm);
        }
        if (up_parent != null) {
            if (up_parent.sons == null) {
                up_parent.sons = new ArrayList();
            }
            up_parent.sons.add(lfm);
        }
        return lfm;
    }

    /**
     * 行高处理
     *
     * @param cellElement 单元格元素
     * @param cale_report 分页后的报表
     */
    protected void dealwith_row_height(CellElement cellElement, Report cale_report) {
        if (cellElement == null) {
            return;
        }
        if (cale_report == null) {
            return;
        }
        CellGUIAttr cellAttr = cellElement.getCellGUIAttr();
        cellAttr = cellAttr == null ? CellGUIAttr.DEFAULT_CELLGUIATTR : cellAttr;
        // Row height is fitted when the adjust mode is 1, or when the adjust mode is 3 and the
        // report shrink mode is 1; && binds tighter than ||.
        if (report_shrink_mode == 1 && cellAttr.getAdjustMode() == 3
                || cellAttr.getAdjustMode() == 1) {
            ((AbstractReport) cale_report).shrinkTOFitRowHeightForCellElement(cellElement);
        }
    }

    /**
     * 对族谱数组进行排序, 按顶部行号从小到大排序
     *
     * @param array 数组
     */
    protected void sort_FamilyMemberArray(LayerFamilyMember[] array) {
        if (array == null) {
            return;
        }
        // Ascending by top row via subtraction: tops 5 and 2 give 3, so the second sorts first.
        // Arrays.sort on objects is stable, so equal tops keep their order.
        Arrays.sort(array, new Comparator() {
            public int compare(Object o1, Object o2) {
                LayerFamilyMember fm_1 = (LayerFamilyMember) o1;
                LayerFamilyMember fm_2 = (LayerFamilyMember) o2;
                return fm_1.rect.top - fm_2.rect.top;
            }
        });
    }

    /**
     * 收集没有左父格和上父格的族谱成员, 并刷新它们的轮廓
     *
     * @param layerArray 存放结果的链表
     */
    protected void dealwith_layer(List layerArray) {
        if (layerArray == null) {
            return;
        }

        //首先把没有父格的family member拽出来
        for (int i = 0; i < genealogy.length; i++) {
            LayerFamilyMember[] tmp_fm_arr = genealogy[i];
            int len = tmp_fm_arr == null ? 0 : tmp_fm_arr.length;
            for (int j = 0; j < len; j++) {
                LayerFamilyMember tmp_fm = tmp_fm_arr[j];
                if (tmp_fm != null &&
                        tmp_fm.leftParent == null && tmp_fm.upParent == null) {
                    layerArray.add(tmp_fm);
                    // Only the first DSColumn root sets data; its data set name goes through
                    // __us_name2TableData, which may evaluate a formula name.
                    if (data == null) {
                        Object value = tmp_fm.current.getValue();
                        if (value instanceof DSColumn) {
                            dsColumn = (DSColumn) value;
                            data = __us_name2TableData(dsColumn.getDSName());
                        }
                    }
                }
            }
        }
        //刷新grid的轮廓大小
        int count = layerArray.size();
        // Runs after collection so that each root's rect grows to enclose all its descendants.
        for (int i = 0; i < count; i++) {
            LayerFamilyMember lfm = (LayerFamilyMember) layerArray.get(i);
            lfm.refresh_rect();
        }
    }

    /**
     * Family member with layout data: its bound column, a column index resolved on demand, a
     * covering rectangle and whether it is grouped.
     */
    protected static class LayerFamilyMember extends FamilyMember {

        protected TableDataColumn column; //单元格对应的列
        /**
         * Integer.MIN_VALUE marks an index that is not resolved yet.
         */
        protected int columnIndex = Integer.MIN_VALUE; //单元格对应的列的索引
        protected Rect rect; //轮廓大小
        protected boolean isGroup = false;//是否分组汇总
        protected ColumnRow current_cr;

        protected LayerFamilyMember(CellElement current,
                                    LayerFamilyMember leftParent, LayerFamilyMember upParent,
                                    TableDataColumn column, boolean isGroup) {
            super(current, leftParent, upParent);
            this.column = column;
            this.isGroup = isGroup;

            this.current_cr = ColumnRow.valueOf(current.getColumn(), current.getRow());
            // Covers the cell's span inclusively: a cell at column 2, row 3 spanning two columns
            // and one row gives 2, 3, 3, 3.
            this.rect = new Rect(current.getColumn(), current.getRow(),
                    current.getColumn() + current.getColumnSpan() - 1, current.getRow() + current.getRowSpan() - 1);
        }

        /**
         * Returns MIN_VALUE when there is no data or no bound column. Otherwise it resolves the
         * index and reuses it once the stored value is -1 or greater.
         */
        public int getColumnIndex(TableData data) {
            if (data == null) {
                return Integer.MIN_VALUE;
            }
            if (column == null) {
                return Integer.MIN_VALUE;
            }
            if (columnIndex >= -1) {
                return columnIndex;
            }

            columnIndex = column.getColumnIndex(data, null);
            return columnIndex;
        }

        /**
         * 刷新下rect的区域
         *
         * @return 区块大小
         */
        public Rect refresh_rect() {
            // Recursively unions each son's refreshed rect into this one, changing it in place, so
            // afterwards it covers the whole subtree; a leaf returns its own rect.
            if (sons == null) {
                return rect;
            }
            int size = sons.size();
            for (int i = 0; i < size; i++) {
                LayerFamilyMember son = (LayerFamilyMember) sons.get(i);
                rect.union(son.refresh_rect());
            }
            return rect;
        }

    }

}
