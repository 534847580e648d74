package com.fr.web.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fr.base.FRContext;
import com.fr.report.WorkBookTemplate;

/**
 * The cache entry of one template path: the template, read once from the environment, and the
 * computed workbooks of it, one ReportCache for each set of parameters.
 */
public class ReportEntry {

	private String templateURL;
	private WorkBookTemplate workBookTemplate;
	private List reportCacheList = new ArrayList();

	public ReportEntry(String templateURL) {
		this.templateURL = templateURL;
	}

	/**
	 * The template of the path, read from the current environment on the first call.
	 */
	public synchronized WorkBookTemplate getWorkBookTemplate() {
		// Read once under the entry's lock. A failed read leaves the field null, so the next call
		// tries again.
		if (workBookTemplate == null) {
			try {
				workBookTemplate = FRContext.getCurrentEnv().readTemplate(templateURL);
			} catch (Exception e) {
				throw new RuntimeException(e.getMessage(), e);
			}
			if (workBookTemplate == null) {
				throw new RuntimeException("No template at " + templateURL);
			}
		}
		return workBookTemplate;
	}

	/**
	 * The cache of the parameters. A cache computed more than cacheValidateTime seconds ago is
	 * dropped; with a time of 0 or less nothing is kept, and each call gets a new cache.
	 */
	public synchronized ReportCache getReportCache(Map paraMap, long cacheValidateTime) {
		if (cacheValidateTime <= 0) {
			return new ReportCache(this, paraMap);
		}
		long now = System.currentTimeMillis();
		for (Iterator it = reportCacheList.iterator(); it.hasNext();) {
			ReportCache cache = (ReportCache)it.next();
			// cacheValidateTime is in seconds and createTime in milliseconds. Example: 60 drops a
			// cache older than 60000 ms. A negative createTime never expires.
			if (cache.createTime() >= 0 && now - cache.createTime() > cacheValidateTime * 1000) {
				it.remove();
			}
		}
		// The first kept cache that accepts the parameters is shared. Otherwise a new one is added
		// to the list and kept.
		for (int i = 0; i < reportCacheList.size(); i++) {
			ReportCache cache = (ReportCache)reportCacheList.get(i);
			if (cache.accept(paraMap)) {
				return cache;
			}
		}
		ReportCache cache = new ReportCache(this, paraMap);
		reportCacheList.add(cache);
		return cache;
	}

	public synchronized int getReportCacheCount() {
		return reportCacheList.size();
	}
}
