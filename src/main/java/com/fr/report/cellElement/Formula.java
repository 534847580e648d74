package com.fr.report.cellElement;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * The formula value of a cell (or of a parameter, a condition or a chart line): its text, which
 * always starts with "=", and the result of its last evaluation. reserveInWeb keeps the formula in
 * the web page so that it is evaluated again there; reserveExecute keeps it as a formula when the
 * report is exported.
 */
public class Formula implements XMLable {
	private static final long serialVersionUID = 1L;

	private String content;
	private Object result;
	private boolean reserveInWeb = false;
	private boolean reserveExecute = false;

	public Formula() {
		// An empty formula has the content "=".
		this("=");
	}

	/**
	 * @param content the formula text; an "=" is put before it when it has none
	 */
	public Formula(String content) {
		setContent(content);
	}

	public String getContent() {
		return content;
	}

	/**
	 * Sets the text, with an "=" put before it when it has none; null counts as empty.
	 */
	public void setContent(String content) {
		if (content == null) {
			content = "";
		}
		// For example, "A1+1" becomes "=A1+1", "=A1" stays as it is, and null or "" gives "=".
		// Because of this, content is never null.
		this.content = content.startsWith("=") ? content : "=" + content;
	}

	/**
	 * The value of the last evaluation, or null when the formula has not been evaluated since its
	 * result was cleared.
	 */
	public Object getResult() {
		return result;
	}

	public void setResult(Object result) {
		this.result = result;
	}

	public boolean isReserveInWeb() {
		return reserveInWeb;
	}

	public void setReserveInWeb(boolean reserveInWeb) {
		this.reserveInWeb = reserveInWeb;
	}

	public boolean isReserveExecute() {
		return reserveExecute;
	}

	public void setReserveExecute(boolean reserveExecute) {
		this.reserveExecute = reserveExecute;
	}

	/**
	 * Reads the form writeXML writes: an "Attributes" child with the flags and the text; plain text
	 * of the element is read as the content too.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if ("Attributes".equals(reader.getTagName())) {
				this.reserveInWeb = reader.getAttrAsBoolean("reserveInWeb", false);
				this.reserveExecute = reader.getAttrAsBoolean("reserveExecute", false);
				// An Attributes element with no text keeps the current content.
				String text = reader.getElementValue();
				if (text != null) {
					setContent(text);
				}
			}
		} else if (reader.isCharacters()) {
			String text = reader.getContent();
			// Blank text is skipped, so whitespace between tags never replaces the content; other
			// text is trimmed first.
			if (text != null && text.trim().length() > 0) {
				setContent(text.trim());
			}
		}
	}

	/**
	 * Writes &lt;Attributes reserveInWeb="true"&gt;=A1+1&lt;/Attributes&gt;, each flag only when it
	 * is set. The result is not written.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// The flags are written on the Attributes element itself, where readXML looks for them.
		writer.startTAG("Attributes");
		if (reserveInWeb) {
			writer.attr("reserveInWeb", true);
		}
		if (reserveExecute) {
			writer.attr("reserveExecute", true);
		}
		writer.textNode(content);
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Equal when the text and the flags are equal; the result does not count.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof Formula)) {
			return false;
		}
		Formula other = (Formula) obj;
		// content needs no null check, since setContent never leaves it null.
		return content.equals(other.content) && reserveInWeb == other.reserveInWeb
				&& reserveExecute == other.reserveExecute;
	}

	public int hashCode() {
		// Uses only the content, which equal formulas share, so it stays consistent with equals.
		return content.hashCode();
	}

	public String toString() {
		return content;
	}
}
