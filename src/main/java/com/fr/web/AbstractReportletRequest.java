/*
 * Wraps a parameter map built once from a servlet request, so later lookups no longer go to the
 * request.
 */
package com.fr.web;

import com.fr.web.core.WebUtils;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AbstractReportletRequest implements ReportletRequest {

    private Map parameterMap;

    private AbstractReportletRequest() {

    }

    /**
     * Reads the map from the request through WebUtils, then keeps what dealWithExecuteParamMap
     * returns for it; the constructor is private, so this is the only way to create one.
     */
    public static AbstractReportletRequest getInstance(HttpServletRequest req) {
        AbstractReportletRequest abstractReportletRequest = new AbstractReportletRequest();
        abstractReportletRequest.parameterMap = WebUtils.parameters4SessionIDInfor(req);
        abstractReportletRequest.parameterMap = WebUtils.dealWithExecuteParamMap(abstractReportletRequest.parameterMap);
        return abstractReportletRequest;
    }

    public Object getParameter(String key) {
        return parameterMap == null ? null : parameterMap.get(key);
    }

    public Map getParameterMap() {
        return this.parameterMap;
    }
}
