/*
 * Names one summary cell, meaning which wizard element is summarized and which aggregate applies.
 * It round-trips through an IndexSummaryAttr tag and is copied field by field by clone.
 */
package com.fr.report.semantic;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;

/**
 * IndexSummary描述汇总列的序号和计算公式
 */
public class IndexSummary implements XMLReadable, Serializable, Cloneable {
	/**
	 * Position of the summarized element in the wizard's element list;
	 * GroupWizardRpt.indexOfGroupList turns it into a column.
	 */
	private int index;
	/**
	 * In GroupWizardRpt, 1 to 5 select SUM, COUNT, AVERAGE, MAX and MIN; any other value produces
	 * no summary cell.
	 */
	private int functionIndex = 1;
	
	public IndexSummary() {
		this(0);
	}

    public IndexSummary(int index) {
    	this(index, 1);
    }
    
	public IndexSummary(int index, int functionIndex) {
        this.index = index;
        this.functionIndex = functionIndex;
    }
    

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getFunctionIndex() {
		return functionIndex;
	}
	
	public void setFunctionIndex(int index){
		this.functionIndex = index;
	}

	/**
	 * 读取XML
	 * @param reader 读取流
	 */
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String name = reader.getTagName();
            if("IndexSummaryAttr".equals(name)){
            	String indexAttr = null;
                if((indexAttr = reader.getAttr("index")) != null){       
                	setIndex(Integer.parseInt(indexAttr));
                }
                String funcIndexAttr = null;
                // Each attribute is optional, and an absent one keeps the current value, such as
                // the default function 1.
                if((funcIndexAttr = reader.getAttr("functionIndex")) != null){       
                	setFunctionIndex(Integer.parseInt(funcIndexAttr));
                }
            }
        }
	}

	/**
	 * 写入XML
	 * @param writer 写入流
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("IndexSummaryAttr")
			  .attr("index", getIndex())
		      .attr("functionIndex", getFunctionIndex())
			  .end();
	}
	
	/**
     * 克隆
     * @return 克隆对象
     * @throws CloneNotSupportedException 如果不支持克隆接口
     */
    public Object clone() throws CloneNotSupportedException{
        // Both fields are ints, so the shallow copy shares no state with the original.
        return super.clone();
    }
}
