/*
 * Handles Ajax requests that add, delete or restore data rows in a form report held in a session,
 * and answers each with a JSON object. Every handler picks the report by the reportIndex parameter
 * from the workbook the session shows and acts only when that report is a FormReport. It then
 * writes the JSON to the response and closes the writer. Inserts go through smartInsertRecord,
 * which recalculates the report and returns the cell to focus. Delete and undelete report only a
 * FormException message, under "exception".
 */
package com.fr.web.core.service;

import com.fr.base.ColumnRow;
import org.json.JSONObject;
import com.fr.report.Report;
import com.fr.report.core.FormException;
import com.fr.report.core.FormReport;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Insert and update.
 */
public abstract class InsertUpdateService {
    /**
     * Ajax调用,更新表单插入记录.
     */
    public static void insertRecord(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                    HttpServletResponse res)
            throws Exception {
        // Full variant: the anchor cell comes from the ccolumn and crow parameters.
        smartInsertRecord(sessionIDInfor, req, res, false);
    }

    public static void simpleInsertRecord(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                    HttpServletResponse res)
            throws Exception {
        // Simple variant: the anchor comes from ccols and crows instead, and
        // FormReport.simpleAppendData does the insert.
        smartInsertRecord(sessionIDInfor, req, res, true);
    }

    /**
     * Inserts count records relative to the anchor cell and recalculates with the session's
     * execute parameters. It replies with {"fec":{"col":c,"row":r}} for the cell the insert
     * returns, or {"exception":message} if any step in the try fails. A missing or non-numeric
     * integer parameter makes Integer.parseInt throw before the writer is created, so nothing is
     * written.
     */
    public static void smartInsertRecord(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                         HttpServletResponse res, boolean isSimple)
            throws Exception {
        // Only the pair matching isSimple is parsed; the other pair stays 0 and is not used.
        int column = 0, row = 0, ccols = 0, crows = 0;
        if(isSimple) {
            ccols = Integer.parseInt(req.getParameter("ccols"));
            crows = Integer.parseInt(req.getParameter("crows"));
        } else {            
            column = Integer.parseInt(req.getParameter("ccolumn"));
            row = Integer.parseInt(req.getParameter("crow"));
        }
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        // Boolean.valueOf of an absent parameter yields false, so a missing beforePoint is treated
        // as false.
        boolean isBeforePoint = Boolean.valueOf(WebUtils.getHTTPRequestParameter(req, "beforePoint")).booleanValue();
        int count = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "count"));

        Report report = sessionIDInfor.getWorkBook2Show().getReport(reportIndex);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject json = new JSONObject();
        if (report instanceof FormReport) {
            FormReport fr = (FormReport) report;
            try {
                ColumnRow lct = isSimple ? fr.simpleAppendData(
                        ColumnRow.valueOf(ccols, crows), isBeforePoint, count) : 
                        	fr.appendData(ColumnRow.valueOf(column, row), isBeforePoint, count);                              

                // Recalculation runs after the append, so if it throws, the rows already added
                // stay in the report while the reply carries only the exception message.
                report.recalculate(report.prepare4Recalculate(sessionIDInfor.getParameterMap4Execute()));
                // 刷新fc.
                JSONObject fec = new JSONObject();
                fec.put("col", lct.column);
                fec.put("row", lct.row);
                json.put("fec", fec);
            } catch (Exception x) {
                // Catches any Exception, not only FormException as the delete handlers do, so a
                // failed recalculation is also reported as JSON rather than propagated.
                json.put("exception", x.getMessage());
            }
        }
        // Written even when the report is not a FormReport, so the client then receives {}.
        json.write(writer);
        writer.flush();
        writer.close();
    }

    /**
     * Only a FormException becomes an "exception" entry; any other exception propagates after the
     * writer was created, with no JSON written.
     */
    public static void smartDeleteRecord(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                         HttpServletResponse res)
            throws Exception {
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        int column = Integer.parseInt(req.getParameter("ccolumn"));
        int row = Integer.parseInt(req.getParameter("crow"));

        Report report = sessionIDInfor.getWorkBook2Show().getReport(reportIndex);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject json = new JSONObject();
        if (report instanceof FormReport) {
            FormReport fr = (FormReport) report;
            try {
                fr.deleteData(ColumnRow.valueOf(column, row));
            } catch (FormException x) {
                json.put("exception", x.getMessage());
            }
        }

        json.write(writer);
        writer.flush();
        writer.close();
    }
    
    /**
	 * 删除表单数据，简洁版
	 */
	public static void simpleDeleteRecord(SessionIDInfor sessionIDInfor,
			HttpServletRequest req, HttpServletResponse res) throws Exception {
		// Unlike the other handlers, crows and ccols are read through WebUtils and hold
		// comma-separated lists whose entries pair up by position.
		int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req,
				"reportIndex"));
		String crows = WebUtils.getHTTPRequestParameter(req, "crows");
		String ccols = WebUtils.getHTTPRequestParameter(req, "ccols");
		// With either list missing the method returns before creating a writer, so no body is
		// sent.
		if(crows == null || ccols == null) {
			return;
		}
		// Example: crows "3,7" and ccols "1,1" delete cells (1,3) and (1,7); cols must have at
		// least as many entries as rows, or cols[i] throws ArrayIndexOutOfBoundsException.
		String[] rows = crows.split(",");
		String[] cols = ccols.split(",");
		int length = rows.length;
		Report report = sessionIDInfor.getWorkBook2Show().getReport(reportIndex);
		PrintWriter writer = WebUtils.createPrintWriter(res);
		JSONObject json = new JSONObject();
		if (report instanceof FormReport) {
			FormReport fr = (FormReport) report;
			for (int i = 0; i < length; i++) {
				// Entries are parsed inside the loop, so a non-numeric entry throws out of the
				// method after earlier cells were already deleted.
				ColumnRow columnRow = ColumnRow.valueOf(Integer.parseInt(cols[i]), Integer.parseInt(rows[i]));
				try {
					fr.simpleDeleteData(columnRow);
				} catch (FormException x) {
					// put replaces any earlier value, so when several cells fail only the last
					// message is returned; the loop goes on with the next cell.
					json.put("exception", x.getMessage());
				}
			}
		}

		json.write(writer);
		writer.flush();
		writer.close();
	}
    
    

    /**
     * Reads the plain column and row parameters, not ccolumn and crow as smartDeleteRecord does,
     * so callers must send those names.
     */
    public static void smartUnDeleteRecord(SessionIDInfor sessionIDInfor, HttpServletRequest req,
                                           HttpServletResponse res)
            throws Exception {
        int reportIndex = Integer.parseInt(WebUtils.getHTTPRequestParameter(req, "reportIndex"));
        int column = Integer.parseInt(req.getParameter("column"));
        int row = Integer.parseInt(req.getParameter("row"));
        Report report = sessionIDInfor.getWorkBook2Show().getReport(reportIndex);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        JSONObject json = new JSONObject();
        if (report instanceof FormReport) {
            FormReport fr = (FormReport) report;
            try {
                fr.unDeleteData(ColumnRow.valueOf(column, row));
            } catch (FormException x) {
                json.put("exception", x.getMessage());
            }
        }

        json.write(writer);
        writer.flush();
        writer.close();
    }
}
