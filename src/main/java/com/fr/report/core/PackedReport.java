package com.fr.report.core;

import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.script.Calculator;
import com.fr.report.script.NameSpace;

import java.util.Map;

/**
 * This class takes another Report as packee and append some functionalities to the packee
 *
 */
public abstract class PackedReport implements Report {
	//the wrapped Report
	protected Report packee;
	
	/**
	 * Constructor.
	 * @param packee  Report
	 */
	public PackedReport(Report packee) {
		// Kept as given, not copied, so setters on this wrapper change the wrapped report itself.
		this.packee = packee;
	}
	
	/**
	 * 取出被包的对象
	 */
	public Report getPackee() {
		// Returns the live wrapped instance, not a copy.
		return this.packee;
	}

	/**
	 * Return a report footer.
	 *
	 * @param align 页面方位
	 * @return 报表页脚
	 */
	public ReportHF getFooter(int align) {
		return packee.getFooter(align);
	}

	/**
	 * Return a report header.
	 *
	 * @param align 页面方位
	 * @return 报表页眉
	 */
	public ReportHF getHeader(int align) {
		return packee.getHeader(align);
	}

	/**
	 * Return name space of the repor.
	 *
	 * @return 报表的名字空间
	 */
	public NameSpace getNameSpace() {
		return packee.getNameSpace();
	}

	/**
	 * Return a ReportPageAttr of the report.
	 *
	 * @return 报表的ReportPageAttr对象
	 */
	public ReportPageAttr getReportPageAttr() {
		return packee.getReportPageAttr();
	}

	/**
	 * Return a ReportSettings of the report.
	 *
	 * @return 报表的ReportSettings对象
	 */
	public ReportSettings getReportSettings() {
		return packee.getReportSettings();
	}

	/**
	 * Return a ReportWriteAttr of the report.
	 *
	 * @return 报表的ReportWriteAttr对象
	 */
	public ReportWriteAttr getReportWriteAttr() {
		return packee.getReportWriteAttr();
	}

	/**
	 * Get row height
	 *
	 * @return 行高
	 */
	
	public int getRowHeight(int row) {
		// Sizes come straight from the wrapped report, with no changes from the wrapper.
		return packee.getRowHeight(row);
	}

	/**
	 * Get column width
	 *
	 * @return 列宽
	 */
	
	public int getColumnWidth(int column) {
		return packee.getColumnWidth(column);
	}

	/**
	 * Returns the work book.
	 *
	 * @return The work book.
	 */
	public WorkBook getWorkBook() {
		return packee.getWorkBook();
	}

	/**
	 * Set a report footer.
	 *
	 * @param align 页面方位
	 * @param hf    页脚
	 */
	public void setFooter(int align, ReportHF hf) {
		packee.setFooter(align, hf);
	}

	/**
	 * Set a report header.
	 *
	 * @param align 页面方位
	 * @param hf    页眉
	 */
	public void setHeader(int align, ReportHF hf) {
		packee.setHeader(align, hf);
	}

    /**
     * 刷新报表的名字空间。
     * @param nm 名字空间
     *
     */
	public void setNameSpace(NameSpace nm) {
		packee.setNameSpace(nm);
	}

	/**
	 * 设置报表的分页属性。
	 * @param pageattr 分页属性
	 *
	 */
	public void setReportPageAttr(ReportPageAttr pageattr) {
		packee.setReportPageAttr(pageattr);
	}

	/**
	 * 设置报表的设置属性。
	 * @param undo 报表设置属性
	 *
	 */
	public void setReportSettings(ReportSettings undo) {
		packee.setReportSettings(undo);
	}

	/**
	 * 设置报表的添写属性。
	 * @param reportWriteAttr 报表设置属性
	 *
	 */
	public void setReportWriteAttr(ReportWriteAttr reportWriteAttr) {
		packee.setReportWriteAttr(reportWriteAttr);
	}

	/**
	 * 设置行高。
	 * @param row 要改的行
	 * @param h   行高
	 *
	 */
	
	public void setRowHeight(int row, int h) {
		packee.setRowHeight(row, h);
	}

	/**
	 * 设置列宽。
	 * @param column 要改的列
	 * @param w   列宽
	 *
	 */
	
	public void setColumnWidth(int column, int w) {
		packee.setColumnWidth(column, w);
	}

	/**
	 * Set the work book.
	 *
	 * @param workBook The work book.
	 */
	public void setWorkBook(WorkBook workBook) {
		packee.setWorkBook(workBook);
	}

	/**
	 * Parameter setup and recalculation are left entirely to the wrapped report.
	 */
	public Calculator prepare4Recalculate(Map paraHm) {
		return packee.prepare4Recalculate(paraHm);
	}

	public void recalculate(Calculator calculator) {
		packee.recalculate(calculator);
	}


    public void reset() {
        packee.reset();
    }

	public Object clone() throws CloneNotSupportedException {
		PackedReport clone = (PackedReport)super.clone();
		// The wrapped report is cloned too, so setters on the clone leave the original alone. A
		// null packee stays null.
		if(this.packee != null){
			clone.packee = (Report)this.packee.clone();
		}
		
		return clone;
	}
}
