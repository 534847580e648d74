package com.fr.report.script.core.parser;

import com.fr.base.ColumnRow;

import java.io.Serializable;
import java.util.List;

/**
 * One cell in a reference with its options, "A1[filter;interval]{condition}[step::eval]"; each
 * option is null when absent.
 */
public class ColumnRowLiteral implements Serializable {
	private static final long serialVersionUID = 1L;

	private ColumnRow columnRow;
	private ColumnRowLocation filterLocation;
	private ColumnRowLocation intervalLocation;
	private ConditionalOrExpression condition;
	private ConditionalOrExpression step;
	private ConditionalOrExpression eval;

	public ColumnRowLiteral(ColumnRow columnRow, ColumnRowLocation filterLocation,
			ColumnRowLocation intervalLocation, ConditionalOrExpression condition,
			ConditionalOrExpression step, ConditionalOrExpression eval) {
		this.columnRow = columnRow;
		this.filterLocation = filterLocation;
		this.intervalLocation = intervalLocation;
		this.condition = condition;
		this.step = step;
		this.eval = eval;
	}

	/**
	 * The cell this literal names.
	 */
	public ColumnRow getTargetColumnRow() {
		return columnRow;
	}

	public ColumnRowLocation getFilterLocation() {
		return filterLocation;
	}

	public ColumnRowLocation getIntervalLocation() {
		return intervalLocation;
	}

	public ConditionalOrExpression getCondition() {
		return condition;
	}

	public ConditionalOrExpression getStep() {
		return step;
	}

	public ConditionalOrExpression getEval() {
		return eval;
	}

	void collectRelated(List columnRows, List parameters) {
		Node.collect(condition, columnRows, parameters);
		Node.collect(step, columnRows, parameters);
		Node.collect(eval, columnRows, parameters);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer(String.valueOf(columnRow));
		if (filterLocation != null || intervalLocation != null) {
			sb.append('[');
			if (filterLocation != null) {
				sb.append(filterLocation);
			}
			if (intervalLocation != null && !(filterLocation == ColumnRowLocation.ALL
					&& intervalLocation == ColumnRowLocation.ALL)) {
				sb.append(';').append(intervalLocation);
			}
			sb.append(']');
		}
		if (condition != null || step != null) {
			sb.append('{');
			if (condition != null) {
				sb.append(condition);
			}
			sb.append('}');
			if (step != null) {
				sb.append('[').append(step);
				if (eval != null) {
					sb.append("::").append(eval);
				}
				sb.append(']');
			}
		}
		return sb.toString();
	}
}
