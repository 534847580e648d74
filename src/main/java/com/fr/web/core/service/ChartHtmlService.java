/*
 * Renders the chart page for op "charthtml". Other code stores a template parameter map per chart
 * ID through addMap2List, and a later request that names that chartID fills the
 * ChartPaintHtml.html template with the stored map. jsMap is a static synchronized map shared
 * across requests, and the request needs a session with a SessionIDInfor before anything is
 * rendered.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.Service;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 得到ChartHtml的service，用来显示一些包含有ChartType的服务
 *
 */
public class ChartHtmlService implements Service {

    private static ChartHtmlService chartService = new ChartHtmlService();

    private String chartop = "charthtml";

    private static Map jsMap = Collections.synchronizedMap(new HashMap()); //Iframe使用的js脚本

    private static String chartHtmlPoistion = "/com/fr/web/core/js/ChartPaintHtml.html";  //模板路径

    public static ChartHtmlService getInstance() {
        return chartService;
    }

    public boolean accept(String op) {
        return op.equals(chartop);
    }

    public void process(HttpServletRequest request, HttpServletResponse response, String sessionID, String op) throws Exception {
        if (chartop.equals(op)) {
            dealWidthChartPaintHtml(request, response, sessionID);
        }
    }

    /**
     * 设置AppletJS中带有Iframe的模板,并显示页面
     *
     */
    public static void dealWidthChartPaintHtml(HttpServletRequest request,
                                               HttpServletResponse response, String sessionID) throws Exception {
        // A null session ID is resolved or generated from the request; if no SessionIDInfor exists
        // for the ID, nothing is written.
        if (sessionID == null) {
            sessionID = SessionDealWith.getOrGenerateSessionID(request, response);
        }
        SessionIDInfor sessionIDInfor = SessionDealWith.getSessionIDInfor(sessionID);
        if (sessionIDInfor == null) {
            return;
        }
        // A missing or unknown chartID gives a null map, which is passed to the template as it is.
        Object map = jsMap.get(WebUtils.getHTTPRequestParameter(request, "chartID"));

        try {
            TemplateUtils.dealWithTemplate(chartHtmlPoistion, response, (Map)map);
        } catch (IOException ex) {
            // An IOException while rendering is logged as a warning and not rethrown.
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
        }
    }


    public static void addMap2List(Map map, String chartID) {
        // Storing under a chartID that is already present replaces the earlier map.
        jsMap.put(chartID, map);
    }
}
