/*
 * Builds a workbook in memory, writes it with the template exporter and reads it back with the
 * matching importer, comparing piece by piece. The main test covers a styled, merged title with
 * markup characters, an integer, a formula, explicit and default column widths, a parameter and an
 * embedded data set. The zipped exporter and importer pair get a smaller style-only check. A last
 * test expects the importer to refuse an empty stream with an IOException.
 */
package com.fr.report.io;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.CellElement;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportParameterAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * A template written by TemplateExporter and read back by TemplateImporter gives the same
 * workbook: cells, styles, column widths, parameters, data sets.
 */
public class TemplateRoundTripTest {

	@Test
	public void testWrittenTemplateReadsBackTheSameWorkBook() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		book.addReport("Sheet1", sheet);

		Style bold = Style.getInstance().deriveFRFont(FRFont.getInstance("Serif", java.awt.Font.BOLD, 14, Color.blue))
				.deriveBackground(ColorBackground.getInstance(Color.yellow)).deriveHorizontalAlignment(0);
		// The value's ampersand and angle brackets are characters that markup output must escape;
		// the check at readback shows they survive. The cell spans two columns and one row.
		DefaultCellElement title = new DefaultCellElement(0, 0, 2, 1, "Sales & <Costs>");
		title.setStyle(bold);
		sheet.addCellElement(title);
		sheet.addCellElement(new DefaultCellElement(0, 1, new Integer(42)));
		sheet.addCellElement(new DefaultCellElement(1, 1, new Formula("=A2*2")));
		sheet.setColumnWidth(0, 120);
		sheet.setColumnWidth(3, 45);

		ReportParameterAttr parameterAttr = new ReportParameterAttr();
		parameterAttr.addParameter(new Parameter("region", "north"));
		book.setReportParameterAttr(parameterAttr);

		EmbeddedTableData data = new EmbeddedTableData();
		data.addColumn("region");
		data.addColumn("amount");
		data.addRow(new Object[]{"north", new Double(12.5)});
		book.putTableData("sales", data);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);
		WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(1, read.getReportCount());
		assertEquals("Sheet1", read.getReportName(0));
		WorkSheet readSheet = (WorkSheet) read.getReport(0);

		CellElement readTitle = readSheet.getCellElement(0, 0);
		assertEquals("Sales & <Costs>", readTitle.getValue());
		assertEquals(2, readTitle.getColumnSpan());
		// Style equality here compares the font, background and alignment derived above. A2 was
		// given no style and must come back as the default style.
		assertEquals(bold, readTitle.getStyle());
		assertEquals(new Integer(42), readSheet.getCellElement(0, 1).getValue());
		assertEquals(new Formula("=A2*2"), readSheet.getCellElement(1, 1).getValue());
		assertEquals(Style.DEFAULT_STYLE, readSheet.getCellElement(0, 1).getStyle());
		// C3 was never set, so the read sheet must hold no element there.
		assertNull(readSheet.getCellElement(2, 2));

		assertEquals(120, readSheet.getColumnWidth(0));
		assertEquals(45, readSheet.getColumnWidth(3));
		// Column 1 was never set, so its width must match the unchanged width of the original
		// sheet.
		assertEquals(sheet.getColumnWidth(1), readSheet.getColumnWidth(1));

		Parameter[] parameters = read.getReportParameterAttr().getParameters();
		assertEquals(1, parameters.length);
		assertEquals("region", parameters[0].getName());
		assertEquals("north", parameters[0].getValue());

		// The whole embedded data set, columns and row, must compare equal after reading.
		assertEquals(data, read.getTableData("sales"));
	}

	@Test
	public void testZippedTemplateReadsBackWithItsStyles() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		book.addReport("Sheet1", sheet);
		DefaultCellElement cell = new DefaultCellElement(0, 0, "x");
		Style red = Style.getInstance().deriveBackground(ColorBackground.getInstance(Color.red));
		cell.setStyle(red);
		sheet.addCellElement(cell);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ZipTemplateExporter().export(out, book);
		WorkBook read = new ZipTemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		assertEquals(red, read.getReport(0).getCellElement(0, 0).getStyle());
	}

	@Test
	public void testStreamWithoutXmlIsRefused() throws Exception {
		try {
			// An empty stream has no root element, so the importer must throw IOException;
			// reaching the next line fails the test.
			new TemplateImporter().generate(new ByteArrayInputStream(new byte[0]));
			throw new AssertionError("an empty template must not read");
		} catch (java.io.IOException e) {
			// expected: no root element
		}
	}
}
