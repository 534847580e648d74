/*
 * Stands in for a workbook template stored elsewhere: it keeps only a template path and loads the
 * real template from the current environment on first use. Every read or execution call goes
 * through createWorkBookTemplate and is handed to that loaded template. Every call that would
 * change table data, reports, parameters or attributes throws UnsupportedOperationException. Only
 * the path is written to and read from XML.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

public class LinkWorkBookTemplate implements WorkBookTemplate {
    /**
     * Path handed to the current environment's readTemplate; set by setTemplatePath or by a Path
     * child in readXML.
     */
    private String tplPath;
    /**
     * Cache of the loaded template; transient, so a deserialized instance loads it again on its
     * next call.
     */
    private transient WorkBookTemplate realTemplate;

    public String getTemplatePath() {
        return this.tplPath;
    }

    public void setTemplatePath(String tplPath) {
        this.tplPath = tplPath;
    }

    /**
     * Loads once and reuses the result. If reading throws, the exception is logged as a warning
     * and an empty WorkBook is cached instead, so later calls work against that empty workbook
     * rather than retrying the path.
     */
    private WorkBookTemplate createWorkBookTemplate() {
        if (this.realTemplate == null) {
            try {
                WorkBookTemplate tpl = FRContext.getCurrentEnv().readTemplate(tplPath);
                this.realTemplate = tpl;
            } catch (Exception e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                this.realTemplate = new WorkBook();
            }
        }

        return this.realTemplate;
    }

    /**
     * The result comes from the loaded template, not from this object; the same holds for each
     * delegating method below.
     */
    public WorkBookTemplate execute(Map parameterMap) {
        return this.createWorkBookTemplate().execute(parameterMap);
    }

    public WorkBookTemplate execute4Write(Map parameterMap) {
        return this.createWorkBookTemplate().execute4Write(parameterMap);
    }

    public WorkBookTemplate execute4Form(Map parameterMap) {
        return this.createWorkBookTemplate().execute4Form(parameterMap);
    }

    public PageSet generateReportPageSet() {
        return this.createWorkBookTemplate().generateReportPageSet();
    }

    public Calculator prepare4Recalculate(Map parameterMap) {
        return createWorkBookTemplate().prepare4Recalculate(parameterMap);
    }

    public void recalculate(Calculator calculator) {
        this.createWorkBookTemplate().recalculate(calculator);
    }

    public Parameter[] getParameters() {
        return this.createWorkBookTemplate().getParameters();
    }

    /**
     * 读取XML的函数。
     *
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // Only a Path child is read; any other child is ignored, and the cached template is left
        // as it was.
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if ("Path".equals(tagName)) {
                this.setTemplatePath(reader.getElementValue());
            }
        }
    }

    /**
     * 将自己写成XML
     *
     * @param writer XML书写器
     */
    public void writeXML(XMLPrintWriter writer) {
        // A blank path writes nothing, so reading this output back leaves tplPath null.
        if (StringUtils.isNotBlank(this.tplPath)) {
            writer.startTAG("Path").textNode(this.tplPath).end();
        }
    }

    /**
     * The linked template cannot be changed through this object; this and the other mutators
     * throw.
     */
    public void clearAllTableData() {
        throw new UnsupportedOperationException();
    }

    public ReportParameterAttr getReportParameterAttr() {
        return this.createWorkBookTemplate().getReportParameterAttr();
    }

    public ReportWebAttr getReportWebAttr() {
        return this.createWorkBookTemplate().getReportWebAttr();
    }

    public TableData getTableData(String name) {
        return this.createWorkBookTemplate().getTableData(name);
    }

    public Iterator getTableDataNameIterator() {
        return this.createWorkBookTemplate().getTableDataNameIterator();
    }

    public void putTableData(String name, TableData tableData) {
        throw new UnsupportedOperationException();
    }

    public void removeTableData(String name) {
        throw new UnsupportedOperationException();
    }

    public boolean renameTableData(String oldName, String newName) {
        throw new UnsupportedOperationException();
    }

    public void setReportParameterAttr(ReportParameterAttr reportParameterAttr) {
        throw new UnsupportedOperationException();
    }

    public void setReportWebAttr(ReportWebAttr webAttr) {
        throw new UnsupportedOperationException();
    }

    /**
     * Object.clone is shallow, so a clone shares the path and any already loaded real template
     * with this object.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public void addReport(Report report) {
        throw new UnsupportedOperationException();
    }

    public void addReport (String name,Report report) {
        throw new UnsupportedOperationException();
    }

    public Report getReport(int index) {
        return this.createWorkBookTemplate().getReport(index);
    }

    public int getReportCount() {
        return this.createWorkBookTemplate().getReportCount();
    }

    public int getReportIndex(Report report) {
        return this.createWorkBookTemplate().getReportIndex(report);
    }

    public String getReportName(int index) {
        return this.createWorkBookTemplate().getReportName(index);
    }

    public void removeReport(String name) {
        throw new UnsupportedOperationException();
    }

    public void removeReport(int index) {
        throw new UnsupportedOperationException();
    }

    public void removeReports () {
        throw new UnsupportedOperationException();
    }

    public void setReport(int index, Report report) {
        throw new UnsupportedOperationException();
    }

    public void setReport(int index, String name, Report report) {
        throw new UnsupportedOperationException();
    }

    public void setReportName(int index, String name) {
        throw new UnsupportedOperationException();
    }

    public ReportExportAttr getReportExportAttr() {
        return this.createWorkBookTemplate().getReportExportAttr();
    }

    public void setReportExportAttr(ReportExportAttr reportExportAttr) {
        throw new UnsupportedOperationException();
    }
}
