/*
 * Stands in for a ReportEntry's template. It fetches the real template from the entry on first use
 * and forwards nearly every interface method to it unchanged. Only execute differs: templates
 * containing layer reports run directly each time, while all others go through the entry's
 * ReportCache for the given parameters, so a repeated parameter set can reuse a workbook that is
 * still softly held.
 */
package com.fr.web.cache;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportParameterAttr;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBookTemplate;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.util.Iterator;
import java.util.Map;

/**
 * 
 * 代理模板的WorkBookTemplate
 *
 */
public class WorkBookTemplateDelegate implements WorkBookTemplate {

    /**
     * Fetched once from reportEntry and reused; transient keeps it out of any serialized form, so
     * after deserialization it is null and fetched again on first call.
     */
    private transient WorkBookTemplate _cacheWorkBookTemplate = null;

    private ReportEntry reportEntry;

    public WorkBookTemplateDelegate(ReportEntry rtlEntry) {
        this.reportEntry = rtlEntry;
    }

    /**
     * 执行参数,返回WorkBook.
     * 
     * 
     * 含层式报表的模板直接执行,否则通过缓存获取
     * 
     * @param para 参数
     * @return 返回WorkBook
     */
    public WorkBookTemplate execute(Map para) {

        final WorkBookTemplate tmpl = __GetCacheWorkBookTemplate();

        // Layer report templates bypass the cache entirely and are executed for every call.
        if (ReportUtils.hasLayerReport4Template(tmpl)) {
            return tmpl.execute(para);
        } else {

            // Stays 0 when the template has no web attributes; this value is passed to the entry
            // along with the parameters to obtain the cache record.
            long cacheValidateTime = 0;

            ReportWebAttr webAttr = tmpl.getReportWebAttr();
            if (webAttr != null) {
                cacheValidateTime = webAttr.getCacheValidateTime();
            }

            // The returned WorkBook is a WorkBookTemplate, so the cached workbook itself is handed
            // back; getWorkBook(tmpl) rebuilds it from this template when no workbook is held.
            return reportEntry.getReportCache(para, cacheValidateTime).getWorkBook(tmpl);
        } 
    }

    /**
     * Not synchronized, so two threads racing on the first call may each ask the entry for the
     * template before the field is set.
     */
    private WorkBookTemplate __GetCacheWorkBookTemplate() {
        if (_cacheWorkBookTemplate == null) {
            this._cacheWorkBookTemplate = reportEntry.getWorkBookTemplate();
        }
        return _cacheWorkBookTemplate;
    }

    /**
     * Form and write execution skip the ReportCache and run on the template every time.
     */
    public WorkBookTemplate execute4Form(Map para) {
        return __GetCacheWorkBookTemplate().execute4Form(para);
    }

    public WorkBookTemplate execute4Write(Map para) {
        return __GetCacheWorkBookTemplate().execute4Write(para);
    }

    /**
     * This and the other mutating methods change the held template object itself, so the changes
     * show up in later execute calls through this delegate.
     */
    public void addReport(Report e) {
        __GetCacheWorkBookTemplate().addReport(e);
    }

    public void addReport(String name, Report e) {
        __GetCacheWorkBookTemplate().addReport(name, e);
    }

    public void clearAllTableData() {
        __GetCacheWorkBookTemplate().clearAllTableData();
    }

    public Parameter[] getParameters() {
        return __GetCacheWorkBookTemplate().getParameters();
    }

    public Report getReport(int index) {
        return __GetCacheWorkBookTemplate().getReport(index);
    }

    public int getReportCount() {
        return __GetCacheWorkBookTemplate().getReportCount();
    }

    public ReportExportAttr getReportExportAttr() {
        return __GetCacheWorkBookTemplate().getReportExportAttr();
    }

    public int getReportIndex(Report e) {
        return __GetCacheWorkBookTemplate().getReportIndex(e);
    }

    public String getReportName(int index) {
        return __GetCacheWorkBookTemplate().getReportName(index);
    }

    public ReportParameterAttr getReportParameterAttr() {
        return __GetCacheWorkBookTemplate().getReportParameterAttr();
    }

    public ReportWebAttr getReportWebAttr() {
        return __GetCacheWorkBookTemplate().getReportWebAttr();
    }

    public TableData getTableData(String name) {
        return __GetCacheWorkBookTemplate().getTableData(name);
    }

    public Iterator getTableDataNameIterator() {
        return __GetCacheWorkBookTemplate().getTableDataNameIterator();
    }

    public void putTableData(String name, TableData td) {
        __GetCacheWorkBookTemplate().putTableData(name, td);
    }

    public void removeReport(String name) {
        __GetCacheWorkBookTemplate().removeReport(name);
    }

    public void removeReport(int index) {
        __GetCacheWorkBookTemplate().removeReport(index);
    }

    public void removeReports() {
        __GetCacheWorkBookTemplate().removeReports();
    }

    public void removeTableData(String name) {
        __GetCacheWorkBookTemplate().removeTableData(name);
    }

    public boolean renameTableData(String oldName, String newName) {
        return __GetCacheWorkBookTemplate().renameTableData(oldName, newName);
    }

    public void setReport(int index, Report e) {
        __GetCacheWorkBookTemplate().setReport(index, e);
    }

    public void setReport(int index, String name, Report e) {
        __GetCacheWorkBookTemplate().setReport(index, name, e);
    }

    public void setReportExportAttr(ReportExportAttr exportAttr) {
        __GetCacheWorkBookTemplate().setReportExportAttr(exportAttr);
    }

    public void setReportName(int index, String name) {
        __GetCacheWorkBookTemplate().setReportName(index, name);
    }

    public void setReportParameterAttr(ReportParameterAttr attr) {
        __GetCacheWorkBookTemplate().setReportParameterAttr(attr);
    }

    public void setReportWebAttr(ReportWebAttr webAttr) {
        __GetCacheWorkBookTemplate().setReportWebAttr(webAttr);
    }

    /**
     * Generated from the template, not from any cached workbook.
     */
    public PageSet generateReportPageSet() {
        return __GetCacheWorkBookTemplate().generateReportPageSet();
    }

    /**
     * Recalculation setup and run are forwarded directly, without consulting the cache.
     */
    public Calculator prepare4Recalculate(Map para) {
        return __GetCacheWorkBookTemplate().prepare4Recalculate(para);
    }

    public void recalculate(Calculator calculator) {
        __GetCacheWorkBookTemplate().recalculate(calculator);
    }

    /**
     * Reading XML fills the fetched template, which therefore triggers the fetch if it has not
     * happened yet.
     */
    public void readXML(XMLableReader reader) {
        __GetCacheWorkBookTemplate().readXML(reader);
    }

    public void writeXML(XMLPrintWriter writer) {
        __GetCacheWorkBookTemplate().writeXML(writer);
    }
    
    /**
     * The copy shares the same reportEntry and any already fetched template with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

}
