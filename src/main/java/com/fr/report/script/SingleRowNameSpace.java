/*
 * Resolves names against one row of a table data. "$$$" is checked first and needs no row; after
 * it comes a column chosen by "#n" index or by name, read at rowIndex. The setters let a caller
 * move one instance from row to row. A failure to read the data is logged and treated as an
 * unknown name.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.core.parser.AtomColumnIndex;

import java.util.logging.Level;

/**
 * Gives the values of one row of a data set: a column by its name or as "#n" (1-based), and "$$$"
 * as the current value of the cell that groups the rows. With no row set (-1) only "$$$" is known.
 */
public class SingleRowNameSpace implements NameSpace {
	private TableData tableData;
	private int rowIndex;
	private Object currentValue;

	public SingleRowNameSpace(TableData tableData, int rowIndex, Object currentValue) {
		this.tableData = tableData;
		this.rowIndex = rowIndex;
		this.currentValue = currentValue;
	}

	public void setRowIndex(int rowIndex) {
		this.rowIndex = rowIndex;
	}

	public void setCurrentValue(Object currentValue) {
		this.currentValue = currentValue;
	}

	public Object getVariable(Object var, Calculator calculator) {
		if (CurrentValueNameSpace.CURRENT_VALUE.equals(var)) {
			return currentValue == null ? Primitive.NULL : currentValue;
		}
		// Returning null rather than Primitive.NULL lets the Calculator ask the next name space.
		if (tableData == null || rowIndex < 0) {
			return null;
		}
		try {
			int column = -1;
			if (var instanceof AtomColumnIndex) {
				int index = ((AtomColumnIndex) var).getIndex();
				// An index outside 1 to the column count leaves column at -1, so the name is
				// unknown; for example "#3" with three columns reads column index 2.
				if (index >= 1 && index <= tableData.getColumnCount()) {
					column = index - 1;
				}
			} else if (var instanceof String) {
				for (int i = 0, count = tableData.getColumnCount(); i < count; i++) {
					if (ComparatorUtils.tableDataColumnNameEquals((String) var, tableData.getColumnName(i))) {
						column = i;
						break;
					}
				}
			}
			if (column < 0) {
				return null;
			}
			Object value = tableData.getValueAt(rowIndex, column);
			// A null cell becomes Primitive.NULL, so an empty value is told apart from an unknown
			// name.
			return value == null ? Primitive.NULL : value;
		} catch (TableDataException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator) {
		return null;
	}

	public Function getMethod(Object fname, Calculator calculator) {
		return null;
	}
}
