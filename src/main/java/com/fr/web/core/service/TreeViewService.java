/*
 * Serves the tree page: the request-based template map receives the server charset and the
 * reportlet listing, then tree.html is rendered straight to the response.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.WebUtils;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 树形视图服务
 */
public abstract class TreeViewService {
    public static void dealWithTreeView(HttpServletRequest req, HttpServletResponse res) throws IOException {
        Map map = WebUtils.createTemplateMap(req);
        String charset = FRContext.getConfigManager().getServerCharset();
        map.put("charset", charset);
        // The reportlet JSON is wrapped in brackets so the template receives it as an array
        // literal.
        map.put("reportlets", new StringBuffer()
                .append("[")
                .append(GeneralService.writeReporletsJSON("reportlets"))
                .append("]")
                .toString());
        TemplateUtils.dealWithTemplate("/com/fr/web/core/tree.html", res, map);
    }
}
