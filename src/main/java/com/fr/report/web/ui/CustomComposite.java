/*
 * A composite whose embedded report is stored in the widget itself and persisted with it.
 * getReport ignores its repository argument. readXML builds a WorkSheet from a Report child
 * element, and writeXML nests the report inside a Report element. clone and equals treat the
 * report as part of the widget's value.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.web.Repository;

/**
 * 自定义组件，可在其中配置模板
 */
public class CustomComposite extends Composite {
	protected Report report;	//内置模板

	public CustomComposite(){
		super();
	}
	
	/**
     * 获取模板
     * @return 模板
     */
	public Report getReport(Repository repository){
    	return report;
    }
	
	/**
	 * 
	 * @param report 报表
	 */
    public void setReport(Report report) {
        this.report = report;
    }

    
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
        if (reader.isChildNode()) {
        	if(reader.getTagName().equals("Report")){
        		// Reading always produces a WorkSheet, whatever Report subtype was written.
        		Report report = new WorkSheet();
				report.readXML(reader);
				this.setReport(report);
        	}
        }
	}
	
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		if (report != null) {
			writer.startTAG("Report");
			report.writeXML(writer);
			writer.end();
		}
	}
	
   public Object clone() throws CloneNotSupportedException {
        CustomComposite cz = (CustomComposite)super.clone();
        if(this.report != null){
        	// Gives the copy its own report object, so edits to the copy leave this widget's
        	// report unchanged.
        	cz.report = (Report)this.report.clone();
        }
        return cz;
    }
   
   public boolean equals(Object obj){
	    // null and non-CustomComposite objects are unequal; otherwise the parent's equality and
	    // the reports must both match.
	    return obj == null || !(obj instanceof CustomComposite) ? 
	    			false :
	    			super.equals(obj) && ComparatorUtils.equals(this.report, ((CustomComposite) obj).report);
   }

}
