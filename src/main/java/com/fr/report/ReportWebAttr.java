/*
 * Holds a workbook's web display settings and moves them to and from XML. The title and cache time
 * can arrive as attributes, while the title can also arrive as a child element; the views, mail
 * manager, printer, background and four lists of import paths are child elements. writeXML writes
 * the cache time as an attribute and the rest as children of the element the caller has open, and
 * an empty import path read from XML is skipped. clone gives the copy its own view, mail and
 * background objects and its own import lists.
 */
package com.fr.report;

import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.web.EmailManager;
import com.fr.report.web.Printer;
import com.fr.report.web.WebForm;
import com.fr.report.web.WebPage;
import com.fr.report.web.WebWrite;

import java.util.ArrayList;
import java.util.List;

/**
 * How a workbook shows on the web: the page, write and form views (tool bars and listeners),
 * the page title and background, the mail and printer settings, extra CSS and JS files to
 * import, and how long a cached result stays valid (seconds, 0 for no limit).
 */
public class ReportWebAttr implements XMLable {
	/**
	 * A null title writes no Title element.
	 */
	private String title = null;
	private Background background = null;
	private WebPage webPage = null;
	private WebWrite webWrite = null;
	private WebForm webForm = null;
	private EmailManager emailManager = null;
	private Printer printer = null;
	/**
	 * Zero, the default, is never written, so it also reads back as zero.
	 */
	private int cacheValidateTime = 0;
	/**
	 * Each list keeps its paths in insertion order, duplicates included, and writeXML emits them
	 * in that order.
	 */
	private List cssImportList = new ArrayList();
	private List jsImportList = new ArrayList();
	private List writeCSSImportList = new ArrayList();
	private List widgetCSSImportList = new ArrayList();

	public ReportWebAttr() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public WebPage getWebPage() {
		return webPage;
	}

	public void setWebPage(WebPage webPage) {
		this.webPage = webPage;
	}

	public WebWrite getWebWrite() {
		return webWrite;
	}

	public void setWebWrite(WebWrite webWrite) {
		this.webWrite = webWrite;
	}

	public WebForm getWebForm() {
		return webForm;
	}

	public void setWebForm(WebForm webForm) {
		this.webForm = webForm;
	}

	public EmailManager getEmailManager() {
		return emailManager;
	}

	public void setEmailManager(EmailManager emailManager) {
		this.emailManager = emailManager;
	}

	public Printer getPrinter() {
		return printer;
	}

	public void setPrinter(Printer printer) {
		this.printer = printer;
	}

	public int getCacheValidateTime() {
		return cacheValidateTime;
	}

	public void setCacheValidateTime(int cacheValidateTime) {
		this.cacheValidateTime = cacheValidateTime;
	}

	public int getCSSImportCount() {
		return cssImportList.size();
	}

	public String getCSSImport(int index) {
		// index must lie in 0 to getCSSImportCount() - 1, or ArrayList.get throws
		// IndexOutOfBoundsException; the other three getters follow the same rule.
		return (String) cssImportList.get(index);
	}

	public void addCSSImport(String path) {
		// Unlike the reader, the add methods take any string, including null or empty ones.
		cssImportList.add(path);
	}

	public int getJSImportCount() {
		return jsImportList.size();
	}

	public String getJSImport(int index) {
		return (String) jsImportList.get(index);
	}

	public void addJSImport(String path) {
		jsImportList.add(path);
	}

	public int getWriteCSSImportCount() {
		return writeCSSImportList.size();
	}

	public String getWriteCSSImport(int index) {
		return (String) writeCSSImportList.get(index);
	}

	public void addWriteCSSImport(String path) {
		writeCSSImportList.add(path);
	}

	public int getWidgetCSSImportCount() {
		return widgetCSSImportList.size();
	}

	public String getWidgetCSSImport(int index) {
		return (String) widgetCSSImportList.get(index);
	}

	public void addWidgetCSSImport(String path) {
		widgetCSSImportList.add(path);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			// The title can come from this attribute or from a Title child element, and the one
			// read last wins.
			if ((v = reader.getAttr("title")) != null) {
				setTitle(v);
			}
			if ((v = reader.getAttr("cacheValidateTime")) != null) {
				setCacheValidateTime(Integer.parseInt(v));
			}
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Title".equals(tagName)) {
				setTitle(reader.getElementValue());
			} else if ("Background".equals(tagName)) {
				setBackground(BaseXMLUtils.readBackground(reader));
			} else if ("WebPage".equals(tagName)) {
				WebPage page = new WebPage();
				reader.readXMLObject(page);
				setWebPage(page);
			} else if ("WebWrite".equals(tagName)) {
				WebWrite write = new WebWrite();
				reader.readXMLObject(write);
				setWebWrite(write);
			} else if ("WebForm".equals(tagName)) {
				WebForm form = new WebForm();
				reader.readXMLObject(form);
				setWebForm(form);
			} else if ("EmailManager".equals(tagName)) {
				EmailManager manager = new EmailManager();
				reader.readXMLObject(manager);
				setEmailManager(manager);
			} else if ("ServerPrinter".equals(tagName)) {
				Printer p = new Printer();
				reader.readXMLObject(p);
				setPrinter(p);
			} else if ("CSSImport".equals(tagName)) {
				addText(cssImportList, reader.getElementValue());
			} else if ("JSImport".equals(tagName)) {
				addText(jsImportList, reader.getElementValue());
			} else if ("WriteCSSImport".equals(tagName)) {
				addText(writeCSSImportList, reader.getElementValue());
			} else if ("WidgetCSSImport".equals(tagName)) {
				addText(widgetCSSImportList, reader.getElementValue());
			}
		}
	}

	/**
	 * Skips null and empty text, so an empty <CSSImport/> element adds nothing to the list.
	 */
	private static void addText(List list, String text) {
		if (text != null && text.length() > 0) {
			list.add(text);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Nothing here opens an element, so the caller must have the enclosing element open; the
		// cache time can only be an attribute because it comes before any child tag.
		if (cacheValidateTime != 0) {
			writer.attr("cacheValidateTime", cacheValidateTime);
		}
		if (title != null) {
			// The title is always written as a Title child element, never as the title attribute,
			// which readXML also accepts.
			writer.startTAG("Title").textNode(title).end();
		}
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
		if (webPage != null) {
			writer.startTAG("WebPage");
			webPage.writeXML(writer);
			writer.end();
		}
		if (webWrite != null) {
			writer.startTAG("WebWrite");
			webWrite.writeXML(writer);
			writer.end();
		}
		if (webForm != null) {
			writer.startTAG("WebForm");
			webForm.writeXML(writer);
			writer.end();
		}
		if (emailManager != null) {
			// The mail manager and printer write their own element names, while the three web
			// views above are wrapped in WebPage, WebWrite and WebForm tags here.
			emailManager.writeXML(writer);
		}
		if (printer != null) {
			printer.writeXML(writer);
		}
		writeTexts(writer, cssImportList, "CSSImport");
		writeTexts(writer, jsImportList, "JSImport");
		writeTexts(writer, writeCSSImportList, "WriteCSSImport");
		writeTexts(writer, widgetCSSImportList, "WidgetCSSImport");
	}

	private static void writeTexts(XMLPrintWriter writer, List list, String tag) {
		// Writes one element per path, such as <JSImport>a.js</JSImport><JSImport>b.js</JSImport>
		// for two entries.
		for (int i = 0; i < list.size(); i++) {
			writer.startTAG(tag).textNode((String) list.get(i)).end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		ReportWebAttr cloned = (ReportWebAttr) super.clone();
		if (background != null) {
			cloned.background = (Background) background.clone();
		}
		if (webPage != null) {
			cloned.webPage = (WebPage) webPage.clone();
		}
		if (webWrite != null) {
			cloned.webWrite = (WebWrite) webWrite.clone();
		}
		if (webForm != null) {
			cloned.webForm = (WebForm) webForm.clone();
		}
		if (emailManager != null) {
			cloned.emailManager = (EmailManager) emailManager.clone();
		}
		// The lists are copied into new ArrayLists, so adding a path to the copy does not change
		// the original; the String entries are shared.
		cloned.cssImportList = new ArrayList(cssImportList);
		cloned.jsImportList = new ArrayList(jsImportList);
		cloned.writeCSSImportList = new ArrayList(writeCSSImportList);
		cloned.widgetCSSImportList = new ArrayList(widgetCSSImportList);
		return cloned;
	}
}
