package com.fr.report;

import com.fr.base.XMLable;
import com.fr.report.script.NameSpace;

/**
 * 报表
 * 
 */
public abstract interface Report extends Calculable, ReportGetter, CellElementCase, FloatElementCase, XMLable {

	/**
	 * public WorkBook getWorkBook() 返回父工作簿
	 * 
	 * @return 返回父工作簿
	 */
	public WorkBook getWorkBook();

	/**
	 * public void setWorkBook(WorkBook wb) 设置父工作簿
	 * 
	 * @param wb   父工作簿
	 */
	public void setWorkBook(WorkBook wb);

	/**
	 * public ReportWriteAttr getReportWriteAttr()
	 * 
	 * @return 回写属性
	 */
	public ReportWriteAttr getReportWriteAttr();

	/**
	 * public void setReportWriteAttr(ReportWriteAttr attr)
	 * 
	 * @param attr   回写属性
	 */
	public void setReportWriteAttr(ReportWriteAttr attr);

	/**
	 * public NameSpace getNameSpace()
	 * 
	 * @return 返回命名空间
	 */
	public NameSpace getNameSpace();

	/**
	 * public void setNameSpace(NameSpace nameSpace) 设置命名空间
	 * 
	 * @param nameSpace   命名空间
	 */
	public void setNameSpace(NameSpace nameSpace);

	/**
	 * public void setColumnWidth(int columnIndex, int width) 设置列宽
	 * 
	 * @param columnIndex 列索引
	 * @param width       列宽度
	 */
	public void setColumnWidth(int columnIndex, int width);

	/**
	 * public void setRowHeight(int rowIndex, int h) 设置行高
	 * 
	 * @param rowIndex 当前行索引
	 * @param h        行高(点)
	 */
	public void setRowHeight(int rowIndex, int h);

	/**
	 * public void setReportSettings(ReportSettings reportSettings) 设置
	 * 
	 * @param reportSettings 报表设置
	 */
	public void setReportSettings(ReportSettings reportSettings);

	/**
	 * public void setReportPageAttr(ReportPageAttr reportPageAttr) 设置
	 * 
	 * @param reportPageAttr 报表页面属性
	 */
	public void setReportPageAttr(ReportPageAttr reportPageAttr);

	/**
	 * public void setHeader(int index, ReportHF header) 设置页眉
	 * 
	 * @param index  索引
	 * @param header 页眉
	 */
	public void setHeader(int index, ReportHF header);

	/**
	 * public void setFooter(int index, ReportHF footer) 设置页脚
	 * 
	 * @param index  索引
	 * @param footer 页脚
	 */
	public void setFooter(int index, ReportHF footer);

	/**
	 * public void reset() 重置
	 */
	public void reset();
}
