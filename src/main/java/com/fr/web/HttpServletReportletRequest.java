package com.fr.web;

import com.fr.web.core.WebUtils;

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
}
