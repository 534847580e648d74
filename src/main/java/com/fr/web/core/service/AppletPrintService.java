/*
 * Serves the applet print path. "fr_applet_load" writes an HTML OBJECT tag that embeds the print
 * applet and passes it the session ID and a servlet URL for "fr_applet_print". That second op
 * streams the session's report pages back as serialized Java objects. Both ops first resolve a
 * session ID through SessionDealWith. The print op also reads the page set from that session's
 * SessionIDInfor and writes nothing when either lookup fails.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.util.Consts;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * applet打印page格式数据
 */
public class AppletPrintService extends NoSessionIDService {
    /**
     * Created lazily on the first getInstance call.
     */
    private static AppletPrintService APPLET_PRINT_SERVICE = null;

    //private构造方法
    private AppletPrintService() {
        super();
    }

    /**
     * 获取单例
     *
     * @return 单例对象
     */
    public static AppletPrintService getInstance() {
        if (APPLET_PRINT_SERVICE == null) {
            APPLET_PRINT_SERVICE = new AppletPrintService();
        }
        return APPLET_PRINT_SERVICE;
    }

    /**
     * 接受
     *
     * @param op 参数
     * @return 是否接受该请求
     */
    public boolean accept(String op) {
        // Any op starting with "fr_applet_" is accepted, but process acts only on the two exact
        // names "fr_applet_load" and "fr_applet_print" and writes nothing for the others.
        return op.startsWith("fr_applet_");
    }

    /**
     * 接受参数请求
     *
     * @param request  请求
     * @param response 响应
     */
    public void process(HttpServletRequest request,
                        HttpServletResponse response,
                        String op) throws Exception {
        if (op.equals("fr_applet_load")) {
            dealAppletLoad(request, response);//内嵌applet
        } else if (op.equals("fr_applet_print")) {
            dealAppletPrint(request, response);//applet打印
        }
    }

    /**
     * applet打印
     */
    private static void dealAppletPrint(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The content type is set before the session checks, so the early returns below still end
        // with an octet-stream response and an empty body.
        response.setContentType("application/octet-stream");

        String sessionID = SessionDealWith.getOrGenerateSessionID(request, response);
        if (sessionID == null) {
            return;
        }
        // 获得sessionID对应的报表信息
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            return;
        }

        ObjectOutputStream outputSteam = new ObjectOutputStream(response.getOutputStream());

        // 向页面输出
        List pageList = new ArrayList();//页面集合
        PageSet pageSet = sessionIDInfor.getPageSet4Traversing();
        // Pages are collected in order and the loop stops at the first null page, so no page after
        // it is sent; an empty page set sends an empty array.
        for (int i = 0; i < pageSet.size(); i++) {
            ReportPage pageAt = pageSet.getPage(i);
            if (pageAt == null) {
                break;
            }

            pageList.add(pageAt);
        }

        ReportPage[] pageArray = (ReportPage[])pageList.toArray(new ReportPage[0]);
        // The stream carries two objects in this order, the ReportPage array and then Boolean
        // false, so the reading side must read them in the same order.
        outputSteam.writeObject(pageArray);
        outputSteam.writeObject(new Boolean(false));

        outputSteam.flush();
        outputSteam.close();
    }

    /**
     * 内嵌applet
     */
    private static void dealAppletLoad(HttpServletRequest request,
                                       HttpServletResponse response) throws Exception {
        //保存session,以便applet与报表相对应
        String sessionID = SessionDealWith.getOrGenerateSessionID(request, response);
        if (sessionID == null) {
            return;
        }

        //填充模板参数
        Map map = WebUtils.createTemplateMap(request);
        // The tag has zero width and height; codebase and archive are built from the template
        // map's serverURL and contextPath, e.g.
        // "<serverURL><contextPath>/fr-applet-<Main_Version>.<Minor_Version>.jar".
        StringBuffer appletCode = new StringBuffer();
        appletCode.append("<OBJECT ID='AppletPrinter' name='AppletPrinter' ");
        appletCode.append("WIDTH='0' HEIGHT='0' ");
        appletCode.append("CLASSID='clsid:8AD9C840-044E-11D1-B3E9-00805F499D93'");
        appletCode.append(new StringBuffer().append(" codebase=\"").append(map.get("serverURL"))
            .append(map.get("contextPath")).append("/jre.exe\">").toString());
        appletCode.append("<param name='code' value='com.fr.base.print.PrintApplet'>");
        appletCode.append(new StringBuffer().append("<param name='archive' value='").append(map.get("serverURL"))
            .append(map.get("contextPath")).append("/fr-applet-").append(Consts.Main_Version).append(".")
            .append(Consts.Minor_Version).append(".jar'>").toString());
        appletCode.append(new StringBuffer().append("<param name='sessionid' value='").append(sessionID)
            .append("'>").toString());
        // This URL uses request.getContextPath() and the configured servlet mapping, and carries
        // op=fr_applet_print with the same session ID, which is how the applet reaches
        // dealAppletPrint for this session.
        appletCode.append(new StringBuffer().append("<param name='url' value='").append(map.get("serverURL"))
            .append(request.getContextPath()).append("/").append(FRContext.getConfigManager().getServletMapping())
            .append("?op=fr_applet_print&sessionID=").append(sessionID).append("'>").toString());
        PrintWriter out = WebUtils.createPrintWriter(response);
        out.print(appletCode);//向客户端输出
        out.flush();
        out.close();
    }
}
