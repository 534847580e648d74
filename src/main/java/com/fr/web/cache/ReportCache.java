/*
 * Holds one parameter combination of a report entry and lazily builds the workbook and page set
 * computed for it, keeping both behind soft references so the garbage collector may drop them and
 * the next request rebuilds them. A caller picks the matching record with accept, then calls
 * getWorkBook(template) or getPageSet. The building methods are synchronized on the record, so
 * only one rebuild runs at a time per record.
 */
package com.fr.web.cache;

import com.fr.report.PageSet;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;

import java.lang.ref.SoftReference;
import java.util.Iterator;
import java.util.Map;

/*
 * 这个类既是一个报表缓存容器,也是一个缓存记录(记录,参数)
 * 一个WorkBook会有多个缓存记录.每个缓存记录,相应的参数组合都不一样
 * 也都有一份workbook的拷贝(引用)
 */
public class ReportCache {
	
	private String id;
	private ReportEntry reportEntry;
	private Map paraMap;
	private SoftReference reference;
	/**
	 * Stays -1 until a workbook has been built; each rebuild then sets it to the same moment as
	 * lastAccessTime.
	 */
	private long createTime = -1;
	private long lastAccessTime;

	/**
	 * Softly held page set, filled either alongside the workbook in getWorkBook(template) or on
	 * demand in getPageSet.
	 */
	private SoftReference pageSetRefernence; 

	public ReportCache(ReportEntry rtlEntry, Map paraMap) {
		this.reportEntry = rtlEntry;
		this.paraMap = paraMap;
		lastAccessTime = System.currentTimeMillis();
		this.id = ReportCacheIdGenerator.getId();
	}

	public long createTime() {
		return createTime;
	}

	/**
	 * Two maps match when both are null, or when they have the same size and every stored value
	 * equals the other map's value for that key; e.g. {a=1} against {a=1} is true, {a=1} against
	 * {a=2} is false, and an empty map against null is false.
	 */
	public boolean accept(Map paraMap) {

		if (this.paraMap == null || paraMap == null) {
			return paraMap == this.paraMap;
		}
		if (this.paraMap.size() != paraMap.size()) {
			return false;
		}

		Iterator it = this.paraMap.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			Object key = entry.getKey();
			Object value = entry.getValue();
			if (!value.equals(paraMap.get(key))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the workbook still held by the soft reference; otherwise it executes the given
	 * template with the stored parameters, and it also generates and softly caches the page set so
	 * a later getPageSet needs no rebuild.
	 */
	public synchronized WorkBook getWorkBook(WorkBookTemplate workBookTemplate) {
		WorkBook workBook = null;
		if (reference != null && (workBook = (WorkBook) reference.get()) != null) {
			return workBook;
		}

		workBook = (WorkBook) workBookTemplate.execute(paraMap);
		reference = new SoftReference(workBook);

		PageSet pageSet = workBook.generateReportPageSet();
		this.pageSetRefernence = new SoftReference(pageSet);//缓存
		
		lastAccessTime = System.currentTimeMillis();
		createTime = lastAccessTime;
		return workBook;
	}

	/**
	 * Used only by getPageSet; it rebuilds from the entry's own template and leaves page set
	 * generation to its caller.
	 */
	private synchronized WorkBook getWorkBook() {
		WorkBook workBook = null;
		if (reference != null && (workBook = (WorkBook) reference.get()) != null) {
			return workBook;
		}

		workBook = (WorkBook) reportEntry.getWorkBookTemplate().execute(paraMap);
		reference = new SoftReference(workBook);

		lastAccessTime = System.currentTimeMillis();
		createTime = lastAccessTime;
		return workBook;
	}

	/**
	 * If the page set has been collected, the workbook is fetched (or rebuilt if it too was
	 * collected) and a fresh page set is generated from it; the nested synchronized call is
	 * reentrant on this record.
	 */
	public synchronized PageSet getPageSet() {
		//更新pageSet
		PageSet pageSet = null;
		if (pageSetRefernence != null && (pageSet = (PageSet) pageSetRefernence.get()) != null) {
			return pageSet;
		}
		
		WorkBook workBook = getWorkBook();
		pageSet = workBook.generateReportPageSet();
		pageSetRefernence = new SoftReference(pageSet);
		
		return pageSet;
	}
	
	public long lastAccessTime() {
		return lastAccessTime;
	}

	/**
	 * Replaces the id assigned at construction.
	 */
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
