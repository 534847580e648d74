/*
 * Exports every report of a workbook as a zip of paged .xls files. The three-argument export makes
 * a fresh temporary directory under the cache directory and gives each report the same page-order
 * setting. It then calls export2temp for each report and zips the directory into the caller's
 * stream. export2temp walks the report's traversing page set and writes one .xls after another
 * through the inherited ExcelExporter export, wrapping each chunk in a
 * LargeDataExcelExporterReport. The isPage flag is set once in the constructor and passed to both
 * the traversing case and every chunk report.
 */
package com.fr.report.io;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FT;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.io.core.LargeDataExcelExporterReport;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import com.fr.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.logging.Level;
import java.util.zip.ZipOutputStream;

public class LargeDataPageExcelExporter extends ExcelExporter {
    private boolean isPage = false; //是纯excel还是前端分页导出

    public LargeDataPageExcelExporter(boolean isPage) {
        this.isPage = isPage;
    }

    /**
     * Passes needPageControl as false, so export2temp always releases the traversing page set once
     * a report is written.
     */
    public void export(OutputStream os, WorkBook workBook) throws Exception {
        export(os, workBook, false);
    }

    public void export(OutputStream os, WorkBook workBook, boolean needPageControl) throws Exception {
        File tempFile = new File(FRContext.getCacheManager().getCacheDirectory(), "excel-temp");
        // The name joins the current millis with a random number from 0 to 999, such as
        // TEMP_<millis>_42. If that folder exists, the loop draws new values and appends the retry
        // counter, such as TEMP_<millis>_420, until the name is free.
        File tempZipDirectoryFile = new File(tempFile, "TEMP_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
        int i = 0;
        while (tempZipDirectoryFile.exists()) {
            tempZipDirectoryFile = new File(tempFile, "TEMP_" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + i);
            i++;
        }
        // The finally block deletes the folder when export ends normally, and deleteOnExit is a
        // second attempt when the JVM stops.
        Utils.mkdirs(tempZipDirectoryFile);
        tempZipDirectoryFile.deleteOnExit();
        //把所有的都导出到临时目录中，然后再压缩到输出流里面
        ZipOutputStream zipOutputStream = new ZipOutputStream(os);
        try {
            // Null reports are skipped, and each report that is not null gets settings first, so
            // setPageOrder cannot meet a null.
            for (int reportIndex = 0; reportIndex < workBook.getReportCount(); reportIndex++) {
                Report report = workBook.getReport(reportIndex);
                if (report != null) {
                    if (report.getReportSettings() == null) {
                        report.setReportSettings(new ReportSettings());
                    }
                    report.getReportSettings().setPageOrder(1);
                    export2temp(tempZipDirectoryFile, workBook.getReportName(reportIndex), report, needPageControl);
                }
            }

            FRContext.getLogger().log(Level.INFO, "start compress files");

            // Zips the whole temp folder with an empty prefix, so the .xls files sit at the
            // archive root. Closing the ZipOutputStream writes the archive directory and also
            // closes the caller's stream.
            Utils.zip(zipOutputStream, tempZipDirectoryFile, "");
            zipOutputStream.closeEntry();
            zipOutputStream.close();
            FRContext.getLogger().log(Level.INFO, "complete compress files");
        } finally {
            Utils.deleteFile(tempZipDirectoryFile);
        }
    }

    /*
         *导出报表到临时目录
         *@param directoryFile 临时目录
         *@param reportName 报表名
         *@param report 报表
         */
    private void export2temp(File directoryFile, String reportName, Report report, boolean needPageControl) throws Exception {
        if (reportName == null || report == null) {
            return;
        }
        PageSet pageSet = report.generateReportPageSet();
        PageSet tmpPageSet;
        // Layered page sets take isPage when choosing their traversing case, while other page sets
        // use the plain version.
        if (pageSet instanceof LayerPageReport.LayerPageSet) {
            tmpPageSet = ((LayerPageReport.LayerPageSet) pageSet).getTraversingCase(isPage);
        } else {
            tmpPageSet = pageSet.getTraversingCase();
        }
        try {
            int i = 1;
            FRContext.getLogger().log(Level.INFO, "\"" + reportName + "\"" + Inter.getLocText("Prepare_Export"));
            // arrayRowInfo starts with to at 0. Each pass moves the previous to into from, so a
            // chunk starts where the last one ended. This method never writes to, so the loop ends
            // only when the export sets it to -1.
            FT arrayRowInfo = new FT(0, 0);
            //每次导出一个xls文件，直到to为-1
            while (arrayRowInfo.to != -1) {

                arrayRowInfo.from = arrayRowInfo.to;

                // Files are numbered from 1 per report, so a report named Sales gives Sales_1.xls,
                // Sales_2.xls and so on in the temp folder.
                FileOutputStream excelOs = new FileOutputStream(directoryFile.getAbsolutePath() + File.separator + reportName + "_" + i + ".xls");
                WorkBook workBook = new WorkBook();
                try {
                    workBook.addReport(reportName, new LargeDataExcelExporterReport(report, tmpPageSet, arrayRowInfo, isPage));
                    // Calls super so that the chunk goes through ExcelExporter's three-argument
                    // export instead of this class's zip export, which would start over with a new
                    // temp folder.
                    super.export(excelOs, workBook, false);
                    FRContext.getLogger().log(Level.INFO, "\"" + reportName + "_" + i + ".xls" + "\"" + Inter.getLocText("Finish_Export"));
                } finally {
                    excelOs.close();
                }
                i++;
            }

        } finally {
            // When page control is on and the page set is cached, the set is left unreleased so
            // the cached pages stay usable after export.
            if (!needPageControl || !tmpPageSet.pageCached()) {
                tmpPageSet.release();
            }
        }
        FRContext.getLogger().log(Level.INFO, "\"" + reportName + Inter.getLocText("Finish_Export"));
    }

    /*
    * 层次分页模板覆盖写法
    */

    protected void exportBook(WorkBook book, HSSFWorkbook wb, List cellElementList, List tableDataMapList, List reportList, boolean needGetBgReport) throws Exception {
        // Collects all reports into reportList first, then exports each by index with the
        // workbook's shared export attributes.
        for (int i = 0; i < book.getReportCount(); i++) {
            reportList.add(book.getReport(i));
        }

        for (int i = 0; i < book.getReportCount(); i++) {
            innerExportReport((Report) reportList.get(i), book.getReportExportAttr(), book.getReportName(i), wb, cellElementList, tableDataMapList);
        }
    }
}
