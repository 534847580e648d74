package com.fr.report.core.headerfooter;

import com.fr.base.FRFont;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;

/**
 * The result of a formula, e.g. "=TODAY()", computed each time the header or footer is
 * painted. A formula without result shows nothing.
 */
public class FormulaHFElement extends TextHFElement {
	/**
	 * Sizing and painting read getText, which evaluates this formula; the text given to the parent
	 * is never read back.
	 */
	private String formulaContent;

	public FormulaHFElement() {
		this("", FRFont.getInstance());
	}

	public FormulaHFElement(String formulaContent, FRFont frFont) {
		super("", frFont);
		this.formulaContent = formulaContent;
	}

	public String getFormulaContent() {
		return formulaContent;
	}

	public void setFormulaContent(String formulaContent) {
		this.formulaContent = formulaContent;
	}

	public String getText() {
		if (formulaContent == null || formulaContent.length() == 0) {
			return "";
		}
		// A fresh calculator on every call, so the formula is evaluated again for every
		// measurement and every paint.
		Calculator calculator = Calculator.createCalculator();
		Object result = ScriptUtils.executeFormula(calculator, new Formula(formulaContent));
		return result == null ? "" : result.toString();
	}
}
