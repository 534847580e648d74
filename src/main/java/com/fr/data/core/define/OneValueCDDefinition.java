/*
 * Builds chart data from a table where one column gives the category, one gives the series and one
 * holds the values. Values that share a category and a series are folded through a single
 * DataFunction. createChartData takes category names from the superclass and distinct series names
 * from createSeriesNameArray, and it finds the value column by name. It then aggregates the rows
 * into one value array per series. The column names and the function come from the constructor,
 * the setters or XML attributes, and clone gives the copy its own function instance.
 */
package com.fr.data.core.define;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.impl.ReportChartData;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 用于缺省DSColumn的普通的TableData. 因为其读取的是TableData，所以它的CategoryName应该是列的名称
 */
public class OneValueCDDefinition extends TableDataDefinition {
    private static final long serialVersionUID = 2093363235824337628L;

    public static final String XML_TAG = "OneValueCDDefinition";

    /**
     * Name of the column whose distinct values become the series names.
     */
    private String seriesColumnName;

    /**
     * Name of the column whose cells are fed to the function.
     */
    private String valueColumnName;

    /**
     * Folds the matched values. When it is null, createChartData uses a SumFunction instead.
     */
    private DataFunction dataFunction = null;

    public OneValueCDDefinition() {

    }

    /**
     * Initialize with the TableData, category column name, series column name,
     * value column name and a data function.
     */
    public OneValueCDDefinition(TableData tablePane, String categoryColumnName, String seriesName,
                                String valueColumnName,
                                DataFunction func) {
        super(tablePane, categoryColumnName);
        setSeriesColumnName(seriesName);
        setValueColumnName(valueColumnName);
        setDataFunction(func);
    }

    /**
     * Reset.
     */
    public void reset() {
        // Clears the series, value and function settings after the superclass reset.
        super.reset();
        seriesColumnName = null;
        setValueColumnName(null);
        dataFunction = null;
    }

    /**
     * Appends to seriesNameList each distinct value of the column named by getSeriesColumnName and
     * returns that column's index. When no column matches, it returns -1 and leaves the list
     * unchanged. If several columns match, each one adds its values and the last index is
     * returned.
     */
    protected int createSeriesNameArray(List seriesNameList) throws TableDataException {
        int seriesIdx = -1;
        for (int i = 0, len = tableData.getColumnCount(); i < len; i++) {
            if (ComparatorUtils.tableDataColumnNameEquals(tableData.getColumnName(i), getSeriesColumnName())) {
                //下面添加代码是为了取seriesName时去掉重复的
                ListSet listSet = new ListSet();

                seriesIdx = i;
                //先取出不重复的值到ListSet，再循环放到list中
                for (int j = 0, len2 = tableData.getRowCount(); j < len2; j++) {
                    listSet.add(tableData.getValueAt(j, i));
                }
                for (int m = 0; m < listSet.size(); m++) {
                    seriesNameList.add(listSet.get(m));
                }
            }
        }
        return seriesIdx;
    }

    /**
     * 生成ChartData
     *
     */
    public ChartData createChartData() {
        if (tableData == null) {
            return ChartDataModel.defaultChartData;
        }

        // Starts as the default so that a TableDataException during building still returns usable
        // chart data.
        ReportChartData chartData = ChartDataModel.defaultChartData;
        List seriesValuesList = new ArrayList();
        Object seriesValues[][] = null;
        try {
            // Category
            List list = new ArrayList();
            int categoryIdx = createCategoryNameArray(list);
            Object[] categoryName = list.toArray();

            // Series
            List seriesList = new ArrayList();
            int seriesNameIdx = createSeriesNameArray(seriesList);
            Object[] seriesName = seriesList.toArray();

            int seriesValueIdx = -1;
            // The value column is found by name like the series column. The last match wins, and
            // -1 remains when none matches.
            for (int i = 0, len = tableData.getColumnCount(); i < len; i++) {
                if (ComparatorUtils.tableDataColumnNameEquals(tableData.getColumnName(i), getValueColumnName())) {
                    seriesValueIdx = i;
                }

            }

            //写到chartData中的所有值取的来源，也就是所有的行值循环
            int rowLen = tableData.getRowCount();
            // One function instance is shared by every series and category, so it is reset after
            // each result is taken. Without a function the values are summed, as in
            // ChartSummaryColumn.
            DataFunction func = getDataFunction() == null ? new SumFunction() : getDataFunction();
            if (categoryIdx == -1) { // category只有一个，所以系列名为空，有几个系列名就有几个系列值：
                if (list != null && list.toArray().length == 1) { //有且只能有一个category，所以会变成指定特有的一个系列值的统计，而这个统计的名字就是系列名
                    // Each series gets one value: the function run over the value cells of all
                    // rows whose series cell equals that name.
                    for (int m = 0, mLen = seriesName.length; m < mLen; m++) {
                        List values = new ArrayList();
                        for (int n = 0; n < rowLen; n++) {
                            if (valueEquals(tableData.getValueAt(n, seriesNameIdx), seriesName[m])) {
                                func.addData(tableData.getValueAt(n, seriesValueIdx));
                            }

                        }
                        values.add(func.getResult());
                        func.reset();
                        seriesValuesList.add(values.toArray());
                    }
                }
            } else {
                // Otherwise each series gets one value per category, from the rows that match both
                // the category and the series. For example, rows
                // (A,X,1),(A,X,2),(B,X,4),(A,Y,5),(B,Y,6) with categories A,B and a sum give X
                // [3,4] and Y [5,6]. Every series scans all rows once per category.
                for (int m = 0, mLen = seriesName.length; m < mLen; m++) {
                    List values = new ArrayList();
                    for (int i = 0, length = categoryName.length; i < length; i++) {
                        for (int j = 0; j < rowLen; j++) {
                            if (valueEquals(tableData.getValueAt(j, categoryIdx), categoryName[i]) &&
                                    valueEquals(tableData.getValueAt(j, seriesNameIdx), seriesName[m])) {
                                func.addData(tableData.getValueAt(j, seriesValueIdx));
                            }
                        }
                        values.add(func.getResult());
                        func.reset();
                    }
                    seriesValuesList.add(values.toArray());
                }
            }

            // One Object[] per series, in the order of the distinct series names.
            seriesValues = (Object[][]) seriesValuesList.toArray(new Object[seriesValuesList.size()][]);

            // The series names here are the raw cell values, not converted to strings.
            chartData = new ReportChartData(categoryName, seriesName, seriesValues);

        } catch (TableDataException ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }

        // The table is released whether or not building succeeded. A failure here is only logged,
        // so the chart data is still returned.
        try {
            // 释放TableData的资源
            tableData.release();
        } catch (Exception ex) {
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }

        return chartData;
    }

    /**
     * Null-safe equality for matching cells. Null matches only null; otherwise Object.equals
     * decides, so an Integer 1 and a Double 1.0 do not match.
     */
    private static boolean valueEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * 设置seriesName
     *
     */
    public void setSeriesColumnName(String seriesName) {
        this.seriesColumnName = seriesName;
    }

    /**
     * 返回seriesName
     *
     */
    public String getSeriesColumnName() {
        return seriesColumnName;
    }

    /**
     * Sets the value column name.
     *
     */
    public void setValueColumnName(String valueColumnName) {
        this.valueColumnName = valueColumnName;
    }

    /**
     * Returns the value column name.
     *
     */
    public String getValueColumnName() {
        return valueColumnName;
    }

    /**
     * 设置 summary.
     *
     */
    public void setDataFunction(DataFunction dataFunction) {
        this.dataFunction = dataFunction;
    }

    /**
     * @return summary
     */
    public DataFunction getDataFunction() {
        return dataFunction;
    }

    /**
     * The function is stored as its class name, which readXML turns back into an instance with
     * DataXMLUtils.readXMLDataFunction. Null settings write no attribute.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        if (seriesColumnName != null) {
            writer.attr("seriesName", seriesColumnName);
        }

        if (getValueColumnName() != null) {
            writer.attr("valueName", getValueColumnName());
        }

        if (getDataFunction() != null) {
            writer.attr("function", getDataFunction().getClass().getName());
        }

        super.writeXML(writer);
        writer.end();
    }

    /**
     * Called per node: superclass state is read first. Then come the tag's attributes, or a
     * SeriesColumn child whose own SeriesColumn attribute also sets the series column name.
     */
    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        String ename;
        if (reader.isAttr()) { // 读取当前标签的属性
            String seriesName;
            if ((seriesName = reader.getAttr("seriesName")) != null) {
                this.seriesColumnName = seriesName;
            }
            String valueName;
            if ((valueName = reader.getAttr("valueName")) != null) {
                setValueColumnName(valueName);
            }
            String function;
            if ((function = reader.getAttr("function")) != null) {
                // A function class name that cannot be turned into a function aborts the read with
                // a RuntimeException that carries the cause.
                try {
                    setDataFunction(DataXMLUtils.readXMLDataFunction(function));
                } catch (Exception e) {
                    throw new RuntimeException(e.getMessage(), e);
                }
            }
        } else if (reader.isChildNode()) {
            ename = reader.getTagName();
            String tagName = "SeriesColumn";
            if (tagName.equals(ename)) {
                String seriesName;
                if ((seriesName = reader.getAttr(tagName)) != null) {
                    this.seriesColumnName = seriesName;
                }
            }
        }
    }

    /**
     * The function is cloned because it keeps running state between addData and reset, so a shared
     * instance would mix the two definitions' totals. The column names are immutable strings and
     * stay shared.
     */
    public Object clone() throws CloneNotSupportedException {
        OneValueCDDefinition def = (OneValueCDDefinition) super.clone();
        if (getDataFunction() != null) {
            def.setDataFunction((DataFunction) getDataFunction().clone());
        }
        return def;
    }
}
