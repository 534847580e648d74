package com.fr.chart;

import com.fr.base.Style;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.base.equals.Equals;
import com.fr.data.ChartData;
import com.fr.data.ChartDataModel;
import com.fr.data.core.define.FilterDefinition;
import com.fr.data.core.define.ReportDataDefinition;
import com.fr.data.core.define.SeriesListDefinition;
import com.fr.data.core.define.TableDataDefinition;
import com.fr.data.core.define.TopDefinition;
import com.fr.data.impl.ReportChartData;
import com.fr.data.impl.TopChartData;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.UtilEvalError;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

/**
 * The value of a cell or float element that shows charts: one or more charts and the definition
 * of their data (table data columns or report cells). Computing it gives a ChartPainter.
 */
public class ChartCollection extends ChartLayout {

	private static final long serialVersionUID = -3425453426085862016L;

	public static final String XML_TAG = "ChartCollection";

	private List chartList = new ArrayList();
	private FilterDefinition filterDefinition;

	public ChartCollection() {
	}

	public ChartCollection(Chart chart) {
		addChart(chart);
	}

	public void addChart(Chart chart) {
		chartList.add(chart);
	}

	public Chart getChart(int index) {
		return (Chart) chartList.get(index);
	}

	public int getChartSize() {
		return chartList.size();
	}

	public Chart removeChart(int index) {
		return (Chart) chartList.remove(index);
	}

	/**
	 * The chart shown when only one is shown, null when there is none.
	 */
	public Chart getSelectedChart() {
		if (chartList.isEmpty()) {
			return null;
		}
		// A selected index out of range falls back to the first chart instead of throwing.
		int index = selectedIndex < 0 || selectedIndex >= chartList.size() ? 0 : selectedIndex;
		return getChart(index);
	}

	public FilterDefinition getFilterDefinition() {
		return filterDefinition;
	}

	public void setFilterDefinition(FilterDefinition filterDefinition) {
		this.filterDefinition = filterDefinition;
	}

	/**
	 * The data of the charts: from the table data, or from the report cells that the definition's
	 * formulas name, evaluated with the calculator (null: the thread's current calculator, if
	 * any). Without a definition the sample data is used.
	 *
	 * @throws UtilEvalError when a formula of a report definition fails
	 */
	public ChartData createChartData(Calculator calculator) throws UtilEvalError {
		ChartData data;
		if (filterDefinition instanceof TableDataDefinition) {
			data = ((TableDataDefinition) filterDefinition).createChartData();
		} else if (filterDefinition instanceof ReportDataDefinition) {
			if (calculator == null) {
				// Calculator lookup order: the one passed, then the thread's current one, then a
				// new one.
				calculator = Calculator.currentCalculator();
			}
			data = createReportChartData((ReportDataDefinition) filterDefinition,
					calculator == null ? Calculator.createCalculator() : calculator);
		} else {
			data = ChartDataModel.defaultChartData;
		}
		// Checked apart from the branches above, so the limit wraps whatever data was made, the
		// sample data included. A limit of 0 or less means no limit on that side.
		if (filterDefinition instanceof TopDefinition) {
			TopDefinition top = (TopDefinition) filterDefinition;
			if (top.getTopCate() > 0 || top.getTopValue() > 0) {
				data = new TopChartData(data, top.getTopCate(), top.getTopValue());
			}
		}
		return data;
	}

	/**
	 * Categories from the category formula. The series come from the series entries (a name and a
	 * value formula each) or else from the series name and value formulas: the values then hold
	 * the series one after the other (series in rows) or category by category (series in
	 * columns).
	 */
	private static ChartData createReportChartData(ReportDataDefinition def, Calculator calculator) throws UtilEvalError {
		Object[] categories = toArray(calculator.eval(def.getCategoryNameString()));
		List seriesList = def.getSeriesList();
		Object[] names;
		Object[][] values;
		if (seriesList != null && !seriesList.isEmpty()) {
			names = new Object[seriesList.size()];
			values = new Object[seriesList.size()][];
			for (int i = 0; i < seriesList.size(); i++) {
				SeriesListDefinition.SeriesEntry entry = (SeriesListDefinition.SeriesEntry) seriesList.get(i);
				names[i] = evalName(calculator, entry.getSeriesName());
				Object value = entry.getValue();
				// A string is a formula and is evaluated; any other value is used as it is.
				values[i] = toArray(value instanceof String ? calculator.eval((String) value) : value);
			}
		} else {
			names = toArray(calculator.eval(def.getSeriesNameString()));
			Object[] all = toArray(calculator.eval(def.getSeriesValueString()));
			// When the name formula gives nothing, there is one series, named by the formula text
			// itself.
			if (names.length == 0) {
				names = new Object[]{def.getSeriesNameString()};
			}
			// At least one column, so that series still get one value each when there are no
			// categories.
			int categoryCount = Math.max(categories.length, 1);
			values = new Object[names.length][categoryCount];
			for (int i = 0; i < names.length; i++) {
				for (int j = 0; j < categoryCount; j++) {
					// Example with 2 series and 3 categories, series 1 and category 0: series in
					// rows gives k = 1*3+0 = 3; series in columns gives k = 0*2+1 = 1. Positions
					// past the end of the values give null.
					int k = def.getSeriesPos() == ReportDataDefinition.SERIES_IN_ROW ? i * categoryCount + j : j * names.length + i;
					values[i][j] = k < all.length ? all[k] : null;
				}
			}
		}
		return new ReportChartData(categories, names, values);
	}

	/**
	 * A series name: the formula's value, or the text itself when it is no formula.
	 */
	private static Object evalName(Calculator calculator, String name) throws UtilEvalError {
		// Only text starting with "=" after leading spaces is a formula; other text, including
		// null, is the name itself.
		if (name != null && name.trim().startsWith("=")) {
			Object value = calculator.eval(name);
			Object[] array = toArray(value);
			// A one-element result is unwrapped so the name is a plain value, not an array.
			return array.length == 1 ? array[0] : value;
		}
		return name;
	}

	private static Object[] toArray(Object value) {
		if (value == null) {
			return new Object[0];
		} else if (value instanceof FArray) {
			return ((FArray) value).toArray();
		} else if (value instanceof Object[]) {
			// The same array is returned, not a copy.
			return (Object[]) value;
		} else if (value instanceof List) {
			return ((List) value).toArray();
		}
		// Any other single value becomes a one-element array.
		return new Object[]{value};
	}

	/**
	 * The painter of the charts computed with the data, one glyph per chart.
	 */
	public ChartPainter createChartPainter(ChartData data) {
		ChartPainter painter = new ChartPainter();
		// The painter takes the same selected index and columns, so it shows what the collection
		// selects.
		painter.setSelectedIndex(selectedIndex);
		painter.setColumns(columns);
		for (int i = 0; i < chartList.size(); i++) {
			painter.addGlyph(getChart(i).createGlyph(data));
		}
		return painter;
	}

	/**
	 * The painter of the charts computed with the calculator; see createChartData.
	 */
	public ChartPainter createChartPainter(Calculator calculator) throws UtilEvalError {
		return createChartPainter(createChartData(calculator));
	}

	/**
	 * Paints the charts as they are computed without a report (the template view). A definition
	 * whose formulas fail is painted with the sample data.
	 */
	public void paint(Graphics g, int width, int height, Style style) {
		ChartData data;
		try {
			data = createChartData(null);
		} catch (UtilEvalError e) {
			data = ChartDataModel.defaultChartData;
		}
		createChartPainter(data).paint(g, width, height, style);
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (!reader.isChildNode()) {
			return;
		}
		String tagName = reader.getTagName();
		if (XML_TAG.equals(tagName)) {
			// the own element inside a cell's or float element's value element
			reader.readXMLObject(this);
		} else if ("ChartList".equals(tagName)) {
			reader.readXMLObject(new XMLReadable() {
				public void readXML(XMLableReader reader) {
					if (reader.isChildNode() && Chart.XML_TAG.equals(reader.getTagName())) {
						// Child elements of ChartList other than Chart are skipped.
						addChart((Chart) reader.readXMLObject(new Chart()));
					}
				}
			});
		} else if ("FilterDefinition".equals(tagName)) {
			FilterDefinition definition = (FilterDefinition) Chart.readClassNamed(reader, FilterDefinition.class, "data definition");
			// Without a class attribute, the definition already set is kept.
			if (definition != null) {
				filterDefinition = definition;
			}
		}
	}

	/**
	 * The definition is kept in a "FilterDefinition" element naming its class, its own element
	 * inside.
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		super.writeXML(writer);
		writer.startTAG("ChartList");
		for (int i = 0; i < chartList.size(); i++) {
			getChart(i).writeXML(writer);
		}
		writer.end();
		ReportXMLUtils.writeXMLable(writer, filterDefinition, "FilterDefinition");
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		ChartCollection cloned = (ChartCollection) super.clone();
		// A new list, so the copy does not share the chart list; each chart is cloned as well.
		cloned.chartList = new ArrayList();
		for (int i = 0; i < chartList.size(); i++) {
			cloned.chartList.add(getChart(i).clone());
		}
		if (filterDefinition != null) {
			cloned.filterDefinition = (FilterDefinition) filterDefinition.clone();
		}
		return cloned;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof ChartCollection) || !super.equals(obj)) {
			return false;
		}
		ChartCollection other = (ChartCollection) obj;
		if (other.chartList.size() != chartList.size()) {
			return false;
		}
		for (int i = 0; i < chartList.size(); i++) {
			// The charts are compared in order, so the same charts in another order are not equal.
			if (!Equals.equals(other.chartList.get(i), chartList.get(i))) {
				return false;
			}
		}
		return Equals.equals(other.filterDefinition, filterDefinition);
	}
}
