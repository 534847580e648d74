/*
 * Renders one page of the session's report as an HTML fragment inside a debug page template and
 * logs how long it took. The page comes from the pn parameter and the session from
 * SessionDealWith. HTMLConverter writes the page with a PageCellWriter into a div tag, which goes
 * into the template map under body_content. If the session or the page is absent, the method
 * returns without writing a response.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.html.Tag;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.ReportPage;
import com.fr.report.io.ReportExportAttr;
import com.fr.web.Repository;
import com.fr.web.core.HTMLConverter;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.chwriter.PageCellWriter;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  报表测试工具处理流程.
 *
 *
 */
public class JMeterService {

    public JMeterService() {

    }

    /**
     * 报表测试的交互流程.
     *
     */
    public static void dealWithJMeter(String sessionID, HttpServletRequest req,
                                      HttpServletResponse res)
            throws Exception {
        FRContext.getLogger().info("Start convert reportpage to HTML tag for JMeter.....");
        long startTime = System.currentTimeMillis();

        // pn defaults to 1 when absent, and zero or negative values are raised to 1; a non-numeric
        // value makes parseInt throw.
        int pn = 1;
        String pageIndex = WebUtils.getHTTPRequestParameter(req, "pn");
        if (pageIndex != null) {
            pn = Integer.parseInt(pageIndex);
        }
        if (pn <= 0) {
            pn = 1;
        }
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            return;
        }

        ReportPage rp = sessionIDInfor.getReportPage(pn);
        if (rp == null) {
            return;
        }
        sessionIDInfor.clearReportPageImages();

        Tag tag = new Tag("div");
        Repository ro = new Repository(req, sessionIDInfor);

        PageCellWriter cw = new PageCellWriter(ro);
        ReportExportAttr reportExportAttr = sessionIDInfor.getWorkBookDefine().
                getReportExportAttr();
        // Heavy cell output is turned on only when the export attribute and its HTML part both
        // exist and the HTML part asks for it.
        if (reportExportAttr != null && reportExportAttr.getHtmlExportAttr() != null) {
            if (reportExportAttr.getHtmlExportAttr().isTDHeavy()) {
                cw.setHeavy(true);
            }
        }

        (new HTMLConverter(rp, cw, null, ro, tag)).convert();/**将ReportPage转换成HTMLTag.*/

        // 部分浏览器下居中显示.
        if ((ro.getClientBrowser() == 0) ||
                (ro.getClientBrowser() == 1)) {
            // For client browser codes 0 and 1 the div is wrapped in a center tag; other codes
            // keep the bare div.
            tag = new Tag("center").sub(tag);
        }


        // body_content is put into the session's page map last, so it overrides any entry of the
        // same name.
        Map map = sessionIDInfor.context4PageTpl(req);
        map.put("body_content", tag.toHtml());
        TemplateUtils.dealWithTemplate("/com/fr/web/core/page_debug.html", res, map);
        // The measured time covers conversion and template output; the early returns above log
        // only the start message.
        long endTime = System.currentTimeMillis();
        FRContext.getLogger().
                info(new StringBuffer().append("Finish convert reportpage to HTML tag for JMeter. It takes ").
                        append(endTime - startTime).append(
                        "ms").toString());

    }
}
