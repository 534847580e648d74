package com.fr.report.script.core.parser;

import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * "Sheet2!A1": a reference evaluated on another sheet of the current report's workbook.
 */
public class SheetIntervalLiteral extends Atom {
	private static final long serialVersionUID = 1L;

	private String sheetName;
	private Atom atom;

	public SheetIntervalLiteral(String sheetName, Atom atom) {
		this.sheetName = sheetName;
		this.atom = atom;
	}

	public String getSheetName() {
		return sheetName;
	}

	public Atom getAtom() {
		return atom;
	}

	/**
	 * @throws UtilEvalError when the workbook has no sheet of that name
	 */
	public Object eval(Calculator calculator) throws UtilEvalError {
		Report current = calculator.getCurrentReport();
		// With no current report or no workbook the loop does not run and the sheet counts as
		// missing.
		WorkBook workBook = current == null ? null : current.getWorkBook();
		Report sheet = null;
		for (int i = 0; workBook != null && i < workBook.getReportCount(); i++) {
			// Names must match exactly, case included; the first sheet with that name is used.
			if (sheetName.equals(workBook.getReportName(i))) {
				sheet = workBook.getReport(i);
				break;
			}
		}
		if (sheet == null) {
			throw new UtilEvalError("no sheet named " + sheetName);
		}
		// The calculator is switched only while the atom is evaluated; finally restores the
		// original report even when evaluation throws.
		calculator.setCurrentReport(sheet);
		try {
			return atom.eval(calculator);
		} finally {
			calculator.setCurrentReport(current);
		}
	}

	/**
	 * Cells of another sheet are no dependencies of this one; only the parameters count.
	 */
	public void collectRelated(List columnRows, List parameters) {
		// A throwaway list takes the other sheet's cells so they never reach the caller's list.
		atom.collectRelated(new ArrayList(), parameters);
	}

	public String toString() {
		return sheetName + "!" + atom;
	}
}
