/*
 * Chart data definition that lists its series one by one, each a SeriesEntry holding a name and a
 * value, on top of the top-N settings from TopDefinition. readXML clears the list and refills it
 * from a SeriesList element. writeXML wraps the inherited output and the entries in a
 * SeriesListDefinition element. Values are read back as strings, so a value of another type keeps
 * only its toString text after a round trip.
 */
package com.fr.data.core.define;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 逐个列出系列的图表数据定义: 每个系列有名字和取值的公式.
 */
public class SeriesListDefinition extends TopDefinition {
	private static final long serialVersionUID = 1L;

	public static final String XML_TAG = "SeriesListDefinition";

	private List seriesList = new ArrayList();

	public List getSeriesList() {
		// Returns the live list, so changes made through it change this definition.
		return this.seriesList;
	}


	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The super call handles the Top child; a SeriesList element replaces all current entries.
		if (reader.isChildNode() && "SeriesList".equals(reader.getTagName())) {
			this.seriesList.clear();
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && "SeriesEntry".equals(reader.getTagName())) {
						// Children other than SeriesEntry are skipped.
						seriesList.add(reader.readXMLObject(new SeriesEntry()));
					}
				}
			});
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("SeriesList");
		for (int i = 0; i < this.seriesList.size(); i++) {
			((SeriesEntry) this.seriesList.get(i)).writeXML(writer);
		}
		// The two end calls close SeriesList and then the outer SeriesListDefinition tag.
		writer.end();
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		SeriesListDefinition cloned = (SeriesListDefinition) super.clone();
		// A new list holding cloned entries, so the copy's list and entries can change without
		// affecting the original.
		cloned.seriesList = new ArrayList();
		for (int i = 0; i < this.seriesList.size(); i++) {
			cloned.seriesList.add(((SeriesEntry) this.seriesList.get(i)).clone());
		}
		return cloned;
	}

	/**
	 * 一个系列: 系列名和它的值(公式或单元格的文本).
	 */
	public static class SeriesEntry implements XMLable {
		private static final long serialVersionUID = 1L;

		private String seriesName;
		private Object value;

		public SeriesEntry() {
		}

		public SeriesEntry(String seriesName, Object value) {
			this.seriesName = seriesName;
			this.value = value;
		}

		public String getSeriesName() {
			return this.seriesName;
		}

		public void setSeriesName(String seriesName) {
			this.seriesName = seriesName;
		}

		public Object getValue() {
			return this.value;
		}

		public void setValue(Object value) {
			this.value = value;
		}

		public void readXML(XMLableReader reader) {
			if (reader.isAttr()) {
				String attr;
				if ((attr = reader.getAttr("name")) != null) {
					this.seriesName = attr;
				}
				if ((attr = reader.getAttr("value")) != null) {
					// The value is kept as the attribute's String, whatever type it had when
					// written.
					this.value = attr;
				}
			}
		}

		public void writeXML(XMLPrintWriter writer) {
			writer.startTAG("SeriesEntry");
			if (this.seriesName != null) {
				writer.attr("name", this.seriesName);
			}
			if (this.value != null) {
				// Written through toString, and only when not null, so a null value is read back
				// as null.
				writer.attr("value", this.value.toString());
			}
			writer.end();
		}

		public boolean equals(Object obj) {
			return obj instanceof SeriesEntry
					&& ComparatorUtils.equals(this.seriesName, ((SeriesEntry) obj).seriesName)
					&& ComparatorUtils.equals(this.value, ((SeriesEntry) obj).value);
		}

		public Object clone() throws CloneNotSupportedException {
			// A shallow copy: the value object is shared between the original and the copy.
			return super.clone();
		}
	}
}
