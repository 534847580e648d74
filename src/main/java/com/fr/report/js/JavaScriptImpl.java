/*
 * Keeps a script's text and gives it back unchanged as the page script. In XML the text sits in a
 * Content child inside a JavaScript tag whose class attribute names the concrete class, after what
 * the base class writes.
 */
package com.fr.report.js;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * A script given as its text, written to the page as it is.
 */
public class JavaScriptImpl extends AbstractJavaScript {
	private String content = "";

	public JavaScriptImpl() {
	}

	public JavaScriptImpl(String content) {
		setContent(content);
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		// Null becomes the empty string, so content is never null and equals, toString and
		// createJS can use it directly.
		this.content = content == null ? "" : content;
	}

	public String createJS(Repository repository) {
		return content;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "Content".equals(reader.getTagName())) {
			String v = reader.getElementValue();
			setContent(v);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("JavaScript").attr("class", this.getClass().getName());
		super.writeXML(writer);
		writer.startTAG("Content").textNode(content).end();
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof JavaScriptImpl && super.equals(obj)
			&& content.equals(((JavaScriptImpl) obj).content);
	}

	public String toString() {
		return content;
	}
}
