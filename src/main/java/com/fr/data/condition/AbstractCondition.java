/*
 * Filters the rows of a data set. For each candidate row it reads the value in one column and
 * keeps the row when the subclass's eval accepts it. columnIndex chooses that column, and by
 * default returns the caller's index. By default there are no dependences, and the XML reading and
 * writing do nothing.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;

import java.util.logging.Level;

/**
 * Condition的公共实现: 按行取出比较列的值, 用eval逐行判断.
 */
public abstract class AbstractCondition implements Condition {
	private static final long serialVersionUID = 1L;

	public int[] evalTableData(TableData tableData, int[] rows, int filterColumnIndex, Calculator calculator) {
		if (tableData == null) {
			return new int[0];
		}
		IntList result = new IntList();
		try {
			int columnIndex = columnIndex(tableData, filterColumnIndex);
			if (rows == null) {
				// With rows null, rows from 0 are tested until hasRow first fails; otherwise only
				// the given rows are tested, in their order, with duplicates kept.
				for (int row = 0; tableData.hasRow(row); row++) {
					// A negative column index passes null to eval instead of reading a cell.
					if (eval(columnIndex < 0 ? null : tableData.getValueAt(row, columnIndex), calculator)) {
						result.add(row);
					}
				}
			} else {
				for (int i = 0; i < rows.length; i++) {
					if (eval(columnIndex < 0 ? null : tableData.getValueAt(rows[i], columnIndex), calculator)) {
						result.add(rows[i]);
					}
				}
			}
		} catch (TableDataException e) {
			// A data set error is logged and the rows matched so far are still returned, e.g. [0,
			// 2] when rows 0 and 2 matched and row 3 failed.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return result.toArray();
	}

	/**
	 * 参与比较的列, 子类可以按列名另选.
	 */
	protected int columnIndex(TableData tableData, int filterColumnIndex) throws TableDataException {
		return filterColumnIndex;
	}

	public String[] getDependence() {
		return new String[0];
	}

	public void readXML(XMLableReader reader) {
	}

	public void writeXML(XMLPrintWriter writer) {
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
