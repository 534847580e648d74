package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;

import java.util.List;

/**
 * A cell "A1" or a block "A1:B3" (to is null for one cell). Its value is what the name spaces give
 * for it: one value, or an FArray for several cells.
 */
public class ColumnRowRange extends Atom {
	private static final long serialVersionUID = 1L;

	private ColumnRowLiteral from;
	private ColumnRowLiteral to;

	public ColumnRowRange(ColumnRowLiteral from, ColumnRowLiteral to) {
		this.from = from;
		this.to = to;
	}

	/**
	 * The range of the single cell cr, without options.
	 */
	public static ColumnRowRange columnRow2Range(ColumnRow cr) {
		return new ColumnRowRange(new ColumnRowLiteral(cr, null, null, null, null, null), null);
	}

	public ColumnRowLiteral getFrom() {
		return from;
	}

	public ColumnRowLiteral getTo() {
		return to;
	}

	public Object eval(Calculator calculator) {
		Object value = calculator.resolveVariable(this);
		return value == null ? Primitive.NULL : value;
	}

	/**
	 * Every cell of the block counts as a dependency; the caller drops repeated cells.
	 */
	public void collectRelated(List columnRows, List parameters) {
		ColumnRow a = from.getTargetColumnRow();
		ColumnRow b = to == null ? a : to.getTargetColumnRow();
		if (a.getColumn() >= 0 && a.getRow() >= 0 && b.getColumn() >= 0 && b.getRow() >= 0) {
			for (int c = Math.min(a.getColumn(), b.getColumn()); c <= Math.max(a.getColumn(), b.getColumn()); c++) {
				for (int r = Math.min(a.getRow(), b.getRow()); r <= Math.max(a.getRow(), b.getRow()); r++) {
					columnRows.add(ColumnRow.valueOf(c, r));
				}
			}
		}
		from.collectRelated(columnRows, parameters);
		if (to != null) {
			to.collectRelated(columnRows, parameters);
		}
	}

	public String toString() {
		return to == null ? from.toString() : from + ":" + to;
	}
}
