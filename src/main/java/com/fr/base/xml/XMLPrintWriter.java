package com.fr.base.xml;

import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes XML element by element: startTAG opens an element, attr adds attributes to the
 * element just opened, textNode writes escaped text and end closes the innermost open
 * element. Elements are indented one tab per level; no whitespace is written next to
 * text, so text reads back exactly.
 */
public class XMLPrintWriter {

	private PrintWriter out;
	private List tagStack = new ArrayList();
	// the start tag of the innermost element is still open for attributes
	private boolean tagOpen = false;
	// the last thing written was text
	private boolean lastText = false;
	// something has been written, so the next element starts on a new line
	private boolean started = false;

	private XMLPrintWriter(Writer writer, boolean declaration) {
		// A PrintWriter passed in is used as is, so flush and close reach it directly. Any other
		// writer is wrapped. PrintWriter never throws IOException, so write errors surface only
		// through its error flag.
		this.out = writer instanceof PrintWriter ? (PrintWriter) writer : new PrintWriter(writer);
		if (declaration) {
			out.print("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			started = true;
		}
	}

	/**
	 * A writer of UTF-8 XML, with the XML declaration, to the stream.
	 */
	public static XMLPrintWriter create(OutputStream out) {
		try {
			return new XMLPrintWriter(new OutputStreamWriter(out, "UTF-8"), true);
		} catch (UnsupportedEncodingException e) {
			// The JVM always supports UTF-8, so this is not expected to happen.
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * A writer to a character stream, without XML declaration.
	 */
	public static XMLPrintWriter create(Writer writer) {
		return new XMLPrintWriter(writer, false);
	}

	/**
	 * Opens an element.
	 */
	public XMLPrintWriter startTAG(String tag) {
		closeStartTag();
		// No line break before an element that follows text, so the text reads back unchanged.
		// None before the first element either, unless the declaration was written.
		if (!lastText && (started || !tagStack.isEmpty())) {
			newLine(tagStack.size());
		}
		started = true;
		out.print('<');
		out.print(tag);
		tagStack.add(tag);
		tagOpen = true;
		lastText = false;
		return this;
	}

	/**
	 * Adds an attribute to the element just opened; a null value writes nothing.
	 */
	public XMLPrintWriter attr(String name, String value) {
		if (value == null) {
			return this;
		}
		// Once text, a child or an end tag follows, the start tag is closed, and an attribute here
		// would land in content.
		if (!tagOpen) {
			throw new IllegalStateException("Attribute " + name + " written outside a start tag.");
		}
		out.print(' ');
		out.print(name);
		out.print("=\"");
		out.print(escape(value, true));
		out.print('"');
		return this;
	}

	public XMLPrintWriter attr(String name, int value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter attr(String name, long value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter attr(String name, boolean value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter attr(String name, double value) {
		return attr(name, String.valueOf(value));
	}

	public XMLPrintWriter attr(String name, float value) {
		return attr(name, String.valueOf(value));
	}

	/**
	 * Writes text into the current element; null writes nothing.
	 */
	public XMLPrintWriter textNode(String text) {
		if (text == null) {
			return this;
		}
		closeStartTag();
		out.print(escape(text, false));
		lastText = true;
		return this;
	}

	/**
	 * Closes the innermost open element.
	 */
	public XMLPrintWriter end() {
		if (tagStack.isEmpty()) {
			throw new IllegalStateException("end() without an open element.");
		}
		String tag = (String) tagStack.remove(tagStack.size() - 1);
		// Nothing was written inside, so the element closes as empty, e.g. <a/>.
		if (tagOpen) {
			out.print("/>");
		} else {
			// After text, the end tag follows it directly. Otherwise it goes on its own line,
			// indented to the parent's depth.
			if (!lastText) {
				newLine(tagStack.size());
			}
			out.print("</");
			out.print(tag);
			out.print('>');
		}
		tagOpen = false;
		lastText = false;
		return this;
	}

	public void flush() {
		out.flush();
	}

	public void close() {
		out.close();
	}

	private void closeStartTag() {
		if (tagOpen) {
			out.print('>');
			tagOpen = false;
		}
	}

	private void newLine(int depth) {
		out.println();
		for (int i = 0; i < depth; i++) {
			out.print('\t');
		}
	}

	/**
	 * Escapes text for XML: markup characters always, and in attribute values also quotes
	 * and line breaks and tabs, which the parser would otherwise fold into spaces. Characters
	 * XML 1.0 cannot hold are dropped.
	 */
	public static String escape(String s, boolean inAttr) {
		// s must not be null.
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append(inAttr ? "&quot;" : "\"");
				break;
			// The parser would turn a raw carriage return into a line feed; the reference keeps
			// it, in text and attributes alike.
			case '\r':
				sb.append("&#13;");
				break;
			case '\n':
				sb.append(inAttr ? "&#10;" : "\n");
				break;
			case '\t':
				sb.append(inAttr ? "&#9;" : "\t");
				break;
			default:
				// XML 1.0 cannot hold other control characters or U+FFFE and U+FFFF, so they are
				// dropped.
				if (c < 0x20 || c == 0xFFFE || c == 0xFFFF) {
					break;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
