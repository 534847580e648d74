/*
 * Holds one floating element of a report: a value (a formula, a painter, an image or any other
 * object) placed over the grid at a row and column, shifted by left and top distances and drawn in
 * a box of a given size with a style and an optional hyperlink group. writeXML and readXML carry
 * the position, size, value, style and links to and from XML. The private writeObject and
 * readObject pair carries the transient value through Java serialization. toTag renders the
 * element for the web, either as a chart table or as an image tag. Each construction and each
 * clone takes a fresh name from a shared counter, while the cell-only methods of Elem throw
 * UnsupportedOperationException.
 */
package com.fr.report;

import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.html.Tag;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.ChartPainter;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.Present;
import com.fr.report.core.PaintUtils;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;
import com.fr.web.Repository;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Iterator;

/**
 * 浮动单元。
 */
public class FloatElement implements Elem, XMLReadable, Cloneable, Serializable {

    /**
     * Counter shared by every FloatElement; each construction and each clone reads it for the name
     * suffix and then increments it, so names follow creation order.
     */
    private static int index = 0;

    /**
     * Every constructor chains to the six-argument one, which replaces this empty default with
     * Float plus the counter, so a constructed element never keeps an empty name.
     */
    private String name = ""; //名字

    private int row = 0; //所在行

    private int column = 0; //所在列

    /**
     * Offsets from the anchoring cell; readXML parses them as doubles and truncates toward zero,
     * so a stored 12.7 becomes 12.
     */
    private int leftDistance = 0; //离上一格的距离

    private int topDistance = 0; //离上一格的距离

    /**
     * Default box of 100 by 100; toTag uses it as the width and height of the rendered chart or
     * image.
     */
    private Dimension size = new Dimension(100, 100); //图片大小

    /**
     * Transient because it may hold a java.awt.Image, which is not Serializable; writeObject and
     * readObject carry it separately after the other fields, wrapping an Image in
     * ImageSerializable.
     */
    private transient Object value = null; //强制或公式或Painter

    /**
     * Null only if setStyle(null) is called; getStyle then falls back to Style.DEFAULT_STYLE, and
     * writeXML writes no Style tag while it is null.
     */
    private Style style = null;//样式

    /**
     * Null means no links; writeXML then writes no hyperlink tag.
     */
    private NameJavaScriptGroup nameHyperlinkGroup = null;


    /**
     * 缺省构造函数
     */
    public FloatElement() {
        // Uses an empty string as the value, so a default element starts with a non-null value at
        // column 0, row 0, with zero offsets and a 100 by 100 size.
        this("");
    }

    /**
     * Creates a new FloatElement instance.
     *
     * @param value 单元格的值，类型:Object
     */
    public FloatElement(Object value) {
        this(0, 0, 0, 0, new Dimension(100, 100), value);
    }

    /**
     * 构造函数
     *
     * @param column 所在列
     * @param row    所在行
     * @param value  要显示的Object对象
     */
    public FloatElement(int column, int row, Object value) {
        this(column, row, 0, 0, value);
    }

    /**
     * 构造函数
     *
     * @param column       所在列
     * @param row          所在行
     * @param leftDistance 属性
     * @param topDistance  属性
     * @param value        要显示的Object对象
     */
    public FloatElement(int column, int row, int leftDistance, int topDistance, Object value) {
        this(column, row, leftDistance, topDistance, new Dimension(100, 100), value);
    }

    /**
     * 构造函数
     *
     * @param column       所在列
     * @param row          所在行
     * @param leftDistance 属性
     * @param topDistance  属性
     * @param size         图片大小
     * @param value        要显示的Object对象
     */
    public FloatElement(int column, int row, int leftDistance, int topDistance, Dimension size, Object value) {
        // The counter is read before it is incremented, so the first element created is named
        // Float0 and the next Float1; the name depends only on creation order, not on position or
        // value.
        name = new StringBuffer().append("Float").append(index++).toString();
        this.setRow(row);
        this.setColumn(column);
        this.setLeftDistance(leftDistance);
        this.setTopDistance(topDistance);
        this.setSize(size);
        this.setValue(value);
        // Starts from Style.getInstance(), then derives a white background and a border given as
        // four pairs of width 1 and black; each derive result is assigned back to the field, so
        // dropping an assignment would lose that step.
        style = Style.getInstance();
        style = style.deriveBackground(ColorBackground.getInstance(Color.WHITE));
        style = style.deriveBorder(1, Color.black, 1, Color.black, 1, Color.black, 1, Color.black);
    }

    /**
     * 获得名字
     *
     * @return 名字
     */
    public String getName() {
        return name;
    }

    /**
     * 返回所在行,没有赋值时,缺省为0，为浮于表格上.
     *
     * @return Int 所在行
     */
    public int getRow() {
        return row;
    }

    /**
     * 设置所在行
     *
     * @param row 所在行
     */
    public void setRow(int row) {
        this.row = row;
    }

    /**
     * 返回所在列，没有赋值时,缺省为0,浮于表格上.
     *
     * @return Int 所在列
     */
    public int getColumn() {
        return column;
    }

    /**
     * 设置所在列
     *
     * @param column 所在列
     */
    public void setColumn(int column) {
        this.column = column;
    }

    /**
     * 获得离要显示依附的那Cell距离.
     *
     * @return 离要显示依附的那Cell距离
     */
    public int getLeftDistance() {
        return leftDistance;
    }

    /**
     * 设置离要显示依附的那Cell距离.
     *
     * @param leftDistance 离要显示依附的那Cell距离
     */
    public void setLeftDistance(int leftDistance) {
        this.leftDistance = leftDistance;
    }

    /**
     * 获得离要显示依附的那Cell距离.
     *
     * @return 离要显示依附的那Cell距离
     */
    public int getTopDistance() {
        return topDistance;
    }

    /**
     * 设置离要显示依附的那Cell距离.
     *
     * @param topDistance 离要显示依附的那Cell距离
     */
    public void setTopDistance(int topDistance) {
        this.topDistance = topDistance;
    }

    /**
     * 得到显示的矩形的大小
     *
     * @return 矩形的大小
     */
    public Dimension getSize() {
        return size;
    }

    /**
     * 设置显示的矩形的大小
     *
     * @param size 矩形的大小
     */
    public void setSize(Dimension size) {
        this.size = size;
    }

    /**
     * 得到列的值
     *
     * @return 单元格的值，类型:Object
     */
    public Object getValue() {
        return value;
    }

    /**
     * 设置列的值
     *
     * @param value 单元格的值，类型:Object
     */
    public void setValue(Object value) {
        this.value = value;
    }

    /**
     * 返回列的风格。
     *
     * @return 风格
     */
    public Style getStyle() {
        // Stores the default in the field as well, so later reads of the field also see a non-null
        // style.
        if (style == null) {
            style = Style.DEFAULT_STYLE;
        }
        return style;
    }

    /**
     * 设置列的风格。
     *
     * @param style 格式化风格
     */
    public void setStyle(Style style) {
        this.style = style;
    }


    /**
     * Return the name-javascript group
     *
     * @return name-javascript group
     */
    public NameJavaScriptGroup getNameHyperlinkGroup() {
        return nameHyperlinkGroup;
    }

    /**
     * Set the name-javascript group
     *
     * @param nameJavaScriptGroup 名字与Javascript的组合
     */
    public void setNameHyperlinkGroup(NameJavaScriptGroup nameJavaScriptGroup) {
        this.nameHyperlinkGroup = nameJavaScriptGroup;
    }

    /**
     * 转换成Html的标签。
     *
     * @param repository 环境
     * @return Html的标签
     */
    public Tag toTag(Repository repository) {
        // getWidth and getHeight return the Dimension's int fields as doubles, so these casts are
        // exact; the default size gives 100 by 100.
        int width = (int) this.getSize().getWidth();
        int height = (int) this.getSize().getHeight();

        Tag tabelTag = null;
        // Charts draw themselves: the painter fills the single td inside a table of class
        // x-chart-table, receiving the element's raw style field and the element itself.
        if (getValue() instanceof com.fr.chart.ChartPainter) {
            Tag cellTag = new Tag("td");
            tabelTag = new Tag("table").cls("x-chart-table").sub(new Tag("tr").sub(cellTag));
            ((com.fr.chart.ChartPainter) getValue()).paintTag(repository, width, height, style, cellTag, this);
        } else {
            // Any other value is rasterized: an ABGR image of the box size is painted by
            // PaintUtils, and the repository turns it into an image tag of the same size.
            BufferedImage bi = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
            Graphics2D biGraph = bi.createGraphics();
            biGraph.setPaint(Color.white);
            PaintUtils.paintFloatElement(biGraph, this, width - 1, height - 1);        //因为是通过G2d画的，所以需要少画一个像素
            // The graphics context is disposed after painting and before the image is handed to
            // the repository.
            bi.flush();
            biGraph.dispose();
            tabelTag = repository.checkoutImageTag(bi, width, height);
        }

        return tabelTag;
    }

    /**
     * 读取XML.
     *
     * @param reader XMLableReader.
     */
    public void readXML(XMLableReader reader) {
        // Called once per child node; each recognised tag sets one part of the element and any
        // other tag is ignored, so a part absent from the XML keeps its current value.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Location".equals(tagName)) {
                String column;
                if ((column = reader.getAttr("column")) != null) {
                    this.setColumn(Integer.parseInt(column));
                }
                String row;
                if ((row = reader.getAttr("row")) != null) {
                    this.setRow(Integer.parseInt(row));
                }
                String leftDistance;
                if ((leftDistance = reader.getAttr("leftDistance")) != null) {
                    this.setLeftDistance((int) Double.parseDouble(leftDistance));
                }
                String topDistance;
                if ((topDistance = reader.getAttr("topDistance")) != null) {
                    this.setTopDistance((int) Double.parseDouble(topDistance));
                }

                // Width and height fall back to 0 when the attribute is missing, not to the
                // constructor's 100 by 100. They are parsed as doubles and truncated, so the 100.0
                // written by writeXML reads back as 100.
                int width = 0;
                int height = 0;
                String widthv;
                if ((widthv = reader.getAttr("width")) != null) {
                    width = (int) Double.parseDouble(widthv);
                }
                String heightv;
                if ((heightv = reader.getAttr("height")) != null) {
                    height = (int) Double.parseDouble(heightv);
                }
                this.setSize(new Dimension(width, height));
            } else if (tagName.equals("Style")) {
                String s;
                // The style itself is not read or set here: the element is put into the current
                // thread's synchronized style list under the parsed index.
                if ((s = reader.getAttr("index")) != null) {
                    SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).put(Integer.parseInt(s), this);
                }
            } else if ("NameJavaScriptGroup".equals(tagName) || "NameJavaScriptGroup".equals(tagName)
                    || "NameHyperlinks".equals(tagName) || "HyperlinkMap".equals(tagName)) {
                // All these tag names load a full hyperlink group, replacing any group read
                // earlier.
                NameJavaScriptGroup njg = new NameJavaScriptGroup();
                reader.readXMLObject(njg);
                this.setNameHyperlinkGroup(njg);
            } else if ("O".equals(tagName) || "Object".equals(tagName)) {
                // Both the short and the long tag name hold the value, which ReportXMLUtils reads
                // in full.
                this.setValue(ReportXMLUtils.readObject(reader, true, null));
            } else if ("Hyperlink".equals(tagName)) {
                // A single javascript is wrapped into a new one-entry group, replacing any group
                // read earlier.
                this.setNameHyperlinkGroup(new NameJavaScriptGroup(ReportXMLUtils.readJavaScript(reader)));
            }
        }
    }

    /**
     * 输出到XML.
     *
     * @param writer XMLPrintWriter.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Location holds all six placement attributes; width and height come from getWidth and
        // getHeight as doubles, which readXML parses back and truncates to ints.
        writer.startTAG("Location")
                .attr("column", this.getColumn())
                .attr("row", this.getRow())
                .attr("leftDistance", this.getLeftDistance())
                .attr("topDistance", this.getTopDistance())
                .attr("width", this.getSize().getWidth())
                .attr("height", this.getSize().getHeight())
                .end();

        ReportXMLUtils.writeObject(writer, this.getValue());
        // Only a non-null style that differs from Style.DEFAULT_STYLE is written, as an index
        // reference; an element read back without a Style tag keeps whatever style it already had.
        if (style != null && !ComparatorUtils.equals(style, Style.DEFAULT_STYLE)) {
            ReportXMLUtils.writeIndexStyle(writer, style);
        }

        if (this.getNameHyperlinkGroup() != null) {
            this.getNameHyperlinkGroup().writeXML(writer);
        }

    }

    /**
     * 读对象串行化方法。
     *
     * @param in 流。
     * @see #writeObject
     * @throws ClassNotFoundException 加载类异常
     * @throws IOException            关闭链接异常
     */
    private void readObject(ObjectInputStream in) throws ClassNotFoundException, IOException {
        // Restores the non-transient fields first; the value follows in the same order writeObject
        // wrote it, so the two methods must stay in step.
        in.defaultReadObject();
        Object o = in.readObject();
        if (o != null) {
            // An ImageSerializable is unwrapped back to its Image; a null object leaves the
            // transient field at its deserialized default of null.
            if (o instanceof ImageSerializable) {
                value = ((ImageSerializable) o).getImage();
            } else {
                this.value = o;
            }
        }
    }

    /**
     * 写对象串行化方法。
     *
     * @param out 流。
     * @throws IOException 关闭链接异常
     * @see #readObject
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Images are wrapped because java.awt.Image is not Serializable; any other value is
        // written as is and must itself be serializable, or writeObject throws
        // NotSerializableException.
        if (value != null && value instanceof Image) {
            out.writeObject(new ImageSerializable((Image) value));
        } else {
            out.writeObject(value);
        }
    }


    /**
     * 克隆对象。
     *
     * @return 一个克隆对象。
     * @throws CloneNotSupportedException 克隆不支持异常
     */
    public Object clone() throws CloneNotSupportedException {
        // Object.clone copies fields shallowly, so the copy at first shares value, size, style and
        // hyperlink group with this element; the steps below replace the shared parts with copies.
        FloatElement cmp = (FloatElement) super.clone();
        // A clone never keeps the source name: cloning Float3 while the counter stands at 7 gives
        // Float7 and moves the counter to 8.
        cmp.name = new StringBuffer().append("Float").append(index++).toString();
        if (this.getValue() != null) {
            // Only Formula and Painter values are deep-copied; strings, images and any other value
            // stay shared with the source element.
            if (this.getValue() instanceof Formula) {
                cmp.setValue(((Formula) this.getValue()).clone());
            } else if (this.getValue() instanceof Painter) {
                cmp.setValue(((Painter) this.getValue()).clone());
            }
        }
        if (this.getSize() != null) {
            cmp.setSize((Dimension) this.getSize().clone());
        }

        if (this.getNameHyperlinkGroup() != null) {
            cmp.setNameHyperlinkGroup((NameJavaScriptGroup) this.getNameHyperlinkGroup().clone());
        }

        if (style != null) {
            cmp.setStyle((Style) style.clone());
        }

        return cmp;
    }

    /**
     * Unlike clone, keeps the same name and shares value, style and hyperlink group with this
     * element, changing only position and size; the given Dimension is stored as passed, and the
     * shared counter is not touched.
     */
    public FloatElement deriveFloatElement(int column, int row, int leftDistance, int topDistance, Dimension size) throws CloneNotSupportedException {
        FloatElement clone = (FloatElement) super.clone();
        clone.setColumn(column);
        clone.setRow(row);
        clone.setLeftDistance(leftDistance);
        clone.setTopDistance(topDistance);
        clone.setSize(size);
        return clone;
    }

    /* ************************************************************ */
    /* 以下是实现自 Elem 接口用于兼容cell道的接口，对于浮动单元并无意义，勿用 */
    /* ************************************************************ */
    /**
     * 获得属性的名字	Iterators
     *
     * @return 属性的名字集合	Iterators
     */
    public Iterator attributeKeyIterator() {
        // Like every Elem method that follows, this throws UnsupportedOperationException, so code
        // that walks cell elements generically must not call it on a FloatElement.
        throw new UnsupportedOperationException();
    }

    /**
     * 获得Attribute
     *
     * @param key 键
     * @return Attribute
     */
    public Object getAttribute(Object key) {
        throw new UnsupportedOperationException();
    }

    /**
     * Get the expand object
     *
     * @return CellExpandAttr
     */
    public CellExpandAttr getCellExpandAttr() {
        throw new UnsupportedOperationException();
    }


    /**
     * Get the GUI attribute
     *
     * @return CellGUIAttr
     */
    public CellGUIAttr getCellGUIAttr() {
        throw new UnsupportedOperationException();
    }


    /**
     * Get the Page attribute
     *
     * @return CellPageAttr
     */
    public CellPageAttr getCellPageAttr() {
        throw new UnsupportedOperationException();
    }


    /**
     * Get the TableData insert policy attributes
     *
     * @return CellInsertPolicyAttr
     */
    public CellInsertPolicyAttr getCellInsertPolicyAttr() {
        throw new UnsupportedOperationException();
    }

    /**
     * Get widget
     *
     * @return widget
     */
    public Widget getWidget() {
        throw new UnsupportedOperationException();
    }



    /**
     * Get the HighlightGroup
     *
     * @return HighlightGroup
     */
    public HighlightGroup getHighlightGroup() {
        throw new UnsupportedOperationException();
    }


    /**
     * Return the present in Mobile
     *
     * @return Present
     */
    public Present getPresent() {
        throw new UnsupportedOperationException();
    }

    /**
     * 获得单元格的脚本
     *
     * @return 脚本
     */
    public String getScript() {
        throw new UnsupportedOperationException();
    }

    /**
     * 删除属性	Attribute
     *
     * @param key 键
     * @return 属性	Attribute
     */
    public Object removeAttribute(Object key) {
        throw new UnsupportedOperationException();
    }


    /**
     * 设置属性	Attribute
     *
     * @param key   键
     * @param value 属性	Attribute值
     */
    public void setAttribute(Object key, Object value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Set the expand object
     *
     * @param cellExpandAttr CellExpandAttr
     */
    public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
        throw new UnsupportedOperationException();
    }

    /**
     * Set the GUI attr
     *
     * @param guiAttr CellGUIAttr
     */
    public void setCellGUIAttr(CellGUIAttr guiAttr) {
        throw new UnsupportedOperationException();
    }

    /**
     * Set the Page attribute
     *
     * @param pageAttr CellPageAttr
     */
    public void setCellPageAttr(CellPageAttr pageAttr) {
        throw new UnsupportedOperationException();
    }


    /**
     * Set the TableData insert policy attr
     *
     * @param cellInsertPolicyAttr CellInsertPolicyAttr.
     */
    public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
        throw new UnsupportedOperationException();
    }


    /**
     * Set widget
     *
     * @param widget widget
     */
    public void setWidget(Widget widget) {
        throw new UnsupportedOperationException();
    }


    /**
     * Set HighlightGroup
     *
     * @param group HighlightGroup
     */
    public void setHighlightGroup(HighlightGroup group) {
        throw new UnsupportedOperationException();
    }



    /**
     * Sets the present in Mobile
     *
     * @param present Present
     */
    public void setPresent(Present present) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sets the script of the element
     *
     * @param script the script
     */
    public void setScript(String script) {
        throw new UnsupportedOperationException();
    }


}
