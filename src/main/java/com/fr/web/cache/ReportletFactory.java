/*
 * Builds the Reportlet that serves a request. A single "reportlet" parameter takes priority and
 * becomes a schedule reportlet, a custom Reportlet class instance, or a template reportlet,
 * depending on its text. Without it, the "reportlets" parameter and the session parameters feed a
 * multi-template reportlet that is then given its display policy.
 */
package com.fr.web.cache;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.MultiTemplateReportlet;
import com.fr.web.Reportlet;
import com.fr.web.ScheduleReportlet;
import com.fr.web.TemplateReportlet;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

/**
 * Reportlet生成工厂类
 * 
 */
public class ReportletFactory {

    /**
     * 根据request的"reportlet"或者"reportlets"参数生成Reportlet
     * 
     * @param req
     * @return
     */
    public static Reportlet createReportletByRequest(HttpServletRequest req) {
        String tplURL = WebUtils.getHTTPRequestParameter(req, "reportlet");
        String tplURLs = WebUtils.getHTTPRequestParameter(req, "reportlets");
        if (tplURL != null) {
            // Matched case-insensitively, so "ScheduleReport" also selects the schedule reportlet.
            if (tplURL.equalsIgnoreCase("schedulereport")) {
                return new ScheduleReportlet();
            }
            // 不含路径分隔符且不是模板文件时,当作Reportlet的类名
            if (tplURL.indexOf("/") == -1 && tplURL.indexOf("\\") == -1
                    && !tplURL.toLowerCase().endsWith(".cpt")
                    && !tplURL.toLowerCase().endsWith(".fwb")) {
                // The class needs a public no-argument constructor; a class that is not a
                // Reportlet, or any load or instantiation failure, is logged and ends in a
                // RuntimeException instead of a template fallback.
                try {
                    Class reportletClass = FRCoreContext.classForName(tplURL);
                    if (Reportlet.class.isAssignableFrom(reportletClass)) {
                        return (Reportlet) reportletClass.newInstance();
                    }
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
                }
                throw new RuntimeException(Inter.getLocText("EX-Can_not_create_WorkBook_from_Reportlet"));
            }
            // Any value with a path separator or a .cpt/.fwb ending lands here, e.g.
            // "demo/sales.cpt" or "sales.fwb".
            return new TemplateReportlet(tplURL);
        }

        // Reached whenever "reportlet" is absent, even if "reportlets" is also absent and null is
        // passed on.
        MultiTemplateReportlet returnlet = new MultiTemplateReportlet(tplURLs, null, WebUtils.parameters4SessionIDInfor(req));
        // The policy is attached after construction because ShowWorkBookPolicy.getInstance takes
        // the reportlet itself as an argument.
        returnlet.setPolicy(ShowWorkBookPolicy.getInstance(req, returnlet));
        return returnlet;
    }
    
    /**
	 * createEmbeddedReportlet
	 * 
	 * @param fileName
	 *            模板名
	 * @return Reportlet
	 */
	public static Reportlet createEmbeddedReportlet(String fileName, ShowWorkBookPolicy showWorkBookPolicy, Map paraMap) {
		return new EmbeddedTplReportlet(fileName, showWorkBookPolicy, paraMap);
	}
	
	/**
	 * Same as the overload above but without a parameter map.
	 */
	public static Reportlet createEmbeddedReportlet(String fileName, ShowWorkBookPolicy showWorkBookPolicy){
		return new EmbeddedTplReportlet(fileName, showWorkBookPolicy);
	}
}
