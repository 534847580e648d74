package com.fr.report.core;

import com.fr.data.core.Compare;
import com.fr.report.cellElement.Formula;

/**
 * Constants of report computation, and the text form of a comparison.
 */
public class ReportCoreConstants {

	/**
	 * Text of each comparison operator of Compare, by its op number.
	 */
	public static final String[] OPERATORS = new String[]{
			"=", "<>", ">", ">=", "<", "<=",
			"starts with", "not starts with", "ends with", "not ends with",
			"contains", "not contains", "in", "not in"
	};

	private ReportCoreConstants() {
	}

	/**
	 * The text of a comparison, its operator and then its value, e.g. "&gt;= 10"; a formula
	 * value shows as its content.
	 */
	public static String conditionToString(Compare compare) {
		if (compare == null) {
			return "";
		}
		int op = compare.getOp();
		// The array is indexed by Compare's op number. An op outside it shows as its number, e.g.
		// "20 5".
		String operator = op >= 0 && op < OPERATORS.length ? OPERATORS[op] : String.valueOf(op);
		Object value = compare.getValue();
		if (value instanceof Formula) {
			// A formula shows as written, not as its result.
			value = ((Formula) value).getContent();
		}
		return operator + " " + (value == null ? "" : value.toString());
	}
}
