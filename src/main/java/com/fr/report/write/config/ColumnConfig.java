package com.fr.report.write.config;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.DBManipulation;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.FormReport;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.util.List;

/**
 * One database column a write report stores: its name, the value written (a cell, a formula
 * or a constant), whether it is part of the key, and whether an unmodified cell is skipped.
 */
public class ColumnConfig implements XMLable {
	private String columnName;
	private Object columnValue;
	private boolean key = false;
	private boolean skipUnmodified = false;

	public ColumnConfig() {
	}

	public ColumnConfig(String columnName, Object columnValue, boolean key, boolean skipUnmodified) {
		this.columnName = columnName;
		this.columnValue = columnValue;
		this.key = key;
		this.skipUnmodified = skipUnmodified;
	}

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public Object getColumnValue() {
		return columnValue;
	}

	public void setColumnValue(Object columnValue) {
		this.columnValue = columnValue;
	}

	public boolean isKey() {
		return key;
	}

	public void setKey(boolean key) {
		this.key = key;
	}

	public boolean isSkipUnmodified() {
		return skipUnmodified;
	}

	public void setSkipUnmodified(boolean skipUnmodified) {
		this.skipUnmodified = skipUnmodified;
	}

	/**
	 * @return the cell the value is taken from, in the calculator's current report, or null
	 */
	private CellElement valueCell(Calculator calculator) {
		// Only a ColumnRow value points at a cell. Formulas and constants have no cell.
		if (!(columnValue instanceof ColumnRow) || calculator == null) {
			return null;
		}
		Report report = calculator.getCurrentReport();
		if (report == null) {
			return null;
		}
		ColumnRow cr = (ColumnRow) columnValue;
		if (report instanceof FormReport) {
			// the column names a template cell: take its copy in the record being submitted
			List records = ((FormReport) report).getExtendedColumnRowList(new ColumnRow[]{cr}, calculator.getCurrentColumnRow());
			// Only the first mapping is used. With no mapping there is no cell, so isDeleted and
			// isModified both give false.
			cr = records.isEmpty() ? null : ((ColumnRow[]) records.get(0))[0];
			if (cr == null) {
				return null;
			}
		}
		return report.getCellElement(cr.getColumn(), cr.getRow());
	}

	/**
	 * Whether the write view marked the value cell's row as deleted.
	 */
	public boolean isDeleted(Calculator calculator) {
		CellElement ce = valueCell(calculator);
		return ce != null && Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL));
	}

	/**
	 * Whether the value cell is new or holds another value than the one first shown. A value
	 * that is not a cell counts as modified.
	 */
	public boolean isModified(Calculator calculator) {
		// A formula or constant always counts as modified, so skipUnmodified never drops it.
		if (!(columnValue instanceof ColumnRow)) {
			return true;
		}
		CellElement ce = valueCell(calculator);
		// A value cell that cannot be found counts as unmodified.
		if (ce == null) {
			return false;
		}
		// An inserted row counts as modified even though it has no original value.
		if (Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.INSERT_NEW))) {
			return true;
		}
		Object original = ce.getAttribute(CellElementAttribute.ORIGINAL);
		// A cell with no recorded original value counts as unmodified.
		return original != null && !ComparatorUtils.equals(original, ce.getValue());
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			// The name is kept when the attribute is absent, but isKey and skipUnmodified fall
			// back to false.
			if ((v = reader.getAttr("name")) != null) {
				columnName = v;
			}
			key = reader.getAttrAsBoolean("isKey", false);
			skipUnmodified = reader.getAttrAsBoolean("skipUnmodified", false);
			columnValue = DBManipulation.readColumnValue(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("ColumnConfig").attr("name", columnName).attr("isKey", key).attr("skipUnmodified", skipUnmodified);
		// A cell is written as a ColumnRow child with its column and row. A null value writes no
		// child.
		if (columnValue instanceof ColumnRow) {
			ColumnRow cr = (ColumnRow) columnValue;
			writer.startTAG("ColumnRow").attr("column", cr.getColumn()).attr("row", cr.getRow()).end();
		} else if (columnValue != null) {
			ReportXMLUtils.writeObject(writer, columnValue);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the clone shares columnValue with this config.
		return super.clone();
	}
}
