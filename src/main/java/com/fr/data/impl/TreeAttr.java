/*
 * Holds the settings of a tree list widget on a page: multiple selection, cascading, and whether a
 * submitted value is returned as an array. It also keeps the delimiter and the start and end
 * symbols used for multi-selected submitted values, Ajax loading of child nodes, and the width and
 * height. writeXML writes one TreeAttr element with only the attributes that differ from the field
 * defaults. readXML reverses that by switching a flag away from its default whenever its attribute
 * is present, whatever the attribute's value, so the round trip depends on reading into an
 * instance that still has its defaults.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * 页面树形列表的构件属性
 * 
 */
public class TreeAttr implements XMLable, Serializable {
    /**
     * 标签名称.
     */
    public static final String XML_TAG = "TreeAttr";
    
    /**
     * 是否可以多选.
     */
    private boolean multipleSelection = false;
    
    /**
     * 作为唯一分割的符号
     */
    private String delimiter = ",";

    /**
     * 多选时页面提交值的首符号
     */
    private String startSymbol = "";
    /**
     * 多选时页面提交值的尾符号
     */
    private String endSymbol = "";
    
    /**
     * 是否级联
     */
    private boolean cascade = true;
    /**
     * 是否返回数组
     */
    private boolean returnArray = true;

    /**
     * 是否ajax展开子节点
     */
    private boolean useAjax = true;
    
    /**
     * 树形宽度
     */
    private int width;
    /**
     * 树形高度
     */
    private int height;

    /**
     * 重载equals方法
     * 
     * @param obj 比较对象
     * 
     * @return 相等返回true
     */
    public boolean equals(Object obj) {
        
        // Compares all nine fields, the three strings through ComparatorUtils.
        return obj instanceof TreeAttr
                && multipleSelection == ((TreeAttr)obj).multipleSelection
                && useAjax == ((TreeAttr)obj).useAjax
                && ComparatorUtils.equals(delimiter, ((TreeAttr)obj).delimiter)
                && ComparatorUtils.equals(startSymbol, ((TreeAttr)obj).startSymbol)
                && ComparatorUtils.equals(endSymbol, ((TreeAttr)obj).endSymbol)
                && returnArray == ((TreeAttr)obj).returnArray
                && cascade == ((TreeAttr)obj).cascade
                && width == ((TreeAttr)obj).width
                && height == ((TreeAttr)obj).height;
    }
    
    /**
     * Leaves every field at its default: single selection, cascade, array return and Ajax all on,
     * delimiter ",", empty start and end symbols, and zero width and height.
     */
    public TreeAttr(){
    }

    public TreeAttr(boolean multiSelect){
        // Array return follows the selection mode here, so TreeAttr(true) returns an array and
        // TreeAttr(false) does not, both with width and height 0.
        this(multiSelect, multiSelect, 0, 0);
    }

    /**
     * 构造函数
     * @param multiSelect 多项选择
     * @param returnArray 返回数组
     * @param width 宽度
     * @param height 高度
     */
    public TreeAttr(boolean multiSelect, boolean returnArray, int width, int height){
        this.multipleSelection = multiSelect;
        this.returnArray = returnArray;
        this.width = width;
        this.height = height;
    }
    
    /**
     * 是否可以多选.
     * @return 是否可以多选
     */
    public boolean isMultipleSelection() {
        return multipleSelection;
    }

    /**
     * 设置是否可以多选.
     * @param multipleSelection 是否可以多选
     */
    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    /**
     * 作为唯一分割的符号
     * 
     * @return 分割符号
     */
    public String getDelimiter() {
        return delimiter;
    }

    /**
     * 设置作为唯一分割的符号
     * 
     * @param delimiter 分割符号
     */
    public void setDelimiter(String delimiter) {
        this.delimiter = delimiter;
    }

    public String getStartSymbol() {
        return startSymbol;
    }

    public void setStartSymbol(String start) {
        this.startSymbol = start;
    }

    public String getEndSymbol() {
        return endSymbol;
    }

    public void setEndSymbol(String end) {
        this.endSymbol = end;
    }

    /**
     * 是否返回数组
     * @return 是否返回数组
     */
    public boolean isReturnArray() {
        return returnArray;
    }

    /**
     * 设置是否返回数组
     * @param array 是否返回数组
     */
    public void setReturnArray(boolean array) {
        this.returnArray = array;
    }
    /**
     * 是否级联
     * @return 是否级联
     */
    public boolean isCascade() {
        return cascade;
    }

    /**
     * 设置是否级联
     * @param c 是否级联
     */
    public void setCascade(boolean c) {
        this.cascade = c;
    }

    /**
     * 树形宽度
     * @return 树型宽度
     */
    public int getWidth(){
        return width;
    }

    /**
     * 设置宽度
     * @param width 树型宽度
     */
    public void setWidth(int width){
        this.width = width;
    }

    /**
     * 树形高度
     * @return 树型高度
     */
    public int getHeight(){
        return height;
    }

    /**
     * 设置高度
     * @param height 树型高度
     */
    public void setHeight(int height){
        this.height = height;
    }

    /**
     * 是否用ajax展开子节点
     * @return 是否用ajax展开子节点
     */
    public boolean isAjax(){
        return useAjax;
    }
    /**
     * 是否用ajax展开子节点
     * @param ajax 是否用ajax展开子节点
     */
    public void setAjax(boolean ajax){
        useAjax = ajax;
    }
    
    /**
     * 读取XML.
     * <p>
     * readXML方法用于从XML文件读取信息，以得到TreeAttr 对象的内容。
     * 
     * @param reader
     *            文件读取器
     */
    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals(TreeAttr.XML_TAG)) {
                // Only the presence of the attribute matters: async with any value turns Ajax off,
                // matching writeXML, which writes it only when Ajax is off.
                String async = reader.getAttr("async");
                if(async != null){
                    this.setAjax(false);
                }
                
                // The attribute name is "mutiSelect", the same name writeXML uses.
                String multiSelect = reader.getAttr("mutiSelect");
                if (multiSelect != null) {
                    this.setMultipleSelection(true);
                }

                // When "ra" is present, a plain value is returned instead of an array.
                String ra = reader.getAttr("ra");
                if (ra != null) {
                    this.setReturnArray(false);
                }

                // The delimiter and the two symbols take the attribute text exactly as written, so
                // an empty attribute gives an empty string.
                if(reader.getAttr("delimiter") != null){
                    this.delimiter = reader.getAttr("delimiter");
                }

                if(reader.getAttr("start") != null){
                    this.startSymbol = reader.getAttr("start");
                }

                if(reader.getAttr("end") != null){
                    this.endSymbol = reader.getAttr("end");
                }

                String cascade = reader.getAttr("cascade");
                if(cascade != null){
                    this.setCascade(false);
                }
                
                // A width or height that is not a number makes Integer.parseInt throw
                // NumberFormatException.
                String width = reader.getAttr("width");
                if(width != null){
                    this.setWidth(Integer.parseInt(width));
                }

                String height = reader.getAttr("height");
                if(height != null){
                    this.setHeight(Integer.parseInt(height));
                }
            }
        }
    }

    /**
     * 克隆本身.
     * <p>
     * clone方法用于克隆TreeAttr对象.
     * 
     * @return 克隆后的对象
     * @exception CloneNotSupportedException
     *                克隆异常则抛出
     */
    public Object clone() throws CloneNotSupportedException {
        // Every field is a primitive or an immutable String, so the shallow copy from Object.clone
        // shares no state that can change.
        return super.clone();
    }
    
    /**
     * 写XML
     * @param writer 输入流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Example: a single-selection tree with defaults and width 200 is written with only
        // width="200".
        writer.startTAG(TreeAttr.XML_TAG);
        if(!useAjax){
            writer.attr("async", useAjax);
        }
        // cascade and ra are written only under multiple selection, so a single-selection tree
        // reads back with cascade and array return at their defaults.
        if (multipleSelection) {
            writer.attr("mutiSelect", this.isMultipleSelection());
            if (!cascade) {
                writer.attr("cascade", cascade);
            }
            // The delimiter and symbols are written only when the value is not returned as an
            // array, and only when they differ from "," and from an empty string.
            if (!returnArray) {
                writer.attr("ra", this.isReturnArray());

                if(!",".equals(delimiter)){
                    writer.attr("delimiter", delimiter);
                }
                if(!StringUtils.isEmpty(startSymbol)){
                    writer.attr("start", startSymbol);
                }
                if(!StringUtils.isEmpty(endSymbol)){
                    writer.attr("end", endSymbol);
                }
            }
        }
        // A size of 0 or below is not written and so reads back as the default 0.
        if(width > 0){
            writer.attr("width", width);
        }
        if(height > 0){
            writer.attr("height", height);
        }
        writer.end();
        
    }
}
