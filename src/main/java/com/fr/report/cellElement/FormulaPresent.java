/*
 * Evaluates a stored formula with the cell value put into the calculator as $$$, and keeps the
 * formula text as a Content element.
 */
package com.fr.report.cellElement;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;

/**
 * Shows the result of a formula in which $$$ stands for the cell value, e.g. "=$$$ * 100".
 */
public class FormulaPresent implements Present {
	private String formulaContent;

	public FormulaPresent() {
	}

	public FormulaPresent(String formulaContent) {
		this.formulaContent = formulaContent;
	}

	public String getFormulaContent() {
		return formulaContent;
	}

	public void setFormulaContent(String formulaContent) {
		this.formulaContent = formulaContent;
	}

	public Object present(Object value, Calculator calculator) {
		// Without a formula or a calculator the value passes through unchanged.
		if (formulaContent == null || calculator == null) {
			return value;
		}
		CurrentValueNameSpace ns = new CurrentValueNameSpace(value);
		// The pushed namespace is visible only while the formula runs; the finally block removes
		// it even when execution throws, so later evaluations on the same calculator do not see
		// this value.
		calculator.pushNameSpace(ns);
		try {
			// Formula puts an "=" in front when it is missing, so content "$$$*100" is run as
			// "=$$$*100".
			return ScriptUtils.executeFormula(calculator, new Formula(formulaContent));
		} finally {
			calculator.removeNameSpace(ns);
		}
	}

	public String[] dependence() {
		return formulaContent == null ? null : ScriptUtils.getDependenceByFormula(formulaContent);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
			setFormulaContent(reader.getElementValue());
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (formulaContent != null) {
			writer.startTAG("Content").textNode(formulaContent).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof FormulaPresent
			&& (formulaContent == null ? ((FormulaPresent) obj).formulaContent == null
				: formulaContent.equals(((FormulaPresent) obj).formulaContent));
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
