/*
 * Pairs a display name with a Condition to form one named group. readXML is called once per child
 * node and handles "Display" and "Condition" tags. writeXML emits the Display tag only when a name
 * is set and always passes the condition to DataXMLUtils. clone copies the condition, so the
 * copy's condition can be changed without touching the original.
 */
package com.fr.report.cellElement.core;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;

/**
 * 条件组对象
 */
public class ConditionGroup implements XMLable {

    private String display; //显示的名称
    private Condition condition;
    
    /**The public constructor.
     */
    public ConditionGroup() {
    }
    
    /**
     * 构造函数
     * @param display 显示
     * @param condition 条件
     */
    public ConditionGroup(String display, Condition condition) {
        this.display = display;
        this.condition = condition;
    }
    
    /**
     * 
     *Return the display name.
     */
    public String getDisplay() {
        return display;
    }

    /**
     *Set the display name.
     */
    
    public void setDisplay(String display) {
        this.display = display;
    }
    
    /**
     * 
     *Return the condition.
     */
    public  Condition getCondition() {
        return condition;
    }
    
    /**
     * 
     *Set the condition.
     */
    public  void setCondition(Condition condition) {
        this.condition = condition;
    }
    
    /**
     * 读取xml
     * @param reader 读取器
     */
    public void readXML(XMLableReader reader) {    
        // Only child nodes are handled; any other tag name is ignored.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Display".equals(tagName)) {
                String display = reader.getElementValue();
                // A Display element with no value keeps the current name.
                if(display != null) {
                    setDisplay(display);
                }
            } else if ("Condition".equals(tagName)) {
                this.condition = DataXMLUtils.readXMLCondition(reader);
            }
        }
    }
    
    /**
     * 输出xml
     * @param writer 输出器
     */
    public void writeXML(XMLPrintWriter writer){
        if (this.display != null){
            writer.startTAG("Display").textNode(this.display).end();
        }
        DataXMLUtils.writeXMLCondition(writer, condition);
    }
    
    /**
     * clone.
     */
    public Object clone() throws  CloneNotSupportedException {
        ConditionGroup self = (ConditionGroup)super.clone();
        // With a null condition the clone shares nothing that needs copying and keeps a null
        // condition.
        if(condition != null){
            self.setCondition((Condition)condition.clone());
        }
        return self;
    }    
}
