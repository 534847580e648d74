package com.fr.report.script.core.parser;

import com.fr.report.script.Calculator;

import java.util.List;

/**
 * A name that is no cell: a parameter "$p", a data column, a keyword such as "true", or anything a
 * pushed name space knows. Its value is what the name spaces give for the name text.
 */
public class Ambiguity extends Atom {
	private static final long serialVersionUID = 1L;

	private String name;

	public Ambiguity(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * @throws InterpreterError when no name space knows the name
	 */
	public Object eval(Calculator calculator) {
		return resolve(calculator, name);
	}

	public void collectRelated(List columnRows, List parameters) {
		if (name.startsWith("$") && !name.startsWith("$$") && !parameters.contains(name)) {
			parameters.add(name);
		}
	}

	public String toString() {
		return name;
	}
}
