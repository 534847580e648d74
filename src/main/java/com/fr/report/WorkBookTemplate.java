package com.fr.report;

import com.fr.base.XMLable;
import com.fr.data.TableData;
import com.fr.report.io.ReportExportAttr;
import com.fr.report.parameter.Parameter;

import java.util.Iterator;
import java.util.Map;

/**
 * FR工作簿模板。一个计算完毕的工作簿和一个没有经过计算没有结果的工作簿都有相同的模板。<br>
 * 而“模板”这个词的提出就是为了这层含义，也就是说，模板的作用就是计算生成结果。<br>
 * 模板和工作簿定义完整的电子表格
 */
public interface WorkBookTemplate extends Calculable, XMLable {

	/**
	 * 添加独立报表
	 * @param report 独立报表
	 */
	public void addReport(Report report);

	/**
	 * 添加独立报表
	 * @param name 独立报表名
	 * @param report 独立报表
	 */
	public void addReport(String name, Report report);

	/**
	 * 返回独立名
	 * @param index 序号
	 * @return 独立名
	 */
	public String getReportName(int index);

	/**
	 * 设置独立名
	 * @param index 序号
	 * @param name 独立名
	 */
	public void setReportName(int index, String name);

	/**
	 * 返回独立报表
	 * @param index 序号
	 * @return 独立报表
	 */
	public Report getReport(int index);

	/**
	 * 设置独立报表
	 * @param index 序号
	 * @param report 独立报表
	 */
	public void setReport(int index, Report report);

	/**
	 * Replaces both the name and the report at index in one call.
	 */
	public void setReport(int index, String name, Report report);

	/**
	 * 返回独立报表的序号
	 * @param report 独立报表
	 * @return 独立报表的序号
	 */
	public int getReportIndex(Report report);

	/**
	 * 移除独立报表
	 * @param name 独立报表名
	 */
	public void removeReport(String name);

    /**
     * 移除独立报表.
     * @param index 序号
     */
    public void removeReport(int index);

	/**
	 * Removes every report and unbinds each from this workbook.
	 */
	public void removeReports();

	/**
	 * 返回独立报表个数.
	 * @return 独立报表个数
	 */
	public int getReportCount();

	/**
	 * Parameters declared by the template.
	 */
	public Parameter[] getParameters();

	/**
	 * 执行报表
	 * @param parameters 参数表
	 * @return 执行后的报表
	 */
	public WorkBookTemplate execute(Map parameters);

	/**
	 * Like execute, but each report runs in its write mode.
	 */
	public WorkBookTemplate execute4Write(Map parameters);

	/**
	 * Like execute, but each report runs in its form mode.
	 */
	public WorkBookTemplate execute4Form(Map parameters);

	/**
	 * 设置数据集
	 * @param name 数据集表名
	 * @param td 数据
	 */
	public void putTableData(String name, TableData td);

	/**
	 * 返回数据集
	 * @param name 数据集表名
	 * @return 数据集
	 */
	public TableData getTableData(String name);

	/**
	 * 重命名数据集
	 * @param oldName 原数据集表名
	 * @param newName 新数据集表名
	 * @return 是否重命名成功
	 */
    public boolean renameTableData(String oldName, String newName) ;

	/**
	 * 移除数据集
	 * @param name 数据集表名
	 */
	public void removeTableData(String name);

	/**
	 * 返回数据集(迭代器,保存的是name)
	 * @return 数据集
	 */
	public Iterator getTableDataNameIterator();

    /**
     * 清空数据集
     */
    public void clearAllTableData();

	/**
	 * 返回ReportWebAttr.
	 * @return ReportWebAttr
	 */
	public ReportWebAttr getReportWebAttr();

	/**
	 * 设置ReportWebAttr
	 * @param rwa ReportWebAttr
	 */
	public void setReportWebAttr(ReportWebAttr rwa);

	/**
	 * 返回ReportParameterAttr
	 * @return ReportParameterAttr
	 */
	public ReportParameterAttr getReportParameterAttr();

	/**
	 * 设置ReportParameterAttr
	 * @param rpa 设置ReportParameterAttr
	 */
	public void setReportParameterAttr(ReportParameterAttr rpa);

	/**
	 * 获取导出属性
	 * @return 导出属性
	 */
	public ReportExportAttr getReportExportAttr();

	/**
	 * 设置导出属性
	 * @param rea 导出属性
	 */
	public void setReportExportAttr(ReportExportAttr rea);

}
