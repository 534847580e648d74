package com.fr.report.semantic;

import com.fr.base.ColumnRow;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;

import java.util.Iterator;

/**
 * Common part of the template wizards: the named table data the wizard reads, and the building
 * of a one-sheet workbook whose top-left cell is A1.
 */
public abstract class AbstractWizardRpt implements WizardRpt {
	/**
	 * Order matters: generateWorkBook, writeXML and clone follow it, and renameTableData keeps a
	 * name at its position.
	 */
	private ListMap tableDataMap = new ListMap();

	/**
	 * A workbook holding the wizard's table data and one sheet laid out by insertIntoReport.
	 */
	public WorkBook generateWorkBook() {
		WorkBook workBook = new WorkBook();
		Iterator names = getTableDataNameIterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			// Table data are copied in the map's order before the sheet is laid out.
			workBook.putTableData(name, getTableData(name));
		}
		WorkSheet sheet = new WorkSheet();
		// (0, 0) is A1.
		insertIntoReport(sheet, ColumnRow.valueOf(0, 0));
		workBook.addReport(sheet);
		return workBook;
	}

	public Iterator getTableDataNameIterator() {
		return tableDataMap.keySet().iterator();
	}

	public TableData getTableData(String dsName) {
		return (TableData) tableDataMap.get(dsName);
	}

	/**
	 * A null table data removes the name.
	 */
	public void putTableData(String dsName, TableData td) {
		// A null name is ignored.
		if (dsName == null) {
			return;
		}
		if (td == null) {
			tableDataMap.remove(dsName);
		} else {
			tableDataMap.put(dsName, td);
		}
	}

	/**
	 * Renames in place, keeping the order; false when the old name is missing or the new one
	 * is taken.
	 */
	public boolean renameTableData(String oldTDName, String newTDName) {
		// Both checks are made beforehand, so a rename never overwrites an existing entry.
		if (oldTDName == null || newTDName == null || !tableDataMap.containsKey(oldTDName)
			|| tableDataMap.containsKey(newTDName)) {
			return false;
		}
		// The index must be read before remove; putting the entry back there keeps the order, and
		// so the XML output, unchanged.
		int index = tableDataMap.indexOf(oldTDName);
		Object td = tableDataMap.remove(oldTDName);
		tableDataMap.put(index, newTDName, td);
		return true;
	}

	public void removeTableData(String dsName) {
		tableDataMap.remove(dsName);
	}

	public void clearAllTableData() {
		tableDataMap.clear();
	}

	/**
	 * Gives the data column cells of the report that show the element's column its condition.
	 */
	protected void addWCelllElementCondition(Report res, WizardCellElement wcell) {
		if (res == null || wcell == null || wcell.getCondition() == null) {
			return;
		}
		Iterator it = res.cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			// Only cells whose value is a DSColumn are considered.
			if (!(ce.getValue() instanceof DSColumn)) {
				continue;
			}
			DSColumn column = (DSColumn) ce.getValue();
			// Both the table data name and the column name must match; every matching cell gets
			// the element's condition.
			if (ComparatorUtils.equals(column.getDSName(), wcell.getTableDataName())
				&& ComparatorUtils.equals(TableDataColumn.getColumnName(column.getColumn()), wcell.getColumnName())) {
				column.setCondition(wcell.getCondition());
			}
		}
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "TableDataMap".equals(reader.getTagName())) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && "TableData".equals(reader.getTagName())) {
						// Goes through putTableData, so an entry with no name adds nothing and a
						// null table data removes the name.
						putTableData(reader.getAttr("name"), DataXMLUtils.readXMLTableData(reader));
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// With no table data no TableDataMap element is written at all.
		if (tableDataMap.isEmpty()) {
			return;
		}
		writer.startTAG("TableDataMap");
		Iterator names = getTableDataNameIterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			DataXMLUtils.writeXMLTableData(writer, getTableData(name), name);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractWizardRpt cloned = (AbstractWizardRpt) super.clone();
		// A fresh map, so the clone and the original never share entries.
		cloned.tableDataMap = new ListMap();
		Iterator names = getTableDataNameIterator();
		while (names.hasNext()) {
			String name = (String) names.next();
			// Values are never null, since putTableData removes a name instead of storing null.
			cloned.tableDataMap.put(name, getTableData(name).clone());
		}
		return cloned;
	}
}
