/*
 * Builds a one-sheet workbook whose write view has a bottom-embedded tool bar (submit, verify and
 * a custom button), an afterload listener and a red selection colour, and whose only cell carries
 * a text editor with an afteredit listener, then saves it into a served web root. The op=write
 * page is then cut between fixed markers: the panel configuration before "toolbar: ", and the tool
 * bar before "FR.loading(". The session id read from that page is needed both to match the
 * generated button actions and to request the sheet's write content afterwards.
 */
package com.fr.report.web;

import java.awt.Color;

import org.junit.Test;

import com.fr.report.DefaultCellElement;
import com.fr.report.ReportWebAttr;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.js.JavaScriptImpl;
import com.fr.report.web.event.Listener;
import com.fr.report.web.ui.CustomToolBarButton;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.ToolBar;
import com.fr.report.web.ui.Widget;
import com.fr.report.web.ui.impl.write.Submit;
import com.fr.report.web.ui.impl.write.Verify;
import com.fr.web.WebServerSupport;

import static org.junit.Assert.assertTrue;

/**
 * The tool bars and listeners a template sets for its write view reach the page that a request
 * for it writes.
 */
public class WebToolBarTest {
	@Test
	public void writeToolBarOfTheTemplateGoesIntoThePageConfig() throws Exception {
		// Starts the served web root; the finally block stops it even when an assertion fails.
		WebServerSupport web = new WebServerSupport();
		try {
			WorkBook book = new WorkBook();
			WorkSheet sheet = new WorkSheet();
			book.addReport("Sheet1", sheet);
			CustomToolBarButton custom = new CustomToolBarButton("Hello", null);
			custom.setJSImpl(new JavaScriptImpl("alert('hello')"));
			ToolBarManager manager = new ToolBarManager();
			// The bottom embed location is what the tool bar JSON is expected to open with, as
			// position south.
			manager.setToolBarLocation(Location.createBottomEmbedLocation());
			manager.setToolBar(new ToolBar(new Widget[]{new Submit(), new Verify(), custom}));
			WebWrite write = new WebWrite();
			write.setToolBarManagers(new ToolBarManager[]{manager});
			write.addListener(new Listener("afterload", new JavaScriptImpl("alert('loaded')")));
			// Color.red is 255,0,0, which the panel configuration must carry as rgb(255,0,0).
			write.setSelectedColor(Color.red);
			ReportWebAttr attr = new ReportWebAttr();
			attr.setWebWrite(write);
			book.setReportWebAttr(attr);
			TextEditor editor = new TextEditor();
			editor.addListener(new Listener("afteredit", new JavaScriptImpl("this.check()")));
			DefaultCellElement cell = new DefaultCellElement(0, 0, "code");
			cell.setWidget(editor);
			sheet.addCellElement(cell);
			web.save("bar.cpt", book);

			String page = web.post(new String[] {"reportlet", "/bar.cpt", "op", "write"});
			String sessionID = WebServerSupport.sessionOf(page);
			// Relies on panelConfig coming before toolbar in the page; if either marker were
			// missing or out of order, substring would throw instead of failing an assertion.
			String panel = page.substring(page.indexOf("panelConfig: "), page.indexOf("toolbar: "));
			assertTrue(panel, panel.indexOf("\"selectedColor\":\"rgb(255,0,0)\"") >= 0
					&& panel.indexOf("{\"eventName\":\"afterload\",\"action\":function(){alert('loaded')}}") >= 0);
			String bar = page.substring(page.indexOf("toolbar: "), page.indexOf("FR.loading("));
			assertTrue(bar, bar.startsWith("toolbar: [[{\"position\":\"south\""));
			// Generated button actions look up the report object by session id through _g, so the
			// expected text has to embed the id read from the page.
			assertTrue(bar, bar.indexOf("{\"eventName\":\"click\",\"action\":function(){_g('" + sessionID + "').verifyAndWriteReport()}}") >= 0);
			assertTrue(bar, bar.indexOf("{\"eventName\":\"startload\",\"action\":function(){this.setEnable(false)},\"target\":function(){return _g('" + sessionID + "')}}") >= 0);
			assertTrue(bar, bar.indexOf("\"action\":function(){alert('hello')}") >= 0 && bar.indexOf("\"text\":\"Hello\"") >= 0);
			String content = web.post(new String[] {"op", "write_content", "sessionID", sessionID, "reportIndex", "0"});
			// Cell widget listeners come HTML-escaped inside the write content, so every quote is
			// expected as &quot;.
			assertTrue(content, content.indexOf("{&quot;eventName&quot;:&quot;afteredit&quot;,&quot;action&quot;:function(){this.check()}}") >= 0);
		} finally {
			web.stop();
		}
	}
}
