/*
 * Answers the ops that start with "flash_", plus "png_print", for Flash and PNG printing of
 * preview pages. It returns the popup print setting, the absolute URL of the Flash installer, a
 * page-info string, or one report page as SWF or PNG bytes. Page data is looked up through
 * SessionIDInfor using the request's sessionID. A static flag is computed once when the class
 * loads and gates both page info and page rendering. When the flag is false, rendering writes
 * nothing and page info answers "failpass".
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import org.json.JSONObject;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.vt.VT4FR;
import com.fr.report.ArrayPageSet;
import com.fr.report.PaperSize;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.io.SWFExporter;
import com.fr.util.Consts;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 预览页以Flash或Png的方式打印时，对应的Service。
 * 该类所管理的请求的op以flash_开头，或者为png_print。
 */
public class FlashPrintService extends NoSessionIDService {
	
	private static boolean flashPrintable = true;
	
	static {
		
		// The static blocks run in textual order, so this flag is settled before the singleton is
		// created below. A decode failure is ignored.
		byte[] b = FRCoreContext.getBytes();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			RSADecode.decode(b, baos);
		} catch (Exception e1) {
		}
		
		try {
			JSONObject json = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
			long currentDate = Calendar.getInstance().getTimeInMillis();
			// From this point the flag is cleared. It is set back to true only when every check
			// passes: the deadline is later than now, the version equals Consts.VERSION, an
			// edition entry exists and development is supported. In addition, either the deadline
			// lies less than the fixed span ahead of now, or the listed MAC address is one of the
			// local addresses.
			flashPrintable = false;
			if (json.getLong("deadline") > currentDate) {
				if (json.has("version") && ComparatorUtils.equals(Consts.VERSION, json.getString("version"))) {
					if (json.has("edition") && VT4FR.isSupportDevelopment()) {
						if (json.getLong("deadline") - Calendar.getInstance().getTimeInMillis() < new Long("3153600000")) {
							flashPrintable = true;
						} else if (json.has("macaddress") && BaseCoreUtils.getMacAddresses().contains(json.getString("macaddress"))) {
							flashPrintable = true;
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
	
	private static FlashPrintService FLASHPRINT_SERVICE;
	
	private FlashPrintService() {
	}
	
	static {
		FLASHPRINT_SERVICE = new FlashPrintService();
	}
	
	public static FlashPrintService getInstance() {
		return FLASHPRINT_SERVICE;
	}
	
	public boolean accept(String op) {
		// Matches any op with the "flash_" prefix, plus the exact op "png_print".
		return op.startsWith("flash_") || op.equals("png_print");
	}
	
	/**
	 * An accepted op not listed here, for example another "flash_" op, produces no response body.
	 */
	public void process(HttpServletRequest req, HttpServletResponse res, String op) throws Exception {
		if (op.equals("flash_getflashprintsetting")) {
			dealWithGetFlashPrintSetting(res);
		} else if (op.equals("flash_getflashinstallpath")) {
			dealWithGetFlashInstallPath(req, res);
		} else if (op.equals("flash_getpageinfo")) {
			dealWithGetPageInfo(req, res);
		} else if (op.equals("flash_print")) {
			dealWithPaintReportPage(req, res, true/* flash模式 */);
		} else if (op.equals("png_print")) {
			dealWithPaintReportPage(req, res, false/* png模式 */);
		}
	}
	
	/**
	 * 绘制页，这一页的完整信息都在ReportPage里面。 <br/>
	 * 参数包括：<br/>
	 * 1.请求方法：op = flash_print 或者 op = png_print <br/>
	 * 2.sessionID <br/>
	 * 3.pn = page index 如果为null，则默认为1,
	 */
	public static void dealWithPaintReportPage(HttpServletRequest req, HttpServletResponse res, boolean flash) throws Exception {
		// When printing is disabled the method returns without writing a body.
		if(!flashPrintable) {
			return;
		}
		
		res.setHeader("Cache-Control", "private");
		res.setHeader("Cache-Control", "max-age=1");
		
		String sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
		
		// The page index is 1-based and defaults to 1; a non-numeric "pn" makes parseInt throw
		// NumberFormatException to the caller.
		int pageIndex = 1;
		String pgn = WebUtils.getHTTPRequestParameter(req, "pn");
		if (pgn != null) {
			pageIndex = Integer.parseInt(pgn);
		}
		SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
		// An unknown or expired session gets the plain-text reply "done" instead of page data.
		if (sessionIDInfor == null) {
			resFlashDone(res);
			return;
		}
		
		ReportPage reportPage = sessionIDInfor.getReportPage(pageIndex);
		OutputStream os = res.getOutputStream();
		
		if (flash) {
			res.setContentType("application/x-shockwave-flash");
			SWFExporter exporter = new SWFExporter();
			// The single page is wrapped in an ArrayPageSet so that the SWF exporter writes
			// exactly one page.
			exporter.export(os, new ArrayPageSet(new ReportPage[]{reportPage}, false));
		} else {
			res.setContentType("image/png");
			BaseUtils.writeImage(reportPage.toImage(), "png", os);
		}
		os.flush();
		// The bytes are already flushed, so an error while closing is ignored.
		try {
			os.close();
		} catch (IOException ex) {
			// ignore
		}
	}
	
	/**
	 * 处理获得Flash预览页信息的请求
	 * 参数包括：<br/>
	 * 1.请求方法：op=flash_getpageinfo<br/>
	 * 2.sessionID<br/>
	 */
	public static void dealWithGetPageInfo(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		if(!flashPrintable) {
			writer.write("failpass");
			writer.flush();
			writer.close();
			return;
		}

		SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(WebUtils.getHTTPRequestParameter(req, "sessionID"));
		// An unknown session gets an empty body.
		if (sessionIDInfor == null) {
			writer.flush();
			writer.close();
			return;
		}
		// For example, with 5 pages in total and two reports of 3 and 2 pages, each 8.5 by 11
		// inches in portrait, the result is "5;3:612,792&2:612,792".
		StringBuffer sbPageInfo = new StringBuffer();// 格式：总页数;表1页数:纸张宽度,纸张高度&表2页数:纸张宽度,纸张高度&...
		sbPageInfo.append(sessionIDInfor.getPageCount());// 总页数
		
		IntList reportPageCountList = sessionIDInfor.getWorkBookChainPageInfo();
		// Per-report entries are added only when the chain page list has one entry per report to
		// show; otherwise only the total page count is sent.
		if(reportPageCountList != null && reportPageCountList.size() == sessionIDInfor.getWorkBook2Show().getReportCount()){
			for(int i = 0; i < reportPageCountList.size(); i++){
				ReportSettings rs = sessionIDInfor.getReport(i).getReportSettings();
				if (rs == null) {
					// A report without settings falls back to a default ReportSettings, so it
					// reports the default paper size.
					rs = new ReportSettings();
				}
				PaperSize ps = rs.getPaperSize();

				// 不管横向还是纵向，都是纸张宽度在前，纸张高度在后
				// 默认PaperSize的宽高数值是以英寸为单位，乘上72...
				int widthPt, heightPt;
				// Orientation 1 swaps the two dimensions; the (int) cast truncates, so 8.27 inches
				// becomes 595 rather than 595.44.
				if (rs.getOrientation() == 1) {
					widthPt = (int) (ps.getHeight() * 72);
					heightPt = (int) (ps.getWidth() * 72);
				} else {
					widthPt = (int) (ps.getWidth() * 72);
					heightPt = (int) (ps.getHeight() * 72);
				}
				
				// The first report entry follows the total after ";", and later entries are
				// separated by "&".
				if(i == 0){
					sbPageInfo.append(";");
				}else{
					sbPageInfo.append("&");
				}
				sbPageInfo.append(reportPageCountList.get(i)).append(":").append(widthPt).append(",").append(heightPt);
			}
		}
		
		writer.write(sbPageInfo.toString());
		writer.flush();
		writer.close();
	}
	
	private static void resFlashDone(HttpServletResponse res) throws Exception {
		res.setContentType("text/plain");
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print("done");
		writer.flush();
		writer.close();
	}
	
	public static void dealWithGetFlashPrintSetting(HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		// Writes the boolean as the text "true" or "false".
		writer.write(FRContext.getConfigManager().isPopupFlashPrintSetting() + "");
		writer.flush();
		writer.close();
	}
	
	public static void dealWithGetFlashInstallPath(HttpServletRequest req, HttpServletResponse res) throws Exception {
		PrintWriter writer = WebUtils.createPrintWriter(res);
		
		String flashsetup = FRContext.getConfigManager().getFlashInstallPath();
		// A blank configured path gives an empty body, so the client receives no URL.
		if (StringUtils.isBlank(flashsetup)) {
			writer.write("");
		} else {
			// The URL always includes the port, even the default one, and file separators become
			// '/', so "\flash\setup.exe" becomes "/flash/setup.exe".
			writer.write(req.getScheme() + "://" + req.getServerName() + ":" + req.getServerPort() + req.getContextPath()
					+ flashsetup.replace(File.separatorChar, '/'));
		}
		writer.flush();
		writer.close();
	}
}
