package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * A text constant; the value holds no quotes and no escapes any more.
 */
public class StringLiteral extends Atom {
	private static final long serialVersionUID = 1L;

	private String value;

	public StringLiteral(String value) {
		this.value = value;
	}

	public Object eval(Calculator calculator) {
		return value;
	}

	public void collectRelated(List columnRows, List parameters) {
	}

	/**
	 * The quoted form, with quotes, backslashes and line breaks escaped again.
	 */
	public String toString() {
		// Escaping makes the text parse back to the same value: He said "hi" is written "He said
		// \"hi\"".
		StringBuffer sb = new StringBuffer("\"");
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c == '\n') {
				sb.append("\\n");
			} else if (c == '\r') {
				sb.append("\\r");
			} else if (c == '\t') {
				sb.append("\\t");
			} else {
				// All other characters are copied unchanged.
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}
}
