package com.fr.report.script;

import java.io.Serializable;

/**
 * A function registered by configuration: its name in formula text, a description and the class
 * that implements it.
 */
public class FunctionDef implements Serializable {
	/**
	 * Fixed so that serialized definitions still read after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	private String description;
	private String className;

	public FunctionDef() {
	}

	public FunctionDef(String name, String description, String className) {
		this.name = name;
		this.description = description;
		this.className = className;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The fully qualified name of a Function class.
	 */
	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String toString() {
		// Name then class in brackets; a null field prints as "null".
		return name + "(" + className + ")";
	}
}
