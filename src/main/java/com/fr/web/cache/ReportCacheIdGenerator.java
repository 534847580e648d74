/*
 * Hands out cache ids from a process-wide counter that wraps back to 0 before incrementing, so
 * numbers run from 1 up to Integer.MAX_VALUE. With ReportManager's prefix "cache" the first id is
 * "cache_1"; a blank prefix gives just "1".
 */
package com.fr.web.cache;

import com.fr.base.StringUtils;

/**
 * 生成缓存ID
 * 
 */
public class ReportCacheIdGenerator {

	private static int id = 0;

	private static char separator = '_';

	static Class cachedClass = null;

	public static String getId() {

		if (cachedClass == null) {
			cachedClass = loadClass("com.fr.web.cache.ReportCacheIdGenerator");
		}

		int currentId;
		// The counter is read and increased under this lock so two callers never receive the same
		// number.
		synchronized (cachedClass) {
			if(id == Integer.MAX_VALUE){
				id = 0;
			}
			id++;

			currentId = id;
		}
		
		String prefixID = ReportManager.getInstance().getIdPrefix();
		if (StringUtils.isNotBlank(prefixID)) {
			return new StringBuffer().append(prefixID).append(separator)
					.append(currentId).toString();
		}

		return Integer.toString(currentId);
	}

	static Class loadClass(String cls) {
		try {
			return Class.forName(cls);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
