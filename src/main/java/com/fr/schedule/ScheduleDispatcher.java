/*
 * Renders the schedule dashboard page from a template. The request-derived template map is
 * extended with the server charset, then written to the response.
 */
package com.fr.schedule;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class ScheduleDispatcher {
    public static void dealWithDashBoard(HttpServletRequest req, HttpServletResponse res) throws IOException {
        PrintWriter w = WebUtils.createPrintWriter(res);

        Map templateParam = WebUtils.createTemplateMap(req);
        templateParam.put("charset", FRContext.getConfigManager().getServerCharset());
        
        TemplateUtils.dealWithTemplate("com/fr/schedule/web/schedule.html", w, templateParam);

        // The writer is flushed and closed here, so nothing further can be written to this
        // response.
        w.flush();
        w.close();
    }
}
