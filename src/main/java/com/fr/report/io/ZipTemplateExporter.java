/*
 * Writes the workbook as a zip archive with a single entry, finereport_cpt, that holds the
 * TemplateExporter output.
 */
package com.fr.report.io;

import com.fr.report.WorkBook;

import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 压缩格式导出器
 */
public class ZipTemplateExporter extends AbstractExporter {
	
	/**
	 * 导出模版
	 * @param out 输出流
	 * @param wb 工作薄
	 * @throws java.lang.Exception 导出出错
	 */
	public  void export(OutputStream out, WorkBook wb) throws Exception {
		ZipOutputStream zipOut = new ZipOutputStream(out);
		zipOut.putNextEntry(new ZipEntry("finereport_cpt"));
		AbstractExporter templateExporter = new TemplateExporter();
		templateExporter.export(zipOut, wb);
		// finish writes the archive trailer but leaves the caller's stream open.
		zipOut.finish();
		
	}
	
	
}
