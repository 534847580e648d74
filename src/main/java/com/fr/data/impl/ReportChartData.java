/*
 * Holds chart data: category labels, series labels and a grid of values indexed by series and then
 * category. Lookups outside the data return defaults instead of throwing. A missing label gives
 * "", and a missing or unparseable value gives null. writeXML stores every label and cell as a
 * value attribute. readXML rebuilds the arrays by appending one element per child tag, so cells
 * come back as strings, and getValueAt parses them into numbers again. equals compares the three
 * arrays, the grid row by row.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractChartData;

/**
 * <b>图表数据集</b>
 */ 
public class ReportChartData extends AbstractChartData {

    private static final long serialVersionUID = 4275583151582324509L;
    /**
     * Name of the outer element that writeXML wraps around the CategoryArray, SeriesArray and
     * Series2D elements.
     */
    public static final String XML_TAG = "ReportChartData";


    /**分类轴名称*/
    private Object[] category_array = null;
    /**系列名称*/
    private Object[] series_array = null;
    /**各系列对应的数值*/
    private Object[][] series_value_2D = null;

    /**
     * All arrays stay null, so both counts are 0 and every lookup returns its default.
     */
    public ReportChartData() {
    }

    /**
     * 图表数据
     *
     * @param category_array 分类轴的数组
     * @param series_array   序列的数组
     * @param series_value   二维数组
     */
    public ReportChartData(Object[] category_array, Object[] series_array, Object[][] series_value) {
        // The setters store the given arrays by reference, without copying them.
        this.setCategory_array(category_array);
        this.setSeries_array(series_array);
        this.setSeries_value_2D(series_value);
    }

    /**
     * 获取分类轴的标签数量
     * @return 分类轴的标签数量
     */
    public int getCategoryLabelCount() {
        // A null category array counts as 0 labels.
        return this.getCategory_array() == null? 0: this.getCategory_array().length;
    }

    /**
     * 获取分类轴的标签
     *
     * @param index 序号
     * @return 分类轴的标签
     */
    public Object getCategoryLabel(int index) {
        // Only the upper bound is checked. Index 3 of a 3-element array, or any index on a null
        // array, returns "".
        if (this.getCategory_array() != null && this.getCategory_array().length > index) {
            return this.getCategory_array()[index];
        }

        return "";
    }

    /**
     * 设置分类轴的名称
     *
     * @param cateNameAry 分类轴的数组
     */
    public void setCategory_array(Object[] cateNameAry) {
        this.category_array = cateNameAry;
    }

    /**
     * 获取分类轴的数组
     *
     * @return 分类轴的数组
     */
    public Object[] getCategory_array() {
        return this.category_array;
    }

    /**
     * 设置序列的数组
     *
     * @param seriesAry 序列的数组
     */
    public void setSeries_array(Object[] seriesAry) {
        this.series_array = seriesAry;
    }

    /**
     * 获取序列名称
     *
     * @return 序列名称
     */
    public Object[] getSeries_array() {
        return this.series_array;
    }

    /**
     * 设置序列数组
     *
     * @param series_value_2D 二维序列数组
     */
    public void setSeries_value_2D(Object[][] series_value_2D) {
        this.series_value_2D = series_value_2D;
    }

    /**
     * 获取二维序列数组
     *
     * @return 二维序列数组
     */
    public Object[][] getSeries_value_2D() {
        return this.series_value_2D;
    }

    /**
     * 获取序列数量
     * @return 序列数量
     */
    public int getSeriesCount() {
        // A null series array counts as 0 series.
        return this.getSeries_array() == null? 0: this.getSeries_array().length;
    }

    /**
     * 获取序列的标签
     *
     * @param series_num 序列的序号
     * @return 序列标签
     */
    public Object getSeriesLabel(int series_num) {
        // Same rule as getCategoryLabel: a null array, or an index at or past the end, gives "".
        if (this.getSeries_array() != null && this.getSeries_array().length > series_num) {
            return this.getSeries_array()[series_num];
        }

        return "";
    }

    /**
     * 获取X轴上的值
     *
     * @param series_num 序列的序号
     * @param index      x轴单元点的序号
     * @return 数值，无法转换为数字时为null
     */
    public Number getValueAt(int series_num, int index) {
        Object sse;

        // series_num is checked at both ends, but index is checked only against the row's length.
        if (this.getSeries_value_2D() == null || this.getSeries_value_2D().length <= series_num || series_num < 0) {
            return null;
        }

        // A null row, or an index at or past its end, counts as a missing cell and returns null.
        if (this.getSeries_value_2D()[series_num] == null || this.getSeries_value_2D()[series_num].length <= index) {
            return null;
        }

        sse = this.getSeries_value_2D()[series_num][index];

        // Number cells are returned as they are, so an Integer 3 stays an Integer.
        if (sse instanceof Number) {
            return (Number) sse;
        } else {
            if (sse == null) {
                return null;
            }

            // Any other cell is parsed from its text. "12.5" gives Double 12.5, and "abc" gives
            // null. Double.valueOf ignores surrounding whitespace, so " 7 " gives 7.0.
            try {
                Double v = Double.valueOf(sse.toString());
                return v;
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }

    /**
     * 将对象写入到 XMLPrintWriter 流中
     *
     * @param writer 向 XML 写入TAG的输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Every value is written as its toString text (a null cell as empty text), so after readXML all elements are strings.
        // Null or empty arrays produce no element.
        writer.startTAG(XML_TAG);

        if (this.getCategory_array() != null && this.getCategory_array().length > 0) {
            writer.startTAG("CategoryArray");

            int length = this.getCategory_array().length;
            for (int i = 0; i < length; i++) {
                Object cate = this.getCategory_array()[i];
                writer.startTAG("Cate").attr("value", cate == null ? "" : cate.toString()).end();
            }
            writer.end();
        }

        if (this.getSeries_array() != null && this.getSeries_array().length > 0) {
            writer.startTAG("SeriesArray");
            int length = this.getSeries_array().length;
            for (int i = 0; i < length; i++) {
                Object series = this.getSeries_array()[i];
                writer.startTAG("Series").attr("value", series == null ? "" : series.toString()).end();
            }
            writer.end();
        }

        if (this.getSeries_value_2D() != null && this.getSeries_value_2D().length > 0) {
            writer.startTAG("Series2D");
            int length = this.getSeries_value_2D().length;
            for (int i = 0; i < length; i++) {
                writer.startTAG("Row");
                // A null row is written as an empty Row, the same as a zero-length row. readXML
                // turns either one back into a null row.
                int length2 = this.getSeries_value_2D()[i] == null ? 0 : this.getSeries_value_2D()[i].length;
                for (int j = 0; j < length2; j++) {
                    Object cell = this.getSeries_value_2D()[i][j];
                    writer.startTAG("Line").attr("value",
                            cell == null ? "" : cell.toString()).end();
                }
                writer.end();
            }
            writer.end();
        }

        writer.end();
    }

    /**
     * 从 XML 中读取分类、序列及数值
     *
     * @param reader 流读取
     */
    public void readXML(XMLableReader reader) {
        // Each call handles one child element and appends to whatever arrays already exist.
        // Reading Cate "B" into an instance holding {"A"} gives {"A","B"} rather than replacing
        // the array.
        if (reader.isChildNode()) {
            String tag_name = reader.getTagName();

            if (tag_name.equals("CategoryArray")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader1) {
                        if (reader1.isChildNode()) {
                            if (reader1.getTagName().equals("Cate")) {
                                String value = reader1.getAttr("value");
                                // A Cate without a value attribute is skipped, so the labels after
                                // it move down one index.
                                if (value == null) {
                                    return;
                                }

                                // The array grows by one per label: a copy one element longer,
                                // with the new value put in the last slot.
                                if (category_array == null) {
                                    category_array = new Object[]{value};
                                } else {
                                    Object[] t = category_array;
                                    category_array = new Object[t.length + 1];
                                    System.arraycopy(t, 0, category_array, 0, t.length);
                                    category_array[t.length] = value;
                                }
                            }
                        }
                    }
                });
            } else if (tag_name.equals("SeriesArray")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader1) {
                        if (reader1.isChildNode()) {
                            if (reader1.getTagName().equals("Series")) {
                                String value = reader1.getAttr("value");
                                // As with categories, a Series without a value attribute is
                                // skipped, and the rest keep their order.
                                if (value == null) {
                                    return;
                                }

                                if (series_array == null) {
                                    series_array = new Object[]{value};
                                } else {
                                    Object[] t = series_array;
                                    series_array = new Object[t.length + 1];
                                    System.arraycopy(t, 0, series_array, 0, t.length);
                                    series_array[t.length] = value;
                                }
                            }
                        }
                    }
                });
            } else if (tag_name.equals("Series2D")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader1) {
                        if (reader1.isChildNode()) {
                            if (reader1.getTagName().equals("Row")) {
                                // Each Row adds one null slot at the end of the outer array. The
                                // Line elements inside it then fill that slot.
                                if (series_value_2D == null) {
                                    series_value_2D = new Object[1][];
                                } else {
                                    Object[][] t = series_value_2D;
                                    series_value_2D = new Object[t.length + 1][];
                                    System.arraycopy(t, 0, series_value_2D, 0, t.length);
                                }

                                reader1.readXMLObject(new XMLReadable() {
                                    public void readXML(XMLableReader reader) {
                                        if (reader.getTagName().equals("Line")) {
                                            String value = reader.getAttr("value");
                                            if (value == null) {
                                                return;
                                            }
                                            // Lines always go into the last row, which is the Row
                                            // currently being read.
                                            int index = series_value_2D.length - 1;
                                            if (series_value_2D[index] == null) {
                                                series_value_2D[index] = new Object[]{value};
                                            } else {
                                                Object[] t = series_value_2D[index];
                                                series_value_2D[index] = new Object[t.length + 1];
                                                System.arraycopy(t, 0, series_value_2D[index], 0, t.length);
                                                series_value_2D[index][t.length] = value;
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * equals
     *
     * @param o 对象
     * @return 是否相等
     */
    public boolean equals(Object o) {
        // A null argument, or an object of another type, is never equal.
        if (!(o instanceof ReportChartData)) {
            return false;
        }

        ReportChartData acd = (ReportChartData) o;

        // The category and series arrays are compared with ComparatorUtils.equals.
        if (! ComparatorUtils.equals(acd.category_array, this.category_array)) return false;

        if (! ComparatorUtils.equals(acd.series_array, this.series_array)) return false;

        // If either grid is null, the two are equal only when both are null.
        if (acd.series_value_2D == null || this.series_value_2D == null) {
            return acd.series_value_2D == this.series_value_2D;
        }

        // Grids with different row counts are unequal. Otherwise each row pair is compared in turn
        // with ComparatorUtils.equals.
        if (acd.series_value_2D.length != series_value_2D.length) {
            return false;
        } else {
            for (int i = 0; i < acd.series_value_2D.length; i++) {
                if (! ComparatorUtils.equals(acd.series_value_2D[i], this.series_value_2D[i]))
                    return false;
            }
        }

        return true;
    }    
}
