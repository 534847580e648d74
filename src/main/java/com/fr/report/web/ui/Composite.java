/*
 * Base for widgets that embed a report and render it as HTML inside their client config.
 * Subclasses supply the report through getReport. getTableTag writes that report with a form cell
 * writer, and createJSONConfig puts the resulting HTML under "html".
 */
package com.fr.report.web.ui;

import com.fr.base.core.html.Tag;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.Report;
import com.fr.web.Repository;
import com.fr.web.core.HTMLWriterUtils;
import com.fr.web.core.chwriter.FormCellWriter;

public abstract class Composite extends Widget{
	public final static String EVENT_AFTERINIT = "afterinit";
    public final static String EVENT_AFTERLOAD = "afterload";
    
    /**
     * 模板
     * @param repository 服务器环境
     * @return 模板
     */
    public abstract Report getReport(Repository repository);
	
    /**
     * Replaces the parent's event list with the two events declared here.
     */
    public String[] supportedEvents(){
        return new String[]{EVENT_AFTERINIT, EVENT_AFTERLOAD};
    }
    
	public String getXType(){
		return "composite";
	}
	
	/**
	 * 是否是控件,连接符、按钮属于控件
	 * @return 是true,否则false.
	 */
	public boolean isEditor(){
		return false;
	}
	
	/**
	 * 获取表格
	 * @param repository 服务器环境
	 * @return 模板的列表
	 */
	public Tag getTableTag(Repository repository) {
		Report reportObj = getReport(repository);
		// With no report the widget still renders, as an empty div.
		if(reportObj == null){
			return new Tag("div");
		}		
		FormCellWriter cellWriter = new FormCellWriter(repository, 0);
		// getReport is called only once here, so the report that was checked for null is the one
		// written.
		return HTMLWriterUtils.writeJSReport(reportObj, 0, cellWriter, repository);
	}
	
	/**
     * 创建JSONConfig对象
	 * @param repository
     * @return config json 对象
     * @throws JSONException
     */
    public JSONObject createJSONConfig(Object v,Repository repository) throws JSONException{
        JSONObject cfg = super.createJSONConfig(v, repository);
        cfg.put("html", getTableTag(repository).toHtml());
        return cfg;
    }
    
    public boolean equals(Object obj){
	    // null and non-Composite objects are unequal; otherwise equality is decided by the parent.
	    return obj == null || !(obj instanceof Composite) ?
	    		false : super.equals(obj);
	}
}
