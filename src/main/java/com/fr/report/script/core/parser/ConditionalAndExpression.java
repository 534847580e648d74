package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.FunctionHelper;

import java.util.List;

/**
 * "a && b && c": false as soon as one part is false, the later parts are then not evaluated. A
 * single part gives its own value.
 */
public class ConditionalAndExpression extends Node {
	private static final long serialVersionUID = 1L;

	private RelationExpression[] parts;

	public ConditionalAndExpression(RelationExpression[] parts) {
		this.parts = parts;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		if (parts.length == 1) {
			return parts[0].eval(calculator);
		}
		for (int i = 0; i < parts.length; i++) {
			if (!FunctionHelper.toBoolean(parts[i].eval(calculator))) {
				return Boolean.FALSE;
			}
		}
		return Boolean.TRUE;
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(parts, columnRows, parameters);
	}

	public String toString() {
		return join(parts, " && ");
	}
}
