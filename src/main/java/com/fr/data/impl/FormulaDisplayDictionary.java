/*
 * Turns the rows of a table data into a list of key and display pairs. createMVList walks the rows
 * until hasRow turns false and reads the key and value cells through cellValue. When a display
 * formula is set, it evaluates the formula once per row, with a name space built from the table,
 * the row and the raw value pushed onto the calculator. readXML and writeXML carry the two column
 * indexes and the formula.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractDict;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.condition.Condition;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.SingleRowNameSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 从数据集的两列生成字典项的字典: 键列给出存储值, 值列给出显示值.
 * 设置了显示公式时, 显示值是公式在该行上的结果, 公式中$$$表示值列的值.
 */
public abstract class FormulaDisplayDictionary extends AbstractDict {
	/**
	 * Column whose cell becomes the stored key; defaults to the first column. An index outside the
	 * table gives null keys rather than an error, see cellValue.
	 */
	protected int keyColumnIndex = 0;
	protected int valueColumnIndex = 1;
	protected Condition condition;
	/**
	 * Display formula as set, possibly starting with "="; null or blank means the raw value-column
	 * cell is shown.
	 */
	private String formula;

	public int getKeyColumnIndex() {
		return this.keyColumnIndex;
	}

	public void setKeyColumnIndex(int index) {
		this.keyColumnIndex = index;
	}

	public int getValueColumnIndex() {
		return this.valueColumnIndex;
	}

	public void setValueColumnIndex(int index) {
		this.valueColumnIndex = index;
	}

	public String getFormula() {
		return this.formula;
	}

	/**
	 * 设置显示公式, 可以带"="开头.
	 */
	public void setFormula(String formula) {
		this.formula = formula;
	}

	public Condition getCondition() {
		return this.condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	/**
	 * 显示公式依赖的参数.
	 */
	public String[] getDependence() {
		// A blank formula has no dependencies, so nothing is parsed.
		if (StringUtils.isBlank(this.formula)) {
			return new String[0];
		}
		return ScriptUtils.getDependenceByFormula(this.formula);
	}

	/**
	 * 逐行读取数据集, 生成MV列表. 列号超出数据集时存储值或显示值为null.
	 */
	protected List createMVList(TableData tableData, Calculator calculator) {
		List list = new ArrayList();
		if (tableData == null) {
			return list;
		}
		// A missing calculator is replaced by a fresh one, so the formula can still be evaluated
		// without an outer context.
		if (calculator == null) {
			calculator = Calculator.createCalculator();
		}
		String expression = null;
		if (StringUtils.isNotBlank(this.formula)) {
			// Only one leading "=" is stripped, e.g. "=$$$+1" becomes "$$$+1"; this is done once
			// for all rows.
			expression = this.formula.startsWith("=") ? this.formula.substring(1) : this.formula;
		}
		try {
			// The column count is read once and bounds both indexes in cellValue.
			int columnCount = tableData.getColumnCount();
			// Reading stops at the first row hasRow rejects, so the row count is never asked for.
			for (int row = 0; tableData.hasRow(row); row++) {
				Object key = cellValue(tableData, row, this.keyColumnIndex, columnCount);
				Object view = cellValue(tableData, row, this.valueColumnIndex, columnCount);
				if (expression != null) {
					// The name space is pushed per row and removed in finally, so no row's name
					// space stays on the calculator for the next row or for the caller.
					SingleRowNameSpace ns = new SingleRowNameSpace(tableData, row, view);
					calculator.pushNameSpace(ns);
					try {
						// If evaluation throws, the warning is logged and view keeps the raw cell
						// value, so the row still yields a pair.
						view = calculator.eval(expression);
					} catch (Exception e) {
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					} finally {
						calculator.removeNameSpace(ns);
					}
				}
				list.add(new Dictionary.MV(key, view));
			}
		} catch (TableDataException e) {
			// A table data failure ends reading; the pairs built so far are still returned.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			try {
				// release runs whether reading succeeded or not; its own failure is only logged.
				tableData.release();
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
		return list;
	}

	private static Object cellValue(TableData tableData, int row, int column, int columnCount) throws TableDataException {
		// E.g. with 3 columns, index 3 or -1 gives null without asking the table data.
		if (column < 0 || column >= columnCount) {
			return null;
		}
		return tableData.getValueAt(row, column);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("FormulaDictAttr".equals(tagName)) {
				String value;
				// An absent attribute leaves the current index unchanged; a non-numeric one throws
				// NumberFormatException out of readXML.
				if ((value = reader.getAttr("ki")) != null) {
					setKeyColumnIndex(Integer.parseInt(value));
				}
				if ((value = reader.getAttr("vi")) != null) {
					setValueColumnIndex(Integer.parseInt(value));
				}
			} else if ("DisplayFormula".equals(tagName)) {
				setFormula(reader.getElementValue());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Indexes are always written; the formula element only when it is not blank.
		writer.startTAG("FormulaDictAttr").attr("ki", this.keyColumnIndex).attr("vi", this.valueColumnIndex).end();
		if (StringUtils.isNotBlank(this.formula)) {
			writer.startTAG("DisplayFormula").textNode(this.formula).end();
		}
	}

	/**
	 * Equal when the superclass state, both indexes and the formula match, the formulas compared
	 * through ComparatorUtils.equals.
	 */
	public boolean equals(Object obj) {
		return obj instanceof FormulaDisplayDictionary
				&& super.equals(obj)
				&& this.keyColumnIndex == ((FormulaDisplayDictionary) obj).keyColumnIndex
				&& this.valueColumnIndex == ((FormulaDisplayDictionary) obj).valueColumnIndex
				&& ComparatorUtils.equals(this.formula, ((FormulaDisplayDictionary) obj).formula);
	}
}
