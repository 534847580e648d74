/*
 * Pairs a display name with a script and reads, writes, compares and clones the pair as one unit.
 * Reading takes the name from the element's attribute and builds the script from a JavaScript or
 * Hyperlink child through ReportXMLUtils. Writing emits a NameJavaScript tag and lets the script
 * write itself inside it.
 */
package com.fr.report.js;

import com.fr.base.FCloneable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.io.Serializable;

/**
 * A named script of a cell or float element; the name is what the page shows for it.
 */
public class NameJavaScript implements XMLReadable, Serializable, FCloneable {
	private String name = "";
	private JavaScript javaScript;

	public NameJavaScript() {
	}

	public NameJavaScript(String name, JavaScript javaScript) {
		this.name = name;
		this.javaScript = javaScript;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public JavaScript getJavaScript() {
		return javaScript;
	}

	public void setJavaScript(JavaScript javaScript) {
		this.javaScript = javaScript;
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v = reader.getAttr("name");
			if (v != null) {
				setName(v);
			}
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Both tag names go to the same reader; any other child is ignored.
			if ("JavaScript".equals(tagName) || "Hyperlink".equals(tagName)) {
				setJavaScript(ReportXMLUtils.readJavaScript(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("NameJavaScript").attr("name", name);
		// With no script only the named tag is written, so reading it back leaves javaScript null.
		if (javaScript != null) {
			javaScript.writeXML(writer);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NameJavaScript)) {
			return false;
		}
		NameJavaScript o = (NameJavaScript) obj;
		return (name == null ? o.name == null : name.equals(o.name))
			&& (javaScript == null ? o.javaScript == null : javaScript.equals(o.javaScript));
	}

	public Object clone() throws CloneNotSupportedException {
		NameJavaScript cloned = (NameJavaScript) super.clone();
		if (javaScript != null) {
			// The copy gets its own clone of the script rather than sharing the same object with
			// the original.
			cloned.javaScript = (JavaScript) javaScript.clone();
		}
		return cloned;
	}
}
