package com.fr.web;

import com.fr.web.core.WebUtils;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Wraps the live request. Each getParameter call reads through WebUtils at that time.
 */
public class HttpServletReportletRequest implements ReportletRequest {
    
    private HttpServletRequest req;
    
    public HttpServletReportletRequest(HttpServletRequest req) {
        this.req = req;
    }
    
    public HttpServletRequest getHttpServletRequest() {
        return req;
    }
    
    public Object getParameter(String key) {
        // A null request or key returns null without a lookup.
        if (req == null || key == null) {
            return null;
        } 
        return WebUtils.getHTTPRequestParameter(req, key);
    }

    /**
     * The request's parameters as WebUtils reads them for a session, read at each call; a null
     * request gives an empty map.
     */
    public Map getParameterMap() {
        return req == null ? new HashMap() : WebUtils.parameters4SessionIDInfor(req);
    }
}
