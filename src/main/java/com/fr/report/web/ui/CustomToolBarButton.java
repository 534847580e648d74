/*
 * Holds an optional script for a tool bar button and turns it into the button's click text through
 * clickAction. The script is read from and written as a JavaScript child node after the base
 * button's own XML, and it is compared and deep-copied along with the rest of the button.
 */
package com.fr.report.web.ui;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.js.JavaScript;
import com.fr.web.Repository;

/**
 * A tool bar button whose click runs a script the template gives.
 */
public class CustomToolBarButton extends ToolBarButton {

	private JavaScript javaScript;

	public CustomToolBarButton() {
		super(null);
	}

	public CustomToolBarButton(String text, String iconName) {
		super(text, iconName);
	}

	public JavaScript getJSImpl() {
		return javaScript;
	}

	public void setJSImpl(JavaScript javaScript) {
		this.javaScript = javaScript;
	}

	/**
	 * With no script set, the click action is the empty string rather than null.
	 */
	protected String clickAction(Repository repository) {
		return javaScript == null ? "" : javaScript.createJS(repository);
	}

	public void readXML(XMLableReader reader) {
		// The base class handles its own nodes first; here only a JavaScript child is taken, and a
		// later one replaces an earlier one.
		super.readXML(reader);
		if (reader.isChildNode() && "JavaScript".equals(reader.getTagName())) {
			this.javaScript = ReportXMLUtils.readJavaScript(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// A missing script writes nothing, so reading the file back leaves the field null.
		if (javaScript != null) {
			javaScript.writeXML(writer);
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof CustomToolBarButton
				&& super.equals(obj)
				&& ComparatorUtils.equals(javaScript, ((CustomToolBarButton) obj).javaScript);
	}

	public Object clone() throws CloneNotSupportedException {
		CustomToolBarButton cloned = (CustomToolBarButton) super.clone();
		if (javaScript != null) {
			// The script is cloned because super.clone alone would leave both buttons sharing one
			// script.
			cloned.javaScript = (JavaScript) javaScript.clone();
		}
		return cloned;
	}
}
