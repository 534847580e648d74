/*
 * Exports one computed report through each exporter and reads the bytes back with the matching
 * reader library to check the output. The reports come from template(), which binds a 150-row
 * in-memory data set to a sheet of a header row, two expanding data-set columns and a total cell,
 * and from computed(), which executes that template. pages() turns a computed book into the page
 * set that the page-based exporters and the page-count checks use. The same book feeds PDF, Excel,
 * Word, CSV, text, image and SVG output. Further tests cover the embedded-data template round
 * trip, Excel import, and how the large-data exporter splits pages into sheets.
 */
package com.fr.report.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.fr.base.core.FT;
import com.fr.data.TableData;
import com.fr.data.impl.TableModelTableData;
import com.fr.report.DefaultCellElement;
import com.fr.report.PageSet;
import com.fr.report.PaperSize;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.ReportUtils;
import com.fr.report.io.core.EmbeddedTableDataExporter;
import com.fr.report.io.core.LargeDataExcelExporterReport;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;
import javax.swing.table.DefaultTableModel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;
import org.junit.Test;
import org.w3c.dom.Document;

/**
 * Each export runs on a computed report of 150 data rows, several pages long, and is read back.
 */
public class ExportTest {
	/**
	 * Data row count; the expected strings "name149" and the total 11175 both follow from it.
	 */
	private static final int ROWS = 150;

	/**
	 * Row 0 holds the captions. A2 and B2 hold the two data-set columns, which expand downward to
	 * one row per data row when executed. B3 holds SUM(B2), which after expansion adds every
	 * amount: 0 + 1 + ... + 149 = 149 * 150 / 2 = 11175.
	 */
	private static WorkBook template() {
		Object[][] data = new Object[ROWS][];
		for (int i = 0; i < ROWS; i++) {
			data[i] = new Object[]{"name" + i, new Integer(i)};
		}
		WorkBook book = new WorkBook();
		book.putTableData("people", new TableModelTableData(new DefaultTableModel(data, new Object[]{"name", "amount"})));
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
		sheet.addCellElement(new DefaultCellElement(1, 0, "Amount"));
		// DefaultCellElement takes the column first, then the row, so (0, 1) is A2.
		sheet.addCellElement(new DefaultCellElement(0, 1, column("name")));
		sheet.addCellElement(new DefaultCellElement(1, 1, column("amount")));
		sheet.addCellElement(new DefaultCellElement(1, 2, new Formula("=SUM(B2)")));
		book.addReport("People", sheet);
		return book;
	}

	private static DSColumn column(String name) {
		DSColumn column = new DSColumn();
		column.setDSName("people");
		column.setColumn(TableDataColumn.createColumn(name));
		return column;
	}

	/**
	 * Executes with an empty parameter map, because the template declares no parameters.
	 */
	private static WorkBook computed() {
		return (WorkBook) template().execute(new HashMap());
	}

	/**
	 * The traversing case gives the sequence of printed pages whose size the tests compare
	 * against.
	 */
	private static PageSet pages(WorkBook book) {
		return book.generateReportPageSet().getTraversingCase();
	}

	/**
	 * Returns the page count through the one-element array so that a single load of the document
	 * yields both the text and the count. The document is closed in finally even if text
	 * extraction throws.
	 */
	private static String pdfText(byte[] pdf, int[] pageCount) throws IOException {
		PDDocument doc = PDDocument.load(pdf);
		try {
			pageCount[0] = doc.getNumberOfPages();
			return new PDFTextStripper().getText(doc);
		} finally {
			doc.close();
		}
	}

	@Test
	public void pdfExportersWriteEveryPage() throws Exception {
		WorkBook book = computed();
		// The computed book spans several pages, so this count checks that no page is dropped or
		// merged.
		int pageCount = pages(book).size();
		AbstractExporter[] exporters = new AbstractExporter[]{new PDFExporter(), new PDFExporter2()};
		for (int i = 0; i < exporters.length; i++) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			exporters[i].export(out, book);
			int[] count = new int[1];
			String text = pdfText(out.toByteArray(), count);
			assertEquals(pageCount, count[0]);
			// The first and last data rows and the total prove that the first page, the last page
			// and the expanded formula result all reached the PDF.
			assertTrue(text.indexOf("name0") >= 0);
			assertTrue(text.indexOf("name149") >= 0);
			assertTrue(text.indexOf("11175") >= 0);
		}
	}

	@Test
	public void excelExportersWriteTheValues() throws Exception {
		WorkBook book = computed();
		int pageCount = pages(book).size();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExcelExporter().export(out, book);
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		// Excel rows are 0-based: the header is row 0, data rows 0..149 land on rows 1..150, and
		// the SUM row is row 151.
		assertEquals("Name", sheet.getRow(0).getCell((short) 0).getStringCellValue());
		assertEquals("name149", sheet.getRow(150).getCell((short) 0).getStringCellValue());
		assertEquals(11175, sheet.getRow(151).getCell((short) 1).getNumericCellValue(), 0);

		out = new ByteArrayOutputStream();
		new PageExcelExporter().export(out, book);
		HSSFWorkbook paged = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(1, paged.getNumberOfSheets());
		// All pages go into one sheet separated by row breaks, so n pages need at least n - 1
		// breaks.
		assertTrue(paged.getSheetAt(0).getRowBreaks().length >= pageCount - 1);

		out = new ByteArrayOutputStream();
		new PageToSheetExcelExporter().export(out, book);
		HSSFWorkbook sheets = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(pageCount, sheets.getNumberOfSheets());

		out = new ByteArrayOutputStream();
		new LargeDataPageExcelExporter(true).export(out, book);
		// With true, the large-data exporter writes a zip whose first entry is an .xls workbook.
		// HSSFWorkbook then reads that entry straight from the zip stream.
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(out.toByteArray()));
		ZipEntry entry = zip.getNextEntry();
		assertNotNull(entry);
		assertTrue(entry.getName().endsWith(".xls"));
		HSSFSheet large = new HSSFWorkbook(zip).getSheetAt(0);
		// Row 1 is the first data row, after the header at row 0.
		assertEquals("name0", large.getRow(1).getCell((short) 0).getStringCellValue());
	}

	/** A Letter report prints on Excel's Letter paper (code 1). */
	@Test
	public void excelSheetPrintsOnTheReportPaperSize() throws Exception {
		WorkBook book = template();
		// The paper size is set on the template before execute, so the check covers the setting
		// being carried into the computed book and then into the print setup.
		ReportUtils.getReportSettings(book.getReport(0)).setPaperSize(PaperSize.PAPERSIZE_LETTER);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ExcelExporter().export(out, (WorkBook) book.execute(new HashMap()));
		HSSFSheet sheet = new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheetAt(0);
		assertEquals(1, sheet.getPrintSetup().getPaperSize());
	}

	@Test
	public void wordExportHoldsTheTexts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new WordExporter().export(out, computed());
		// ISO-8859-1 maps every byte to one char, so any byte sequence decodes and the ASCII RTF
		// header and names can be searched directly.
		String rtf = new String(out.toByteArray(), "ISO-8859-1");
		assertTrue(rtf.startsWith("{\\rtf1"));
		assertTrue(rtf.indexOf("name0") > 0);
		assertTrue(rtf.indexOf("name149") > 0);
	}

	@Test
	public void csvAndTextExportsHaveOneLinePerRow() throws Exception {
		WorkBook book = computed();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// CSV and text exporters take the page set, not the workbook.
		new CSVExporter().export(out, pages(book));
		String csv = new String(out.toByteArray());
		// "name7,7" shows that one row's two cells are joined by a comma on a single line.
		assertTrue(csv.indexOf("name7,7") >= 0);

		out = new ByteArrayOutputStream();
		new TextExporter().export(out, pages(book));
		String text = new String(out.toByteArray(), "UTF-8");
		assertTrue(text.startsWith("Name\tAmount"));
		// Either line ending is accepted; both sides of data row 7 must be line breaks, so the row
		// stands alone.
		assertTrue(text.indexOf("\nname7\t7\n") >= 0 || text.indexOf("\r\nname7\t7\r\n") >= 0);
		// The total sits in column B with column A empty, so a tab precedes it.
		assertTrue(text.indexOf("\t11175") >= 0);
	}

	@Test
	public void imageExportStacksThePages() throws Exception {
		WorkBook book = computed();
		PageSet pageSet = pages(book);
		// The image stacks every page vertically, so its height must equal the sum of each page's
		// paper height.
		int height = 0;
		for (int i = 0; i < pageSet.size(); i++) {
			height += ReportUtils.getPaperHeight(pageSet.getPage(i).getReportSettings());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new ImageExporter("png").export(out, pageSet);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(height, image.getHeight());
	}

	@Test
	public void svgExportIsAnSvgDocumentWithTheTexts() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new SVGExporter().export(out, computed());
		String svg = new String(out.toByteArray(), "UTF-8");
		// Parsing as XML proves the output is well formed; the tag check proves the root is svg.
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(out.toByteArray()));
		assertEquals("svg", doc.getDocumentElement().getTagName());
		assertTrue(svg.indexOf(">name0</text>") > 0);
		assertTrue(svg.indexOf(">name149</text>") > 0);
	}

	@Test
	public void embeddedTableDataTravelsWithTheTemplate() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Exports the unexecuted template, with its data set's rows written into the template
		// itself.
		new EmbeddedTableDataExporter().export(out, template());
		WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));
		TableData data = read.getTableData("people");
		// The template importer reads back all 150 rows, so the data travels with the file and not
		// by reference.
		assertEquals(ROWS, data.getRowCount());
		assertEquals("name42", data.getValueAt(42, 0));
	}

	@Test
	public void excelImportReadsValuesStylesMergesAndWidths() throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet("Imported");
		HSSFRow row = sheet.createRow(0);
		HSSFCell cell = row.createCell((short) 0);
		cell.setCellValue("Title");
		HSSFFont font = wb.createFont();
		font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
		HSSFCellStyle style = wb.createCellStyle();
		style.setFont(font);
		cell.setCellStyle(style);
		// Region(row 0, column 0, row 0, column 2) merges A1:C1, which the import must turn into a
		// column span of 3.
		sheet.addMergedRegion(new Region(0, (short) 0, 0, (short) 2));
		sheet.createRow(1).createCell((short) 1).setCellValue(3.5);
		// POI column width units. The expected imported width is 4000 / 34.742 = 115.13, truncated
		// to 115.
		sheet.setColumnWidth((short) 1, (short) 4000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);

		WorkBook book = new ExcelImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		assertEquals("Imported", book.getReportName(0));
		com.fr.report.CellElement title = book.getReport(0).getCellElement(0, 0);
		assertEquals("Title", title.getValue());
		assertEquals(3, title.getColumnSpan());
		assertTrue(title.getStyle().getFRFont().isBold());
		// getCellValue(1, 1) takes column then row, so this is B2.
		assertEquals(new Double(3.5), book.getReport(0).getCellValue(1, 1));
		assertEquals((int) (4000 / 34.742), book.getReport(0).getColumnWidth(1));
	}

	@Test
	public void largeDataSheetsTakeWholePagesUpToTheRowLimit() {
		WorkBook book = computed();
		PageSet pageSet = pages(book);
		// EXCELROWS is a static shared by all exporters, so the old value is restored in finally;
		// otherwise later tests would run with the lowered limit.
		int saved = ExcelExporter.EXCELROWS;
		int tallest = 0;
		for (int i = 0; i < pageSet.size(); i++) {
			tallest = Math.max(tallest, pageSet.getPage(i).getRowCount());
		}
		// no two pages fit in a sheet
		ExcelExporter.EXCELROWS = tallest;
		try {
			// range.to is the start of the next sheet. Each LargeDataExcelExporterReport moves it
			// on and sets -1 after the last page, which ends the loop. Copying to into from first
			// starts each sheet where the last one ended.
			FT range = new FT(0, 0);
			int sheets = 0;
			while (range.to != -1) {
				range.from = range.to;
				LargeDataExcelExporterReport sheet = new LargeDataExcelExporterReport(book.getReport(0), pageSet, range, false);
				assertEquals(pageSet.getPage(sheets).getRowCount(), sheet.getRowCount());
				sheets++;
			}
			assertEquals(pageSet.size(), sheets);
		} finally {
			ExcelExporter.EXCELROWS = saved;
		}
	}
}
