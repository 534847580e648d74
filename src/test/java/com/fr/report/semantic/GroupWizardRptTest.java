/*
 * Checks that GroupWizardRpt turns its wizard cell elements and index groups into a grouped
 * template, and that its XML form reads back into a new wizard. The first test registers a two-row
 * table under "sales", adds an "area" element with a condition, an "amount" element and one group
 * with one summary, then inspects the header row, the data row and the summary row of the first
 * sheet. The second test writes the same setup inside a "Wizard" tag and reads that text into a
 * fresh wizard.
 */
package com.fr.report.semantic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.impl.TableModelTableData;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;

import java.io.StringWriter;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

public class GroupWizardRptTest {

	/**
	 * Every element is bound to the table data name "sales", which matches the name the first test
	 * registers its table under.
	 */
	private static WizardCellElement element(String column) {
		WizardCellElement e = new WizardCellElement();
		e.setTableDataName("sales");
		e.setColumnName(column);
		return e;
	}

	@Test
	public void groupWizardBuildsTheGroupedTemplate() {
		GroupWizardRpt wizard = new GroupWizardRpt();
		wizard.putTableData("sales", new TableModelTableData(new DefaultTableModel(
			new Object[][]{{"east", new Integer(3)}, {"west", new Integer(4)}}, new Object[]{"area", "amount"})));
		WizardCellElement area = element("area");
		// The generated data column later carries a ListCondition holding one join condition, so
		// the element's own condition comes back wrapped rather than as the FormulaCondition set
		// here.
		area.setCondition(new FormulaCondition("=len($$$) > 0"));
		wizard.addWizardCellElement(area);
		wizard.addWizardCellElement(element("amount"));
		IndexGroup group = new IndexGroup(0);
		group.addIndexSummary(new IndexSummary(1, 1));
		wizard.addIndexGroup(group);

		// The result has row 0 for headers, row 1 for the data columns and row 2 for the group
		// summary; getCellValue takes column first, then row.
		WorkBook book = wizard.generateWorkBook();

		assertNotNull(book.getTableData("sales"));
		Report sheet = book.getReport(0);
		assertEquals("area", sheet.getCellValue(0, 0));
		assertEquals("amount", sheet.getCellValue(1, 0));
		DSColumn areaColumn = (DSColumn) sheet.getCellValue(0, 1);
		assertEquals("sales", areaColumn.getDSName());
		assertEquals("area", TableDataColumn.getColumnName(areaColumn.getColumn()));
		assertTrue(areaColumn.getCondition() instanceof ListCondition);
		assertEquals(1, ((ListCondition) areaColumn.getCondition()).getJoinConditionCount());
		assertEquals("amount", TableDataColumn.getColumnName(((DSColumn) sheet.getCellValue(1, 1)).getColumn()));
		// The summary sits under the amount column at column 1, row 2. Its formula sums B2, which
		// is column 1, row 1 in A1 notation, i.e. the amount data cell.
		CellElement sum = sheet.getCellElement(1, 2);
		assertEquals("=SUM(B2)", ((Formula) sum.getValue()).getContent());
		// The left parent is column 0, row 1 (A2, the area data cell), so the sum is taken per
		// area group.
		assertEquals(0, sum.getCellExpandAttr().getLeftParentColumnRow().getColumn());
		assertEquals(1, sum.getCellExpandAttr().getLeftParentColumnRow().getRow());
		// the group's summary label reads the group data cell, not its header
		assertTrue(((Formula) sheet.getCellValue(0, 2)).getContent().startsWith("=A2 + "));
		assertEquals(1, sheet.getCellElement(0, 0).getStyle().getBorderTop());
	}

	@Test
	public void groupWizardReadsBackItsGroupsAndElements() throws Exception {
		GroupWizardRpt wizard = new GroupWizardRpt();
		wizard.addWizardCellElement(element("area"));
		wizard.addWizardCellElement(element("amount"));
		IndexGroup group = new IndexGroup(0);
		group.addIndexSummary(new IndexSummary(1, 1));
		wizard.addIndexGroup(group);
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		// The wizard's XML goes inside a root tag so that the reader has one element to read into
		// the new wizard.
		writer.startTAG("Wizard");
		wizard.writeXML(writer);
		// The tag is closed and the writer flushed before out.toString(), otherwise the text read
		// back could be incomplete.
		writer.end();
		writer.flush();

		GroupWizardRpt read = new GroupWizardRpt();
		XMLableReader.createXMLableReader(out.toString()).readXMLObject(read);
		assertEquals(1, read.getIndexGroupCount());
		assertEquals(2, read.getWizardCellElementSize());
		assertEquals("amount", read.getWizardCellElement(1).getColumnName());
	}
}
