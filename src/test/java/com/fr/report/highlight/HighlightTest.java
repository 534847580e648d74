/*
 * Applies a DefaultHighlight with the condition $$$ > 100 and six actions to cells in a WorkSheet.
 * A cell of 120 shows each action's effect, and a cell of 50 is left as it was. A third test
 * checks that the page action does not change a CellPageAttr the cell was already using.
 */
package com.fr.report.highlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fr.data.condition.FormulaCondition;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.FormulaPresent;
import com.fr.report.js.NameJavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.js.WebHyperlink;
import com.fr.report.script.Calculator;

import org.junit.Test;

public class HighlightTest {

	private static DefaultHighlight bigValueHighlight() {
		// The cell of 120 passing and the cell of 50 failing show that $$$ is compared as the
		// cell's own value.
		return new DefaultHighlight("big", new FormulaCondition("=$$$ > 100"), new AbstractHighlightAction[]{
			new ValueHighlightAction("BIG"),
			new PaddingHighlightAction((byte) 5, (byte) 6, 0),
			new RowHeightHighlightAction(40),
			new PageHighlightAction(PageHighlightAction.AFTER_ROW),
			new PresentHighlightAction(new FormulaPresent("=$$$ + \"!\"")),
			new HyperlinkHighlightAction(new NameJavaScriptGroup(new NameJavaScript("site", new WebHyperlink("http://example.com/a"))))
		});
	}

	@Test
	public void highlightChangesTheCellItAppliesTo() {
		WorkSheet sheet = new WorkSheet();
		CellElement cell = new DefaultCellElement(0, 2, new Integer(120));
		sheet.addCellElement(cell);
		Calculator calculator = Calculator.createCalculator();
		// The row height action reaches the sheet only through this calculator, since the cell's
		// row height is read back from the sheet.
		calculator.setCurrentReport(sheet);

		bigValueHighlight().action(cell, calculator);

		assertEquals("BIG", cell.getValue());
		assertEquals(5, cell.getStyle().getPaddingLeft());
		assertEquals(6, cell.getStyle().getPaddingRight());
		assertEquals(40, sheet.getRowHeight(2));
		assertTrue(cell.getCellPageAttr().isPageAfterRow());
		// The present formula works on the value left by the value action, so "BIG" becomes
		// "BIG!".
		assertEquals("BIG!", cell.getPresent().present(cell.getValue(), calculator));
		assertEquals("site", cell.getNameHyperlinkGroup().getNameHyperlink(0).getName());
	}

	@Test
	public void highlightLeavesCellWhenConditionFails() {
		WorkSheet sheet = new WorkSheet();
		CellElement cell = new DefaultCellElement(0, 0, new Integer(50));
		sheet.addCellElement(cell);
		// The default height is read first so the test can show that it did not change.
		int height = sheet.getRowHeight(0);
		Calculator calculator = Calculator.createCalculator();
		calculator.setCurrentReport(sheet);

		bigValueHighlight().action(cell, calculator);

		assertEquals(new Integer(50), cell.getValue());
		assertEquals(height, sheet.getRowHeight(0));
		assertNull(cell.getCellPageAttr());
		assertNull(cell.getPresent());
	}

	@Test
	public void pageBreakActionCopiesTheSharedAttribute() {
		CellElement cell = new DefaultCellElement(0, 0, "x");
		com.fr.report.cellElement.CellPageAttr shared = new com.fr.report.cellElement.CellPageAttr();
		cell.setCellPageAttr(shared);

		// The page action needs no calculator, so null is passed.
		new PageHighlightAction(PageHighlightAction.BEFORE_COL).action(cell, null);

		assertTrue(cell.getCellPageAttr().isPageBeforeColumn());
		// The action gave the cell a copy with the break set and left the shared instance as it
		// was.
		assertTrue(!shared.isPageBeforeColumn());
	}
}
