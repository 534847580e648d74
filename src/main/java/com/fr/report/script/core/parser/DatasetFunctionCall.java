package com.fr.report.script.core.parser;

import com.fr.data.util.function.CurrentContextDataSetFunction;
import com.fr.report.script.Calculator;

import java.util.List;

/**
 * "ds1.select(column, condition)": a function on the data set named before the dot. The arguments
 * stay unevaluated, because the data set function evaluates them once per row.
 */
public class DatasetFunctionCall extends Atom {
	private static final long serialVersionUID = 1L;

	private String sourceName;
	private String fnName;
	private ConditionalOrExpression[] arguments;

	public DatasetFunctionCall(String sourceName, String fnName, ConditionalOrExpression[] arguments) {
		this.sourceName = sourceName;
		this.fnName = fnName;
		this.arguments = arguments;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getFnName() {
		return fnName;
	}

	public ConditionalOrExpression[] getArguments() {
		return arguments;
	}

	public Object eval(Calculator calculator) {
		return CurrentContextDataSetFunction.getInstance().resolveDatasetFunction(this);
	}

	public void collectRelated(List columnRows, List parameters) {
		collect(arguments, columnRows, parameters);
	}

	public String toString() {
		return sourceName + "." + fnName + "(" + join(arguments, ", ") + ")";
	}
}
