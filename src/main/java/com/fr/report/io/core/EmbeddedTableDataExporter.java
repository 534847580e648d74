/*
 * Exports a workbook as a template that carries its data with it. export clones the workbook and
 * hands the clone to convertWorkBook. That step gathers the book's named table data plus any table
 * data that cell values refer to, and stores an embedded copy of each one under its name. It also
 * turns every dictionary that is not already custom into a custom one. TemplateExporter then
 * writes the converted clone.
 */
package com.fr.report.io.core;

import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.core.CellUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.io.AbstractExporter;
import com.fr.report.io.TemplateExporter;

import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 导出内嵌数据集的报表模板
 */
public class EmbeddedTableDataExporter extends AbstractExporter {

	public void export(OutputStream out, WorkBook bole) throws Exception {
		// Conversion works on the clone, so the caller's workbook keeps its own table data and
		// dictionaries.
		WorkBook bo = (WorkBook)bole.clone();
		convertWorkBook(bo);
		(new TemplateExporter()).export(out, bo);
	}
	
	/**
	 * 将引用的TableData都转换为EmbeddedTableData.并添加到WorkBook中去
	 */
	private void convertWorkBook(WorkBook book) throws Exception {
		Map tds = new HashMap();
		for (Iterator iter = book.getTableDataNameIterator(); iter.hasNext();) {
			String name = (String)iter.next();
			tds.put(name, book.getTableData(name));
		}
		// Cell values can add more entries to tds, so the embedding loop below runs only after
		// every report has been scanned.
		for (int i = 0, len = book.getReportCount(); i < len; i++) {
			convertCellElement(book.getReport(i), tds);
		}
		for (Iterator iter = tds.entrySet().iterator(); iter.hasNext();) {
			Map.Entry entry = (Map.Entry)iter.next();
			book.putTableData(entry.getKey().toString(), EmbeddedTableData.embedify((TableData)entry.getValue()));
		}
	}
	
	private void convertCellElement(Report rpt, Map tds) {
		for (Iterator iter = rpt.cellIterator(); iter.hasNext();) {
			CellElement ce = (CellElement)iter.next();
			ParameterHelper.collectValueTableData(ce.getValue(), tds);
			Dictionary dict = CellUtils.getDictionary(ce);
			if (dict != null && !(dict instanceof CustomDictionary)) {
				CellUtils.setDictionary(ce, CustomDictionary.customify(dict));
			}
		}
	}

}
