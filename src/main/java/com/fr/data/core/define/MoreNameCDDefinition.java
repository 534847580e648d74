/*
 * Builds chart data from a table where each series is one summarised column. Each
 * ChartSummaryColumn names a column, an optional display name and the DataFunction that folds that
 * column's values. createChartData gets the category column from the superclass and maps each
 * summary column to a column index with createSeriesNameArray. It then runs every function over
 * the rows of each category, which gives one value array per summary column. The summary columns
 * live in an array that readXML grows one child at a time, that writeXML emits after the
 * superclass content, and that clone copies element by element.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.impl.ReportChartData;
import com.fr.data.util.function.DataFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 用于生成 MoreNameTableData的ChartData.
 */
public class MoreNameCDDefinition extends TableDataDefinition {
    private static final long serialVersionUID = 2020690082058297818L;

    public static final String XML_TAG = "MoreNameCDDefinition";

    /**
     * Holds the summary columns in series order. Index i here matches index i of the series names
     * and of the value arrays built in createChartData.
     */
    private ChartSummaryColumn chartSummaryColumn[];

    public MoreNameCDDefinition() {

    }

    public MoreNameCDDefinition(TableData tablePane, String categoryColumnName, ChartSummaryColumn chartSummaryColumn[]) {
        super(tablePane, categoryColumnName);
        setChartSummaryColumn(chartSummaryColumn);
    }

    /**
     * Reset.
     */
    public void reset() {
        super.reset();
        chartSummaryColumn = null;
    }

    /**
     * Maps each summary column to the index of the table column whose name matches it under
     * tableDataColumnNameEquals. When several columns match, the last one wins. When none matches,
     * the entry keeps the array default 0, so that series reads the first column.
     */
    protected int[] createSeriesNameArray() throws TableDataException {
        int[] seriesName = new int[chartSummaryColumn.length];

        for (int i = 0, len = chartSummaryColumn.length; i < len; i++) {
            for (int j = 0, len2 = tableData.getColumnCount(); j < len2; j++) {
                if (ComparatorUtils.tableDataColumnNameEquals(chartSummaryColumn[i].getName(), tableData.getColumnName(j))) {
                    seriesName[i] = j;
                }
            }
        }
        return seriesName;
    }

    /**
     * 生成ChartData
     *
     */
    public ChartData createChartData() {
        // With no table there is nothing to read or release, so the shared default chart data is
        // returned at once.
        if (tableData == null) {
            return ChartDataModel.defaultChartData;
        }

        // Starts as the default so that a TableDataException during building still returns usable
        // chart data.
        ReportChartData chartData = ChartDataModel.defaultChartData;

        try {
            List seriesValuesList = new ArrayList();

            // Category
            List list = new ArrayList();
            // The returned index selects the category column for the per-category branch below.
            // The list receives the category names in the order their values are later produced.
            int categoryIdx = createCategoryNameArray(list);
            Object[] categoryName = list.toArray();

            //诺category只有一个，那么有几个系列就有几个系列值，且以系列名去一维数组
            //如果有category，则一列系列值对应一个category
            int[] seriesValueIdx = createSeriesNameArray();

            //Series
            String[] seriesName = new String[chartSummaryColumn.length];
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                // A custom display name takes precedence over the column name as the series label.
                if (chartSummaryColumn[i].getCustomName() != null) {
                    seriesName[i] = chartSummaryColumn[i].getCustomName();
                } else {
                    seriesName[i] = chartSummaryColumn[i].getName();
                }
            }

            if (categoryIdx == -1) { //category只有一个，所以系列名为空:
                // Each function runs over all rows only when exactly one category name exists,
                // which gives each series a single value. Otherwise this branch adds no series
                // values and the result holds an empty value array.
                if (list != null && list.toArray().length == 1) {
                    for (int m = 0, mLen = seriesValueIdx.length; m < mLen; m++) {
                        DataFunction func = chartSummaryColumn[m].getFunction();
                        List seriesValues = new ArrayList();
                        for (int n = 0, nLen = tableData.getRowCount(); n < nLen; n++) {
                            func.addData(tableData.getValueAt(n, seriesValueIdx[m]));
                        }
                        seriesValues.add(func.getResult());
                        // The function object belongs to the summary column and is reused. It must
                        // be reset after each result, or the next result would include these rows.
                        func.reset();
                        seriesValuesList.add(seriesValues.toArray());

                    }
                }
            } else {
                // Builds a series-by-category grid. For each summary column and each category, the
                // rows whose category cell equals the name are folded, with null matching null.
                // For example, categories A,B with rows (A,1),(B,2),(A,3) and a summing function
                // give the series [4,2]. Each series scans all rows once per category.
                for (int m = 0, mLen = seriesValueIdx.length; m < mLen; m++) {
                    DataFunction func = chartSummaryColumn[m].getFunction();
                    List seriesValues = new ArrayList();
                    for (int i = 0, length = categoryName.length; i < length; i++) {
                        for (int j = 0, len = tableData.getRowCount(); j < len; j++) {
                            Object categoryValue = tableData.getValueAt(j, categoryIdx);
                            if (categoryValue == null ? categoryName[i] == null : categoryValue.equals(categoryName[i])) {
                                func.addData(tableData.getValueAt(j, seriesValueIdx[m]));
                            }
                        }
                        seriesValues.add(func.getResult());
                        func.reset();
                    }
                    seriesValuesList.add(seriesValues.toArray());
                }
            }

            // Each element of seriesValuesList is one series' Object[], kept in summary-column
            // order.
            Object seriesValues[][] = (Object[][]) seriesValuesList.toArray(new Object[seriesValuesList.size()][]);

            chartData = new ReportChartData(categoryName, seriesName, seriesValues);
        } catch (TableDataException ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }


        try {
            // The table is released whether building succeeded or not. Any failure here is only
            // logged, so the chart data is still returned.
            tableData.release();
        } catch (Exception ex) {                                // 捕捉所有异常
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }

        return chartData;
    }

    /**
     * 设置chartSummaryColumn
     *
     */
    public void setChartSummaryColumn(ChartSummaryColumn[] summary) {
        this.chartSummaryColumn = summary;
    }

    /**
     * 返回ChartSummaryColumn[]
     *
     */
    public ChartSummaryColumn[] getChartSummaryColumn() {
        return chartSummaryColumn;
    }

    /**
     * Wraps the superclass content and then each summary column inside one MoreNameCDDefinition
     * tag. readXML expects the columns back as ChartSummaryColumn children.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        super.writeXML(writer);
        if (chartSummaryColumn != null) {
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                chartSummaryColumn[i].writeXML(writer);
            }
        }
        writer.end();
    }

    /**
     * Called for each node inside the tag: superclass fields are read first, then each
     * ChartSummaryColumn child is appended. The array grows by one per child and keeps document
     * order, so three children leave lengths 1, 2 and 3.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        String ename;
        if (reader.isChildNode()) {
            ename = reader.getTagName();
            if (ename.equals("ChartSummaryColumn")) {
                ChartSummaryColumn newColumn = (ChartSummaryColumn) reader.readXMLObject(new ChartSummaryColumn());
                if (chartSummaryColumn == null) {
                    chartSummaryColumn = new ChartSummaryColumn[]{newColumn};
                } else {
                    ChartSummaryColumn[] temp = chartSummaryColumn;
                    chartSummaryColumn = new ChartSummaryColumn[chartSummaryColumn.length + 1];
                    System.arraycopy(temp, 0, chartSummaryColumn, 0, temp.length);
                    chartSummaryColumn[temp.length] = newColumn;
                }
            }
        }
    }


    /**
     * Each summary column is cloned, so changing a column on the copy leaves this definition's
     * array untouched.
     */
    public Object clone() throws CloneNotSupportedException {
        MoreNameCDDefinition md = (MoreNameCDDefinition) super.clone();
        if (chartSummaryColumn != null) {
            ChartSummaryColumn[] clone = new ChartSummaryColumn[chartSummaryColumn.length];
            for (int i = 0; i < chartSummaryColumn.length; i++) {
                ChartSummaryColumn t = chartSummaryColumn[i];
                clone[i] = (ChartSummaryColumn) t.clone();
            }
            md.setChartSummaryColumn(clone);
        }
        return md;
    }

    /**
     * Equality looks only at the summary columns, not at superclass fields. Two null arrays are
     * equal and a single null is not. Otherwise the lengths and each element in order must match.
     */
    public boolean equals(Object object) {
        if (!(object instanceof MoreNameCDDefinition)) {
            return false;
        }
        MoreNameCDDefinition that = (MoreNameCDDefinition) object;
        if (chartSummaryColumn == null || that.chartSummaryColumn == null) {
            return chartSummaryColumn == that.chartSummaryColumn;
        }
        if (that.chartSummaryColumn.length != chartSummaryColumn.length) {
            return false;
        }
        for (int i = 0; i < chartSummaryColumn.length; i++) {
            if (!that.chartSummaryColumn[i].equals(chartSummaryColumn[i])) {
                return false;
            }
        }
        return true;
    }
}
