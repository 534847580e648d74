/*
 * Holds the settings that describe chart data taken from report data. These are the category and
 * series names and values as strings, the series direction, whether the data is based on a data
 * value area, and a list of series entries. The class only stores these values. readXML and
 * writeXML map them to CategoryDefinition, SeriesDefinition, SeriesPos, BaseOn and SeriesList
 * child tags inside a ReportDataDefinition tag, and clone copies the series list entry by entry.
 */
package com.fr.data.core.define;

import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 这个类是ReportData，Data范围的个性节点
 */
public class ReportDataDefinition extends TopDefinition implements FilterDefinition {

    private static final long serialVersionUID = -7944306985328284088L;

    public static final String XML_TAG = "ReportDataDefinition";

    /**
     * Values for seriesPos: series laid out along columns or along rows.
     */
    public static final int SERIES_IN_COLUMN = 0;
    public static final int SERIES_IN_ROW = 1;
    
    /**
     * Written and read as the BaseOn tag; false until set.
     */
    private boolean baseOnDataValueArea = false;
    
    private String seriesValueString = null;

    private String seriesNameString = null;
    
    /**
     * Defaults to 1, which equals SERIES_IN_ROW. readXML accepts any integer without checking it
     * against the two constants.
     */
    private int seriesPos = 1;

    private String categoryNameString = null;
    
    /**
     * Must hold only SeriesListDefinition.SeriesEntry objects, because writeXML and clone cast
     * each element to that type.
     */
    private List seriesList = new ArrayList();
    
    public ReportDataDefinition() {

    }

    public void setSeriesPos(int pos) {
        this.seriesPos = pos;
    }

    public int getSeriesPos() {
        return this.seriesPos;
    }

    /**
     * 设置seriesValue数组.
     *
     */
    public void setSeriesValueString(String seriesValueString) {
        this.seriesValueString = seriesValueString;
    }

    /**
     * 返回seriesValue数组
     *
     */
    public String getSeriesValueString() {
        return this.seriesValueString;
    }

    /**
     * 设置categoryName数组.
     *
     */
    public void setCategoryNameString(String categoryNameString) {
        this.categoryNameString = categoryNameString;
    }

    /**
     * 返回categoryName的数组
     *
     */
    public String getCategoryNameString() {
        return this.categoryNameString;
    }

    /**
     * 设置seriesName数组.
     *
     */
    public void setSeriesNameString(String seriesNameString) {
        this.seriesNameString = seriesNameString;
    }

    /**
     * 返回seriesName的数组
     *
     */
    public String getSeriesNameString() {
        return this.seriesNameString;
    }
    
    
    /**
     * 设置系列项名list.
     *
     */
    public void setSeriesList(List seriesList) {
        // The list is kept as given, not copied, so later changes made by the caller show up here.
        this.seriesList = seriesList;
    }

    
    /**
     * 返回系列项名list.
     *
     */
    public List getSeriesList() {
        return this.seriesList;
    }
    
    /**
     * 设置用什么方式去组件chartData
     *
     */
    public void setBaseOnDataValueArea(boolean b) {
        baseOnDataValueArea = b;
    }
    
    /**
     * 返回用什么方式去组件chartData
     *
     */
    public boolean isBaseOnDataValueArea() {
        return baseOnDataValueArea;
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            String ename = reader.getTagName();
            // Both tag spellings load the same category string.
            if (ename.equals("CategoryDefinition") || ename.equals("CategoryDefintion")) {
                String value = reader.getAttr("value");
                if (value != null) {
                    this.setCategoryNameString(value);
                }
            } else if (ename.equals("SeriesDefinition")) {
                String nameString = reader.getAttr("name");
                if (nameString != null) {
                    this.setSeriesNameString(nameString);
                }
                String valueString = reader.getAttr("value");
                if (valueString != null) {
                    this.setSeriesValueString(valueString);
                }
            } else if (ename.equals("SeriesPos")) {
                String str = reader.getAttr("value");
                if (str != null) {
                    // Integer.parseInt throws NumberFormatException for a non-numeric value, which
                    // ends the read.
                    this.setSeriesPos(Integer.parseInt(str));
                }
            } else if (ename.equals("BaseOn")) {
                String str = reader.getAttr("value");
                if (str != null) {
                    // Boolean.valueOf yields true only for "true", ignoring case; any other text
                    // gives false.
                    this.setBaseOnDataValueArea(Boolean.valueOf(str).booleanValue());
                }
            } else if (ename.equals("SeriesList")) {
                // Entries are appended to the current list without clearing it, so reading into a
                // definition that already has entries keeps the old ones first.
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        String ename;
                        if (reader.isChildNode()) {
                            ename = reader.getTagName();
                            if ("SeriesEntry".equals(ename)) {
                                getSeriesList().add(reader.readXMLObject(new SeriesListDefinition.SeriesEntry()));
                            }
                        }
                    }
                });
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);
        // Blank strings are not written, so a freshly read definition has null for them.
        if (StringUtils.isNotBlank(this.getCategoryNameString())) {
            writer.startTAG("CategoryDefinition").attr("value", this.getCategoryNameString()).end();
        }
        // The series name is written only when a series value is set, so a name without a value
        // does not survive writing.
        if (StringUtils.isNotBlank(this.getSeriesValueString())) {
            writer.startTAG("SeriesDefinition");
            if (StringUtils.isNotBlank(this.getSeriesNameString())) {
                writer.attr("name", this.getSeriesNameString());
            }
            writer.attr("value", this.getSeriesValueString());
            writer.end();
        }
        // SeriesPos and BaseOn are always written, defaults included.
        writer.startTAG("SeriesPos").attr("value", this.getSeriesPos()).end();
        writer.startTAG("BaseOn").attr("value", this.isBaseOnDataValueArea()).end();
        // An empty or null list writes no SeriesList tag.
        if (getSeriesList() != null && getSeriesList().size() > 0) {
            writer.startTAG("SeriesList");
            for (int i = 0; i < getSeriesList().size(); i++) {
                ((SeriesListDefinition.SeriesEntry) getSeriesList().get(i)).writeXML(writer);
            }
            writer.end();
        }
        super.writeXML(writer);
        writer.end();
    }

    public Object clone() throws CloneNotSupportedException {
        ReportDataDefinition rd = (ReportDataDefinition) super.clone();
        rd.setCategoryNameString(this.getCategoryNameString());
        rd.setSeriesValueString(this.getSeriesValueString());
        rd.setSeriesNameString(this.getSeriesNameString());
        rd.setSeriesPos(this.getSeriesPos());
        //seriesList and its entries are copied
        if (this.seriesList != null) {
            List list = new ArrayList();
            for (int i = 0; i < this.seriesList.size(); i++) {
                list.add(((SeriesListDefinition.SeriesEntry) this.seriesList.get(i)).clone());
            }
            rd.setSeriesList(list);
        }

        return rd;
    }

}
