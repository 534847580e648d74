package com.fr.report.parameter;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.util.Utils;

import java.util.Date;

/**
 * A named value passed to a report, a data query or a script. The value may be a formula,
 * computed when the report runs.
 */
public class Parameter implements XMLable {
	private String name = "";
	/**
	 * Starts as the empty string, not null; the constructor and setValue still accept null, which
	 * valueToString shows as empty.
	 */
	private Object value = "";

	public Parameter() {
	}

	public Parameter(String name) {
		this(name, "");
	}

	public Parameter(String name, Object value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public void setValue(boolean value) {
		this.value = Boolean.valueOf(value);
	}

	/**
	 * The value as text: a formula gives its result (its content before it is computed), a date
	 * the default date-time format, a double without a trailing ".0", null the empty string.
	 */
	public String valueToString() {
		Object v = value;
		if (v instanceof Formula) {
			Formula f = (Formula) v;
			// A formula not computed yet has no result, so its content text is shown instead.
			v = f.getResult() != null ? f.getResult() : f.getContent();
		}
		if (v == null) {
			return "";
		}
		if (v instanceof Date) {
			return FRContext.getDefaultValues().getDateTimeFormat().format(v);
		}
		if (v instanceof Double) {
			return Utils.doubleToString((Double) v);
		}
		return v.toString();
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
			// The name may come as an attribute of this element or of an Attributes child;
			// writeXML always uses the child form.
			if ("Attributes".equals(tagName)) {
				String v = reader.getAttr("name");
				if (v != null) {
					setName(v);
				}
			} else if ("O".equals(tagName) || "Object".equals(tagName)) {
				setValue(ReportXMLUtils.readObject(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes").attr("name", name).end();
		ReportXMLUtils.writeObject(writer, value);
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Parameter)) {
			return false;
		}
		Parameter p = (Parameter) obj;
		return (name == null ? p.name == null : name.equals(p.name))
			&& (value == null ? p.value == null : value.equals(p.value));
	}

	/**
	 * Hashes on the name alone, which equals also compares, so equal parameters always hash alike.
	 */
	public int hashCode() {
		return name == null ? 0 : name.hashCode();
	}

	public String toString() {
		return name + "=" + valueToString();
	}

	public Object clone() throws CloneNotSupportedException {
		Parameter cloned = (Parameter) super.clone();
		// Only a formula value is cloned, so computing it in the copy leaves this one untouched;
		// any other value is shared with the clone.
		if (value instanceof Formula) {
			cloned.value = ((Formula) value).clone();
		}
		return cloned;
	}
}
