package com.fr.report.script.core.parser;

import com.fr.base.core.BaseCoreUtils;
import com.fr.report.script.Calculator;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A node of the tree FRParser builds. toString gives formula text that parses to the same tree.
 */
public abstract class Node implements Serializable {

	/**
	 * The value of this node under the calculator's name spaces.
	 */
	public abstract Object eval(Calculator calculator) throws UtilEvalError;

	/**
	 * Adds the cells this node refers to (ColumnRow, each cell of a range, possibly repeated) and
	 * the parameter names it uses ("$name" text, each once) to the lists.
	 */
	public abstract void collectRelated(List columnRows, List parameters);

	/**
	 * Each subclass must give text that parses back to the same tree.
	 */
	public abstract String toString();

	/**
	 * Null children, such as left-out function arguments, are skipped.
	 */
	static void collect(Node node, List columnRows, List parameters) {
		if (node != null) {
			node.collectRelated(columnRows, parameters);
		}
	}

	/**
	 * The array itself must not be null; only its elements may be.
	 */
	static void collect(Node[] nodes, List columnRows, List parameters) {
		for (int i = 0; i < nodes.length; i++) {
			collect(nodes[i], columnRows, parameters);
		}
	}

	static String join(Object[] parts, String separator) {
		return BaseCoreUtils.join(Arrays.asList(parts), separator);
	}
}
