/*
 * Reads a workbook from a zip archive whose first entry must be named finereport_cpt, and parses
 * that entry as a UTF-8 template.
 */
package com.fr.report.io;

import com.fr.report.WorkBook;
import com.fr.report.io.core.IOHelper;

import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 压缩格式导入器
 */
public class ZipTemplateImporter extends AbstractImporter {

	/**
	 * 生成工作薄
	 * @param in 读入流
	 * @return 工作薄
	 * @throws Exception 生成出错
	 */
	public WorkBook generate(InputStream in) throws Exception {
		ZipInputStream zipIn = new ZipInputStream(in);
		ZipEntry entry = zipIn.getNextEntry();
		// Only the first entry is checked; a missing or differently named entry yields null.
		if ((entry != null) && "finereport_cpt".equals(entry.getName())) {
			return IOHelper.generateTemplate(zipIn, "UTF-8");
		}

		return null;
	}


}
