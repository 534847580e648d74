package com.fr.report.web;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.fr.base.dav.TempEnv;
import com.fr.report.DefaultCellElement;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;
import com.fr.report.io.TemplateImporter;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.CustomToolBarButton;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.ToolBar;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.write.Submit;
import com.fr.report.web.ui.impl.write.Verify;
import com.fr.report.web.ui.reg.LengthReg;
import com.fr.web.Repository;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The tool bars and listeners a template sets for its write and page views reach the page's
 * configuration, and are saved with the template.
 */
public class WebToolBarTest {

	private File home;

	@Before
	public void setUp() throws Exception {
		home = TempEnv.start("reportlets");
	}

	@After
	public void tearDown() {
		TempEnv.stop(home);
	}

	private static Repository repository(WorkBook book, ShowWorkBookPolicy policy) {
		SessionIDInfor info = new SessionIDInfor("127.0.0.1", new HashMap(), book, "demo.cpt", policy);
		info.setSessionID("s42");
		return new Repository(null, info) {
			public String getServletURL() {
				return "/webroot/ReportServer";
			}
		};
	}

	private static WorkBook writeTemplate() {
		WorkBook book = new WorkBook();
		book.addReport("Sheet1", new WorkSheet());
		ToolBarManager manager = new ToolBarManager();
		manager.setToolBarLocation(Location.createBottomEmbedLocation());
		manager.setToolBar(new ToolBar(new Widget[]{new Submit(), new Verify()}));
		WebWrite write = new WebWrite();
		write.setToolBarManagers(new ToolBarManager[]{manager});
		write.addListener(new Listener("afterload", new JavaScriptImpl("alert('loaded')")));
		write.setSelectedColor(Color.red);
		ReportWebAttr attr = new ReportWebAttr();
		attr.setWebWrite(write);
		book.setReportWebAttr(attr);
		return book;
	}

	@Test
	public void writeToolBarOfTheTemplateGoesIntoThePageConfig() throws Exception {
		WorkBook book = writeTemplate();
		ShowWorkBookPolicy policy = new ShowWorkBookPolicy.Execute4Write();
		Repository repo = repository(book, policy);

		ToolBarManager[] managers = policy.toolbarManagers(repo);
		assertEquals(1, managers.length);
		JSONObject config = managers[0].toJSONConfig(repo);
		assertEquals("south", config.getString("position"));
		JSONArray items = config.getJSONObject("toolbarConf").getJSONArray("items");
		assertEquals(2, items.length());

		JSONObject submit = items.getJSONObject(0);
		assertEquals("button", submit.getString("type"));
		assertTrue(submit.getBoolean("disabled"));
		JSONArray listeners = submit.getJSONArray("listeners");
		assertEquals(3, listeners.length());
		assertEquals("click", listeners.getJSONObject(0).getString("eventName"));
		assertEquals("function(){_g('s42').verifyAndWriteReport()}",
				listeners.getJSONObject(0).get("action").toString());
		assertFalse(listeners.getJSONObject(0).has("target"));
		assertEquals("startload", listeners.getJSONObject(1).getString("eventName"));
		assertEquals("function(){return _g('s42')}", listeners.getJSONObject(1).get("target").toString());
		assertEquals("function(){this.setEnable(false)}", listeners.getJSONObject(1).get("action").toString());

		JSONObject panel = policy.panelConfig(repo);
		assertEquals("rgb(255,0,0)", panel.getString("selectedColor"));
		JSONObject listener = panel.getJSONArray("listeners").getJSONObject(0);
		assertEquals("afterload", listener.getString("eventName"));
		assertEquals("function(){alert('loaded')}", listener.get("action").toString());
	}

	@Test
	public void writeViewWithoutToolBarGetsTheDefaultOne() throws Exception {
		WorkBook book = new WorkBook();
		book.addReport("Sheet1", new WorkSheet());
		ShowWorkBookPolicy policy = new ShowWorkBookPolicy.Execute4Write();
		Repository repo = repository(book, policy);

		ToolBarManager[] managers = policy.toolbarManagers(repo);
		JSONObject config = managers[0].toJSONConfig(repo);
		assertEquals("north", config.getString("position"));
		assertEquals(8, config.getJSONObject("toolbarConf").getJSONArray("items").length());
	}

	@Test
	public void toolBarsListenersAndCellWidgetsReadBackFromTheTemplate() throws Exception {
		WorkBook book = writeTemplate();
		CustomToolBarButton custom = new CustomToolBarButton("Hello", null);
		custom.setJSImpl(new JavaScriptImpl("alert('hello')"));
		book.getReportWebAttr().getWebWrite().getToolBarManagers()[0].getToolBar().addWidget(custom);
		WebPage page = new WebPage();
		page.setPageView(true);
		page.setToolBarManagers(new ToolBarManager[0]);
		book.getReportWebAttr().setWebPage(page);
		TextEditor editor = new TextEditor();
		LengthReg reg = new LengthReg();
		reg.setMaxLen(4);
		editor.setRegex(reg);
		editor.setAllowBlank(false);
		editor.addListener(new Listener("afteredit", new JavaScriptImpl("this.check()")));
		DefaultCellElement cell = new DefaultCellElement(0, 0, "code");
		cell.setWidget(editor);
		((WorkSheet) book.getReport(0)).addCellElement(cell);

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		new TemplateExporter().export(out, book);
		WorkBook read = new TemplateImporter().generate(new ByteArrayInputStream(out.toByteArray()));

		ReportWebAttr attr = read.getReportWebAttr();
		WebWrite write = attr.getWebWrite();
		assertEquals(Color.red, write.getSelectedColor());
		assertEquals(1, write.getListenerSize());
		assertEquals(book.getReportWebAttr().getWebWrite().getListener(0), write.getListener(0));
		ToolBar bar = write.getToolBarManagers()[0].getToolBar();
		assertEquals(3, bar.getWidgetSize());
		assertTrue(bar.getWidget(0) instanceof Submit);
		assertEquals(custom, bar.getWidget(2));
		assertTrue(write.getToolBarManagers()[0].getToolBarLocation() instanceof Location.Embed);
		assertTrue(attr.getWebPage().isPageView());
		assertEquals(0, attr.getWebPage().getToolBarManagers().length);

		Widget readEditor = ((WorkSheet) read.getReport(0)).getCellElement(0, 0).getWidget();
		assertNotNull(readEditor);
		assertEquals(editor, readEditor);
		assertEquals(1, readEditor.getListenerSize());
	}
}
