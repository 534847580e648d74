/*
 * Exports a session's report as a PDF, Excel, Word, SVG, CSV or text download, and separately
 * serves files saved by scheduled runs. dealWithExport resolves the session, builds a download
 * filename, sets the content type and Content-disposition for the format, picks an exporter and
 * writes straight to the response stream. For PDF it sets a print flag on the session that is
 * cleared once the export ends. dealScheduleExport reads a schedule folder's info.xml to find a
 * default file name, then copies the saved file from that folder to the response.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.report.WorkBook;
import com.fr.report.core.cal.LayerPageReport;
import com.fr.report.core.cal.LayerReport;
import com.fr.report.io.CSVExporter;
import com.fr.report.io.ExcelExporter;
import com.fr.report.io.Exporter;
import com.fr.report.io.LargeDataPageExcelExporter;
import com.fr.report.io.PDFExporter;
import com.fr.report.io.PDFExporter2;
import com.fr.report.io.PageExcelExporter;
import com.fr.report.io.PageToSheetExcelExporter;
import com.fr.report.io.SVGExporter;
import com.fr.report.io.TextExporter;
import com.fr.report.io.WordExporter;
import com.fr.schedule.ViewScheduleSavedInfo;
import com.fr.schedule.util.ScheduleUtils;
import com.fr.util.Utils;
import com.fr.web.core.ErrorHandlerHelper;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 导出服务
 */
public class ExportService extends NoOPService{
    
	/**
	 * Sole instance; callers use getInstance.
	 */
	private static ExportService EXPORT_SERVICE = new ExportService();
    
    private ExportService(){
        
    }    
    
    public static ExportService getInstance() {
        return EXPORT_SERVICE;
    }
    
    /**
     * 是否处理op为op标志的请求
     *  
     * @param op 请求参数op指定的操作
     *  
     * @return 是否处理op请求参数指定的请求
     *
     */
    public boolean accept(String op) {
        return op.equals("export");
    }
    
    /**
     * 处理op请求参数指定的导出请求
     * 
     * @param req HttpServletRequest请求
     * 
     * @param res HttpServletResponse响应
     * 
     * @param sessionID Session ID
     * 
     * @throws Exception 服务器异常
     * 
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        // anyword is false here, so PDF downloads use the "attachment" disposition.
        dealWithExport(req, res,  sessionID, false);
    }

    //参数extype: excel导出时 simple 简单分页  ldpage 丰富分页  sheet sheet分页
    //pdf导出时 rs 使用PDFExporter2导出
    public static void dealWithExport(HttpServletRequest req, HttpServletResponse res, String sessionID, boolean anyword) throws Exception {
        if (sessionID == null){
        	// Callers may pass null and let the request parameter supply the session ID; if
        	// neither leads to a session, the method returns without writing anything.
        	sessionID = WebUtils.getHTTPRequestParameter(req, "sessionID");
        }
        
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null){
        	return;
        }
        String format = WebUtils.getHTTPRequestParameter(req, "format");
        
        // This clears any headers and buffered output already on the response before the download
        // headers are set.
        res.reset(); 
        String suggestedFilename = WebUtils.getHTTPRequestParameter(req, "__filename__");
        if(suggestedFilename == null) {
            // The default name is the report title with each whitespace character replaced by "_",
            // so "Sales Report" becomes "Sales_Report".
            suggestedFilename = sessionIDInfor.getReportletTitle().replaceAll("\\s", "_");
        }
        
        String fileNameFinal;
        // Browser codes 0 and 1 get the name's GBK bytes and all others its UTF-8 bytes. Either
        // way each byte becomes one ISO-8859-1 character, so the header carries the raw encoded
        // bytes.
        if (WebUtils.getClientBrowser(req) == 0 
        		|| WebUtils.getClientBrowser(req) == 1){
        	fileNameFinal = new String(suggestedFilename.getBytes("GBK"), "ISO-8859-1");
        } else {
        	fileNameFinal =  new String(suggestedFilename.getBytes("UTF-8"), "ISO8859-1");
        }        
        res.setHeader("Cache-Control", "public");
        // setHeader replaces the earlier value, so the final Cache-Control is max-age=3.
        res.setHeader("Cache-Control", "max-age=3");
        
        Exporter exporter = null;
        if (format.equalsIgnoreCase("PDF")) {
        	res.setContentType("application/pdf"); 
        	res.setHeader("extension", "pdf");
            
            if (anyword){
            	// With anyword the disposition type is "anyword" instead of "attachment"; the
            	// filename part is the same.
            	res.setHeader("Content-disposition", (new StringBuffer()).append("anyword; filename=").append(fileNameFinal).append(".pdf").toString());
            } else {
				res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".pdf").toString());
			}
			
			String extype = WebUtils.getHTTPRequestParameter(req, "extype");
			//如果是PDF打印，进行不一样的处理。
			boolean isPDFPrinting = ComparatorUtils.equals(WebUtils.getHTTPRequestParameter(req, "isPDFPrint"), "true");
			// The print flag stays on the session until the reset at the end of this method, and
			// it is also passed to whichever PDF exporter is chosen; extype "rs" selects
			// PDFExporter2.
			sessionIDInfor.setGenPDF4Print(isPDFPrinting);
			if ("rs".equals(extype)) {
				exporter = new PDFExporter2(isPDFPrinting);
			} else {
				exporter = new PDFExporter(isPDFPrinting);
			}
        } else if (format.equalsIgnoreCase("Excel")) {
        	String exeType = WebUtils.getHTTPRequestParameter(req, "extype");
            boolean poiExcelViewPage = true;// 是否按报表页面排列
			WorkBook workBook = sessionIDInfor.getWorkBook2Show();
            
            // Only the first layered report matters. Once one is found, extype "simple" clears
            // poiExcelViewPage, and any extype except "sheet" becomes "ldpage". For example, a
            // layered workbook with "simple" yields a zip from LargeDataPageExcelExporter(false),
            // while with "sheet" it stays an xls from PageToSheetExcelExporter.
            for(int i=0; i<workBook.getReportCount(); i++) {
                if(workBook.getReport(i) instanceof LayerReport
                        ||workBook.getReport(i) instanceof LayerPageReport){
                	if("simple".equals(exeType)) {
                		poiExcelViewPage = false;
                	}
                	
                	if(!"sheet".equals(exeType)) {
            			exeType = "ldpage";
                	} 
                    break;
                }
            }
            
            // "ldpage" can also be requested directly for a workbook without layered reports,
            // which gives a zip with poiExcelViewPage still true.
            if("ldpage".equals(exeType)) {
                // 浏览器类型为0或1时不设置zip内容类型
                if (0 != WebUtils.getClientBrowser(req)
					&& 1 != WebUtils.getClientBrowser(req)) {
					res.setContentType("application/zip");
				}

				res.setHeader("extension", "zip");
				res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".zip").toString());
				exporter = new LargeDataPageExcelExporter(poiExcelViewPage);
            } else {
            	res.setContentType("application/x-excel");
				res.setHeader("extension", "xls");
                res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".xls").toString());
                if("simple".equals(exeType)) {
                    exporter = new ExcelExporter();
                } else if("sheet".equals(exeType)) {
                    exporter = new PageToSheetExcelExporter();
                } else {
                    exporter = new PageExcelExporter();
                }
            }
            
            
        } else if(format.equalsIgnoreCase("Word")) {
        	res.setContentType("application/msword");
        	res.setHeader("extension", "doc");
            res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".doc").toString());
            
            exporter = new WordExporter();
        } else if(format.equalsIgnoreCase("SVG")) {
        	res.setContentType("image/svg+xml"); 
        	res.setHeader("extension", "svg");
            res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".svg").toString());
            
            exporter = new SVGExporter();
        } else if(format.equalsIgnoreCase("CSV")) {
        	res.setContentType("application/octet-stream"); 
        	res.setHeader("extension", "csv");
            res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".csv").toString());
            
            exporter = new CSVExporter();
        } else if(format.equalsIgnoreCase("Text")) {
        	res.setContentType("application/octet-stream"); 
        	res.setHeader("extension", "txt");
            res.setHeader("Content-disposition", (new StringBuffer()).append("attachment; filename=").append(fileNameFinal).append(".txt").toString());
            
            exporter = new TextExporter();
        } else {
            // An unrecognised format goes to the error handler, and nothing is exported.
            ErrorHandlerHelper.getErrorHandler().error(req, res, (new StringBuffer()).append("Cannot recognize the specifed export format:").append(format).toString());
            
            return;
        }
        

		OutputStream os = res.getOutputStream();
		try {
			// ExcelExporter instances get the whole workbook; all other exporters get the page set
			// for traversal.
			if(exporter instanceof ExcelExporter) {
				((ExcelExporter) exporter).export(os,
						sessionIDInfor.getWorkBook2Show(), true);
			} else {
				exporter.export(os, sessionIDInfor.getPageSet4Traversing());
			}
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			// Errors are logged and then passed to the error handler, even though part of the
			// export may already be on the stream.
			ErrorHandlerHelper.getErrorHandler().error(req, res, e);
		}
        
        // Failures while flushing or closing are ignored, so the print flag below is still
        // cleared.
        try {
			os.flush();
			os.close();
		} catch (IOException e) {
		}
		// The flag is reset so later exports on the same session are not treated as PDF printing.
		sessionIDInfor.setGenPDF4Print(false);
    }
    
	public static void dealScheduleExport(HttpServletRequest req,
			HttpServletResponse res) throws Exception {
		String format = WebUtils.getHTTPRequestParameter(req, "format");
		// A blank format ends the request with no content.
		if (StringUtils.isBlank(format)) {
			return;
		}

		Map dataMap = WebUtils.createSessionIDParameterMap(req);
        // Both the folder and the parameters come from the map built by
        // createSessionIDParameterMap. The folder must be an existing directory holding info.xml,
        // otherwise the request ends silently.
        File folder = ScheduleUtils.getScheduleSavaPathFile(dataMap);//info.xml的上级目录
        Map parameters = ScheduleUtils.getParaMap(dataMap);//参数

		if ((!folder.exists()) || (!folder.isDirectory())) {
			return;
		}

        File file4Save2Folder = new File(folder, "info.xml");//info.xml文件
        if(!file4Save2Folder.exists()){
        	return;
        }
        
        ViewScheduleSavedInfo infor = new ViewScheduleSavedInfo();
        // If info.xml cannot be read, the error is printed and the empty ViewScheduleSavedInfo
        // created above supplies the default names.
        try {
            FileInputStream fis = new FileInputStream(file4Save2Folder);
	        infor = (ViewScheduleSavedInfo)BaseXMLUtils.readXMLFile(fis, infor);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String fileName = null;

		// For example, a fileName of "../other/report.pdf" is reduced to "report.pdf".
		if (StringUtils.isNotEmpty(WebUtils.getHTTPRequestParameter(req, "fileName"))) {
			// 只取文件名，防止读取目录之外的文件
			fileName = new File(WebUtils.getHTTPRequestParameter(req, "fileName")).getName();
		}

		res.reset();
		// 导出文件
		res.setHeader("Cache-Control", "public");
		res.setHeader("Cache-Control", "max-age=3");

		if (format.equalsIgnoreCase("excel")) {
			// Without a fileName parameter, the name comes from the saved info and the schedule
			// parameters. The browser is always offered "download.xls", whatever the stored file
			// is called.
			fileName = StringUtils.isEmpty(fileName) ? infor
					.getExcelName(parameters) : fileName;

			res.setContentType("application/x-excel");
			res.setHeader("extension", "xls");
			res
					.setHeader("Content-disposition",
							"attachment; filename=download.xls");
		} else if (format.equalsIgnoreCase("word")) {
			fileName = StringUtils.isEmpty(fileName) ? infor
					.getWordName(parameters) : fileName;

			res.setContentType("application/msword");
			res.setHeader("extension", "doc");
			res
					.setHeader("Content-disposition",
							"attachment; filename=download.doc");
		} else if (format.equalsIgnoreCase("pdf")) {
			fileName = StringUtils.isEmpty(fileName) ? infor
					.getPDFName(parameters) : fileName;

			res.setContentType("application/pdf");
			res.setHeader("extension", "pdf");
			res
					.setHeader("Content-disposition",
							"attachment; filename=download.pdf");
		} else {
			// Formats other than excel, word and pdf (matched case-insensitively) end here before
			// anything is written, although the response has already been reset.
			return;
		}

		// The file is looked up inside the schedule folder; if it is missing, the response carries
		// the headers but no body.
		folder = new File(folder, fileName);
		if (folder.exists()) {
			OutputStream os = res.getOutputStream();
			// The whole file is read into memory and written in a single call.
			os.write(Utils.inputStream2Bytes(new FileInputStream(folder)));
			os.flush();
			os.close();
		}
	}
}
