/*
 * Represents one report cell: its grid position, spans clamped to at least 1, a value, an optional
 * style, and a lazily created map from CellElementAttribute keys to optional parts. Those parts
 * include expand, page, GUI and insert-policy settings, the present, highlights, hyperlinks,
 * widget and script. Each typed getter and setter casts over getAttribute and setAttribute, where
 * null removes a key and an emptied map goes back to null. deriveCellElement shares the attribute
 * objects through a shallow map copy, while clone deep-copies formulas, painters and FCloneable
 * attributes. readXML and writeXML map the cell to a C element, and readXML registers its style
 * index with a per-thread SynchronizedStyleList.
 */
package com.fr.report;

import com.fr.base.FCloneable;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.CellExpandAttr;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellInsertPolicyAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.highlight.HighlightGroup;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.io.xml.SynchronizedStyleList;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.parameter.Parameter;
import com.fr.report.web.ui.TextEditor;
import com.fr.report.web.ui.Widget;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The cell of a report grid: a position and span, a value, a style, and the optional attributes
 * (expand, present, highlights, page breaks, hyperlinks, widget...) kept under their
 * CellElementAttribute keys.
 */
public class DefaultCellElement implements CellElement {
	private int column = 0;
	private int row = 0;
	private int columnSpan = 1;
	private int rowSpan = 1;
	private Object value = null;
	/**
	 * Null keeps the cell on the default style and keeps writeXML from writing a style index.
	 */
	private Style style = null;
	/**
	 * Attribute key to value; null until the first attribute is set.
	 */
	private Map attributes = null;

	public DefaultCellElement() {
	}

	public DefaultCellElement(int column, int row) {
		this(column, row, null);
	}

	public DefaultCellElement(int column, int row, Object value) {
		this(column, row, 1, 1, value);
	}

	/**
	 * A widget given as the value (a form's button) becomes the cell's widget; a parameter becomes
	 * a text editor under its name that holds its value.
	 */
	public DefaultCellElement(int column, int row, int columnSpan, int rowSpan, Object value) {
		this.column = column;
		this.row = row;
		// Going through the setters clamps the spans: a span of 0 or -2 becomes 1.
		this.setColumnSpan(columnSpan);
		this.setRowSpan(rowSpan);
		// For a Widget the stored value is null. For a Parameter named "p" with value 5, the cell
		// holds 5 and gets a TextEditor named "p".
		if (value instanceof Widget) {
			setWidget((Widget) value);
			value = null;
		} else if (value instanceof Parameter) {
			TextEditor editor = new TextEditor();
			editor.setWidgetName(((Parameter) value).getName());
			setWidget(editor);
			value = ((Parameter) value).getValue();
		}
		this.value = value;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getRow() {
		return row;
	}

	public void setRow(int row) {
		this.row = row;
	}

	public int getColumnSpan() {
		return columnSpan;
	}

	/**
	 * Spans below 1 are stored as 1.
	 */
	public void setColumnSpan(int columnSpan) {
		this.columnSpan = Math.max(1, columnSpan);
	}

	public int getRowSpan() {
		return rowSpan;
	}

	public void setRowSpan(int rowSpan) {
		this.rowSpan = Math.max(1, rowSpan);
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/**
	 * A cell without a style of its own answers Style.DEFAULT_STYLE.
	 */
	public Style getStyle() {
		return style == null ? Style.DEFAULT_STYLE : style;
	}

	public void setStyle(Style style) {
		this.style = style;
	}

	public Iterator attributeKeyIterator() {
		// Returns an empty iterator when no attribute is held, so callers need no null check.
		return attributes == null ? new HashMap().keySet().iterator() : attributes.keySet().iterator();
	}

	/**
	 * Setting null removes the attribute.
	 */
	public void setAttribute(Object key, Object value) {
		if (value == null) {
			removeAttribute(key);
			return;
		}
		if (attributes == null) {
			attributes = new HashMap();
		}
		attributes.put(key, value);
	}

	public Object getAttribute(Object key) {
		return attributes == null ? null : attributes.get(key);
	}

	public Object removeAttribute(Object key) {
		if (attributes == null) {
			return null;
		}
		Object old = attributes.remove(key);
		// Dropping the emptied map keeps attributes null whenever no key is held, the same state
		// as a cell that never had one.
		if (attributes.isEmpty()) {
			attributes = null;
		}
		return old;
	}

	public NameJavaScriptGroup getNameHyperlinkGroup() {
		// Each typed accessor casts what is stored under its key, so a value of another type put
		// there through setAttribute throws ClassCastException here.
		return (NameJavaScriptGroup) getAttribute(CellElementAttribute.NAMEHYPERLINKGROUP);
	}

	public void setNameHyperlinkGroup(NameJavaScriptGroup ngroup) {
		setAttribute(CellElementAttribute.NAMEHYPERLINKGROUP, ngroup);
	}

	public HighlightGroup getHighlightGroup() {
		return (HighlightGroup) getAttribute(CellElementAttribute.HIGHLIGHTGROUP);
	}

	public void setHighlightGroup(HighlightGroup highlightGroup) {
		setAttribute(CellElementAttribute.HIGHLIGHTGROUP, highlightGroup);
	}

	public Present getPresent() {
		return (Present) getAttribute(CellElementAttribute.PRESENT);
	}

	public void setPresent(Present present) {
		setAttribute(CellElementAttribute.PRESENT, present);
	}

	public CellGUIAttr getCellGUIAttr() {
		return (CellGUIAttr) getAttribute(CellElementAttribute.CELLGUIATTR);
	}

	public void setCellGUIAttr(CellGUIAttr cellGUIAttr) {
		setAttribute(CellElementAttribute.CELLGUIATTR, cellGUIAttr);
	}

	public CellExpandAttr getCellExpandAttr() {
		return (CellExpandAttr) getAttribute(CellElementAttribute.CELLEXPANDATTR);
	}

	public void setCellExpandAttr(CellExpandAttr cellExpandAttr) {
		setAttribute(CellElementAttribute.CELLEXPANDATTR, cellExpandAttr);
	}

	public CellInsertPolicyAttr getCellInsertPolicyAttr() {
		return (CellInsertPolicyAttr) getAttribute(CellElementAttribute.CELLINSERTPOLICYATTR);
	}

	public void setCellInsertPolicyAttr(CellInsertPolicyAttr cellInsertPolicyAttr) {
		setAttribute(CellElementAttribute.CELLINSERTPOLICYATTR, cellInsertPolicyAttr);
	}

	public Widget getWidget() {
		return (Widget) getAttribute(CellElementAttribute.WIDGET);
	}

	public void setWidget(Widget widget) {
		setAttribute(CellElementAttribute.WIDGET, widget);
	}

	public CellPageAttr getCellPageAttr() {
		return (CellPageAttr) getAttribute(CellElementAttribute.PAGE);
	}

	public void setCellPageAttr(CellPageAttr cellPageAttr) {
		setAttribute(CellElementAttribute.PAGE, cellPageAttr);
	}

	public String getScript() {
		return (String) getAttribute(CellElementAttribute.SCRIPT);
	}

	public void setScript(String script) {
		setAttribute(CellElementAttribute.SCRIPT, script);
	}

	/**
	 * Same value, style and attributes (shared) at another position, same span.
	 */
	public CellElement deriveCellElement(int col, int row) {
		return deriveCellElement(col, row, this.columnSpan, this.rowSpan);
	}

	/**
	 * Same value, style and attributes (shared) at another position and span.
	 */
	public CellElement deriveCellElement(int col, int row, int colSpan, int rowSpan) {
		// Passing the value through the constructor repeats its Widget and Parameter conversion;
		// when this cell has attributes, the copied map then replaces any widget that conversion
		// set.
		DefaultCellElement derived = new DefaultCellElement(col, row, colSpan, rowSpan, this.value);
		derived.style = this.style;
		if (this.attributes != null) {
			// A new map over the same attribute objects: adding or removing keys on the derived
			// cell leaves this one alone, but changing an attribute object shows in both.
			derived.attributes = new HashMap(this.attributes);
		}
		return derived;
	}

	/**
	 * A deep copy placed at the given column and row with the given spans.
	 */
	public CellElement clone(int column, int row, int columnSpan, int rowSpan) throws CloneNotSupportedException {
		// clone() makes the deep copy; the setters then move it and clamp the spans.
		DefaultCellElement cloned = (DefaultCellElement) this.clone();
		cloned.setColumn(column);
		cloned.setRow(row);
		cloned.setColumnSpan(columnSpan);
		cloned.setRowSpan(rowSpan);
		return cloned;
	}

	/**
	 * Formula and Painter values and every cloneable attribute are copied; other values are
	 * shared.
	 */
	public Object clone() throws CloneNotSupportedException {
		// super.clone copies position, spans, the shared style and the map reference; the map is
		// rebuilt below so the two cells never share it.
		DefaultCellElement cloned = (DefaultCellElement) super.clone();
		if (value instanceof Formula) {
			cloned.value = ((Formula) value).clone();
		} else if (value instanceof Painter) {
			cloned.value = ((Painter) value).clone();
		}
		if (attributes != null) {
			cloned.attributes = new HashMap();
			Iterator it = attributes.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				Object v = entry.getValue();
				// Attributes that are not FCloneable, such as the script string, stay shared
				// between the two cells.
				if (v instanceof FCloneable) {
					v = ((FCloneable) v).clone();
				}
				cloned.attributes.put(entry.getKey(), v);
			}
		}
		return cloned;
	}

	/**
	 * Reads the "C" element: c, r, cs, rs attributes, then the value, style and attribute
	 * children.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			// Each attribute is optional, and a missing one keeps the current field; a non-numeric
			// one makes parseInt throw NumberFormatException.
			if ((v = reader.getAttr("c")) != null) {
				setColumn(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("r")) != null) {
				setRow(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("cs")) != null) {
				setColumnSpan(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("rs")) != null) {
				setRowSpan(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("s")) != null) {
				// setStyle is not called here: only this cell and index s are put into the current
				// thread's SynchronizedStyleList.
				SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).put(Integer.parseInt(v), this);
			}
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Both the short and the long tag name are accepted for the value, as for Expand and
			// the hyperlink group.
			if ("O".equals(tagName) || "Object".equals(tagName)) {
				setValue(ReportXMLUtils.readObject(reader));
			} else if ("Style".equals(tagName)) {
				String v;
				if ((v = reader.getAttr("index")) != null) {
					SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).put(Integer.parseInt(v), this);
				}
			} else if ("Expand".equals(tagName) || CellExpandAttr.XML_TAG.equals(tagName)) {
				CellExpandAttr attr = new CellExpandAttr();
				reader.readXMLObject(attr);
				setCellExpandAttr(attr);
			} else if (CellGUIAttr.XML_TAG.equals(tagName)) {
				CellGUIAttr attr = new CellGUIAttr();
				reader.readXMLObject(attr);
				setCellGUIAttr(attr);
			} else if (CellPageAttr.XML_TAG.equals(tagName)) {
				CellPageAttr attr = new CellPageAttr();
				reader.readXMLObject(attr);
				setCellPageAttr(attr);
			} else if (CellInsertPolicyAttr.XML_TAG.equals(tagName)) {
				CellInsertPolicyAttr attr = new CellInsertPolicyAttr();
				reader.readXMLObject(attr);
				setCellInsertPolicyAttr(attr);
			} else if ("Present".equals(tagName)) {
				setPresent(ReportXMLUtils.readPresent(reader));
			} else if ("HighlightList".equals(tagName)) {
				HighlightGroup group = new HighlightGroup();
				reader.readXMLObject(group);
				// An empty highlight list is stored as null, which removes the attribute instead
				// of keeping an empty group.
				setHighlightGroup(group.size() == 0 ? null : group);
			} else if (NameJavaScriptGroup.XML_TAG.equals(tagName) || NameJavaScriptGroup.OLD_XML_TAG.equals(tagName)) {
				NameJavaScriptGroup group = new NameJavaScriptGroup();
				reader.readXMLObject(group);
				setNameHyperlinkGroup(group);
			} else if ("Widget".equals(tagName)) {
				setWidget(ReportXMLUtils.readWidget(reader));
			} else if ("Script".equals(tagName)) {
				setScript(reader.getElementValue());
			}
		}
	}

	/**
	 * Writes the content of the cell's "C" element, which the caller opens: the c, r, cs, rs
	 * attributes (spans of 1 left out), then the value, style (unless default) and attributes.
	 */
	public void writeXML(XMLPrintWriter writer) {
		// Column and row are always written; a span of 1 is left out because a new cell already
		// has span 1, and readXML keeps it when cs or rs is absent.
		writer.attr("c", column).attr("r", row);
		if (columnSpan > 1) {
			writer.attr("cs", columnSpan);
		}
		if (rowSpan > 1) {
			writer.attr("rs", rowSpan);
		}
		if (value != null) {
			ReportXMLUtils.writeObject(writer, value);
		}
		// A style equal to Style.DEFAULT_STYLE is left out like a null one, since getStyle answers
		// the default either way.
		if (style != null && !ComparatorUtils.equals(style, Style.DEFAULT_STYLE)) {
			ReportXMLUtils.writeIndexStyle(writer, style);
		}
		// readXML takes these children in any order, since it dispatches on each tag name.
		if (getCellExpandAttr() != null) {
			getCellExpandAttr().writeXML(writer);
		}
		if (getCellGUIAttr() != null) {
			getCellGUIAttr().writeXML(writer);
		}
		if (getCellPageAttr() != null) {
			getCellPageAttr().writeXML(writer);
		}
		if (getCellInsertPolicyAttr() != null) {
			getCellInsertPolicyAttr().writeXML(writer);
		}
		if (getPresent() != null) {
			// Present and widget are written under the tag names "Present" and "Widget" that
			// readXML looks for.
			ReportXMLUtils.writeXMLable(writer, getPresent(), "Present");
		}
		if (getHighlightGroup() != null) {
			getHighlightGroup().writeXML(writer);
		}
		if (getNameHyperlinkGroup() != null) {
			getNameHyperlinkGroup().writeXML(writer);
		}
		if (getWidget() != null) {
			ReportXMLUtils.writeXMLable(writer, getWidget(), "Widget");
		}
		if (getScript() != null) {
			// The script is the text of a Script element, which readXML reads back with
			// getElementValue.
			writer.startTAG("Script").textNode(getScript()).end();
		}
	}

	public String toString() {
		// Example: a cell at column 2, row 3 with spans 1 and value "x" prints Cell[2,3,1,1]=x.
		return "Cell[" + column + "," + row + "," + columnSpan + "," + rowSpan + "]=" + value;
	}
}
