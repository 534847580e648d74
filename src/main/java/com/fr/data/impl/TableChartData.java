/*
 * Turns rows of a TableData into chart-ready categories, series and aggregated values. The
 * constructor picks one of three layouts and only records column indexes and summary functions.
 * The real pass over the table happens lazily in checkInData, the first time any count, label or
 * value is asked for, and it fills categoryLabelListSet, seriesLabelListSet and valueFunctionMap.
 * Each category/series pair maps to a cloned DataFunction that accumulates that pair's cells, and
 * getValueAt reads its result back as a Number. readXML and writeXML save and restore the
 * settings, label lists and flags as child tags.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.plot.PlotUtils;
import com.fr.data.AbstractChartData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.util.SortOrder;
import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.NoneFunction;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * 将tableData中的数据按照不同的方式进行统计转化成可以用于ChartSet的数据
 */
public class TableChartData extends AbstractChartData {

    //数据发生变化时,需改变，提供序列化使用
    private static final long serialVersionUID = -8007807601939859337L;
    
    //xml中Tag名
    public static final String XML_TAG = "TableChartData";

    //原始数据
    private TableData baseTableData;

    //分类的列索引
    private int categoryLabelIndex;
    //多序列名称多选项
    private int seriesIndex;

    /**
     * Source columns for the multi-column layout; entry j names both a series and the column whose
     * cells feed it, paired with summaryFunctionArray[j].
     */
    private int[] seriesIndexArray;

    /**
     * Column whose cells are fed to the single summary function; -1 means no column, so the
     * single-function pass records labels but adds no data.
     */
    private int summaryColumnIndex = -1;
    private int[] summaryColumnIndexArray = new int[]{-1};

    /**
     * Either one function (single-function pass) or one per entry of seriesIndexArray; its length
     * alone chooses the branch in checkInData.
     */
    private DataFunction[] summaryFunctionArray;

    /**
     * Label lists filled in first-seen row order by checkInData; positions here are the index
     * arguments of getCategoryLabel, getSeriesLabel and getValueAt.
     */
    private ListSet categoryLabelListSet = new ListSet();
    private ListSet seriesLabelListSet = new ListSet();

    /**
     * Maps an XlabelSeriesMultiKey (category, series) to the DataFunction accumulating that pair.
     */
    private Map valueFunctionMap = new HashMap();

    //标记是否已经将TableData的数据转换完成。
    private boolean isCheckedIn = false;
    //标记是否是第三种类型
    private boolean isthird = false;


    // 空值属于数据的一种,保证空值数据能够参与到统计计算中
    // "_N_U_L_L_V_A_L_U_E_$"
    private final static String NULL_VALUE = "_N_U_L_L_V_A_L_U_E_$";
    /**
     * Counter shared by every ObjectName of this instance; it gives each blank cell a distinct
     * label and nothing here resets it.
     */
    private int null_index = 0;

    public TableChartData() {

    }

    /**
     * The layout is chosen by array lengths: one category and one series column gives the
     * single-series layout, one category with several series columns gives the multi-column
     * layout, and two or more category indexes give the layout whose series labels come from the
     * cells of the second index. Only element 0 of measureLabel is passed on, and none of the
     * private builders store it.
     */
    public TableChartData(TableData baseTableData, int[] categoryLabelIndex,
                          SortOrder[] measureLabel,
                          int[] series, DataFunction[] summaryFunction) {
        // With an empty category or series array nothing is set, summaryFunctionArray stays null,
        // and checkInData then yields no categories, series or values.
        if (categoryLabelIndex.length > 0 && series.length > 0) {

            if (categoryLabelIndex.length == 1) {
                if (series.length == 1) {
                    thirdChartData(baseTableData,
                            categoryLabelIndex[0],
                            measureLabel[0],
                            series[0],
                            summaryFunction[0]);
                }
                else {
                    firstChartData(baseTableData,
                            categoryLabelIndex[0],
                            measureLabel[0],
                            series,
                            summaryFunction);
                }
            }
            else {
                // Here categoryLabelIndex[1] becomes the series column and series[0] the
                // aggregated column; e.g. category {0, 2} with series {5} groups by column 0,
                // names series from column 2's cells and aggregates column 5.
                secondChartData(baseTableData,
                        categoryLabelIndex,
                        measureLabel,
                        series[0],
                        summaryFunction[0]);
            }
        }

    }

    private TableData getBaseTableData() {
        return baseTableData;
    }

    //多系列图表，并且数据按照多序列多选项进行填充
    private void firstChartData(TableData baseTableData,
                                int categoryLabelIndex,
                                SortOrder measureLabel,
                                int[] series, DataFunction[] summaryFunction) {
        this.baseTableData = baseTableData;

        this.setCategoryLabelIndex(categoryLabelIndex);
        // The same array serves as label columns and summary columns; checkInData reads
        // seriesIndexArray in this layout.
        this.setSeriesIndexArray(series);
        this.setSummaryColumnIndexArray(series);
        this.setSummaryFunctionArray(summaryFunction);
    }

    //多系列图表，填充数据不按多序列多选项填充
    private void secondChartData(TableData baseTableData, int[] categoryLabelIndex,
                                 SortOrder[] measureLabel,
                                 int series, DataFunction summaryFunction) {
        this.baseTableData = baseTableData;

        this.setCategoryLabelIndex(categoryLabelIndex[0]);
        // Cell values of this second column, not column names, become series labels.
        this.setSeriesIndex(categoryLabelIndex[1]);
        this.setSummaryColumnIndex(series);
        this.setSummaryFunctionArray(new DataFunction[]{summaryFunction});
    }

    //单系列图表
    private void thirdChartData(TableData baseTableData,
                                int categoryLabelIndex,
                                SortOrder measureLabel,
                                int series, DataFunction summaryFunction) {
        // Marks the single-series layout: the series label is built from the column name rather
        // than cell values, and getSeriesCount caps at one.
        this.isthird = true;
        this.baseTableData = baseTableData;
        this.setCategoryLabelIndex(categoryLabelIndex);
        this.setSeriesIndex(series);
        // The same column is both the series column and the one whose cells are aggregated.
        this.setSummaryColumnIndex(series);
        this.setSummaryFunctionArray(new DataFunction[]{summaryFunction});
    }


    /**
     * 取得分类的列索引
     * @return categoryLabelIndex
     */
    public int getCategoryLabelIndex() {
        return categoryLabelIndex;
    }

    /**
     * 分类的列索引
     * @param categoryLabelIndex 分类的列索引
     */
    public void setCategoryLabelIndex(int categoryLabelIndex) {
        this.categoryLabelIndex = categoryLabelIndex;
    }

    /**
     * 获取数据图的多选项对应索引
     * @return seriesIndex
     */
    public int getSeriesIndex() {
        return seriesIndex;
    }

    /**
     * 多序列多选项对应索引
     * @param seriesIndex 序列多选项对应索引
     */
    public void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }


    /**
     * 获取多序列多选项对应索引
     * @return 多序列多选项对应索引组
     */
    public int[] getSeriesIndexArray() {
        return seriesIndexArray;
    }

    /**
     * 多序列多选项对应索引
     * @param seriesIndexArray 序列多选项对应索引组
     */
    public void setSeriesIndexArray(int[] seriesIndexArray) {
        this.seriesIndexArray = seriesIndexArray;
    }

    /**
     * 统计函数对应的列索引
     * @return 统计函数对应的列索引
     */
    public int getSummaryColumnIndex() {
        return summaryColumnIndex;
    }

    /**
     * 统计函数对应的列索引
     * @param summaryColumnIndex 统计函数对应的列索引
     */
    public void setSummaryColumnIndex(int summaryColumnIndex) {
        this.summaryColumnIndex = summaryColumnIndex;
    }

    /**
     * 统计函数对应的列索引组
     * @return 统计函数对应的列索引组
     */
    public int[] getSummaryColumnIndexArray() {
        return summaryColumnIndexArray;
    }

    /**
     * 统计函数对应的列索引组
     * @param summaryColumnIndexArray 统计函数对应的列索引组
     */
    public void setSummaryColumnIndexArray(int[] summaryColumnIndexArray) {
        this.summaryColumnIndexArray = summaryColumnIndexArray;
    }

    /**
     * 统计函数组
     * @return 统计函数组
     */
    public DataFunction[] getSummaryFunctionArray() {
        return this.summaryFunctionArray;
    }

    /**
     *统计函数组
     * @param summaryFunctionArray 统计函数组
     */
    public void setSummaryFunctionArray(DataFunction[] summaryFunctionArray) {
            // Null entries are replaced with NoneFunction in the caller's own array, so the passes
            // can always clone and call each entry; a null array throws NullPointerException here.
            int length = summaryFunctionArray.length;
            for (int i = 0; i < length; i++) {
                if (summaryFunctionArray[i] == null) {
                    summaryFunctionArray[i] = new NoneFunction();
                }
            }

        this.summaryFunctionArray = summaryFunctionArray;
    }


    /**
     * getCategoryLabelCount
     *
     * @return int
     */
    public int getCategoryLabelCount() {
        // Triggers the lazy table pass on first call.
        checkInData();
        return categoryLabelListSet == null ? 0 : categoryLabelListSet.size();
    }

    /**
     * getSeriesCount
     *
     * @return int
     */
    public int getSeriesCount() {
        checkInData();
        if (seriesLabelListSet == null){
            return 0;
        }
        // In this layout every row yields the same series name, so the count is one, or zero when
        // the table had no rows.
        if (isthird) {
            return Math.min(seriesLabelListSet.size(), 1);
        }
        return seriesLabelListSet.size();
    }


    /**
     * getCategoryLabel
     *
     * @param index int
     * @return Object
     */
    public Object getCategoryLabel(int index) {
        checkInData();
            // Blank cells were stored under the null marker plus a counter, so they come back as
            // an empty string; e.g. two blank category cells give two separate categories both
            // labelled "".
            Object objectThing = ((ObjectName)categoryLabelListSet.get(index)).getObjectThing();
    	
           return objectThing.toString().startsWith(NULL_VALUE) ? "" : objectThing;
    }

    /**
     * getSeriesLabel
     *
     * @param index int
     * @return Object
     */
    public Object getSeriesLabel(int index) {
        checkInData();
        // Unlike categories, blank series labels are returned as the stored marker text.
        return ((ObjectName) seriesLabelListSet.get(index)).getObjectThing();
    }

    /**
     * innerGetValueAt
     *
     * @param seriesIndex int
     * @param categoryIndex int
     * @return Object
     */
	private Object innerGetValueAt(int seriesIndex, int categoryIndex) {
		checkInData();
		// A freshly built key finds the stored entry because XlabelSeriesMultiKey compares both
		// ObjectName values, not identity.
		XlabelSeriesMultiKey xlabelSeriesMultiKey = getXlabelSeriesMultiKey(
		(ObjectName) categoryLabelListSet.get(categoryIndex),
		                (ObjectName) seriesLabelListSet.get(seriesIndex));
		DataFunction func = (DataFunction) valueFunctionMap.get(xlabelSeriesMultiKey);
		// Null when no row produced this category/series pair.
		if(func == null) {
			return null;
		}		
		return func.getResult();
	}
	
	/**
	 * 返回对应位置的数值
	 */
	public Number getValueAt(int seriesIndex, int categoryIndex) {
		// Conversion order: null stays null, a Number is returned as is, and any other result is
		// parsed through its string form as a Double, e.g. "12.5" gives 12.5.
		Object obj = innerGetValueAt(seriesIndex, categoryIndex);
		if(obj == null)
			return null;
		if(obj instanceof Number)
			return (Number)obj;
		try {
			return Double.valueOf(Utils.objectToString(obj));
		} catch (Exception e) {
			// If parsing fails, the raw result is fetched again and handed to
			// PlotUtils.dateToNumber.
			return PlotUtils.dateToNumber(innerGetValueAt(seriesIndex, categoryIndex));
		}
	}

    private void checkInData() {
        // The pass runs at most once per instance; later setter calls do not rebuild the lists,
        // since only readXML can clear the flag.
        if (isCheckedIn) {
            //已经转化过的不需要再执行转化数据。
            return;
        }

        // Clearing first means a pass always starts from empty lists and an empty map.
        categoryLabelListSet.clear();
        seriesLabelListSet.clear();
        valueFunctionMap.clear();

        // With no functions there is nothing to aggregate, so the instance is marked converted
        // with empty results.
        if (summaryFunctionArray == null) {
            isCheckedIn = true;
            return;
        }

        TableData baseTableData = getBaseTableData();
        try {
            // One function: each row contributes one pair, keyed by the category cell and either
            // the series cell or, in the single-series layout, a fixed name. Several functions:
            // each row contributes one pair per entry of seriesIndexArray.
            if (summaryFunctionArray.length == 1) {
                //序列一个统计函数
                StringBuffer stringBuffer;

                int rowCount = baseTableData.getRowCount();

                for (int i = 0; i < rowCount; i++) {

                    Object categoryObject = baseTableData.getValueAt(i,
                            categoryLabelIndex);

                    Object seriesObject = baseTableData.getValueAt(i,
                            seriesIndex);

                    ObjectName categoryName = new ObjectName(categoryObject);

                    ObjectName seriesName;
                    // The name is the function's display name wrapping the column name, e.g. a
                    // function shown as D over column "Sales" gives "D[Sales]", while NoneFunction
                    // gives just "Sales".
                    if (isthird) {
                        stringBuffer = new StringBuffer();
                        if (!(summaryFunctionArray[0] instanceof NoneFunction)) {
                            stringBuffer.append(DataUtils.getFunctionDisplayName(summaryFunctionArray[0]));
                            stringBuffer.append("[");
                        }
                        stringBuffer.append(baseTableData.getColumnName(seriesIndex));
                        if (!(summaryFunctionArray[0] instanceof NoneFunction)) {
                            stringBuffer.append("]");
                        }
                        seriesName = new ObjectName(stringBuffer.toString());
                    } else {
                        seriesName = new ObjectName(seriesObject);
                    }


                    XlabelSeriesMultiKey xlabelSeriesMultiKey = getXlabelSeriesMultiKey(
                            categoryName,
                            seriesName
                            );

                    DataFunction dataFunction =
                            (DataFunction) valueFunctionMap.get(xlabelSeriesMultiKey);

                    // On the first occurrence of a pair the labels are appended and a clone of the
                    // template function is stored, so the template itself never accumulates data.
                    if (dataFunction == null) {
                        categoryLabelListSet.add(categoryName);
                        seriesLabelListSet.add(seriesName);

                        try {
                            dataFunction = (DataFunction) summaryFunctionArray[0].clone();
                        } catch (CloneNotSupportedException e) {
                            // A function that cannot be cloned leaves this row without an
                            // accumulator and moves on to the next row.
                            continue;
                        }
                        valueFunctionMap.put(
                                xlabelSeriesMultiKey,
                                dataFunction);
                    }

                    // The index is checked against the column count, so -1 or an out-of-range
                    // column only records labels; a NullPointerException raised while adding the
                    // cell is swallowed so the pass continues.
                    if ((summaryColumnIndex >= 0) && (summaryColumnIndex <
                            baseTableData.getColumnCount())) {
                        try {
                            dataFunction.addData(
                                    baseTableData.getValueAt(i,
                                    summaryColumnIndex));
                        }
                        catch (NullPointerException e) {
                        }
                    }

                }
            }
            else {
                //多序列多个统计函数
                int length = seriesIndexArray.length;

                int rowCount = baseTableData.getRowCount();
                StringBuffer stringBuffer;


                for (int i = 0; i < rowCount; i++) {
                    Object categoryObject = baseTableData.getValueAt(i,
                                                         categoryLabelIndex);

                    ObjectName categoryName = new ObjectName(categoryObject);

                    // Example: seriesIndexArray {3, 4} with functions F and NoneFunction makes
                    // each row feed two series under the same category, one named by F's display
                    // name around column 3's name, the other by column 4's plain name.
                    for (int j = 0; j < length; j++) {
                        stringBuffer = new StringBuffer();
                        if (!(summaryFunctionArray[j] instanceof NoneFunction)) {
                            stringBuffer.append(DataUtils.getFunctionDisplayName(summaryFunctionArray[j]));
                            stringBuffer.append("[");
                        }
                        stringBuffer.append(baseTableData.getColumnName(
                                seriesIndexArray[j]));
                        if (!(summaryFunctionArray[j] instanceof NoneFunction)) {
                            stringBuffer.append("]");
                        }
                        
                        ObjectName seriesName = new ObjectName(stringBuffer.toString());

                        XlabelSeriesMultiKey xlabelSeriesMultiKey
                                =
                                getXlabelSeriesMultiKey(categoryName,
                                seriesName);


                        DataFunction dataFunction =
                                (DataFunction) valueFunctionMap.get(
                                        xlabelSeriesMultiKey);
                        if (dataFunction == null) {
                            categoryLabelListSet.add(categoryName);
                            seriesLabelListSet.add(seriesName);

                            try {
                                dataFunction =
                                        (DataFunction) summaryFunctionArray[j].
                                        clone();
                            } catch (CloneNotSupportedException e) {
                                // A clone failure skips only this series for this row.
                                continue;
                            }
                            valueFunctionMap.put(
                                    xlabelSeriesMultiKey,
                                    dataFunction);
                        }
                        // Data comes from the series column itself, so in this layout
                        // summaryColumnIndex and summaryColumnIndexArray are not read.
                        dataFunction.addData(
                                baseTableData.getValueAt(i,
                                seriesIndexArray[j]));
                    }

                }
            }
        } catch (TableDataException te) {
        	// A table error is logged and not rethrown, so callers see whatever was gathered
        	// before the failure.
        	FRContext.getLogger().log(Level.WARNING, te.getMessage(), te);
        }finally{
        	// The table is released after every pass, successful or not; a failure to release is
        	// only logged.
        	try {
				baseTableData.release();
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
        }

        // Set even after a logged failure, so a failed pass is not retried.
        isCheckedIn = true;

    }

    private XlabelSeriesMultiKey getXlabelSeriesMultiKey(ObjectName categoryName,
            ObjectName seriesName) {
        return new XlabelSeriesMultiKey(categoryName, seriesName);
    }

    /**
     * Map key joining a category and a series label; hashCode sums both parts' hashes and equals
     * compares both, so keys built from equal labels reach the same accumulator.
     */
    class XlabelSeriesMultiKey
            implements Serializable {
        private ObjectName XlabelObjectName;
        private ObjectName SeriesMultiName;

        public XlabelSeriesMultiKey(ObjectName XlabelName, ObjectName
                                    SeriesName) {
            this.setXlabelObjectName(XlabelName);
            this.setSeriesMultiName(SeriesName);
        }

        public ObjectName getXlabelObjectName() {
            return XlabelObjectName;
        }

        public void setXlabelObjectName(ObjectName xlabelObjectName) {
            this.XlabelObjectName = xlabelObjectName;
        }

        public ObjectName getSeriesMultiName() {
            return SeriesMultiName;
        }

        public void setSeriesMultiName(ObjectName SeriesMultiName) {
            this.SeriesMultiName = SeriesMultiName;
        }

        public int hashCode() {
            return XlabelObjectName.hashCode() + SeriesMultiName.hashCode();
        }

        public boolean equals(Object o) {
            if (!(o instanceof XlabelSeriesMultiKey)) {
                return false;
            }
            XlabelSeriesMultiKey temp = (XlabelSeriesMultiKey)o;

            return ComparatorUtils.equals(temp.getXlabelObjectName(),
                    getXlabelObjectName()) &&
                    ComparatorUtils.equals(temp.getSeriesMultiName(),
                                           getSeriesMultiName());
        }

        /**
         * Category and series text separated by one space.
         */
        public String toString() {
            return new StringBuffer().append(getXlabelObjectName().toString()).
                    append(" ").append(getSeriesMultiName().toString()).
                    toString();
        }

    }

    /**
     * Wraps a cell value or series name as a label; blank or null values are replaced on
     * construction, so objectThing is not null afterwards and hashCode can call it.
     */
    class ObjectName
            implements Serializable {
        private Object objectThing;


        public ObjectName(Object objectThing) {
            this.setObjectThing(objectThing);
        }

        public Object getObjectThing() {
            return this.objectThing;
        }

        public int hashCode() {
            return this.objectThing.hashCode();
        }

        /**
         * Blank means null or text that is empty after trim; the first blank seen gets the marker
         * followed by 0, the next the marker followed by 1, so blank cells never compare equal to
         * each other.
         */
        public void setObjectThing(Object objectThing) {
        	// 如果此时表格中如果有空值,也为该值添加一个对应的Key
        	if(objectThing == null || objectThing.toString().trim().length() == 0) {
        		StringBuffer sbf = new StringBuffer(NULL_VALUE);
        		sbf.append(null_index);
        		null_index++;
        		objectThing = sbf.toString();
        	}
            this.objectThing = objectThing;
        }


        /**
         * Equality follows the wrapped value via ComparatorUtils.
         */
        public boolean equals(Object o) {
            return o instanceof ObjectName && ComparatorUtils
                    .equals( ( (ObjectName) o).getObjectThing(),
                            getObjectThing());
        }

        public String toString() {
            if (objectThing == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            sb.append(objectThing.toString());
            return sb.toString();
        }

    }

    /**
     * Called once per child node; each array tag appends one element, so arrays are rebuilt in
     * document order, and tags not listed here are ignored.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("TableData")) {
                this.baseTableData = DataXMLUtils.readXMLTableData(reader);
            }
            else if (tagName.equals("Attr")) {
                String temp;
                if ((temp = reader.getAttr("categoryLabelIndex")) != null) {
                    this.setCategoryLabelIndex(
                    		Utils.string2Number(temp).intValue());
                }

                if ((temp = reader.getAttr("seriesIndex")) != null) {
                    this.setSeriesIndex(
                    		Utils.string2Number(temp).intValue());
                }

                if ((temp = reader.getAttr("summaryColumnIndex")) != null) {
                    this.setSummaryColumnIndex(
                    		Utils.string2Number(temp).intValue());
                }

                // A restored true flag stops checkInData from rebuilding, so labels then come only
                // from the CategoryLabelListSet and SeriesLabelListSet tags.
                if ((temp = reader.getAttr("isCheckIn")) != null) {
                    this.isCheckedIn = Boolean.valueOf(temp).booleanValue();
                }

                if ((temp = reader.getAttr("isThird")) != null) {
                    this.isthird = Boolean.valueOf(temp).booleanValue();
                }

            }
            else if (tagName.equals("SeriesIndexArray")) {
                if (this.seriesIndexArray == null) {
                    this.seriesIndexArray = new int[]{
                            Integer.valueOf(reader.getAttr("value")).intValue()};
                }
                else {
                    int[] temp = this.seriesIndexArray;
                    this.seriesIndexArray = new int[temp.length + 1];
                    System.arraycopy(temp, 0, this.seriesIndexArray, 0, temp.length);
                    this.seriesIndexArray[temp.length] = Integer.valueOf(reader.getAttr("value")).intValue();
                }
            }
            else if (tagName.equals("SummaryColumnIndexArray")) {
                if (this.summaryColumnIndexArray == null) {
                    this.summaryColumnIndexArray = new int[]{
                            Integer.valueOf(reader.getAttr("value")).intValue()};
                }
                else {
                    int[] temp = this.summaryColumnIndexArray;
                    this.summaryColumnIndexArray = new int[temp.length + 1];
                    System.arraycopy(temp, 0, this.summaryColumnIndexArray, 0, temp.length);
                    this.summaryColumnIndexArray[temp.length] = Integer.valueOf(reader.getAttr("value")).intValue();
                }
            }
            else if (tagName.equals("SeriesLabelListSet")) {
                // Labels are restored as ObjectName entries, matching the casts in
                // getCategoryLabel and getSeriesLabel.
                seriesLabelListSet.add(new ObjectName(reader.getAttr("value")));
            }
            else if (tagName.equals("CategoryLabelListSet")) {
                // Saved labels are plain strings, so a blank label saved as marker text is wrapped
                // again as an ordinary non-blank value.
                categoryLabelListSet.add(new ObjectName(reader.getAttr("value")));
            }
            else if (tagName.equals("SummaryFunctionArray")) {
                String temp = reader.getAttr("function");

                // Functions are recreated from the class name stored in the function attribute.
                if (this.summaryFunctionArray == null) {
                    this.summaryFunctionArray = new DataFunction[]{DataXMLUtils.readXMLDataFunction(temp)};
                }
                else {
                    DataFunction[] temp1 = this.summaryFunctionArray;
                    this.summaryFunctionArray = new DataFunction[temp1.length + 1];
                    System.arraycopy(temp1, 0, this.summaryFunctionArray, 0, temp1.length);
                    this.summaryFunctionArray[temp1.length] = DataXMLUtils.readXMLDataFunction(temp);
                }
            }
            else if (tagName.equals("ValueFunctionMap")) {
            	// Entries without a key attribute are skipped; a missing value attribute stores a
            	// null function under the key.
            	int temp = -1;
            	String temp1;
            	if((temp1 = reader.getAttr("key")) != null) {
            		temp = Integer.parseInt(temp1);
            	}
            	DataFunction temp2 = null;
            	if ((temp1 = reader.getAttr("value")) != null) {
            		temp2 = DataXMLUtils.readXMLDataFunction(temp1);
            	}
            	if(temp != -1) {
            		valueFunctionMap.put(new Integer(temp), temp2);
            	}
            }
        }
    }

    /**
     * Writes one child tag per array element and per label, using the tag names readXML handles.
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        if (this.baseTableData != null) {
            DataXMLUtils.writeXMLTableData(writer, baseTableData);
        }

        // The conversion flag is saved, so a converted instance reloads with its label lists
        // instead of rescanning the table.
        writer.
                startTAG("Attr").
                attr("categoryLabelIndex", this.categoryLabelIndex).
                attr("seriesIndex", this.seriesIndex).
                attr("summaryColumnIndex", this.summaryColumnIndex).
                attr("isCheckIn", this.isCheckedIn).
                attr("isThird", this.isthird).
                end();

        if (this.seriesIndexArray != null && this.seriesIndexArray.length > 0) {
            for (int i = 0; i < this.seriesIndexArray.length; i++) {
                writer.startTAG("SeriesIndexArray").
                        attr("value", this.seriesIndexArray[i]).
                        end();
            }
        }

        if (this.summaryColumnIndexArray != null &&
            this.summaryColumnIndexArray.length > 0) {
            for (int i = 0; i < this.summaryColumnIndexArray.length; i++) {
                writer.startTAG("SummaryColumnIndexArray").
                        attr("value", this.summaryColumnIndexArray[i]).
                        end();
            }
        }
        if (this.categoryLabelListSet != null &&
            this.categoryLabelListSet.size() > 0) {
            for (int i = 0; i < this.categoryLabelListSet.size(); i++) {
                // Labels go out through ObjectName.toString, so blank labels appear as the marker
                // text plus their counter.
                writer.startTAG("CategoryLabelListSet").
                        attr("value", this.categoryLabelListSet.get(i).toString()).
                        end();
            }
        }
        if (this.seriesLabelListSet != null &&
            this.seriesLabelListSet.size() > 0) {
            for (int i = 0; i < this.seriesLabelListSet.size(); i++) {
                writer.startTAG("SeriesLabelListSet").
                        attr("value", this.seriesLabelListSet.get(i).toString()).
                        end();
            }
        }

        if (this.summaryFunctionArray != null &&
            this.summaryFunctionArray.length > 0) {
            for (int i = 0; i < this.summaryFunctionArray.length; i++) {
                // Only the function's class name is written, so data accumulated inside the
                // function is not part of this tag.
                writer.startTAG("SummaryFunctionArray").
                        attr("function", this.summaryFunctionArray[i].getClass().getName()).
                        end();
            }
        }

        if (this.valueFunctionMap != null && this.valueFunctionMap.size() > 0) {
            // Writes the entries in map iteration order under Integer keys 0..size-1, as readXML
            // expects.
            Iterator it = this.valueFunctionMap.values().iterator();
            for (int i = 0; i < this.valueFunctionMap.size(); i++) {
                writer.startTAG("ValueFunctionMap").
                        attr("key", i).
                        attr("value",
                             it.next().toString()).
                        end();
            }
        }

        writer.end();

    }

}
