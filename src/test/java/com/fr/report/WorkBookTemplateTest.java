package com.fr.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.FRFont;
import com.fr.base.Style;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.parameter.Parameter;

import java.awt.Dimension;
import java.awt.Font;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;

import org.junit.Test;

public class WorkBookTemplateTest {

	private static WorkBook buildBook() {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		book.addReport("Sales", sheet);
		book.addReport("Notes", new WorkSheet());

		DefaultCellElement title = new DefaultCellElement(0, 0, "Region");
		title.setStyle(Style.getInstance(FRFont.getInstance("Serif", Font.BOLD, 14)));
		sheet.addCellElement(title);
		sheet.addCellElement(new DefaultCellElement(1, 1, new Integer(12)));
		sheet.addCellElement(new DefaultCellElement(1, 2, new Integer(30)));
		sheet.addCellElement(new DefaultCellElement(1, 3, new Formula("=SUM(B2:B3)")));
		sheet.addCellElement(new DefaultCellElement(0, 4, "Total"));
		sheet.merge(4, 5, 0, 2);
		sheet.setColumnWidth(1, 120);
		sheet.setRowHeight(2, 30);
		sheet.addFloatElement(new FloatElement(2, 1, 5, 6, new Dimension(80, 40), "Note"));

		ReportHF header = new ReportHF();
		header.addCenterText("Quarterly", FRFont.getInstance());
		header.addRightPageNumber(FRFont.getInstance());
		sheet.setHeader(0, header);

		ReportSettings settings = new ReportSettings();
		settings.setPaperSize(PaperSize.PAPERSIZE_A3);
		settings.setOrientation(ReportConstants.LANDSCAPE);
		settings.setMargin(new Margin(0.5, 0.4, 0.6, 0.3));
		settings.setHeaderHeight(0.7);
		sheet.setReportSettings(settings);

		ReportParameterAttr parameterAttr = new ReportParameterAttr();
		parameterAttr.addParameter(new Parameter("year", new Integer(2008)));
		parameterAttr.addParameter(new Parameter("region", new Formula("=\"east\"")));
		book.setReportParameterAttr(parameterAttr);
		return book;
	}

	private static void assertBook(WorkBook book) {
		assertEquals(2, book.getReportCount());
		assertEquals("Sales", book.getReportName(0));
		assertEquals("Notes", book.getReportName(1));
		Report sheet = book.getReport(0);

		CellElement title = sheet.getCellElement(0, 0);
		assertEquals("Region", title.getValue());
		assertEquals("Serif", title.getStyle().getFRFont().getName());
		assertTrue(title.getStyle().getFRFont().isBold());
		assertEquals(new Integer(30), sheet.getCellValue(1, 2));
		assertEquals("=SUM(B2:B3)", ((Formula) sheet.getCellValue(1, 3)).getContent());
		CellElement merged = sheet.getCellElement(1, 5);
		assertEquals("Total", merged.getValue());
		assertEquals(0, merged.getColumn());
		assertEquals(4, merged.getRow());
		assertEquals(3, merged.getColumnSpan());
		assertEquals(2, merged.getRowSpan());
		assertEquals(120, sheet.getColumnWidth(1));
		assertEquals(30, sheet.getRowHeight(2));

		Iterator floats = sheet.floatIterator();
		FloatElement note = (FloatElement) floats.next();
		assertEquals("Note", note.getValue());
		assertEquals(new Dimension(80, 40), note.getSize());
		assertEquals(5, note.getLeftDistance());

		ReportHF header = sheet.getHeader(0);
		assertEquals("Quarterly", ((TextHFElement) header.getCenterList().get(0)).getText());
		assertTrue(header.getRightList().get(0) instanceof PageNumberHFElement);

		ReportSettings settings = sheet.getReportSettings();
		assertEquals(PaperSize.PAPERSIZE_A3, settings.getPaperSize());
		assertEquals(ReportConstants.LANDSCAPE, settings.getOrientation());
		assertEquals(new Margin(0.5, 0.4, 0.6, 0.3), settings.getMargin());
		assertEquals(0.7, settings.getHeaderHeight(), 1e-9);

		Parameter[] parameters = book.getReportParameterAttr().getParameters();
		assertEquals(2, parameters.length);
		assertEquals("year", parameters[0].getName());
		assertEquals(new Integer(2008), parameters[0].getValue());
		assertEquals("=\"east\"", ((Formula) parameters[1].getValue()).getContent());
	}

	@Test
	public void workbookBuiltInCodeReadsBackFromItsTemplate() throws Exception {
		WorkBook book = buildBook();
		assertBook(book);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);
		WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		assertNotNull(read);
		assertBook(read);
	}

	@Test
	public void headerLaysOutPageNumbersOfThePagePainted() {
		ReportHF footer = new ReportHF();
		footer.addLeftText("Page ", FRFont.getInstance());
		footer.addLeftPageNumber(FRFont.getInstance());
		footer.addLeftText(" of ", FRFont.getInstance());
		footer.addLeftNumberOfPage(FRFont.getInstance());
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(300, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = image.createGraphics();

		footer.paint(g, new java.awt.Rectangle(0, 0, 300, 40), 300, 40, 3, 7, false);
		g.dispose();

		assertEquals("3", ((TextHFElement) footer.getLeftList().get(1)).getText());
		assertEquals("7", ((TextHFElement) footer.getLeftList().get(3)).getText());
	}

	@Test
	public void parameterOfTheSameNameReplacesTheOldOne() {
		ReportParameterAttr attr = new ReportParameterAttr();
		attr.addParameter(new Parameter("year", new Integer(2007)));
		attr.addParameter(new Parameter("year", new Integer(2008)));

		assertEquals(1, attr.getParameters().length);
		assertEquals(new Integer(2008), attr.getParameters()[0].getValue());
	}
}
