/*
 * Holds the server-side state of one report view session: its template, execution parameters,
 * title, and the workbook and page set generated from them. getWorkBook2Show and toPageSet build
 * book2Show and pageSet together on first use through initBook2ShowAndPageSet, using the current
 * policy and parameters. clearPageSet drops both so the next access regenerates them. The
 * synchronized methods guard this pair. Page images are registered with AttachmentService, and
 * their IDs are kept so that clearing can unregister them. modifyCellElementValue writes edited
 * cell values from a client workbook string into the shown workbook before submit.
 */
package com.fr.web.core;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.file.ConfigManager;
import com.fr.base.print.PrintUtils;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.PageSet;
import com.fr.report.PageSetChain;
import com.fr.report.Report;
import com.fr.report.ReportPage;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.FormException;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.TemplateImporter;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.web.Repository;
import com.fr.web.core.service.AttachmentService;

import java.awt.Image;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public final class SessionIDInfor implements Serializable{

    private static final long serialVersionUID = -1280663059607778203L;

    private String sessionID; 
    private String remoteAddress; 
    /**
     * Milliseconds since the epoch, set by the constructor and by updateTime.
     */
    private long lastTime;		 

    private String title;	

    private WorkBookTemplate workBookDefine;	 //workbook的定义
    private String bookPath;
    private ShowWorkBookPolicy policy = null;
    
    /**
     * Can be null when the constructor receives null. applySessionIDInforParameters creates it on
     * demand.
     */
    private Map parameterMap4Execute;
    /**
     * Null until first needed, and reset to null by clearPageSet.
     */
    private WorkBook book2Show;
    
    private Report paramSheet;
    
    protected PageSet pageSet = null;		//pageSet
    /**
     * Holds the IDs of attachments added by addReportPageImage, so clearReportPageImages can
     * remove them from AttachmentService.
     */
    private List reportPageImageList = new ArrayList();
    private boolean isGenPDF4Print = false;    //是否已生成打印用的PDF
    private Map layerMap = new HashMap();//存储网页端树控件节点信息,数据结构为layerMap 格式为(key:树节点路径e.g:CC\AA\BB,value:Layer)
    
    /**
     * The session ID is not set here and stays null until setSessionID is called.
     */
    public SessionIDInfor(String clintIP, Map parameterMap, WorkBookTemplate workbookdefine, String bookPath,
                          ShowWorkBookPolicy policy) {
        this.remoteAddress = clintIP;
        this.parameterMap4Execute = parameterMap;
        this.workBookDefine = workbookdefine;
        this.bookPath = bookPath;
        setPolicy(policy);
        updateTime();
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getRemoteAddress(){
        return remoteAddress;
    }

    public long getLastTime(){
        return lastTime;
    }

    public void updateTime() {
        lastTime = System.currentTimeMillis();
    }

    public void applySessionIDInforParameters(HttpServletRequest request) {
        Map parameterMap = WebUtils.parameters4SessionIDInfor(request);
        if (this.parameterMap4Execute == null) {
            this.parameterMap4Execute = new HashMap();
        }
        // Request values overwrite stored parameters that have the same key.
        this.parameterMap4Execute.putAll(parameterMap);
    }

    /**
     * Set Template's Params.
     * @param request HttpServletRequest.
     * @return 参数封装MAP.
     */
    public Map context4PageTpl(HttpServletRequest request){
        Map map = WebUtils.createTemplateMap(request);
        map.put("charset", FRContext.getConfigManager().getServerCharset());
        map.put("sessionID", this.getSessionID());
        map.put("reportlet_title", this.getReportletTitle());
        // The css and js links are rendered with this same map, so the charset, sessionID and
        // title already put in it are available to their path templates.
        map.put("csslink", getCssLinks(map));
        map.put("jslink", getJsLinks(map));
        try {
            Repository repository = new Repository(request, this);
            // The script template is chosen by whether a toolbar is needed. If it throws an
            // IOException, the warning is logged and the map is returned without a "script" entry.
            if(repository.isNeedToolbar()){
                map.put("script", TemplateUtils.renderTemplate("/com/fr/web/core/js/tpl_script.js",
                        this.getPolicy().map4Tpl(repository)));
            }else{
                map.put("script", TemplateUtils.renderTemplate("/com/fr/web/core/js/tpl_script_without_toolbar.js",
                        this.getPolicy().map4Tpl(repository)));
            }
        } catch (IOException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }

        return map;
    }

    public synchronized Map getParameterMap4Execute(){
        // Returns the stored map after passing it through WebUtils.dealWithExecuteParamMap, so
        // callers see the processed parameters rather than the raw ones.
        return WebUtils.dealWithExecuteParamMap(parameterMap4Execute);
    }

    public synchronized WorkBookTemplate getWorkBookDefine(){
        return workBookDefine;
    }

    /**
     * 根据workBookDifine生成WorkBook来显示
     *
     */
    public synchronized void initBook2ShowAndPageSet(){
        // Both fields are replaced together: the policy builds the shown workbook from the
        // template and parameters, and that workbook then produces the page set.
        Map parameterMap = getParameterMap4Execute();
        book2Show = getPolicy().show(workBookDefine, parameterMap);
        pageSet = this.book2Show.generateReportPageSet();
    }


    /**
     * 获取workBook
     * @return WorkBook
     */
    public synchronized WorkBook getWorkBook2Show(){
        if(book2Show == null){
            initBook2ShowAndPageSet();
        }

        return book2Show;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    // Reportlet的标题.
    public String getReportletTitle() {
        // Falls back in order: the template's own web title, then the global web attribute title,
        // then the book file name, then the localized word "Reportlet". The result is stored in
        // title, so later calls skip this chain.
        if (StringUtils.isBlank(this.getTitle())) {
            setTitle(titleFromReportlet());
        }
        if (StringUtils.isBlank(this.getTitle()) && FRContext.getConfigManager().getReportWebAttr() != null) {
            setTitle(FRContext.getConfigManager().getReportWebAttr().getTitle());
        }
        if (StringUtils.isBlank(this.getTitle()) && StringUtils.isNotBlank(this.bookPath)) {
            // Strips the last extension, for example "a/b/sales.cpt" becomes "sales" and
            // "x.tar.gz" becomes "x.tar". A name without a dot is kept whole.
            String title = new File(this.bookPath).getName();
            int index = title.lastIndexOf('.');
            if(index != -1){
                title = title.substring(0, index);
            }
            setTitle(title);
        }
        if (StringUtils.isBlank(this.getTitle())) {
            setTitle(Inter.getLocText("Reportlet"));
        }
        return getTitle();
    }
	
	/**
     * reportlet的title属性
     * @return title
     */
    public String titleFromReportlet() {
        WorkBookTemplate workBook = this.getWorkBookDefine();
        String title = null;
        // Returns null when the template has no web attributes.
        if (workBook.getReportWebAttr() != null){
            title = workBook.getReportWebAttr().getTitle();
        }
        return title;
    }
    
    /**
     * 获取cpt模板使用的附加的css文件，供给freemarker模板使用
     * @param params 渲染路径用的参数
     * @return String 附加css的link标签
     */
    public String getCssLinks(Map params) {
    	String[] cssLinks = ReportUtils.getImportedCssFromWorkBook(this.getWorkBookDefine());
    	StringBuffer cssLinkBuffer = new StringBuffer("");
    	// Each imported link is rendered with params. A link whose rendering throws is left out of
    	// the output.
    	for (int i = 0; i < cssLinks.length; i++) {
			try {
				String realCssLink = TemplateUtils.render(cssLinks[i], params);
				cssLinkBuffer.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"").append(realCssLink).append("\"></link>").append("\n");
			} catch (Exception e) {
				//不处理
			}
		}
    	
    	return cssLinkBuffer.toString();
    }
    
    /**
     * 获取cpt模板使用的附加脚本文件，供给freemarker模板使用
     * @param params 渲染路径用的参数
     * @return String 附加脚本文件的script标签
     */
    public String getJsLinks(Map params) {
    	String[] jsLinks = ReportUtils.getImportedJsFromWorkBook(this.getWorkBookDefine());
    	StringBuffer jsLinkBuffer = new StringBuffer("");
    	for (int i = 0; i < jsLinks.length; i++) {
			try {
				String realJsLink = TemplateUtils.render(jsLinks[i], params);
				jsLinkBuffer.append("<script type=\"text/javascript\" src=\"")
					.append(realJsLink)
					.append("\"></script>").append("\n");
			} catch (Exception e) {
				//不处理
			}
		}
    	return jsLinkBuffer.toString();
    }

    /**
     * 获取reportList中第index个
     * @param index-- 索引
     * @return Report
     */
    public Report getReport2Show(int index){
        // Indexes into the generated workbook, building it first if needed.
        return this.getWorkBook2Show().getReport(index);
    }

    public int getPageOwnerIndex(ReportPage reportPage) {
        if (this.getWorkBook2Show() == null || reportPage == null) {
            return -1;
        }

        // Matches by object identity against the reports of the shown workbook. Returns -1 when no
        // report matches.
        Report report = reportPage.getSourceReport();
        int reportCount = this.getWorkBook2Show().getReportCount();
        for (int i = 0; i < reportCount; i++) {
            if (this.getWorkBook2Show().getReport(i) == report) {
                return i;
            }
        }

        return -1;
    }

    public EmailManager getEmailManager(){
        return ReportUtils.getEmailManagerFromWorkBook(this.getWorkBookDefine());
    }

    public Printer getPrinter() {
        return ReportUtils.getPrinterFromWorkBook(this.getWorkBookDefine());
    }

    /*
     * 获取服务器端打印机名称，未配置时使用系统打印机
     */
    public String[] getServerPrinterNames() {

        String[] serverPrinter = null;

        // Looks up the printer on the template first, then in the global web attributes. If
        // neither yields any names, the system printers are used.
        Printer printer = getPrinter();
        ConfigManager manager = FRContext.getConfigManager();
        if (printer == null) {
            ReportWebAttr webAttr = manager.getReportWebAttr();
            if (webAttr != null) {
                printer = webAttr.getPrinter();
            }
        }

        if (printer != null) {
            serverPrinter = printer.getPrinters();
        }

        if (ArrayUtils.isEmpty(serverPrinter)) {
            serverPrinter = PrintUtils.getSystemPrinterNameArray();
        }

        return serverPrinter;
    }

    /**
     * 取得第index个reportName
     * @param index-- 索引
     * @return String
     */
     public String getReportName(int index){
        return getWorkBookDefine().getReportName(index);
    }


    /**
     * 取得第i个Report
     * @param i-- 索引
     * @return Report
     */
    public Report getReport(int i){
        return getWorkBookDefine().getReport(i);
    }

    public Object getParameterValue(String key) {
        // Reads the raw stored map, not the processed one returned by getParameterMap4Execute.
        if (parameterMap4Execute != null) {
            return parameterMap4Execute.get(key);
        }

        return null;
    }
    
    private PageSet toPageSet() {
    	// Only called from synchronized methods, which keeps this lazy build from running twice at
    	// once.
    	if (pageSet == null) {
    		initBook2ShowAndPageSet();
    	}
    	
    	return pageSet;
    }
    
    /**
     * 修改cell的value
     * @param workBookStr 包含cell的workBookStr，webreport与server通信协议
     * @throws Exception 异常
     */
    public void modifyCellElementValue(String workBookStr) throws Exception{
        // Each sheet name in the parsed workbook must be the numeric index of the target report in
        // the shown workbook. Integer.valueOf throws on a name that is not a number.
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(workBookStr.getBytes("UTF-8")); // 字符串形式转输入流
        WorkBook modifyBook = new TemplateImporter().generate(byteArrayInputStream); // 输入流转WorkBook
        WorkBook book = getWorkBook2Show();

        int reportLength = modifyBook.getReportCount(); // sheet数
        for (int m = 0; m < reportLength; m++) {
        	Report report = modifyBook.getReport(m);//当前sheet
        	Report showReport = book.getReport(Integer.valueOf(modifyBook.getReportName(m)));
        	Iterator it = report.cellIterator();
        	Object ob = null;
        	while(it.hasNext()) {
        		CellElement cell = (CellElement) it.next();
            	CellElement currentCell = showReport.getCellElement(cell.getColumn(), cell.getRow());
            	// A cell that is not yet in the shown report is created at the same column and row
            	// before it gets the value.
            	if(currentCell == null) {
            		currentCell = new DefaultCellElement(cell.getColumn(), cell.getRow());
            		showReport.addCellElement(currentCell, false);
            	}
            	
            	//设置原来的值
            	if (currentCell.getAttribute(CellElementAttribute.ORIGINAL) == null) {
            		currentCell.setAttribute(CellElementAttribute.ORIGINAL, currentCell.getValue());
            	}
            	
        		ob = cell.getValue();
        		// For an attachment, its type is kept as a cell attribute and its raw bytes become
        		// the value.
        		if(ob instanceof Attachment) {
        			currentCell.setAttribute(CellElementAttribute.ATT_TYPE, ((Attachment)ob).getType());
        			ob = ((Attachment)ob).getBytes();
        		}
        		
        		currentCell.setValue(ob);
        	}
        }
    }

    /**
     * 提交表单
     * @throws FormException FormException
     */
    public void submit() throws FormException {
        // Submits the shown workbook, generating it first if it is not there yet.
        ReportUtils.submit(getWorkBook2Show());
    }

    public synchronized void clearPageSet() {
        // Releases the page images and the page set and drops the workbook, so the next access
        // regenerates both from the current parameters.
        clearReportPageImages();

        if (pageSet != null) { // release.
            pageSet.release();
            pageSet = null;
        }
        book2Show = null;
    }

    public synchronized int getPageCount() {
    	toPageSet();
        // Returns -1 when the page set cannot tell its size in advance.
        return pageSet.sizePredictable() ? pageSet.size() : -1;
    }

    //传过来的参数是：1，2，3开始的，从1开始
    public synchronized ReportPage getReportPage(int pageIndex) {
        // Page numbers start at 1, so 0 or less gives null. If the requested page is null and the
        // size is known, the last page is returned instead. Example: with 5 pages, asking for page
        // 9 looks up index 8 and then falls back to index 4.
        if (pageIndex < 1) {
            return null;
        }
        toPageSet();
        ReportPage page = pageSet.getPage(pageIndex - 1);
        if (page == null && pageSet.sizePredictable()) {
            page = pageSet.getPage(pageSet.size() - 1);
        }
        return page;
    }
    
    public synchronized PageSet getPageSet4Traversing() {
    	toPageSet();
        return pageSet.getTraversingCase();
    }

    /*
    * 跟workBook上每张表的分页信息存储器
    */
    public synchronized IntList getWorkBookChainPageInfo() {
    	toPageSet();
        // Only a chained page set carries per-sheet page information. Any other kind gives null.
        if (pageSet instanceof PageSetChain) {//页面设置是个组合

            return ((PageSetChain)pageSet).getChainPageInfo();
        }
        return null;
    }

    public String addReportPageImage(Image image) {
       // The image is registered globally, and its ID is remembered so clearReportPageImages can
       // remove it later.
       Attachment attachment = AttachmentService.addAttachment(image);
       this.reportPageImageList.add(attachment.getID());
       return attachment.getID();
    }

    public void clearReportPageImages() {
        // The list is emptied only after every ID in it has been removed from AttachmentService.
        for(int i = 0, count = reportPageImageList.size(); i < count; i++) {
            AttachmentService.removeAttachment((String)reportPageImageList.get(i));
        }
        reportPageImageList.clear();
    }

    public void release() {
        // Delegates to clearPageSet, which also removes the page images.
        clearPageSet();
    }

    public boolean isGenPDF4Print() {
        return isGenPDF4Print;
    }

    public void setGenPDF4Print(boolean genPDF4Print) {
        isGenPDF4Print = genPDF4Print;
    }

	/**
	 * 设置参数表
	 * @param paramSheet 参数表
	 * */
	public void setParamSheet(Report paramSheet) {
		this.paramSheet = paramSheet;
	}
	
	/**
	 * 获取参数表
	 * @return 参数表
	 * */
	public Report getParamSheet() {
		return this.paramSheet;
	}
	
	/**
	 * 设置存储网页端树控件节点信息
	 * @param layerMap 树控件节点信息
	 */
	public void setLayerMap(Map layerMap) {
		this.layerMap = layerMap;
	}
	
	/**
	 * 获取存储网页端树控件节点信息
	 * @return 树控件节点信息
	 */
	public Map getLayerMap() {
		return this.layerMap;
	}

    public void setPolicy(ShowWorkBookPolicy policy) {
        this.policy = policy;
    }

    public ShowWorkBookPolicy getPolicy() {
        return policy;
    }

}
