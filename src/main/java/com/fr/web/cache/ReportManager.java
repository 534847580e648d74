/*
 * Keeps one shared registry that maps a template path to its ReportEntry, creating entries on
 * first request, plus the id prefix read by ReportCacheIdGenerator, which defaults to "cache".
 */
package com.fr.web.cache;

import java.util.HashMap;
import java.util.Map;

public class ReportManager {

    /**
     * 报表库
     */
    private Map reportEntryMap;

    /**
     * 生成报表ID的前缀,为空时不加前缀
     */
    private String idPrefix;

    /**
     * Instance returned by getInstance; the public constructor still allows separate managers with
     * their own maps.
     */
    private static ReportManager Template_Report_Manager = new ReportManager();

    public ReportManager() {
        reportEntryMap = new HashMap(270);
        idPrefix = "cache";
    }

    public static ReportManager getInstance() {
        return Template_Report_Manager;
    }

    public Map getReportlets() {
        return this.reportEntryMap;
    }

    /**
     * 如果当前的模板不存在会创建一个,然后通过path(模板的路径)标示一个ReportEntry
     */
    public ReportEntry getReportEntry(String templateURL) {
        // Lookup and insertion happen under one lock, so concurrent first requests for the same
        // path get the same entry.
        synchronized (reportEntryMap) {
            ReportEntry entry = (ReportEntry) this.reportEntryMap
                    .get(templateURL);
            if (entry == null) {
                entry = new ReportEntry(templateURL);
                reportEntryMap.put(templateURL, entry);
            }
            return entry;
        }
    }

    public void setIdPrefix(String idPrefix) {
        this.idPrefix = idPrefix;
    }

    public String getIdPrefix() {
        return idPrefix;
    }
}
