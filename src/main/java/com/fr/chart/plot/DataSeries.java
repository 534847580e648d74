/*
 * Groups the DataPoints of one series with an optional series-level glyph drawn beneath them. draw
 * paints that glyph first and then each point in list order, while drawLabel only visits the
 * points, so labels form a separate pass. getShape merges the series glyph and point shapes into
 * one path. writeXML emits "Attr", "DataPoints" and "Glyph" children, which readXML consumes one
 * per call. equals compares index, name, the points in order and the glyph.
 */
package com.fr.chart.plot;

import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.Glyph;
import com.fr.chart.core.glyph.SoloGlyph;
import com.fr.report.io.xml.ReportXMLUtils;

import java.awt.Graphics;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.util.ArrayList;
import java.util.List;

/**
 * 系列点的集合，主要是绘图用
 *
 */
public class DataSeries extends SoloGlyph {
    public static final String XML_TAG = "DataSeries";
    private static final long serialVersionUID = 6421947917220147755L;
    private int seriesIndex; // 对应的系列点的index
    private String seriesName;
    /**
     * Untyped list that must hold only DataPoint objects, since getDataPoint casts each element.
     */
    private List points;
    private Glyph drawImpl;

    /**
     * 构造方法
     */
    public DataSeries() {
        // Created here and in the index constructor via this(), so the list is never null after
        // construction.
        this.points = new ArrayList(); // 存储系列下的点信息
    }

    public DataSeries(int index) {
        this();
        this.seriesIndex = index;
    }

    /**
     * 返回第几个系列
     *
     * @return int 第几个系列
     */
    public int getSeriesIndex() {
        return this.seriesIndex;
    }

    /**
     * 设置第几个系列
     *
     * @param index 第几个系列
     */
    public void setSeriesIndex(int index) {
        this.seriesIndex = index;
    }

    /**
     * 设置该系列的名称
     *
     * @param seriesName 该系列的名称
     */
    public void setSeriesName(String seriesName) {
        this.seriesName = seriesName;
    }

    /**
     * 返回该系列的名称
     *
     * @return String 该系列的名称
     */
    public String getSeriesName() {
        return this.seriesName;
    }

    /**
     * 设置子图层
     *
     * @param s 子图层
     */
    public void setDrawImpl(Glyph s) {
        this.drawImpl = s;
    }

    /**
     * 返回子图层
     *
     * @return Glyph 子图层
     */
    public Glyph getDrawImpl() {
        return this.drawImpl;
    }

    /**
     * 向系列矢量中添加点信息
     *
     * @param point 点信息
     */
    public void addDataPoint(DataPoint point) {
        // Duplicates are kept; insertion order is the drawing, XML and JSON order.
        this.points.add(point);
    }

    /**
     * 获得总点数
     *
     * @return int 总点数
     */
    public int getDataPointCount() {
        return this.points.size();
    }

    /**
     * 获得第i个点
     *
     * @param i 点的序号
     * @return DataPoint 点
     */
    public DataPoint getDataPoint(int i) {
        // An index outside 0..count-1 throws from the list.
        return (DataPoint) this.points.get(i);
    }

    /**
     * 基本画图方法
     *
     * @param g 图形
     */
    public void draw(Graphics g) {
        //画各个系列,主要是折线的显示
        if (this.drawImpl != null) {
            this.drawImpl.draw(g);
        }
        //然后各个点
        int count = this.getDataPointCount();
        for (int k = 0; k < count; k++) {
            this.getDataPoint(k).draw(g);
        }
    }

    public void drawLabel(Graphics g) {
        int count = this.getDataPointCount();
        for (int k = 0; k < count; k++) {
            this.getDataPoint(k).drawLabel(g);
        }
    }

    /**
     * Builds a fresh path on each call, appending pieces unconnected so each stays its own
     * subpath. Point shapes that are null are skipped. A series with no glyph and no points yields
     * an empty path.
     */
    public Shape getShape() {
        GeneralPath shape = new GeneralPath();

        if (this.drawImpl != null) {
            //画各个系列的显示
            shape.append(this.drawImpl.getShape(), false);
        }

        //然后各个点
        int count = this.getDataPointCount();
        for (int k = 0; k < count; k++) {
            Shape s = this.getDataPoint(k).getShape();
            if (s != null) {
                shape.append(s, false);
            }
        }

        return shape;
    }

    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG(XML_TAG);

        writer.startTAG("Attr").attr("index", seriesIndex).attr("name", seriesName).end();  // Attr.

        // The DataPoints element is omitted for an empty series; reading then leaves the list
        // empty.
        if (points != null && points.size() > 0) {
            writer.startTAG("DataPoints");

            for (int i = 0; i < points.size(); i++) {
                DataPoint p = (DataPoint) points.get(i);
                p.writeXML(writer);
            }

            writer.end();    // DataPoints.
        }

        if (drawImpl != null) {
            // The glyph is wrapped in "Glyph" and read back through ReportXMLUtils.readGlyph.
            writer.startTAG("Glyph");
            drawImpl.writeXML(writer);
            writer.end();    // Glyph.
        }

        writer.end();    // DataSeries.
    }

    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();

            if (tagName.equals("Attr")) {
                String tmp = null;
                if ((tmp = reader.getAttr("index")) != null) {
                    this.setSeriesIndex(Integer.valueOf(tmp).intValue());
                }
                if ((tmp = reader.getAttr("name")) != null) {
                    this.setSeriesName(tmp);
                }
            }

            // Points are appended to the existing list, so reading into a series that already has
            // points adds to them.
            if (tagName.equals("DataPoints")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tmp = reader.getTagName();
                            if (tmp.equals(DataPoint.XML_TAG)) {
                                points.add(reader.readXMLObject(new DataPoint()));
                            }
                        }
                    }
                });
            }

            if (tagName.equals("Glyph")) {
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        drawImpl = ReportXMLUtils.readGlyph(reader);
                    }
                });
            }
        }
    }

    /**
     * 判断两个数据系列是不是相等
     *
     * @param obj 比较对象
     * @return boolean 是否相等的值
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof DataSeries)) {
            return false;
        }

        DataSeries ds = (DataSeries) obj;

        // Cheaper fields are checked first. The size check guarantees both lists have the same
        // length before the loop indexes into both.
        if (ds.getSeriesIndex() != this.getSeriesIndex()) {
            return false;
        }

        if (!Equals.equals(ds.getSeriesName(), this.getSeriesName())) {
            return false;
        }

        if (ds.getDataPointCount() != this.getDataPointCount()) {
            return false;
        }
        for (int i = 0; i < ds.getDataPointCount(); i++) {
            if (!Equals.equals(ds.getDataPoint(i), this.getDataPoint(i))) {
                return false;
            }
        }

        if (!Equals.equals(ds.getDrawImpl(), this.getDrawImpl())) {
            return false;
        }

        return true;
    }

    public JSONObject toJSONObject() throws JSONException {
        JSONObject jo = super.toJSONObject();
        // The "points" key is omitted for an empty series; index, name and glyph are not added
        // here.
        if (this.points != null && this.points.size() > 0) {
            List pts = new ArrayList();
            for (int i = 0; i < this.points.size(); i++) {
                DataPoint p = this.getDataPoint(i);
                pts.add(p.toJSONObject());
            }

            jo.put("points", pts);
        }

        return jo;
    }
}
