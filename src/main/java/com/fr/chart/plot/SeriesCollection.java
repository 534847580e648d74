package com.fr.chart.plot;

import com.fr.base.XMLable;
import com.fr.base.background.ColorBackground;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.DataSeriesCondition;
import com.fr.chart.axis.SeriesAttrBackground;
import com.fr.chart.axis.SeriesAttrColor;
import com.fr.chart.axis.SeriesAttrLine;
import com.fr.chart.axis.SeriesAttrMarkerType;
import com.fr.chart.base.equals.Equals;
import com.fr.chart.core.ChartCoreConstants;
import com.fr.chart.core.ChartUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * The attributes of all series of a plot: a default SeriesAttr and one SeriesAttr for each series
 * index that has its own. A condition is looked up in the series' own attribute first, then in the
 * default one; when neither holds it, colours and markers follow the series index.
 */
public class SeriesCollection implements XMLable {

	private static final long serialVersionUID = 2390434383870372587L;

	public static final String XML_TAG = "NewSeriesCollection";

	/**
	 * May be set to null; lookup, writing, JSON and clone then skip it.
	 */
	private SeriesAttr defaultSeriesAttr = new SeriesAttr();

	// Integer series index -> SeriesAttr, kept in index order
	private Map seriesAttrMap = new TreeMap();

	public SeriesCollection() {
	}

	public SeriesAttr getDefaultSeriesAttr() {
		return defaultSeriesAttr;
	}

	public void setDefaultSeriesAttr(SeriesAttr attr) {
		this.defaultSeriesAttr = attr;
	}

	/**
	 * The attribute of series index, the default attribute when the series has none of its own.
	 */
	public SeriesAttr getSeriesAttr(int index) {
		// Every index without its own attribute gets the same default object, so changing it
		// changes all such series.
		SeriesAttr attr = (SeriesAttr) seriesAttrMap.get(new Integer(index));
		return attr == null ? defaultSeriesAttr : attr;
	}

	public void putSeriesAttr(int index, SeriesAttr attr) {
		// Replaces any attribute already held for the index.
		seriesAttrMap.put(new Integer(index), attr);
	}

	public SeriesAttr removeSeriesAttr(int index) {
		return (SeriesAttr) seriesAttrMap.remove(new Integer(index));
	}

	/**
	 * The series indexes that have their own attribute, ascending.
	 */
	public int[] getSeriesIndexes() {
		// Ascending because the TreeMap sorts its Integer keys.
		int[] indexes = new int[seriesAttrMap.size()];
		int i = 0;
		for (Iterator it = seriesAttrMap.keySet().iterator(); it.hasNext(); ) {
			indexes[i++] = ((Integer) it.next()).intValue();
		}
		return indexes;
	}

	/**
	 * The condition of the type of the given one for series index. A copy is returned, so the
	 * caller may change it. When no attribute holds the type, the given condition is returned,
	 * filled with the index's default colour or marker for colour, background, line and marker
	 * conditions.
	 */
	public DataSeriesCondition getSeriesCondition(DataSeriesCondition condition, int index) {
		// The given condition only supplies the type key and the fallback. It must not be null.
		DataSeriesCondition found = findCondition(condition.getConditionType(), index);
		// A stored condition is cloned, so the caller's changes don't reach the collection. A
		// marker found nowhere takes the series index as its marker type index, e.g. series 2 gets
		// marker index 2.
		DataSeriesCondition result = found == null ? condition : copy(found);

		// a colour left empty takes the series colour; background and marker only when not set
		if (result instanceof SeriesAttrColor) {
			// Applies to a found colour too: an empty stored colour is filled on the copy only.
			if (((SeriesAttrColor) result).getSeriesColor() == null) {
				((SeriesAttrColor) result).setSeriesColor(getSeriesColor(index));
			}
		} else if (result instanceof SeriesAttrLine) {
			if (((SeriesAttrLine) result).getSeriesLineColor() == null) {
				((SeriesAttrLine) result).setSeriesLineColor(getSeriesColor(index));
			}
		} else if (found == null && result instanceof SeriesAttrBackground) {
			((SeriesAttrBackground) result).setSeriesBackground(ColorBackground.getInstance(getSeriesColor(index)));
		} else if (found == null && result instanceof SeriesAttrMarkerType) {
			((SeriesAttrMarkerType) result).setMarekerTypeIndex(index);
		}
		return result;
	}

	/**
	 * The colour of series index: its SeriesAttrColor when one is set, else the index's entry of
	 * the chart colours.
	 */
	private Color getSeriesColor(int index) {
		// Own colour first, then the default's. With neither, a negative index uses the same chart
		// colour as its absolute value, e.g. -2 like 2.
		DataSeriesCondition c = findCondition(SeriesAttrColor.XML_TAG, index);
		if (c != null && ((SeriesAttrColor) c).getSeriesColor() != null) {
			return ((SeriesAttrColor) c).getSeriesColor();
		}
		return (Color) ChartUtils.getObject(Math.abs(index), ChartCoreConstants.CHART_COLOR_ARRAY);
	}

	private DataSeriesCondition findCondition(String type, int index) {
		// A type missing from the series' own attribute still falls through to the default, even
		// when the own attribute exists.
		SeriesAttr own = (SeriesAttr) seriesAttrMap.get(new Integer(index));
		DataSeriesCondition found = own == null ? null : own.getCondition(type);
		if (found == null && defaultSeriesAttr != null) {
			found = defaultSeriesAttr.getCondition(type);
		}
		return found;
	}

	private static DataSeriesCondition copy(DataSeriesCondition c) {
		try {
			return (DataSeriesCondition) c.clone();
		} catch (CloneNotSupportedException e) {
			// Without a clone, the stored condition itself is returned.
			return c;
		}
	}

	public void readXML(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		// The last SeriesAttr or CustomAttr child becomes the default. Other children keep the
		// current default.
		if ("DefaultAttr".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode()) {
						SeriesAttr attr = readSeriesAttr(reader);
						if (attr != null) {
							defaultSeriesAttr = attr;
						}
					}
				}
			});
		} else if ("SeriesAttrMap".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && "Entry".equals(reader.getTagName())) {
						String indexStr = reader.getAttr("index");
						// An Entry without an index is skipped with its content.
						if (indexStr == null) {
							return;
						}
						// Throws NumberFormatException on a non-numeric index.
						final int index = Integer.parseInt(indexStr);
						reader.readXMLObject(new XMLReadable() {
							public void readXML(XMLableReader reader) {
								if (reader.isChildNode()) {
									SeriesAttr attr = readSeriesAttr(reader);
									if (attr != null) {
										// A repeated index replaces the attribute read before.
										putSeriesAttr(index, attr);
									}
								}
							}
						});
					}
				}
			});
		}
	}

	/**
	 * Reads a SeriesAttr or CustomAttr element, null for another tag.
	 */
	static SeriesAttr readSeriesAttr(XMLableReader reader) {
		String tagName = reader.getTagName();
		// CustomAttr is read into its own class, so its extra data is kept.
		if (CustomAttr.XML_TAG.equals(tagName)) {
			return (SeriesAttr) reader.readXMLObject(new CustomAttr());
		} else if (SeriesAttr.XML_TAG.equals(tagName)) {
			return (SeriesAttr) reader.readXMLObject(new SeriesAttr());
		}
		return null;
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if (defaultSeriesAttr != null) {
			writer.startTAG("DefaultAttr");
			defaultSeriesAttr.writeXML(writer);
			writer.end();
		}
		// An empty map writes no SeriesAttrMap element.
		if (!seriesAttrMap.isEmpty()) {
			writer.startTAG("SeriesAttrMap");
			for (Iterator it = seriesAttrMap.entrySet().iterator(); it.hasNext(); ) {
				Map.Entry entry = (Map.Entry) it.next();
				// Entries come out in ascending index order from the TreeMap.
				writer.startTAG("Entry").attr("index", ((Integer) entry.getKey()).intValue());
				((SeriesAttr) entry.getValue()).writeXML(writer);
				writer.end();
			}
			writer.end();
		}
		writer.end();
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		if (defaultSeriesAttr != null) {
			jo.put("defaultAttr", defaultSeriesAttr.toJSONObject());
		}
		JSONObject map = new JSONObject();
		for (Iterator it = seriesAttrMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			// Keys are decimal strings, e.g. index 3 becomes "3".
			map.put(entry.getKey().toString(), ((SeriesAttr) entry.getValue()).toJSONObject());
		}
		// Always present, as an empty object when no series has its own attribute.
		jo.put("seriesAttrMap", map);
		return jo;
	}

	/**
	 * Deep copy: the default and every series attribute are cloned.
	 */
	public Object clone() throws CloneNotSupportedException {
		SeriesCollection cloned = (SeriesCollection) super.clone();
		if (defaultSeriesAttr != null) {
			cloned.defaultSeriesAttr = (SeriesAttr) defaultSeriesAttr.clone();
		}
		// A new map, so putting or removing on the clone leaves the original unchanged.
		cloned.seriesAttrMap = new TreeMap();
		for (Iterator it = seriesAttrMap.entrySet().iterator(); it.hasNext(); ) {
			Map.Entry entry = (Map.Entry) it.next();
			cloned.seriesAttrMap.put(entry.getKey(), ((SeriesAttr) entry.getValue()).clone());
		}
		return cloned;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof SeriesCollection)) {
			return false;
		}
		SeriesCollection other = (SeriesCollection) obj;
		if (!Equals.equals(other.defaultSeriesAttr, defaultSeriesAttr)) {
			return false;
		}
		// An index with its own attribute differs from one without, even if that attribute equals
		// the default.
		if (!other.seriesAttrMap.keySet().equals(seriesAttrMap.keySet())) {
			return false;
		}
		for (Iterator it = seriesAttrMap.keySet().iterator(); it.hasNext(); ) {
			Object key = it.next();
			if (!Equals.equals(other.seriesAttrMap.get(key), seriesAttrMap.get(key))) {
				return false;
			}
		}
		return true;
	}
}
