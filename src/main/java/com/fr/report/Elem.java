package com.fr.report;

import com.fr.base.Style;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Present;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.web.ui.Widget;

import java.util.Iterator;

/**
 * This class defines interface of cell element of a report.
 */
public interface Elem {

    /**
     * Return value of this cell element
     * @return value of this cell element
     */
    Object getValue();

    /**
     * Set the value of this cell element.
     * @param _value acceptable value for cell element
     */
    void setValue(Object _value);

    /**
     * Returns iterator which iterate all keys in this cell element's
     * attribute map.
     * @return iterator to iterate all keys in this cell elemnt's
     * attribute map
     */
    Iterator attributeKeyIterator();

    /**
     * Sets attribute with specified key and value to this cell element.
     * @param key key of attribute to set
     * @param value value of attribute value
     */
    void setAttribute(Object key, Object value);

    /**
     * Returns attribute of specified key.
     * @param key key of value wanted
     * @return value of associated key
     */
    Object getAttribute(Object key);

    /**
     * Removes attribute of specified key.
     * @param key key of attribute to removed
     * @return original attribute value associated with given key
     */
    Object removeAttribute(Object key);

    /**
     * Return style for this cell element
     * @return Style for this cell element
     */
    Style getStyle();

    /**
     * Set style for this cell element
     * @param style for this cell element
     */
    void setStyle(Style style);

    /**
     * Return hyperLink name group of this cell element
     * @return hyperLink name group of this cell element
     */
    NameJavaScriptGroup getNameHyperlinkGroup();

    /**
     * Set hyperlink name group of this cell element
     * @param ngroup hyperlink name group of this cell element
     */
    void setNameHyperlinkGroup(NameJavaScriptGroup ngroup);

    /**
     * Return highlight group of this cell element
     * @return highlight group
     */
    HighlightGroup getHighlightGroup();

    /**
     * Set highlight group of this cell elemnt
     * @param highlightGroup highlightGroup
     */
    void setHighlightGroup(HighlightGroup highlightGroup);

    /**
     * Returns present of this cell.
     * @return present of this cell.
     */
    Present getPresent();
    
    /**
     * Sets present of this cell.
     * @param present of this cell.
     */
    void setPresent(Present present);
    
    /**
     * Returns GUI attribute of this cell.
     * @return GUI attribute of this cell.
     */
    CellGUIAttr getCellGUIAttr();
    
    /**
     * Sets GUI attribute of this cell.
     * @param cellGUIAttr of this cell.
     */
    void setCellGUIAttr(CellGUIAttr cellGUIAttr);

  
    /**
     * Returns Expand attribute of this cell.
     * @return cellExpandAttr of this cell.
     */
    CellExpandAttr getCellExpandAttr();
    
    /**
     * Sets expand attribute of this cell.
     * @param cellExpandAttr of this cell.
     */
    void setCellExpandAttr(CellExpandAttr cellExpandAttr);
    
    
    /**
     * Returns insert policy attribute of this cell.
     * @return cellInsertPolicyAttr of this cell.
     */
    CellInsertPolicyAttr getCellInsertPolicyAttr();
    
    /**
     * Sets insert policy attribute of this cell.
     * @param cellInsertPolicyAttr of this cell.
     */
    void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr);

    /**
     * Returns Widget of this cell.
     * @return widget of this cell.
     */
    Widget getWidget();

    /**
     * Sets widget of this cell.
     * @param widget of this cell.
     */
    void setWidget(Widget widget);
    
    /**
     * Returns cell page attribute of this cell .
     * @return cellPageAttr of this cell.
     */
    CellPageAttr getCellPageAttr(); 
    
    /**
     * Sets cell page attribute of this cell element.
     * @param cellPageAttr of this cell.
     */
    void setCellPageAttr(CellPageAttr cellPageAttr);
    
    /**
     * 获得脚本
     * @return 脚本
     */
    String getScript();

    /**
     * 设置脚本
     * @param script 脚本
     */
    void setScript(String script);
}
