/*
 * Keeps an ordered list of name/report pairs and keeps each report's workbook back-reference in
 * step with whether it belongs to the list. Each execute variant first fills missing parameters
 * with defaults, then builds a fresh WorkBook, copies the table data into it and adds one executed
 * report per source report, so data sets are in place before any report runs. XML reading stores
 * version and style information on per-thread holders and rebuilds each report from its class
 * name. Writing emits one Report tag per non-null report. Cloning gives the copy its own pairs and
 * its own cloned reports.
 */
package com.fr.report;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.PackedReport;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.io.xml.SynchronizedVersion;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 代表整个被编辑的工作簿(WorkBook)。
 * 一个工作簿由一系列带名字的独立报表构成。
 */
public class WorkBook extends AbstractWorkBookTemplate {

    /**
     * 独立报表数组。
     * */
    private List nameReportList = new ArrayList(1);

    /**
     * Constructor
     */
    public WorkBook() {
    }

    /**
     * Constructor
     * @param report 独立报表
     */
    public WorkBook(Report report) {
        // Goes through the null-name overload, so a report added to an empty workbook this way is
        // named "sheet1".
        addReport(report);
    }

    /**
     * 添加独立报表
     * @param report 独立报表
     */
    public void addReport(Report report) {
        // A null name makes the four-argument overload generate a "sheetN" name.
        addReport(null, report);
    }

    /**
     * 添加独立报表及其名字
     * @param name 独立报表的名字
     * @param report 独立报表
     */
    public void addReport(String name, Report report) {
        // Passing the current size as the index appends the report at the end.
        addReport(getReportCount(), name, report);
    }

    /**
     * 添加独立报表
     * @param index 位置
     * @param report 独立报表
     */
    public void addReport(int index, Report report) {
        addReport(index, null, report);
    }


    /**
     * 添加独立报表及其名字
     * @param index 位置
     * @param name 独立报表的名字
     * @param report 独立报表
     */
    public void addReport(int index, String name, Report report) {
        // Only a null name is generated; a given name, including "" or a duplicate, is stored
        // unchecked.
        if (name == null) {
            name = __autoReportName();
        }
        // List.add throws IndexOutOfBoundsException for an index above the current size, and then
        // the back-reference below is not set.
        nameReportList.add(index, new NameReport(name, report));
        report.setWorkBook(this);
    }

    /**
     * 根据序号获得nameReport
     * @param index 序号
     * @return index处的nameReport
     */
    private NameReport __getNameReportByIndex(int index) {
        // Every index-based accessor goes through here, so an index out of range surfaces as the
        // list's IndexOutOfBoundsException.
        return (NameReport) nameReportList.get(index);
    }

    /**
     * 得到独立报表名
     * @param index 序号
     * @return 独立报表名
     */
    public String getReportName(int index) {
        return __getNameReportByIndex(index).name;
    }

    /**
     * 设置独立报表名
     * @param index 序号
     * @param name 独立报表名
     */
    public void setReportName(int index, String name) {
        // No uniqueness check, so two reports can end up with the same name.
        __getNameReportByIndex(index).name = name;
    }

    /**
     * 得到独立报表
     * @param index 序号
     * @return 独立报表
     */
    public Report getReport(int index) {
        return __getNameReportByIndex(index).report;
    }

    /**
     * 设置独立报表
     * @param index 序号
     * @param report 独立报表
     */
    public void setReport(int index, Report report) {
        report.setWorkBook(this);
        __getNameReportByIndex(index).report = report;
    }

    /**
     * 设置独立报表
     * @param index 序号
     * @param name 独立报表名
     * @param report 独立报表
     */
    public void setReport(int index, String name, Report report) {
        report.setWorkBook(this);
        __getNameReportByIndex(index).name = name;
        __getNameReportByIndex(index).report = report;
    }

    /**
     * 得到独立报表的序号
     * @param report 独立报表
     * @return 序号
     */
    public int getReportIndex(Report report) {
        // Matches by identity (==), not equals, and returns the first match, or -1 when the report
        // is not in this workbook.
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            if (((NameReport) nameReportList.get(i)).report == report) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 移除独立报表
     * @param name 独立报表名
     */
    public void removeReport(String name) {
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            NameReport nameReport = __getNameReportByIndex(i);
            // Only the first pair with this name is removed; the break also stops the loop before
            // the shifted indices and the stale size matter.
            if (ComparatorUtils.equals(name, nameReport.name)) {
                nameReport.report.setWorkBook(null);
                nameReportList.remove(i);
                break;
            }
        }
    }

    /**
     * 移除独立报表
     */
    public void removeReports() {
        // Every back-reference is cleared before the list is emptied, so no removed report still
        // points at this workbook.
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            NameReport nameReport = __getNameReportByIndex(i);
            nameReport.report.setWorkBook(null);
        }
        nameReportList.clear();
    }

    /**
     * 移除独立报表
     * @param index 序号
     */
    public void removeReport(int index) {
        // List.remove returns the pair, which gives access to the report whose back-reference is
        // cleared.
        NameReport nameReport = (NameReport) nameReportList.remove(index);
        nameReport.report.setWorkBook(null);
    }

    /**
     * 得到独立报表的个数
     * @return 独立报表的个数
     */
    public int getReportCount() {
        return nameReportList.size();
    }

    ///////////////////////////////////////////执行///////////////////////

    /**
     * 执行报表
     * @param parameters 参数表
     * @return 报表
     */
    public WorkBookTemplate execute(Map parameters) {
        // Writes defaults into the caller's map, so each report below executes with the completed
        // parameter map.
        apply4Parameters(parameters);
        WorkBook workBook = new WorkBook();

        //先保证数据集在report-execute之前加载
        Iterator dsNames = getTableDataNameIterator();
        while (dsNames.hasNext()) {
            String name = (String) dsNames.next();
            // The result workbook is given the same TableData objects under the same names.
            workBook.putTableData(name, getTableData(name));
        }

        int len = this.getReportCount();
        for (int i = 0; i < len; i++) {
            // Only AbstractReport instances are executed. Any other report is added as is, so the
            // template and the result share it, and addReport repoints its back-reference to the
            // result workbook.
            if(getReport(i) instanceof AbstractReport) {
                // The source name is passed along, so a result report is auto-named only if its
                // source name is null.
                workBook.addReport(getReportName(i), ((AbstractReport) getReport(i)).execute(parameters));
            } else {
                workBook.addReport(getReportName(i), getReport(i));
            }
        }
        return workBook;
    }

    /**
	 * 执行报表
	 * @param parameters 参数表
	 * @return 报表
	 */
	public WorkBookTemplate execute4Write(Map parameters) {
		// Same flow as execute, except each AbstractReport runs its execute4Write.
		apply4Parameters(parameters);
        WorkBook workBook = new WorkBook();

        //先保证数据集在report-execute之前加载
        Iterator dsNames = getTableDataNameIterator();
        while (dsNames.hasNext()) {
            String name = (String) dsNames.next();
            workBook.putTableData(name, getTableData(name));
        }

        int len = this.getReportCount();
        for (int i = 0; i < len; i++) {
            if(getReport(i) instanceof AbstractReport) {
                workBook.addReport(getReportName(i), ((AbstractReport) getReport(i)).execute4Write(parameters));
            } else {
                workBook.addReport(getReportName(i), getReport(i));
            }
        }
        return workBook;
    }

    /**
     * 执行报表
     * @param parameters 参数表
     * @return 报表
     */
    public WorkBookTemplate execute4Form(Map parameters) {
        // Same flow as execute, except each AbstractReport runs its execute4Form.
        apply4Parameters(parameters);

        WorkBook workBook = new WorkBook();

        //先保证数据集在report-execute之前加载
        Iterator dsNames = getTableDataNameIterator();
        while (dsNames.hasNext()) {
            String name = (String) dsNames.next();
            workBook.putTableData(name, getTableData(name));
        }

        int len = this.getReportCount();
        for (int i = 0; i < len; i++) {
            if(getReport(i) instanceof AbstractReport) {
                workBook.addReport(getReportName(i), ((AbstractReport) getReport(i)).execute4Form(parameters));
            } else {
                workBook.addReport(getReportName(i), getReport(i));
            }
        }
        return workBook;
    }

    /**
     * 应用参数
     * @param parameters 参数表
     */
    public void apply4Parameters(Map parameters) {
        ReportParameterAttr rpa = getReportParameterAttr();
        // Without a parameter attribute the map is left untouched and no processor runs.
        if (rpa == null) {
            return;
        }
        Parameter[] ps = rpa.getParameters();
        for (int i = 0; i < ps.length; i++) {
            // A default is applied when the key is absent or maps to null; parameters must
            // therefore be non-null once rpa exists.
            if (parameters.get(ps[i].getName()) == null) {
                Object value = ps[i].getValue();
                if (value instanceof Formula) {
                    // Formula defaults are evaluated with a fresh Calculator that has no parameter
                    // namespace pushed. For example, a parameter whose default is a Formula and
                    // that is missing from the map gets the evaluated result put under its name.
                    Calculator ca = Calculator.createCalculator();
                    value = ScriptUtils.executeFormula(ca, (Formula) value);
                }
                parameters.put(ps[i].getName(), value);
            }
        }

        // The processor sees the map after the defaults are filled in.
        if (rpa.getParameterProcessor() != null) {
            rpa.getParameterProcessor().process(parameters);
        }
    }

    /**
     * 生成独立报表逻辑页
     *
     * @return PageSet 页面集合
     */
    public PageSet generateReportPageSet() {
        // Builds one PageSet per report in index order, and the chain presents them as a single
        // page set.
        PageSet[] pageSet = new PageSet[getReportCount()];
        for (int i = 0; i < pageSet.length; i++) {
            pageSet[i] = getReport(i).generateReportPageSet();
        }
        return new PageSetChain(pageSet);
    }
    
    public Calculator prepare4Recalculate(Map parameters){
    	// Clears stored formula results across the workbook, then builds a calculator that
    	// resolves names from the parameter map and carries an empty LinkedList under REC_CE_LIST.
    	// Call this before recalculate.
    	ReportHelper.clearFormulaResult(this);
    	
    	Calculator calculator = Calculator.createCalculator();
        calculator.pushNameSpace(ParameterMapNameSpace.create(parameters));
        calculator.setAttribute(ScriptUtils.REC_CE_LIST, new LinkedList());
		
        return calculator;
    }

    public void recalculate(Calculator calculator) {
        
        int reportCount = getReportCount();
        for (int i = 0; i < reportCount; i ++) {
        	// A single calculator is shared across all reports in index order, so anything it
        	// accumulates carries from one report to the next.
        	getReport(i).recalculate(calculator);
        }
    }
    
    public boolean renameTableData(String oldName, String newName) {
    	if(super.renameTableData(oldName, newName)) {
    		// If a data set can still be found under the old name, cell references to it stay
    		// valid and are left alone.
    		if(this.getTableData(oldName) != null) { //旧名字仍存在, 不用修改单元格
    			return true;
    		}
    		
    		//表数据集名字改变
    		for(int i = 0; i < getReportCount(); i++) {
        		Report report = this.getReport(i);
        		if(report == null) {
        			continue;
        		}
        		
        		Iterator it = report.cellIterator();
        		while(it.hasNext()) {
        			CellElement ce = (CellElement) it.next();
        			Object value = ce.getValue();
        			if(value instanceof DSColumn) {
        				DSColumn dsColumn = (DSColumn) value;
        				if(ComparatorUtils.equals(dsColumn.getDSName(), oldName)) {
        					dsColumn.setDSName(newName);
        				}
        			}
        		}
        	}
    		
    		return true;
    	}

    	// False when the parent class did not rename, in which case no cell is changed.
    	return false;
    }
    ////////////////////////////xml/////////////////////////////////

    /**
     * 从XML中读取对象
     * @param reader XML读取器
     */
    public void readXML(XMLableReader reader) {
        // The parent class reads its own child tags first; this method only reacts to the tags
        // below.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tagName = reader.getTagName();
            if (tagName.equals("Version")) {  //版本兼容
                String tmp = null;
                if ((tmp = reader.getElementValue()) != null) {
                    // Parsed as a double, so a non-numeric value throws NumberFormatException. The
                    // version is kept per thread so that later readers on the same thread can see
                    // it.
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setVersion(Double.parseDouble(tmp));
                }
            } else if (tagName.equals("XMLVersion")) {
                String tmp = null;
                if ((tmp = reader.getElementValue()) != null) {
                    SynchronizedVersion.getSynchronizedVersion(Thread.currentThread()).setXmlVersionByString(tmp);
                }
            } else if ("StyleList".equals(tagName) || "CellStyleList".equals(tagName)) {
                // Both tag spellings are collected into the current thread's shared style list,
                // one full style per Style or CellStyle child.
                final SynchronizedStyleList synchronizedStyleList = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread());
                reader.readXMLObject(new XMLReadable() {
                    public void readXML(XMLableReader reader) {
                        if (reader.isChildNode()) {
                            String tagName = reader.getTagName();
                            if ("Style".equals(tagName) || "CellStyle".equals(tagName)) {
                                synchronizedStyleList.addStyle(ReportXMLUtils.readFullStyle(reader));
                            }
                        }
                    }
                });
            } else if ("Report".equals(tagName)) {
                Report contextReport = null;
                String contextClass = null;
                if ((contextClass = reader.getAttr("class")) != null) {
                    contextReport = ReportXMLUtils.readReportFromClassName(contextClass);
                }

                // Defaults to "", not null, so a report read without a name is stored under ""
                // rather than auto-named. The name attribute wins over title when both are
                // present.
                String name_ = "";
                //title 只为了兼容
                if ((contextClass = reader.getAttr("title")) != null) {
                    name_ = contextClass;
                }
                if ((contextClass = reader.getAttr("name")) != null) {
                    name_ = contextClass;
                }
                // A PackedReport is read fully and then added. Any other report is added first, so
                // its workbook back-reference is already set while its content is read.
                if (contextReport instanceof PackedReport) { //PackedReport先读取内容再加入工作簿
                    reader.readXMLObject(contextReport);
                    this.addReport(name_, contextReport);
                } else {
                    this.addReport(name_, contextReport);
                    reader.readXMLObject(contextReport);
                }
            }
        }
    }

    /**
     * 输出对象的XML
     * @param writer XML输出流
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes the class name next to the name so that readXML can instantiate the same report
        // type and restore its name.
        super.writeXML(writer);
        int reportCount = getReportCount();
        for (int i = 0; i < reportCount; i++) {
            Report report = getReport(i);
            if (report != null) {
                String reportClassName = report.getClass().getName();
                writer.startTAG("Report")
                        .attr("class", reportClassName)
                        .attr("name", getReportName(i));
                report.writeXML(writer);
                writer.end();
            }
        }
    }


    /**
     * 克隆workBook
     * @return 克隆对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone leaves the copy pointing at this workbook's list, so a new list is built to
        // keep the two workbooks' pairs apart.
        WorkBook wb = (WorkBook) super.clone();
        List nameReportList = new ArrayList();
        int size = this.nameReportList.size();
        for (int i = 0; i < size; i++) {
            NameReport nameReport = __getNameReportByIndex(i);
            nameReport = (NameReport) nameReport.clone();
            // Each cloned report is repointed to the new workbook; otherwise it would still refer
            // to the original.
            nameReport.report.setWorkBook(wb);
            nameReportList.add(nameReport);
        }
        wb.nameReportList = nameReportList;

        return wb;
    }

    /**
     * 自动生成报表名
     * @return 报表名
     */
    private String __autoReportName() {
        // Scans in order, and the first name matching sheetN, compared in lowercase, proposes
        // sheet(N+1). If that proposal is already taken, scanning continues, except at the last
        // pair, where the proposal is returned as is. Example: names sheet1, sheet2 give sheet2 at
        // index 0, which is taken, then sheet3 at the last index, so sheet3 is returned. Names
        // such as sheet0 or Data never match, and if nothing matches the result is sheet1.
        String prefix = "sheet";
        String name = null;
        int max = nameReportList.size();
        for (int i = 0; i < max; i++) {
            name = this.__getNameReportByIndex(i).name.toLowerCase();
            if (name.matches("^" + prefix + "[1-9]\\d*$")) {
                String suffix = (Integer.parseInt(name.substring(prefix.length())) + 1) + "";
                String fname = prefix + suffix;
                if (i != getReportCount() - 1 && containsIgnoreCase(fname)) {
                    continue;
                }
                return fname;
            }
        }
        return prefix + "1";
    }

    /**
     * 判断是否存在忽略大小写
     * @param name 报表名
     * @return true如果存在忽略大小考查的名字
     */
    private boolean containsIgnoreCase(String name) {
        int size = nameReportList.size();
        for (int i = 0; i < size; i++) {
            String report_name = __getNameReportByIndex(i).name;
            // Compares ignoring case, matching the lowercase comparison in __autoReportName.
            if (report_name.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 与workBook对应的内部类
     */
    private static class NameReport implements Cloneable, Serializable {

    /**
     * Fixed id for the serialized form of the pair. The outer class reads and assigns name and
     * report directly.
     */
    private static final long serialVersionUID = -4090072956249660275L;
    /** 名字. */
        private String name;
        /** 报表. */
        private Report report;

        private NameReport(String name, Report report) {
            this.name = name;
            this.report = report;
        }

        /**
         * 克隆
         * @return 克隆对象
         * @throws CloneNotSupportedException 克隆异常
         */
        public Object clone() throws CloneNotSupportedException {
            // super.clone shares the immutable name, while the report is cloned so that two pairs
            // never share one report object.
            NameReport nr = (NameReport) super.clone();
            nr.report = (Report) this.report.clone();
            return nr;
        }
    }
}
