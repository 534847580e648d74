package com.fr.chart.core;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.plot.SeriesAttr;
import com.fr.chart.plot.SeriesCollection;

/**
 * Reads chart XML written in older forms.
 */
public class ChartXMLCompatibleUtils {

	private ChartXMLCompatibleUtils() {
	}

	/**
	 * Reads an old "SeriesCollection" element into the given collection and returns it. Conditions
	 * directly under the element go to the default series attribute; a "SeriesAttr" or "Entry"
	 * child with an index attribute holds the conditions of that series. Children in the new form
	 * (DefaultAttr, SeriesAttrMap) are read as the collection reads them.
	 */
	public static SeriesCollection read65DataSeriesCollection(XMLableReader reader, final SeriesCollection collection) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (!reader.isChildNode()) {
					return;
				}
				String tagName = reader.getTagName();
				String indexStr = reader.getAttr("index");
				// Only with an index attribute is the child taken as the conditions of one series.
				if (indexStr != null && ("SeriesAttr".equals(tagName) || "Entry".equals(tagName))) {
					// Throws NumberFormatException on a non-numeric index.
					final int index = Integer.parseInt(indexStr);
					SeriesAttr own = collection.getSeriesAttr(index);
					final SeriesAttr attr;
					// getSeriesAttr returns the default object when the series has none of its
					// own. The default must not be changed in place, so a copy is stored for the
					// index.
					if (own == collection.getDefaultSeriesAttr()) {
						attr = copyOrNew(own);
						collection.putSeriesAttr(index, attr);
					} else {
						attr = own;
					}
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode()) {
								addCondition(attr, reader);
							}
						}
					});
				} else if (SeriesAttr.createCondition(tagName) != null) {
					// A known condition tag directly under the element belongs to the default
					// attribute.
					addCondition(collection.getDefaultSeriesAttr(), reader);
				} else {
					// The new form (DefaultAttr, SeriesAttrMap) and unknown tags go to the
					// collection's reader.
					collection.readXML(reader);
				}
			}
		});
		return collection;
	}

	private static void addCondition(SeriesAttr attr, XMLableReader reader) {
		DataSeriesCondition condition = SeriesAttr.createCondition(reader.getTagName());
		if (condition != null) {
			// A second condition of the same type replaces the first.
			attr.addCondition((DataSeriesCondition) reader.readXMLObject(condition));
		}
	}

	/**
	 * A series of its own starts as a copy of the default attribute, so a custom renderer is kept.
	 */
	private static SeriesAttr copyOrNew(SeriesAttr defaultAttr) {
		try {
			return (SeriesAttr) defaultAttr.clone();
		} catch (CloneNotSupportedException e) {
			// Falls back to an empty attribute, without the default's conditions.
			return new SeriesAttr();
		}
	}
}
