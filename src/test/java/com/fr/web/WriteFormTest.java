/*
 * Each test starts a fresh server over a temporary web root and an in-memory H2 database, seeds
 * ITEM with rows 1 to 3, registers that database under the name formtest and writes three
 * templates that read and store through that name. A test opens a template with a reportlet/op
 * post, takes the sessionID from the page, and then sends further ops with that id in the same
 * cookie session. The outcome is checked straight in the database through query. tearDown closes
 * the JDBC connection and stops the server.
 */
package com.fr.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportWriteAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.TableDataColumn;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.cellElement.core.FunctionGrouper;
import com.fr.report.web.ui.FileEditor;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.Widget;
import com.fr.report.write.BuiltInSQLSubmiter;
import com.fr.report.write.ValueVerifier;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.IntelliDMLConfig;

/**
 * The write and form jobs through the report servlet: the page posts the edited cells as a
 * workbook XML (reportXML), appends and deletes rows, verifies and submits; the rows land in an
 * H2 database.
 */
public class WriteFormTest {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database for the life of the JVM, so the
	 * server's own connections see the tables made here, and the tables outlive each test.
	 */
	private static final String URL = "jdbc:h2:mem:formtest;DB_CLOSE_DELAY=-1";
	private WebServerSupport web;
	private Connection db;

	@Before
	public void setUp() throws Exception {
		web = new WebServerSupport();
		db = DriverManager.getConnection(URL, "sa", "");
		Statement st = db.createStatement();
		// The database outlives each test, so ITEM is dropped and rebuilt to give every test the
		// same three rows.
		st.execute("DROP TABLE IF EXISTS ITEM");
		st.execute("CREATE TABLE ITEM (ID INT PRIMARY KEY, NAME VARCHAR(20), QTY INT)");
		st.execute("INSERT INTO ITEM VALUES (1, 'apple', 10), (2, 'pear', 20), (3, 'plum', 30)");
		// DOC is only created when absent, so rows stored in it by an earlier test in the same JVM
		// stay.
		st.execute("CREATE TABLE IF NOT EXISTS DOC (ID INT PRIMARY KEY, BODY BLOB)");
		st.close();
		// The templates' NameDatabaseConnection and submitters refer to this connection only by
		// the name formtest.
		FRContext.getDatasourceManager().putConnection("formtest", new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", ""));
		writeTemplates();
	}

	@After
	public void tearDown() throws Exception {
		db.close();
		// stop() also sets the FRContext env, privilege manager and datasource manager to null, so
		// the next test's setup starts without this test's connection.
		web.stop();
	}

	/**
	 * write.cpt: ITEM listed down, every column saved back by ID, QTY must not be negative;
	 * form.cpt: one cell B1 stored as a new ITEM; file.cpt: a file cell B1 stored as a new DOC.
	 */
	private void writeTemplates() throws Exception {
		String[] columns = {"ID", "NAME", "QTY"};
		WorkBook book = new WorkBook();
		book.putTableData("items", new DBTableData(new NameDatabaseConnection("formtest"), "SELECT * FROM ITEM ORDER BY ID"));
		WorkSheet sheet = new WorkSheet();
		IntelliDMLConfig dml = new IntelliDMLConfig();
		dml.setTable(new Table("ITEM"));
		// For each column i, row 0 gets the header text and row 1 a list-mode data column that
		// expands down one row per ITEM record. The DML column reads the cell at (i, 1), with the
		// key flag set only for ID (i == 0).
		for (int i = 0; i < columns.length; i++) {
			sheet.addCellElement(new DefaultCellElement(i, 0, columns[i]));
			DSColumn column = new DSColumn();
			column.setDSName("items");
			column.setColumn(TableDataColumn.createColumn(columns[i]));
			FunctionGrouper grouper = new FunctionGrouper();
			grouper.setDivideMode(FunctionGrouper.LIST_MODE);
			column.setGrouper(grouper);
			DefaultCellElement ce = new DefaultCellElement(i, 1, column);
			ce.setWidget(new TextEditor());
			sheet.addCellElement(ce);
			dml.addColumnConfig(new ColumnConfig(columns[i], ColumnRow.valueOf(i, 1), i == 0, false));
		}
		ReportWriteAttr attr = submitTo(dml);
		// C2 is column 2, row 1, the QTY cell. In testVerifyRuleRefuses the rule is checked
		// against C4, the third data row after expansion.
		attr.addValueVerifier(new ValueVerifier("=C2 >= 0", "QTY must not be negative"));
		sheet.setReportWriteAttr(attr);
		book.addReport("items", sheet);
		web.save("write.cpt", book);

		web.save("form.cpt", form("ITEM", "NAME", new TextEditor()));
		web.save("file.cpt", form("DOC", "BODY", new FileEditor()));
	}

	/**
	 * One cell B1 with the widget, stored as the column of a new row 9 of the table.
	 */
	private static WorkBook form(String table, String column, Widget widget) {
		WorkBook form = new WorkBook();
		WorkSheet formSheet = new WorkSheet();
		formSheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
		DefaultCellElement name = new DefaultCellElement(1, 0, "");
		name.setWidget(widget);
		formSheet.addCellElement(name);
		IntelliDMLConfig insert = new IntelliDMLConfig();
		insert.setTable(new Table(table));
		// ID is the fixed value 9 and is the key column, so each form submit inserts row 9. Only
		// the given column is filled from B1, which is why QTY reads null in testFormSubmit.
		insert.addColumnConfig(new ColumnConfig("ID", new Integer(9), true, false));
		insert.addColumnConfig(new ColumnConfig(column, ColumnRow.valueOf(1, 0), false, false));
		formSheet.setReportWriteAttr(submitTo(insert));
		form.addReport("form", formSheet);
		return form;
	}

	private static ReportWriteAttr submitTo(IntelliDMLConfig dml) {
		BuiltInSQLSubmiter submiter = new BuiltInSQLSubmiter();
		submiter.setDBName("formtest");
		submiter.setDmlConfig(dml);
		ReportWriteAttr attr = new ReportWriteAttr();
		attr.addSubmiter(submiter);
		return attr;
	}

	/**
	 * Opens the reportlet in the view op and gives the session id its page names.
	 */
	private String open(String reportlet, String op) throws Exception {
		// sessionOf fails the test, with the whole page as its message, when the page has no
		// sessionID: "..." entry.
		return WebServerSupport.sessionOf(web.post(new String[] {"reportlet", reportlet, "op", op}));
	}

	/**
	 * The workbook XML that the page posts: the cells (column, row, value) of sheet 0; an uploaded
	 * file's config goes as its attachment id.
	 */
	private static String reportXML(Object[][] cells) {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?><WorkBook>");
		sb.append("<Report class=\"com.fr.report.WorkSheet\" name=\"0\"><CellElementList>");
		for (int i = 0; i < cells.length; i++) {
			Object v = cells[i][2];
			sb.append("<C c=\"").append(cells[i][0]).append("\" r=\"").append(cells[i][1]).append("\"><O t=\"")
					.append(v instanceof Integer ? "I" : v instanceof JSONObject ? "Attachment" : "S").append("\">")
					.append(v instanceof JSONObject ? ((JSONObject)v).get("attach_id") : v).append("</O></C>");
		}
		return sb.append("</CellElementList></Report></WorkBook>").toString();
	}

	/**
	 * Columns are joined by commas and each row ends in ';'. A SQL NULL comes back from getString
	 * as null and is appended as the text null, e.g. 9,kiwi,null;.
	 */
	private String query(String sql) throws Exception {
		Statement st = db.createStatement();
		ResultSet rs = st.executeQuery(sql);
		StringBuffer sb = new StringBuffer();
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
				sb.append(i > 1 ? "," : "").append(rs.getString(i));
			}
			sb.append(';');
		}
		st.close();
		return sb.toString();
	}

	@Test
	public void testEditAndSubmitLandsInDatabase() throws Exception {
		String sessionID = open("write.cpt", "write");
		String content = web.post(new String[] {"op", "write_content", "sessionID", sessionID, "reportIndex", "0"});
		assertTrue(content.indexOf(">pear</td>") >= 0);
		// the second data row (row 2 of the sheet) gets a new name and quantity
		String answer = web.post(new String[] {"op", "write_writeContent", "sessionID", sessionID,
				"reportXML", reportXML(new Object[][] {{"1", "2", "pears"}, {"2", "2", new Integer(25)}})});
		assertEquals("success", answer);
		assertEquals("1,apple,10;2,pears,25;3,plum,30;", query("SELECT * FROM ITEM ORDER BY ID"));
	}

	@Test
	public void testAppendAndDeleteRows() throws Exception {
		String sessionID = open("write.cpt", "write");
		// One row is appended after row 3, the last data row (plum), so the answer names row 4.
		String appended = web.post(new String[] {"op", "write_appendrcdata", "sessionID", sessionID, "reportIndex", "0",
				"ccols", "0", "crows", "3", "count", "1", "beforePoint", "false"});
		assertTrue(appended, appended.indexOf("\"row\":4") >= 0);
		// The cells of the new row 4 (ID 4, fig, 5) are posted along with the deletion of row 1,
		// the apple record.
		web.post(new String[] {"op", "write_deletercdata", "sessionID", sessionID, "reportIndex", "0",
				"ccols", "0", "crows", "1",
				"reportXML", reportXML(new Object[][] {{"0", "4", new Integer(4)}, {"1", "4", "fig"}, {"2", "4", new Integer(5)}})});
		String content = web.post(new String[] {"op", "write_content", "sessionID", sessionID, "reportIndex", "0"});
		assertTrue(content.indexOf(">fig</td>") >= 0);
		assertFalse(content.indexOf(">apple</td>") >= 0);
		// No reportXML goes with this submit, so only the edits already held in the session are
		// stored: apple gone and fig added.
		assertEquals("success", web.post(new String[] {"op", "write_writeContent", "sessionID", sessionID}));
		assertEquals("2,pear,20;3,plum,30;4,fig,5;", query("SELECT * FROM ITEM ORDER BY ID"));
	}

	@Test
	public void testVerifyRuleRefuses() throws Exception {
		String sessionID = open("write.cpt", "write");
		String answer = web.post(new String[] {"op", "write_verify", "sessionID", sessionID,
				"reportXML", reportXML(new Object[][] {{"2", "3", new Integer(-1)}})});
		assertTrue(answer, answer.indexOf("QTY must not be negative") >= 0);
		answer = web.post(new String[] {"op", "write_verify", "sessionID", sessionID,
				"reportXML", reportXML(new Object[][] {{"2", "3", new Integer(1)}})});
		assertEquals("", answer);
	}

	@Test
	public void testFormSubmit() throws Exception {
		String sessionID = open("form.cpt", "form");
		String content = web.post(new String[] {"op", "form_content", "sessionID", sessionID, "reportIndex", "0"});
		// The location may come as raw JSON or with HTML-escaped quotes, and either form is
		// accepted.
		assertTrue(content.indexOf("\"location\":\"B1\"") >= 0 || content.indexOf("&quot;location&quot;:&quot;B1&quot;") >= 0);
		String answer = web.post(new String[] {"op", "write_writeContent", "sessionID", sessionID, "reportIndex", "0",
				"reportXML", reportXML(new Object[][] {{"1", "0", "kiwi"}})});
		assertEquals("success", answer);
		assertEquals("9,kiwi,null;", query("SELECT * FROM ITEM WHERE ID = 9"));
	}

	@Test
	public void testFormContentBelowAFrozenRow() throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "h"));
		sheet.addCellElement(new DefaultCellElement(1, 2, "x"));
		// The frozen position is A2. The cell x sits at B3, below it, and must still appear in the
		// form content.
		sheet.getReportSettings().setWriteFrozenColumnRow(ColumnRow.valueOf(0, 1));
		book.addReport("frozen", sheet);
		web.save("frozen.cpt", book);
		String content = web.post(new String[] {"op", "form_content", "sessionID", open("frozen.cpt", "form"), "reportIndex", "0"});
		assertTrue(content, content.indexOf(">x</td>") >= 0);
	}

	@Test
	public void testFileCellUploadLandsInBlob() throws Exception {
		String sessionID = open("file.cpt", "write");
		// The bytes include 0, 255 and a CR LF pair, so the stored BLOB shows whether the
		// multipart upload and the save kept binary data unchanged.
		byte[] file = {0, 1, (byte)255, '\r', '\n', 'x'};
		// The upload answer is JSON carrying the attach_id that reportXML then places in B1 as an
		// Attachment value.
		JSONObject attachment = new JSONObject(web.upload("op=attach_upload", "a.bin", "application/octet-stream", file));
		assertEquals("success", web.post(new String[] {"op", "write_writeContent", "sessionID", sessionID,
				"reportXML", reportXML(new Object[][] {{"1", "0", attachment}})}));
		ResultSet rs = db.createStatement().executeQuery("SELECT BODY FROM DOC WHERE ID = 9");
		assertTrue(rs.next() && Arrays.equals(file, rs.getBytes(1)));
	}
}
