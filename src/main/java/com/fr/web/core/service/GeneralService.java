/*
 * Answers the ops that start with "utils_" with JSON-style data for web clients. It returns the
 * server table data names, the column names of one table data, the available fonts, the reportlets
 * tree and the size of a named paper. When privileges are in use, table data names and columns are
 * limited to the allocation for the session's "fr_authority" attribute. Two recursive builders
 * walk the current environment's file listing: one builds a JavaScript-literal tree and one builds
 * a JSON tree with node ids.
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

/**
 * 通用的一些service处理方法，以utils_开头。
 *
 */
public class GeneralService extends NoSessionIDService {
	
	private static final String SERVERTABLEDATANAME = "utils_servertabledataname";
	private static final String SERVERTABLEDATACOLUMN = "utils_servertabledatacolumn";
	private static final String AVAILABLEFONTS = "utils_availablefonts";
	private static final String UTILS_REPORTLETS = "utils_reportlets";
	private static final String UTILS_PAPERSIZE = "utils_papersize";
	
	private static GeneralService GENERAL_SERVICE = new GeneralService();
	
	private GeneralService() {
	}
	
	public static GeneralService getInstance() {
		return GENERAL_SERVICE;
	}
	
	@Override
	public boolean accept(String op) {
		return op.startsWith("utils_");
	}
	
	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		if (op == null) {
			return;
		} else {
			// The op is lowercased so matching ignores case, which is why every constant above is
			// lowercase.
			op = op.toLowerCase();
		}
		
		if (SERVERTABLEDATANAME.equals(op)) {
			dealWithServerTableDataName(req, res);
		} else if (SERVERTABLEDATACOLUMN.equals(op)) {
			dealWithServerTableDataColumn(req, res);
		} else if (AVAILABLEFONTS.equals(op)) {
			availableFonts(req, res);
		} else if (UTILS_REPORTLETS.equals(op)) {
			availableReportlets(req, res);
		} else if (UTILS_PAPERSIZE.equals(op)) {
			getPaperSizeByName(req, res);
		}
	}
	
	/**
	 * Finds the first entry in the paper table whose name equals "paperSize"; an unknown or
	 * missing name gives "{}". With the China locale, sizes are converted from inches to
	 * millimetres; otherwise the stored inch values are sent.
	 */
	private static void getPaperSizeByName(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String paperSizeName = WebUtils.getHTTPRequestParameter(req, "paperSize");
		JSONObject jo = new JSONObject();
		Locale local = FRContext.getLocale();
		
		for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
			Object[] obj =  ReportConstants.PaperSizeNameSizeArray[i];
			if (!ComparatorUtils.equals(paperSizeName, obj[0])) {
				continue;
			}
			
			PaperSize ps = (PaperSize) obj[1];
			if (ComparatorUtils.equals(Locale.CHINA, local)) {
				jo.put("width", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(ps.getWidth())));
				jo.put("height", Utils.doubleToString(BaseCoreUtils.convertInchesToMillimeters(ps.getHeight())));
			} else {
				jo.put("width", Utils.doubleToString(ps.getWidth()));
				jo.put("height", Utils.doubleToString(ps.getHeight()));
			}
			
			break;
		}
		
		PrintWriter writer = res.getWriter();
		writer.print(jo.toString());
		writer.flush();
		writer.close();
	}
	
	private static void dealWithServerTableDataName(HttpServletRequest req, HttpServletResponse res) throws Exception {
		JSONArray jsonArray = new JSONArray();
		
		if(FRContext.getPrivilegeManager().usePrivilege()){
			PrivilegeManager pm = FRContext.getPrivilegeManager();
			HttpSession session = req.getSession();
						
			// A missing attribute becomes the string "null", and that string is what gets looked
			// up.
			String currentAuthority = "" + session.getAttribute("fr_authority");
			AuthorityAllocation authorityAllocation = pm.getControl().getAuthorityAllocation(currentAuthority);
			// With no allocation for the authority, the reply is an empty array "[]".
			if(authorityAllocation != null){
				Allocation alloc = authorityAllocation.getAllocation();
				for (int i = 0, len = alloc.getServerDSCount(); i < len; i++) {
					String dsName = alloc.getServerDS(i);
					jsonArray.put(new JSONObject().put("text", dsName).put("value", dsName));
				}
			}			
		}else{
			// Without privileges, every table data name from the datasource manager is listed,
			// each as an entry with equal text and value.
			Iterator ite = FRContext.getDatasourceManager().getTableDataNameIterator();
			while (ite.hasNext()) {
				String tableDataName = (String) ite.next();
				jsonArray.put(new JSONObject().put("text", tableDataName).put("value", tableDataName));
			}
		}
		
		PrintWriter writer = WebUtils.createPrintWriter(res);
		jsonArray.write(writer);
		writer.flush();
		writer.close();
	}
	
	private static void dealWithServerTableDataColumn(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String name = WebUtils.getHTTPRequestParameter(req, "name");
		
		// A name that is not allowed leaves td null, so the column count is 0 and the reply is
		// "[]".
		TableData td = isServerDSAllowed(req, name) ? FRContext.getDatasourceManager().getTableData(name) : null;
		
		JSONArray jsonArray = new JSONArray();
		int columnCount = td != null ? td.getColumnCount() : 0;
		for (int i = 0; i < columnCount; i++) {
			
			String columnName = td.getColumnName(i);
			
			jsonArray.put(new JSONObject().put("text", columnName).put("value", columnName));
		}
		
		PrintWriter writer = WebUtils.createPrintWriter(res);
		jsonArray.write(writer);
		writer.flush();
		writer.close();
	}
	
	/**
	 * Returns true when privileges are off; otherwise the name must exactly equal one of the
	 * server data sources in the session's allocation.
	 */
	private static boolean isServerDSAllowed(HttpServletRequest req, String name) throws Exception {
		PrivilegeManager pm = FRContext.getPrivilegeManager();
		if (!pm.usePrivilege()) {
			return true;
		}
		String currentAuthority = "" + req.getSession().getAttribute("fr_authority");
		AuthorityAllocation authorityAllocation = pm.getControl().getAuthorityAllocation(currentAuthority);
		if (authorityAllocation == null) {
			return false;
		}
		Allocation alloc = authorityAllocation.getAllocation();
		for (int i = 0, len = alloc.getServerDSCount(); i < len; i++) {
			if (ComparatorUtils.equals(name, alloc.getServerDS(i))) {
				return true;
			}
		}
		return false;
	}
	
	private static void availableFonts(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(new JSONArray(Arrays.asList(Utils.getAvailableFontFamilyNames4Report())));
		writer.flush();
		writer.close();
	}
	
	//获取 reportlets 中的内容。
	private static void availableReportlets(HttpServletRequest req, HttpServletResponse res)throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// The reply is the comma-separated list of objects without enclosing brackets, for example
		// "{text:'a',items:[...]},{text:'b.cpt',dir:'b.cpt'}".
		StringBuffer sb = writeReporletsJSON("reportlets");
		writer.print(sb);
		writer.flush();
		writer.close();
	}
	
	/**
	 * 根据path获取文件节点。如果path路径下有文件夹，则继续递归。
	 *
	 * 参数如下:
	 * path 获取子节点的路径
	 *
	 */
	public static StringBuffer writeReporletsJSON(String path) {
		// A listing failure is logged and treated as an empty folder, giving an empty buffer. The
		// output uses single-quoted JavaScript literals, not strict JSON. For "reportlets" holding
		// folder "a" with "x.cpt" and the file "b.cpt", it yields
		// {text:'a',items:[{text:'x.cpt',dir:'a/x.cpt'}]},{text:'b.cpt',dir:'b.cpt'}.
		StringBuffer sb = new StringBuffer();
		FileNode[] fileNodes = null;
		try {
			fileNodes = FRContext.getCurrentEnv().listFile(path);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		
		if (fileNodes == null || fileNodes.length == 0)
			return sb;
		StringBuffer dirSB = new StringBuffer();
		StringBuffer leafSB = new StringBuffer();
		for (int i = 0; i < fileNodes.length; i++) {
			FileNode reportFile = fileNodes[i];
			//文件path压缩 不要"reportlets"
			String shortenedDirPath = reportFile.getEnvPath().substring("reportlets".length() + 1);
			
			if (ComparatorUtils.equals(reportFile.getName(), ".svn")) {
				continue;
			}
			// Separate buffers place all folders before all files, whatever order the listing
			// returns.
			StringBuffer target = reportFile.isDirectory() ? dirSB : leafSB;
			
			if (target.length() > 0) {
				target.append(',');
			}
			
			target.append("{");
			target.append("text:'").append(CodeUtils.javascriptEncode(reportFile.getName())).append('\'');
			if (!reportFile.isDirectory()) {
				target.append(",");
				target.append("dir:'").append(CodeUtils.cjkEncode(CodeUtils.javascriptEncode(shortenedDirPath))).append('\'');
			} else if (reportFile.isDirectory()) {
				target.append(",");
				target.append("items:").append('[').append(writeReporletsJSON(reportFile.getEnvPath())).append(']');
			}
			
			target.append("}");
		}
		sb.append(dirSB);
		// The comma is added only when both parts are non-empty, so there is no leading or
		// trailing comma.
		if (dirSB.length() > 0 && leafSB.length() > 0) {
			sb.append(',');
		}
		sb.append(leafSB);
		return sb;
	}
	
	/**
	 * 根据path获取文件夹和cpt文件节点的JSON树。如果path路径下有文件夹，则继续递归。
	 * 
	 * 参数如下:
	 * path 获取子节点的路径
	 * generator 节点id生成器
	 * 
	 */
	public static JSONArray getReportletsOfCurrentEnv(String path, IdGenerator generator){
		// Keeps folders, files ending in ".cpt" and files with no dot in the name; ".svn" entries
		// are skipped. The generator is shared across the recursion. A node takes its id before
		// its children are built, so ids are assigned depth-first and a parent's id is smaller
		// than its children's ids.
		JSONArray jsa = new JSONArray();

		FileNode [] fileNodes = null;
		try {
			fileNodes = FRContext.getCurrentEnv().listFile(path);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
        
		if (fileNodes == null || fileNodes.length == 0)
			return jsa;
		
		for(int i = 0; i < fileNodes.length; i ++){
			FileNode reportFile = fileNodes[i];
			
			if(ComparatorUtils.equals(reportFile.getName(), ".svn")){
				continue;
			}
			
			if(!reportFile.isDirectory()){
				int p = reportFile.getName().lastIndexOf(".");
				// With p < 0 the name has no extension, and such files are kept.
				if(p >= 0 &&
						!ComparatorUtils.equals(reportFile.getName().substring(p), ".cpt")){
					continue;
				}
			}
			//文件path压缩 不要"reportlets"
			String shortenedDirPath = reportFile.getEnvPath().substring("reportlets".length() + 1);
        	JSONObject jt = new JSONObject();
        	// The object is added to the array before it is filled, so a JSONException leaves a
        	// partly filled node in the result.
        	jsa.put(jt);
        	
        	try {
        		jt.put("id", generator.generateId());
    			jt.put("text", reportFile.getName());
    			jt.put("reportletPath", shortenedDirPath);
    			jt.put("complete", true);
    			jt.put("showcheck", true);
    			jt.put("isexpand", false);
    			
    			if(reportFile.isDirectory()){
    				// Folders carry "hasChildren" and a "ChildNodes" array, which may be empty.
    				jt.put("hasChildren", true);
    				jt.put("ChildNodes", getReportletsOfCurrentEnv(reportFile.getEnvPath(), generator));
    			}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsa;
	}
}
