/*
 * Excel exporter that writes each laid-out page as its own sheet named "Page" plus its page
 * number. Layer reports are logged as warnings and skipped. total_page and startPageNum hold only
 * the reports that were kept, in matching order, which is why the second loop indexes both by
 * reportIdx.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.io.core.PageToSheetExcelExporterReport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 第二代Excel导出器（分页且每页为一个sheet），不支持层式报表。
 * 
 */
public class PageToSheetExcelExporter extends ExcelExporter {

	public PageToSheetExcelExporter() {
		super();
	}

	public void export(OutputStream output, WorkBook wb) throws Exception {
		export(output, wb, false);
	}

	protected void exportBook(WorkBook wb, HSSFWorkbook hssfworkbook, List worksheets, List contents,
			List reportList, boolean ignoreStringType) throws Exception {
		for (int j = 0; j < wb.getReportCount(); j++) {
			reportList.add(wb.getReport(j));
		}
		List total_page = new ArrayList(wb.getReportCount());
		IntList startPageNum = new IntList(wb.getReportCount());
		int temp = 0;
		for (int j = 0; j < wb.getReportCount(); j++) {
			if ((wb.getReport(j) instanceof LayerPageReport)
					|| (wb.getReport(j) instanceof LayerReport)) {
				// The report number in the warning is 1-based.
				FRContext.getLogger().log(Level.WARNING,"Report index :" + (j + 1)+ ", Layer Report can not export by this way");
			} else if (wb.getReport(j) != null) {
				total_page.add(((Report) reportList.get(j))
						.generateReportPageSet().getTraversingCase());
				startPageNum.add(temp);
				temp += ((PageSet) total_page.get(total_page.size() - 1))
						.size();
			}
		}
		int reportIdx = 0;
		for (; reportIdx < total_page.size(); reportIdx++) {
			PageSet pageSet = (PageSet) total_page.get(reportIdx);
			for (int j = 0; j < pageSet.size(); j++) {
				ReportPage rp = pageSet.getPage(j);
				// Each page is given the workbook-wide page total, and its number is shifted by
				// the pages of the earlier kept reports; for example, page 1 of a report that
				// follows a 5-page report becomes page 6. This changes the page objects
				// themselves.
				rp.getPageInfo().setTotalPages(temp);
				rp.setCurrentPageNumber(rp.getCurrentPageNumber()
						+ startPageNum.get(reportIdx));
				innerExportReport(new PageToSheetExcelExporterReport(rp),
						wb.getReportExportAttr(), "Page"
								+ rp.getCurrentPageNumber(), hssfworkbook,
						worksheets, contents);
			}
			// Each page set is released only after all of its pages have been exported.
			pageSet.release();
		}
	}
}
