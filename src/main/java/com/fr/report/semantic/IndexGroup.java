/*
 * Holds one group column of the grouped wizard: the position of a wizard element plus the
 * IndexSummary entries shown on that group's summary row. readXML and writeXML round-trip this
 * through an IndexGroupAttr tag followed by IndexSummary tags, and clone copies the summaries.
 */
package com.fr.report.semantic;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * IndexGroup描述一个分组列, 其中包含了IndexSummary列表
 */
public class IndexGroup implements XMLReadable, Serializable, Cloneable {
    /**
     * Position of the grouped WizardCellElement in GroupWizardRpt's list; it is 0 if never set.
     */
    private int index;
    private List indexSummaryList;
    
    public IndexGroup() {
        indexSummaryList = new ArrayList();
    }
    
    public IndexGroup(int index) {
    	this();
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
    
    public void setIndex(int index) {
        this.index = index;
    }
    
    public void addIndexSummary(IndexSummary cellS){
        indexSummaryList.add(cellS);
    }
    
    public int getIndexSummaryCount(){
        return indexSummaryList.size();
    }
    
    public IndexSummary getIndexSummary(int index){
        return (IndexSummary)indexSummaryList.get(index);
    }
   
    public void clearIndexSummarys(){
    	indexSummaryList.clear();
    }
    
    /**
     * 读取XML
     * @param reader 读取流
     */
    public void readXML(XMLableReader reader) {
        // Clearing on the attribute pass makes a reread replace the summaries instead of adding to
        // them.
        if(reader.isAttr()){
            indexSummaryList.clear();
        }
        if(reader.isChildNode()){
            String name = reader.getTagName();
            if("IndexGroupAttr".equals(name)){
            	String indexAttr = null;
                if((indexAttr = reader.getAttr("index")) != null){       
                	// A missing index attribute leaves index unchanged, and a non-numeric one
                	// makes Integer.parseInt throw NumberFormatException.
                	setIndex(Integer.parseInt(indexAttr));
                }
            } else if("IndexSummary".equals(name)){
                IndexSummary summ = new IndexSummary() ;
                reader.readXMLObject(summ);
                addIndexSummary(summ);
            }
        }
    }
    
    /**
     * 写入XML
     * @param writer 写入流
     */
    public void writeXML(XMLPrintWriter writer) {
        writer.startTAG("IndexGroupAttr")
              .attr("index", getIndex())
              .end();   
        if(getIndexSummaryCount() > 0){
            for(int i=0; i<getIndexSummaryCount(); i++){
                IndexSummary cs = (IndexSummary)getIndexSummary(i);
                writer.startTAG("IndexSummary");
                cs.writeXML(writer);
                writer.end();
            }
        }
    }
    
    /**
     * 克隆
     * @return 克隆对象
     * @throws CloneNotSupportedException 如果克隆不支持
     */
    public Object clone() throws CloneNotSupportedException{
        IndexGroup cg = (IndexGroup)super.clone();
        cg.indexSummaryList = new ArrayList();
        // Clones every summary into a new list, so edits to the copy's summaries do not reach this
        // group.
        for(int i = 0, count = getIndexSummaryCount(); i < count; i++){
            IndexSummary cs = (IndexSummary)getIndexSummary(i);
            cg.indexSummaryList.add(cs.clone());
        }       
        return cg;
    }
}
