/*
 * Routes a servlet request by its lowercased "op" parameter to one of five handlers. Each handler
 * writes a JSON or JSON-like text reply straight to the response and then closes the writer. The
 * handlers cover a paper size lookup, server dataset names (filtered by the session's authority
 * allocation when privileges are on), a dataset's column names, report font families and the
 * reportlet file tree. The file tree comes from two recursive walkers over the current
 * environment's file listing. One builds a hand-assembled string with directories before files;
 * the other builds a JSONArray of nodes whose ids come from a caller-supplied generator.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.dav.FileNode;
import com.fr.data.TableData;
import com.fr.privilege.allocation.Allocation;
import com.fr.privilege.authority.AuthorityAllocation;
import com.fr.privilege.manager.PrivilegeManager;
import com.fr.report.PaperSize;
import com.fr.report.ReportConstants;
import com.fr.util.Utils;
import com.fr.web.core.IdGenerator;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class UtilsDealWith {

	/**
	 * The op constants are compared against the lowercased parameter, so each must stay all
	 * lowercase or its branch can never match.
	 */
	private static final String SERVERTABLEDATANAME = "utils_servertabledataname";
	private static final String SERVERTABLEDATACOLUMN = "utils_servertabledatacolumn";
	private static final String AVAILABLEFONTS = "utils_availablefonts";
	private static final String UTILS_REPORTLETS = "utils_reportlets";
	private static final String UTILS_PAPERSIZE = "utils_papersize";

	private UtilsDealWith() {
	}

	
	/**
	 * 工具类的操作
	 * @param req req
	 * @param resp resp
	 * @throws Exception 异常
	 */
	public static void dealWithOperation(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String op = WebUtils.getHTTPRequestParameter(req, "op");
		// A request without an op gets no reply body at all, and an unknown op is ignored in the
		// same way.
		if (op == null) {
			return;
		}
		op = op.toLowerCase();
		if (SERVERTABLEDATANAME.equals(op)) {
			dealWithServerTableDataName(req, resp);
		} else if (SERVERTABLEDATACOLUMN.equals(op)) {
			dealWithServerTableDataColumn(req, resp);
		} else if (AVAILABLEFONTS.equals(op)) {
			availableFonts(req, resp);
		} else if (UTILS_REPORTLETS.equals(op)) {
			availableReportlets(req, resp);
		} else if (UTILS_PAPERSIZE.equals(op)) {
            getPaperSizeByName(req, resp);
        }
	}

    /**
     * Uses the first table entry whose name equals the paperSize parameter; with no match or no
     * parameter the reply is the empty object "{}". Under the China locale the inch sizes are sent
     * as millimetres, e.g. a width of 8.5 inches becomes about 215.9; in every other locale the
     * inch values are sent unchanged.
     */
    private static void getPaperSizeByName(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String paperSizeName = WebUtils.getHTTPRequestParameter(req, "paperSize");
        JSONObject paperSizeJSON = new JSONObject();
        Locale currentLocale = FRContext.getLocale();
        for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
            Object[] paperSizeArray = ReportConstants.PaperSizeNameSizeArray[i];
            if (!ComparatorUtils.equals(paperSizeName, paperSizeArray[0])) {
                continue;
            }

            PaperSize paperSize = (PaperSize) paperSizeArray[1];
            if (ComparatorUtils.equals(Locale.CHINA, currentLocale)) {
                paperSizeJSON.put("width", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(paperSize.getWidth())));
                paperSizeJSON.put("height", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(paperSize.getHeight())));
            } else {
                paperSizeJSON.put("width", Utils.doubleToString(paperSize.getWidth()));
                paperSizeJSON.put("height", Utils.doubleToString(paperSize.getHeight()));
            }

            break;
        }


        PrintWriter printWriter = res.getWriter();
        printWriter.print(paperSizeJSON.toString());
        printWriter.flush();
        printWriter.close();
    }


    /**
     * 返回可用的服务器数据集
     * @param req req
     * @param resp resp
     * @throws Exception 异常
     */
    private static void dealWithServerTableDataName(HttpServletRequest req,
                                                    HttpServletResponse resp) throws Exception {
        JSONArray array = new JSONArray();
		
		if (FRContext.getPrivilegeManager().usePrivilege()) {
			PrivilegeManager pm = FRContext.getPrivilegeManager();
			HttpSession session = req.getSession();
			// Appending to an empty buffer turns a missing session attribute into the text "null"
			// rather than a null username.
			String username = new StringBuffer().append("").append(session.getAttribute("fr_authority")).toString();

			AuthorityAllocation al = pm.getControl().getAuthorityAllocation(username);
			// With privileges on but no allocation for this user, the reply is an empty array.
			if (al != null) {
				Allocation allocation = al.getAllocation();
				int count = allocation.getServerDSCount();
				for (int i = 0; i < count; i++) {
					String tableDataName = allocation.getServerDS(i);
					array.put(new JSONObject().put("text", tableDataName).put("value", tableDataName));
				}
			}
		} else {        
	        // Without privileges, every dataset name the datasource manager knows is listed, using
	        // the name as both text and value.
	        Iterator it = FRContext.getDatasourceManager().getTableDataNameIterator();
	        while (it.hasNext()) {
	            String tableDataName = (String)it.next();
	            array.put(new JSONObject().put("text", tableDataName).put("value", tableDataName));
	        }
		}
        PrintWriter predictDatePrinter = WebUtils.createPrintWriter(resp);
        array.write(predictDatePrinter);
        predictDatePrinter.flush();
        predictDatePrinter.close();
    }

    private static void dealWithServerTableDataColumn(HttpServletRequest req,
                                                      HttpServletResponse resp) throws Exception {
        String tableName = WebUtils.getHTTPRequestParameter(req, "name");
        TableData td = FRContext.getDatasourceManager().getTableData(tableName);
        JSONArray array = new JSONArray();
        // An unknown table name gives a length of zero, so the loop never touches the null table
        // and "[]" is written.
        int len = td != null ? td.getColumnCount() : 0;
        for (int i = 0; i < len; i++) {
            String column = td.getColumnName(i);
            array.put(new JSONObject().put("text", column).put("value", column));
        }
        PrintWriter predictDatePrinter = WebUtils.createPrintWriter(resp);
        array.write(predictDatePrinter);
        predictDatePrinter.flush();
        predictDatePrinter.close();
    }

    private static void availableFonts(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		PrintWriter out = WebUtils.createPrintWriter(resp);
		out.print(new JSONArray(Arrays.asList(Utils.getAvailableFontFamilyNames4Report())));
		out.flush();
		out.close();
	}
	
    private static void availableReportlets(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		PrintWriter out = WebUtils.createPrintWriter(resp);
        out.print(writeReporletsJSON("reportlets"));
		out.flush();
		out.close();
	}
    
    /**
     * Returns comma-separated object literals without the surrounding brackets; callers add those,
     * as the recursive call below does. Keys are unquoted and values use single quotes, so the
     * result is JavaScript object syntax rather than strict JSON. A listing error is logged and,
     * like an empty directory, yields an empty buffer.
     */
    public static StringBuffer writeReporletsJSON(String fileName) {
		StringBuffer sb = new StringBuffer();
		FileNode[] files = null;
		try {
			files = FRContext.getCurrentEnv().listFile(fileName);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e );
		}
		if(files == null || files.length == 0){
			return sb;
		}
		StringBuffer dirSB = new StringBuffer();
		StringBuffer fileSB = new StringBuffer();
		
		for (int i = 0; i < files.length; i++){
			FileNode file = files[i];
			// Strips the leading "reportlets" and one separator, e.g. "reportlets/a/b.cpt" becomes
			// "a/b.cpt". Every listed path must be at least that long, and this runs even for
			// entries skipped just below.
			String name = file.getEnvPath().substring("reportlets".length() + 1);
			if(ComparatorUtils.equals(file.getName(), ".svn")){
				continue;
			}
			// Directories and files collect in separate buffers so that all directories come
			// before all files, and each buffer inserts its own commas between entries.
			StringBuffer fileNodeSB = file.isDirectory() ? dirSB : fileSB;
			if(fileNodeSB.length() > 0){
				fileNodeSB.append(',');
			}

			fileNodeSB.append("{");
			fileNodeSB.append("text:'").append(CodeUtils.javascriptEncode(file.getName())).append('\'');
			if(!file.isDirectory()){
				fileNodeSB.append(",");
				// Files carry their relative path, JavaScript-escaped and then CJK-encoded.
				fileNodeSB.append("dir:'").append(CodeUtils.cjkEncode(CodeUtils.javascriptEncode(name))).append('\'');
			} else if(file.isDirectory()){
				fileNodeSB.append(",");
				// Directories carry their children instead, from a recursive call on the full
				// environment path.
				fileNodeSB.append("items:").append('[').append(writeReporletsJSON(file.getEnvPath())).append(']');
			}
			fileNodeSB.append("}");
		}
		sb.append(dirSB);
		// The joining comma is needed only when both buffers hold entries.
		if(dirSB.length() > 0 && fileSB.length() > 0){
			sb.append(',');
		}
		sb.append(fileSB);
		return sb;
	}
    
    /**
     * Builds the node tree for the given environment path, recursing into directories. Each node
     * takes the next id from idGen in visiting order, so passing the same generator down keeps ids
     * distinct across all levels. A listing error is logged and yields an empty array.
     */
    public static JSONArray getReportletsOfCurrentEnv(String fileName, IdGenerator idGen) {
		JSONArray root = new JSONArray();
		FileNode[] files = null;
		try {
			files = FRContext.getCurrentEnv().listFile(fileName);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		if (files == null || files.length == 0) {
			return root;
		}
		for (int i = 0; i < files.length; i++) {
			FileNode file = files[i];			
			if(ComparatorUtils.equals(file.getName(), ".svn")){
				continue;
			}
			if(!file.isDirectory()){
				// Files with an extension other than ".cpt" are skipped, while a name with no dot
				// is kept, e.g. "a.xls" is dropped and "README" stays.
				int index = file.getName().lastIndexOf(".");
				if(index >= 0){
					if (!ComparatorUtils.equals(file.getName().substring(index), ".cpt")) {//非cpt的文件不显示
						continue;
					}
				}
				
			}
			String name = file.getEnvPath().substring("reportlets".length() + 1);
			JSONObject node = new JSONObject();
			// The node is added before it is filled, so a JSONException partway leaves a partly
			// filled node in the array.
			root.put(node);
			try {
				node.put("id", idGen.generateId()).put("text",
						file.getName()).put("reportletPath", name).put(
						"complete", true).put("showcheck", true).put(
						"isexpand", false);
				// Only directories get hasChildren and a ChildNodes array from the recursive call;
				// file nodes have neither key.
				if (file.isDirectory()) {
					node.put("hasChildren", true).put("ChildNodes",
							getReportletsOfCurrentEnv(file.getEnvPath(),
									idGen));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		return root;
	}	

}
