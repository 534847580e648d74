package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;

import java.util.List;

/**
 * "[a, b, c]": an FArray of the evaluated elements; an empty slot gives null.
 */
public class ArrayExpression extends Atom {
	private static final long serialVersionUID = 1L;

	private ConditionalOrExpression[] elements;

	public ArrayExpression(ConditionalOrExpression[] elements) {
		this.elements = elements;
	}

	public Object eval(Calculator calculator) throws UtilEvalError {
		FArray array = new FArray();
		for (int i = 0; i < elements.length; i++) {
			array.add(elements[i] == null ? null : elements[i].eval(calculator));
		}
		return array;
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(elements, columnRows, parameters);
	}

	public String toString() {
		return "[" + join(elements, ", ") + "]";
	}
}
