/*
 * Writes reports as comma-separated text, one line per grid row, all into the same stream. A
 * WorkBook is written report by report. Layered reports are first paginated and each page is
 * written in turn; other reports are written straight from their cells. Every report or page
 * passes through exportReport, which formats each value with its cell's style format.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.report.CellElement;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportGetter;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.core.cal.LayerReport;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.logging.Level;

/**
 * 导出CSV。
 * <p>
 */
public class CSVExporter extends AbstractExporter {

    /**
     * Copies the cells into a fresh WorkSheet so they can be looked up by column and row over the
     * whole used range.
     */
    private void exportReport(OutputStream os, ReportGetter host) throws Exception {
        WorkSheet sheet = new WorkSheet();
        for (Iterator<CellElement> itcell = host.cellIterator(); itcell.hasNext(); ) {
            sheet.addCellElement(itcell.next());
        }
        // The writer has no charset given, so the platform default encoding applies.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(os));
        String column_value = null;
        CellElement cell = null;
        Object cell_value = null;
        for (int i = 0, rowcount = sheet.getRowCount(); i < rowcount; i++) {
            StringBuffer line = new StringBuffer();
            for (int j = 0, columncount = sheet.getColumnCount(); j < columncount; j++) {
                cell = sheet.getCellElement(j, i);
                // A merged cell is found at every position it covers, so only its top-left
                // position prints the value and the rest get empty fields.
                if (cell != null && cell.getColumn() == j && cell.getRow() == i) {
                    //有cell...
                    cell_value = cell.getValue();
                    if (cell_value == null) {
                        cell_value = "";
                    }
                    column_value = PaintUtils.valueToText(cell_value, cell.getStyle().getFormat());
                } else {
                    column_value = "";
                }
                // Fields are joined by commas with none at the start; e.g. three columns where
                // only the middle one holds "a" give ",a,".
                if(j != 0) {
                    line.append(",");
                }
                line.append(column_value);
            }
            if (line != null) {
                writer.println(line.toString());
            }
        }
        // The writer is flushed but not closed, so the stream stays open for the next report or
        // page.
        writer.flush();
    }

    /**
     * 导出WorkBook
     */
    public void export(OutputStream os, WorkBook workBook) throws Exception {
        for (int rpCnt = 0, reportCount = workBook.getReportCount(); rpCnt < reportCount; rpCnt++) {
            Report sbr = workBook.getReport(rpCnt);
            export(os, sbr);
        }
    }

    public void export(OutputStream os, com.fr.report.Report report) throws Exception {
        if (report instanceof LayerReport || report instanceof LayerPageReport) {
            FRContext.getLogger().log(Level.INFO, "LayerReport start export");
            PageSet pageSet = report.generateReportPageSet();
            pageSet = pageSet.getTraversingCase();
            export(os, pageSet);
            pageSet.release();
        } else if (report != null) {
            FRContext.getLogger().log(Level.INFO, "UnLayerReport start export");
            exportReport(os, report);
        }
    }

    public void export(OutputStream os, PageSet pageSet) throws Exception {
        // Stops at the first null page.
        for (int p = 0; p < pageSet.size(); p++) {
            ReportPage page = pageSet.getPage(p);
            if (page == null) {
                break;
            }
            exportReport(os, page);
        }
    }
}
