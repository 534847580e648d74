/*
 * Adds a target frame and window features to a parameterised script. Subclasses build the link
 * script in createURL, and createJS returns it unchanged. Reading and writing call the parent
 * first, so the Parameters child is handled before TargetFrame and Features. Equality also
 * requires the parent's parameters to match.
 */
package com.fr.report.js;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;

/**
 * A hyperlink: a script that opens a URL in a target frame ("_blank", "_self", a frame name)
 * with window features (e.g. "width=400,height=300").
 */
public abstract class AbstractHyperlink extends AbstractJavaScript {
	private String targetFrame = "_blank";
	private String features = "";

	public String getTargetFrame() {
		return targetFrame;
	}

	public void setTargetFrame(String targetFrame) {
		// Null becomes an empty string rather than the "_blank" default, so the field is never
		// null when writeXML and equals use it.
		this.targetFrame = targetFrame == null ? "" : targetFrame;
	}

	public String getFeatures() {
		return features;
	}

	public void setFeatures(String features) {
		this.features = features == null ? "" : features;
	}

	/**
	 * @return the script that opens the link
	 */
	public abstract String createURL(Repository repository);

	public String createJS(Repository repository) {
		return createURL(repository);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("TargetFrame".equals(tagName)) {
				String v = reader.getElementValue();
				setTargetFrame(v == null ? "" : v);
			} else if ("Features".equals(tagName)) {
				String v = reader.getElementValue();
				setFeatures(v == null ? "" : v);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("TargetFrame").textNode(targetFrame).end();
		// An empty Features value is left out of the file, and a fresh hyperlink read back keeps
		// its "" default.
		if (features.length() > 0) {
			writer.startTAG("Features").textNode(features).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof AbstractHyperlink && super.equals(obj)
			&& targetFrame.equals(((AbstractHyperlink) obj).targetFrame)
			&& features.equals(((AbstractHyperlink) obj).features);
	}
}
