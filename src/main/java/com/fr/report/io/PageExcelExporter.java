/*
 * Excel exporter that cuts each report's laid-out pages into blocks of sheets, so that no sheet
 * exceeds EXCELROWS rows or EXCELCOLS columns. Any layer report in the workbook hands the whole
 * export to LargeDataPageExcelExporter. exportBook first builds every report's page set and
 * records each report's starting global page number, then for each report finds the grid of pages
 * and the band boundaries, and exports each band pair as a PageExcelExporterReport sheet before
 * releasing the page set.
 */
package com.fr.report.io;

import com.fr.base.core.FT;
import com.fr.base.core.list.IntList;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.io.core.PageExcelExporterReport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.OutputStream;
import java.util.List;

/**
 * 第二代Excel导出器（分页导出），同时支持大数据量导出和普通导出。
 * 
 */
public class PageExcelExporter extends ExcelExporter {

	public PageExcelExporter() {
		super();
	}

	public void export(OutputStream output, WorkBook wb) throws Exception {
		export(output, wb, false);
	}

	public void export(OutputStream output, WorkBook wb, boolean ignoreStringType) throws Exception {
		// The layer check below covers the whole workbook, so a single layer report sends every
		// report through the large-data exporter.
		if (wb == null) {
			throw new Exception("Report can not be null!");
		}
		for (int i = 0; i < wb.getReportCount(); i++) {
			// layer report use LargeDataPageExcelExporter
			if (wb.getReport(i) instanceof LayerReport || wb.getReport(i) instanceof LayerPageReport) {
				new LargeDataPageExcelExporter(true).export(output, wb, ignoreStringType);
				return;
			}
		}
		super.export(output, wb, ignoreStringType);
	}
	
	protected void exportBook(WorkBook wb, HSSFWorkbook hssfworkbook, List worksheets, List contents,
			List reportList, boolean ignoreStringType) throws Exception {
		for (int idx = 0; idx < wb.getReportCount(); idx++) {
			reportList.add(wb.getReport(idx));
		}
		PageSet[] total_page = new PageSet[wb.getReportCount()];
		int[] startPageNum = new int[wb.getReportCount()];
		int temp = 0;
		for (int idx = 0; idx < wb.getReportCount(); idx++) {
			if (wb.getReport(idx) != null) {
				total_page[idx] = ((Report) reportList.get(idx))
						.generateReportPageSet().getTraversingCase();
				// Global start page for this report; temp ends as the page total of all reports.
				startPageNum[idx] = temp;// PageSet起始页码
				temp += total_page[idx].size();
			}
		}
		for (int idx = 0; idx < wb.getReportCount(); idx++) {
			Report report = ((Report) reportList.get(idx));
			PageSet pageSet = total_page[idx];
			ReportPage breakPoint = null;
			int pageNumV = 0;
			int pageNumH = 0;
			// 处理分页
			int widthSum = 0;
			int heightSum = 0;
			IntList wPLS = new IntList();// workbook将wPLS纵向分割
			wPLS.add(1);
			IntList hPLS = new IntList();// workbook将hPLS横向分割
			hPLS.add(1);
			int pageOrder = ReportUtils.
			getReportSettings(report).getPageOrder();
			// Order 0 walks down the first column of pages by their y index; any other order walks
			// across the first row by x index. In both orders a new band starts at the page whose
			// rows or columns would overflow the Excel limit.
			if (pageOrder == 0) {
				for (int i = 0; i < pageSet.size(); i++) {// 版面配置为横向
					ReportPage rp = pageSet.getPage(i);
					// The walk stops once the y index no longer rises; for example, y values
					// 1,2,3,1,2,3 stop at the fourth page, giving 3 vertical pages and 6/3 = 2
					// horizontal pages.
					if ((pageNumV >= ((ReportPage) rp).getXY()[1])) {
						break;
					}
					pageNumV = ((ReportPage) rp).getXY()[1];// Page按行数循环，行数为横向版面数pageNumV
					heightSum += rp.getRowCount();
					if (heightSum > EXCELROWS) {
						hPLS.add(pageNumV);
						heightSum = rp.getRowCount();
					}
				}
				pageNumH = (int) (pageSet.size() / pageNumV);

				// Stepping by pageNumV lands on the first page of each column of pages, so widths
				// are summed once per column.
				for (int i = 0; i < pageSet.size(); i += pageNumV) {// 版面配置为横向
					ReportPage rp = pageSet.getPage(i);
					widthSum += rp.getColumnCount();
					if (widthSum > EXCELCOLS) {
						wPLS.add(((ReportPage) rp).getXY()[0]);
						widthSum = rp.getColumnCount();
					}
				}
			} else {
				for (int i = 0; i < pageSet.size(); i++) {// 版面配置为纵向
					ReportPage rp = pageSet.getPage(i);
					if ((pageNumH >= ((ReportPage) rp).getXY()[0])) {
						break;
					}
					pageNumH = ((ReportPage) rp).getXY()[0];// Page按列数循环，列数为纵向版面数pageNumH
					widthSum += rp.getColumnCount();
					if (widthSum > EXCELCOLS) {
						wPLS.add(pageNumH);
						widthSum = rp.getColumnCount();
					}
				}
				pageNumV = (int) (pageSet.size() / pageNumH);

				for (int i = 0; i < pageSet.size(); i += pageNumH) {// 版面配置为纵向
					ReportPage rp = pageSet.getPage(i);
					heightSum += rp.getRowCount();
					if (heightSum > EXCELROWS) {
						hPLS.add(((ReportPage) rp).getXY()[1]);
						heightSum = rp.getRowCount();
					}
				}
			}

			// The page range runs from this report's first global page to the total count for the
			// whole workbook.
			FT pageRange = new FT(startPageNum[idx], temp);
			int[] pageNums = { pageNumH, pageNumV };
			// 接着循环
			FT rowRange;
			FT colRange;
			for (int j = 0; j < wPLS.size(); j++) {
				// Each band runs from its start index up to the next band's start, with the last
				// band ending one past the page count; for example, bands [1,3] with 4 horizontal
				// pages give [1,3) and [3,5).
				colRange = new FT(wPLS.get(j),j != wPLS.size() - 1 ? wPLS.get(j + 1) : pageNums[0] + 1);
	
				for (int k = 0; k < hPLS.size(); k++) {
					rowRange = new FT(hPLS.get(k),k != hPLS.size() - 1 ? hPLS.get(k + 1) : pageNums[1] + 1);

					PageExcelExporterReport contentReport = new PageExcelExporterReport(
							report, pageSet, colRange, rowRange, pageRange, pageNums, pageOrder);

					// Band indices beyond the first add suffixes to the sheet name; for example,
					// j=1 and k=0 give "Name_2".
					innerExportReport(contentReport, wb.getReportExportAttr(), wb.getReportName(idx)
							+ (j == 0 ? "" : "_" + (j + 1)) 
							+ (k == 0 ? "" : "_" + (k + 1)),
							hssfworkbook, worksheets, contents);
				}
			}

			pageSet.release();
		}
	}
    
}
