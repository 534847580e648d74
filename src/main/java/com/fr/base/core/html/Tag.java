package com.fr.base.core.html;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An HTML element built in code: a tag name, attributes, css classes, inline css and child
 * elements, written as HTML text. The setters return the tag, so calls chain. A tag without
 * a name writes only its children.
 */
public class Tag {

	/** Elements that have no content and no end tag. */
	private static final String[] VOID_TAGS = {"area", "base", "br", "col", "hr", "img", "input", "link", "meta", "param"};

	private String tagName;
	/**
	 * Insertion order is kept, so attributes are written in the order they were first set. Setting
	 * a name again keeps its place.
	 */
	private Map attributes = new LinkedHashMap();
	/**
	 * A list keeps the order of classes; duplicates are refused in cls.
	 */
	private List classes = new ArrayList();
	private Map cssMap = new LinkedHashMap();
	private List children = new ArrayList();

	public Tag() {
		this(null);
	}

	public Tag(String tagName) {
		this.tagName = tagName;
	}

	public String getTagName() {
		return tagName;
	}

	/**
	 * Sets an attribute; a null value removes it.
	 */
	public Tag attr(String name, String value) {
		if (value == null) {
			attributes.remove(name);
		} else {
			attributes.put(name, value);
		}
		return this;
	}

	/**
	 * Adds a css class (or several, separated by spaces); blank names are ignored.
	 */
	public Tag cls(String className) {
		// The trimmed text is stored as one entry, and only an identical entry counts as a
		// duplicate.
		if (className != null && className.trim().length() > 0) {
			String name = className.trim();
			if (!classes.contains(name)) {
				classes.add(name);
			}
		}
		return this;
	}

	/**
	 * Sets an inline css property; a null value removes it.
	 */
	public Tag css(String name, String value) {
		if (value == null) {
			cssMap.remove(name);
		} else {
			cssMap.put(name, value);
		}
		return this;
	}

	/**
	 * Sets every css property of the map.
	 */
	public Tag css(Map map) {
		if (map != null) {
			Iterator it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys pass through String.valueOf; a null value removes that property, as in
				// css(String, String).
				css(String.valueOf(entry.getKey()), entry.getValue() == null ? null : entry.getValue().toString());
			}
		}
		return this;
	}

	/**
	 * Appends a child element; null is ignored.
	 */
	public Tag sub(Tag child) {
		if (child != null) {
			children.add(child);
		}
		return this;
	}

	/**
	 * The element as HTML text.
	 */
	public String toHtml() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		writeHtml(pw);
		// The PrintWriter is flushed before the StringWriter is read, so no written text is
		// missing.
		pw.flush();
		return sw.toString();
	}

	/**
	 * Writes the element, its attributes and children as HTML.
	 */
	public void writeHtml(PrintWriter writer) {
		// A nameless tag only groups its children, so it writes no markup of its own.
		if (tagName == null) {
			writeChildren(writer);
			return;
		}
		writer.write('<');
		writer.write(tagName);
		Iterator it = attributes.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			writeAttr(writer, (String) entry.getKey(), (String) entry.getValue());
		}
		// The class and style attributes are always written after the attributes set through attr.
		if (!classes.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < classes.size(); i++) {
				if (i > 0) {
					sb.append(' ');
				}
				sb.append(classes.get(i));
			}
			writeAttr(writer, "class", sb.toString());
		}
		if (!cssMap.isEmpty()) {
			StringBuffer sb = new StringBuffer();
			Iterator cssIt = cssMap.entrySet().iterator();
			while (cssIt.hasNext()) {
				Map.Entry entry = (Map.Entry) cssIt.next();
				// css("color", "red").css("width", "10px") writes style="color:red;width:10px;".
				sb.append(entry.getKey()).append(':').append(entry.getValue()).append(';');
			}
			writeAttr(writer, "style", sb.toString());
		}
		if (isVoidTag()) {
			// Void elements close themselves, and any children they hold are never written.
			writer.write("/>");
			return;
		}
		writer.write('>');
		writeChildren(writer);
		writer.write("</");
		writer.write(tagName);
		writer.write('>');
	}

	private void writeChildren(PrintWriter writer) {
		for (int i = 0; i < children.size(); i++) {
			((Tag) children.get(i)).writeHtml(writer);
		}
	}

	private static void writeAttr(PrintWriter writer, String name, String value) {
		writer.write(' ');
		writer.write(name);
		writer.write("=\"");
		// The value goes inside double quotes, so each double quote in it becomes &quot;. Other
		// characters are written as given.
		writer.write(value.replaceAll("\"", "&quot;"));
		writer.write('"');
	}

	private boolean isVoidTag() {
		for (int i = 0; i < VOID_TAGS.length; i++) {
			// The match ignores case, so "BR" is void too. tagName is never null here.
			if (VOID_TAGS[i].equalsIgnoreCase(tagName)) {
				return true;
			}
		}
		return false;
	}

	public String toString() {
		return toHtml();
	}
}
