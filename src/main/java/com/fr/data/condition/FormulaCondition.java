/*
 * Uses a formula as a filter, either on one value or row by row over a dataset. Both paths strip a
 * leading "=" through expression() and accept everything when the formula is empty. Before
 * evaluating they push a namespace onto the calculator and remove it in finally, so a shared
 * calculator's namespace stack is left as it was. isTrue turns results into booleans, and an
 * evaluation error is logged and counts as not matching. The formula is stored as a Formula child
 * element.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;
import com.fr.report.script.SingleRowNameSpace;

import java.util.logging.Level;

/**
 * 公式条件: 公式的结果为真时满足. 公式中$$$是当前值, 按数据集过滤时还可以用该行的列名.
 */
public class FormulaCondition extends AbstractCondition {
	private String formula;

	public FormulaCondition() {
	}

	public FormulaCondition(String formula) {
		this.formula = formula;
	}

	public String getFormula() {
		return this.formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
	}

	/**
	 * Trims the text and drops one leading "=", so " =A>1 " is evaluated as "A>1". A null formula
	 * stays null, and both eval methods treat that as empty.
	 */
	private String expression() {
		if (this.formula == null) {
			return null;
		}
		String exp = this.formula.trim();
		return exp.startsWith("=") ? exp.substring(1) : exp;
	}

	public boolean eval(Object obj, Calculator calculator) {
		String exp = expression();
		if (exp == null || exp.length() == 0) {
			return true;
		}
		if (calculator == null) {
			// The caller may pass null. A new calculator is then created just for this call.
			calculator = Calculator.createCalculator();
		}
		CurrentValueNameSpace ns = new CurrentValueNameSpace(obj);
		calculator.pushNameSpace(ns);
		try {
			return isTrue(calculator.eval(exp));
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return false;
		} finally {
			calculator.removeNameSpace(ns);
		}
	}

	public int[] evalTableData(TableData tableData, int[] rows, int filterColumnIndex, Calculator calculator) {
		String exp = expression();
		if (tableData == null) {
			return new int[0];
		}
		if (calculator == null) {
			calculator = Calculator.createCalculator();
		}
		IntList result = new IntList();
		try {
			// rows == null means every row, 0 to rowCount-1. Otherwise only the listed row numbers
			// are tested, in the order given: rows {4, 2} tests row 4 and then row 2, and the
			// result keeps that order.
			int count = rows == null ? tableData.getRowCount() : rows.length;
			int columnCount = tableData.getColumnCount();
			for (int i = 0; i < count; i++) {
				int row = rows == null ? i : rows[i];
				if (exp == null || exp.length() == 0) {
					result.add(row);
					continue;
				}
				// A filter column out of range, including -1, gives null as the current value
				// instead of a read error.
				Object current = filterColumnIndex >= 0 && filterColumnIndex < columnCount
						? tableData.getValueAt(row, filterColumnIndex) : null;
				SingleRowNameSpace ns = new SingleRowNameSpace(tableData, row, current);
				calculator.pushNameSpace(ns);
				try {
					if (isTrue(calculator.eval(exp))) {
						result.add(row);
					}
				} catch (Exception e) {
					// A row whose evaluation fails is logged and skipped, and the loop goes on
					// with the next row.
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				} finally {
					calculator.removeNameSpace(ns);
				}
			}
		} catch (TableDataException e) {
			// A read failure on the dataset stops the loop, and the rows matched before it are
			// still returned.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return result.toArray();
	}

	/**
	 * 布尔值直接使用, 数字非0为真, 字符串"true"为真.
	 */
	private static boolean isTrue(Object result) {
		// For example Double 0.0 gives false, Integer 3 gives true, "TRUE" gives true, "yes" gives
		// false, and null gives false.
		if (result instanceof Boolean) {
			return ((Boolean) result).booleanValue();
		}
		if (result instanceof Number) {
			return ((Number) result).doubleValue() != 0;
		}
		return result != null && "true".equalsIgnoreCase(result.toString());
	}

	public String[] getDependence() {
		if (this.formula == null) {
			return new String[0];
		}
		return ScriptUtils.getDependenceByFormula(this.formula);
	}

	public boolean equals(Object obj) {
		return obj instanceof FormulaCondition && ComparatorUtils.equals(this.formula, ((FormulaCondition) obj).formula);
	}

	public String toString() {
		return "formula: " + this.formula;
	}

	public void readXML(XMLableReader reader) {
		// Only a Formula child element is read. An element with no value leaves the current
		// formula unchanged.
		if (reader.isChildNode() && "Formula".equals(reader.getTagName())) {
			String value = reader.getElementValue();
			if (value != null) {
				this.formula = value;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// A null formula writes no element, so reading it back leaves the formula null.
		if (this.formula != null) {
			writer.startTAG("Formula").textNode(this.formula).end();
		}
	}
}
