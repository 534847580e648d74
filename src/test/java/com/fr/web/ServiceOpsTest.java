/*
 * Each test starts a WebServerSupport, posts request parameters to the report servlet, and checks
 * the answer's text, status, content type, disposition or raw bytes. Tests that need a report
 * session post "reportlet" first and take the session id from the page with sessionOf. Some tests
 * first save their own workbook with web.save. Echo and Quiet are named by class to the serverjs_
 * op: one is a Processor that answers, the other must not even be initialized.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.PrintWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.image.DefineImage;
import com.fr.base.FRContext;
import com.fr.base.Style;
import com.fr.base.background.ColorBackground;
import com.fr.data.impl.CustomDictionary;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.web.ui.ComboBox;
import com.fr.util.Consts;

/**
 * The other ops of the web services, each through the report servlet: tree view, widgets and
 * the toolbar, utils, resources, server JS, reg, test and pool info, JMeter and the print ops.
 */
public class ServiceOpsTest {
	/**
	 * A new server is made for each test in setUp and stopped in tearDown.
	 */
	private WebServerSupport web;

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
	}

	@After
	public void tearDown() throws Exception {
		web.stop();
	}

	/**
	 * A processor that the server JS op names by class: it echoes the parameter "say".
	 */
	public static class Echo implements Processor {
		/**
		 * This method declares no checked exceptions, so a failure from getWriter is rethrown
		 * unchecked. flush pushes the text into the response.
		 */
		public void dealWithOperation(HttpServletRequest req, HttpServletResponse res) {
			try {
				PrintWriter writer = res.getWriter();
				writer.print("echo " + req.getParameter("say"));
				writer.flush();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Only Quiet's static initializer sets this flag; it is static, so it holds for the whole test
	 * run.
	 */
	static boolean quietLoaded = false;

	/** Not a processor: the server js service must not run its static initializer. */
	public static class Quiet {
		static {
			quietLoaded = true;
		}
	}

	private String openSession() throws Exception {
		// hello.cpt is one of the server's reportlets (the tree view test lists it), and posting
		// it opens a session.
		return WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/hello.cpt"}));
	}

	@Test
	public void testTreeViewListsFoldersAndReportlets() throws Exception {
		// A subfolder holding one file. The tree lists it as a folder with items whose "dir" is
		// the path relative to reportlets.
		new File(web.home, "WEB-INF/reportlets/sales").mkdirs();
		new File(web.home, "WEB-INF/reportlets/sales/north.cpt").createNewFile();
		String page = web.post(new String[] {"op", "__treeview__"});
		assertEquals(200, web.status);
		assertTrue(page, page.indexOf("text:'sales',items:[{text:'north.cpt',dir:'sales/north.cpt'}]") >= 0);
		assertTrue(page.indexOf("{text:'hello.cpt',dir:'hello.cpt'}") >= 0);
		assertTrue(page.indexOf("${") < 0);
	}

	@Test
	public void testCellWidgetChoicesAndToolbarConfig() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		DefaultCellElement cell = new DefaultCellElement(0, 0, "a");
		ComboBox combo = new ComboBox();
		// The stored values "a" and "b" show as "Apple" and "Banana". The widget op must answer
		// with those display texts.
		combo.setDictionary(new CustomDictionary(new Object[] {"a", "b"}, new Object[] {"Apple", "Banana"}));
		cell.setWidget(combo);
		sheet.addCellElement(cell);
		book.addReport("Sheet1", sheet);
		web.save("combo.cpt", book);

		String page = web.post(new String[] {"reportlet", "/combo.cpt", "op", "write"});
		// a write view whose template sets no tool bar gets the default one
		assertTrue(page, page.indexOf("toolbar: [[{\"position\":\"north\",\"toolbarConf\":{\"items\":[{") >= 0 && page.indexOf("\"text\":\"Submit\"") > 0);
		// The widget op finds the cell from the write view's session and from a location given as
		// report index, column and row.
		String choices = web.post(new String[] {"op", "widget", "sessionID", WebServerSupport.sessionOf(page),
				"location", "{\"reportIndex\":0,\"column\":0,\"row\":0}"});
		assertTrue(choices, choices.indexOf("Apple") >= 0 && choices.indexOf("Banana") >= 0);
	}

	@Test
	public void testUtilsTableDataNamesAndColumns() throws Exception {
		EmbeddedTableData td = new EmbeddedTableData();
		td.addColumn("REGION");
		td.addColumn("AMOUNT");
		// The table is registered under "sales". The column op answers with the columns in order,
		// so index 1 is "AMOUNT".
		FRContext.getDatasourceManager().putTableData("sales", td);
		JSONArray names = new JSONArray(web.post(new String[] {"op", "utils_servertabledataname"}));
		assertTrue(names.toString(), names.toString().indexOf("{\"text\":\"sales\",\"value\":\"sales\"}") >= 0);
		JSONArray columns = new JSONArray(web.post(new String[] {"op", "utils_servertabledatacolumn", "name", "sales"}));
		assertEquals(2, columns.length());
		assertEquals("AMOUNT", columns.getJSONObject(1).getString("value"));
	}

	@Test
	public void testUtilsFontsAndPaperSize() throws Exception {
		JSONArray fonts = new JSONArray(web.post(new String[] {"op", "utils_availablefonts"}));
		assertTrue(fonts.length() > 0);
		// A named paper size ("A4") is answered with its width and height.
		JSONObject a4 = new JSONObject(web.post(new String[] {"op", "utils_papersize", "paperSize", "A4"}));
		assertTrue(a4.toString(), a4.has("width") && a4.has("height"));
	}

	@Test
	public void testResourceAndEnvResource() throws Exception {
		String css = web.post(new String[] {"op", "resource", "resource", "/com/fr/web/core/css/page.css"});
		assertEquals(200, web.status);
		// The resource op serves a classpath file with a CSS content type. A path climbing out
		// with ".." gets an empty answer.
		assertTrue(web.contentType.startsWith("text/css"));
		assertTrue(css.length() > 0 && css.indexOf("${") < 0);
		assertEquals("", web.post(new String[] {"op", "resource", "resource", "/com/../../etc/passwd"}));

		// __env_resource__ reads a file of the report environment; the raw hello.cpt contains
		// "apple".
		String cpt = web.post(new String[] {"op", "__env_resource__", "resource", "reportlets/hello.cpt"});
		assertTrue(cpt.indexOf("apple") >= 0);
	}

	@Test
	public void testServerJSRunsTheNamedProcessor() throws Exception {
		String answer = web.post(new String[] {"op", "serverjs_", "class", Echo.class.getName(), "say", "hi"});
		assertEquals("echo hi", answer);
		// Quiet is not a Processor, so the answer is empty. The flag still being false shows its
		// class was looked at without running its static initializer.
		assertEquals("", web.post(new String[] {"op", "serverjs_", "class", Quiet.class.getName()}));
		assertFalse(quietLoaded);
	}

	@Test
	public void testRegStaysUnregistered() throws Exception {
		String page = web.post(new String[] {"op", "reg"});
		assertTrue(page.indexOf("has been registered") < 0 && page.indexOf("${") < 0);
		// console_reg answers with the same page as reg.
		assertEquals(page, web.post(new String[] {"op", "console_reg"}));
		// reg_load's field list comes HTML-escaped, so quotes appear as &quot;.
		assertTrue(web.post(new String[] {"op", "reg_load"}).indexOf("&quot;fieldName&quot;:&quot;companyName&quot;") >= 0);
		// reg_intranet echoes the form's "company" value and adds "appname", and sends the result
		// as an attachment named RegistrationInformation.txt.
		String info = web.post(new String[] {"op", "reg_intranet", "form_value", "{\"company\":\"acme\"}"});
		JSONObject jo = new JSONObject(info);
		assertEquals("acme", jo.getString("company"));
		assertEquals("WebReport", jo.getString("appname"));
		assertTrue(web.disposition.indexOf("RegistrationInformation.txt") >= 0);
		assertEquals("", web.post(new String[] {"op", "reg_diagnose"}));
	}

	@Test
	public void testAppServerShowsTheValuesOfItsService() throws Exception {
		// The appserver op opens a session whose first page lists the application name with its
		// version, and a memory figure such as "512M".
		String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"op", "appserver", "JARVersion", "x"}));
		String content = web.post(new String[] {"op", "page_content", "sessionID", sessionID, "pn", "1"});
		assertTrue(content, content.indexOf(">" + Consts.APP_NAME + Consts.VERSION + "</td>") >= 0);
		assertTrue(content, Pattern.compile(">\\d+M</td>").matcher(content).find());
	}

	@Test
	public void testTestAndPoolInfo() throws Exception {
		String test = web.post(new String[] {"op", "test"});
		assertTrue(test.endsWith("</body></html>") && test.indexOf("spend:") > 0);
		String pool = web.post(new String[] {"op", "pool_info"});
		assertEquals(200, web.status);
		// The pool info page loads its own session, whose id sessionOf finds in that same page.
		assertTrue(pool, pool.indexOf("FR.loading(\"" + WebServerSupport.sessionOf(pool) + "\"") >= 0);
	}

	@Test
	public void testPageSetupTakesANamedPaper() throws Exception {
		String sessionID = openSession();
		String dialog = web.post(new String[] {"op", "dialog_readPageSetupDialog", "sessionID", sessionID});
		// The dialog loads its form from dialog_readPageSetupTpl with the same session id.
		assertTrue(dialog, dialog.indexOf("?op=dialog_readPageSetupTpl&sessionID=" + sessionID + "\"") >= 0);
		// the form's values as the dialog's OK button sends them: a name, so predefined 0
		JSONObject values = new JSONObject("{paperSize:'A5',user_width:'1',user_height:'1',orientation:'1',"
				+ "margin_top:'5',margin_left:'5',margin_bottom:'5',margin_right:'5',predefined:0}");
		web.post(new String[] {"op", "dialog_changePageSetup", "sessionID", sessionID, "__parameters__", values.toString()});
		// The template op opens a form session of its own; form_content of page 1 then shows the
		// saved paper name, HTML-escaped.
		String form = WebServerSupport.sessionOf(web.post(new String[] {"op", "dialog_readPageSetupTpl", "sessionID", sessionID}));
		form = web.post(new String[] {"op", "form_content", "sessionID", form, "pn", "1", "reportIndex", "0"});
		assertTrue(form, form.indexOf("&quot;value&quot;:&quot;A5&quot;") >= 0);
		// A5 landscape, in points
		assertEquals("1;0:595,419", web.post(new String[] {"op", "flash_getpageinfo", "sessionID", sessionID}));
	}

	@Test
	public void testPageContentWritesEachRowOnceBelowAMergedCell() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		// A merged cell starts at column 1, row 0. The page must still write the row of "a2"
		// (tridx 1) exactly once, and go on to row 2.
		sheet.addCellElement(new DefaultCellElement(1, 0, 1, 3, "b"));
		sheet.addCellElement(new DefaultCellElement(0, 1, "a2"));
		book.addReport("Sheet1", sheet);
		web.save("merged.cpt", book);
		String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/merged.cpt"}));
		String content = web.post(new String[] {"op", "page_content", "sessionID", sessionID, "pn", "1"});
		// split with limit -1 keeps trailing empty pieces, so the number of pieces minus one
		// counts every occurrence, even one at the very end.
		assertEquals(content, 1, content.split("tridx=\"1\"", -1).length - 1);
		assertTrue(content, content.indexOf("tridx=\"2\"") >= 0);
	}

	@Test
	public void testJMeterWritesTheFirstPage() throws Exception {
		// With __isjmeter__ the first page comes back directly as HTML containing the report's
		// cells "apple" and "42".
		String page = web.post(new String[] {"reportlet", "/hello.cpt", "__isjmeter__", "true"});
		assertTrue(page, page.indexOf(">apple</td>") >= 0 && page.indexOf(">42</td>") >= 0);
	}

	@Test
	public void testPDFPrintPointsTheReaderAtThePdf() throws Exception {
		String object = web.post(new String[] {"op", "fr_pdfprint", "reportlet", "/hello.cpt"});
		assertTrue(web.post(new String[] {"op", "dialog_acrobatreaderdialog"}).indexOf("PDF reader") >= 0);
		// The pdfprint markup points the reader at the export op, with format pdf and isPDFPrint
		// true; the pattern captures the session id from it.
		Matcher m = Pattern.compile("value='[^?]*\\?op=export&sessionID=([^&]+)&format=pdf[^']*&isPDFPrint=true").matcher(object);
		assertTrue(object, m.find());
		// A live session checks "ok", while an unknown id ("gone") gets "error_1".
		assertEquals("ok", web.post(new String[] {"op", "fr_checkpdfprint", "sessionID", m.group(1)}));
		web.post(new String[] {"op", "export", "sessionID", m.group(1), "format", "pdf", "isPDFPrint", "true"});
		// ISO-8859-1 maps each byte to one character, so the first bytes can be compared with the
		// "%PDF" signature.
		assertTrue(new String(web.bytes, 0, 5, "ISO-8859-1").startsWith("%PDF"));
		assertEquals("error_1", web.post(new String[] {"op", "fr_checkpdfprint", "sessionID", "gone"}));
	}

	@Test
	public void testAppletPrintSendsThePages() throws Exception {
		String sessionID = openSession();
		String applet = web.post(new String[] {"op", "fr_applet_load", "sessionID", sessionID});
		assertTrue(applet, applet.indexOf("?op=fr_applet_print&sessionID=" + sessionID + "'") >= 0);
		web.post(new String[] {"op", "fr_applet_print", "sessionID", sessionID});
		// The print answer is a Java serialization stream: first a ReportPage array (one page
		// here), then Boolean.FALSE, read in that order.
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(web.bytes));
		ReportPage[] pages = (ReportPage[])in.readObject();
		assertEquals(1, pages.length);
		assertEquals(Boolean.FALSE, in.readObject());
	}

	@Test
	public void testFlashPrintPageInfoAndPngPage() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		DefaultCellElement cell = new DefaultCellElement(0, 0, "orange");
		// Opaque orange, 255/200/0, is 0xFFFFC800 as an ARGB int.
		cell.setStyle(Style.getInstance().deriveBackground(ColorBackground.getInstance(new Color(255, 200, 0))));
		sheet.addCellElement(cell);
		book.addReport("Sheet1", sheet);
		web.save("orange.cpt", book);
		String sessionID = WebServerSupport.sessionOf(web.post(new String[] {"reportlet", "/orange.cpt"}));
		String info = web.post(new String[] {"op", "flash_getpageinfo", "sessionID", sessionID});
		assertTrue(info, info.matches("1;0:\\d+,\\d+"));
		// png_print gives the page as a PNG, and flash_print of page 1 gives a SWF movie of the
		// same page.
		web.post(new String[] {"op", "png_print", "sessionID", sessionID});
		BufferedImage png = ImageIO.read(new ByteArrayInputStream(web.bytes));
		web.post(new String[] {"op", "flash_print", "sessionID", sessionID, "pn", "1"});
		Movie movie = new Movie();
		movie.decodeFromStream(new ByteArrayInputStream(web.bytes));
		Bounds size = ((MovieHeader) movie.getObjects().get(0)).getFrameSize();
		// SWF frame sizes are in twips, 20 per pixel, so a 100-pixel-wide PNG needs a frame width
		// of 2000.
		assertEquals(png.getWidth() * 20 + "x" + png.getHeight() * 20, size.getWidth() + "x" + size.getHeight());
		// the frame's bitmap (zlib, a pixel in four bytes: unused, red, green, blue) where the PNG is opaque
		Inflater inflater = new Inflater();
		inflater.setInput(((DefineImage) movie.getObjects().get(1)).getImage());
		// Four bytes for each pixel, enough to hold the whole inflated bitmap.
		byte[] pixels = new byte[png.getWidth() * png.getHeight() * 4];
		inflater.inflate(pixels);
		int orange = 0;
		for (int i = 0; i < pixels.length; i += 4) {
			// i / 4 is the pixel number, taken row by row. With width 100, i = 408 is pixel 102,
			// at x = 2, y = 1.
			int argb = png.getRGB(i / 4 % png.getWidth(), i / 4 / png.getWidth());
			// The unsigned shift gives the alpha byte, so only fully opaque PNG pixels are
			// compared.
			if (argb >>> 24 == 0xFF) {
				// Each byte is masked with 0xFF before shifting, so that values above 127 do not
				// spread sign bits into the rebuilt RGB.
				assertEquals(Integer.toHexString(argb), argb & 0xFFFFFF, ((pixels[i + 1] & 0xFF) << 16) | ((pixels[i + 2] & 0xFF) << 8) | (pixels[i + 3] & 0xFF));
				// Counting exact orange pixels proves the cell background was drawn, not only that
				// the pixels match.
				orange += argb == 0xFFFFC800 ? 1 : 0;
			}
		}
		assertTrue(orange > 0);
		// png_print for an unknown session answers "done" instead of an image.
		assertEquals("done", web.post(new String[] {"op", "png_print", "sessionID", "gone"}));
	}
}
