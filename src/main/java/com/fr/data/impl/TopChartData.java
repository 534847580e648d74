/*
 * Wraps another ChartData and folds every series from index topValue onward, and every category
 * from index topCate onward, into one trailing "other" entry; a value of -1 turns that folding
 * off. The count methods shrink the wrapped counts so the folded entry becomes the last visible
 * index, and the label methods give it a localized label. getValueAt adds up the folded cells of
 * the wrapped data with a SumFunction. readXML and writeXML store the two limits in a "Top"
 * element next to the wrapped data's own XML.
 */
package com.fr.data.impl;

import com.fr.base.Inter;
import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.util.function.SumFunction;

public class TopChartData implements ChartData, XMLable {

	/**
	 * The wrapped source; every lookup outside the folded entry passes straight through to it.
	 */
	private ChartData topChartData;

	/**
	 * Index at which series start being merged; -1 leaves the series unchanged.
	 */
	private int topValue = -1;
	/**
	 * Index at which categories start being merged; -1 leaves the categories unchanged.
	 */
	private int topCate = -1;

	public TopChartData() {
		
	}
	
	public TopChartData(ChartData cd, int tc, int tv) {
		this.topChartData = cd;
		this.topValue = tv;
		this.topCate = tc;
	}

	public Object getCategoryLabel(int categoryIndex) {
		if (categoryIndex == topCate && topCate != -1) {
			return Inter.getLocText("ParameterD-The_Other");
		} else {
			return topChartData.getCategoryLabel(categoryIndex);
		}
	}

	/**
	 * With 10 wrapped categories and topCate 3 this returns 4, so indices 0 to 2 are real and 3 is
	 * the folded entry. A topCate at or beyond the wrapped count leaves the count unchanged, and
	 * with no source set the count is 0.
	 */
	public int getCategoryLabelCount() {
		if (topChartData == null) {
			return 0;
		}
		int count = topChartData.getCategoryLabelCount();
		if (topCate < count && topCate != -1) {
			return topCate + 1;
		}
		return count;
	}

	/**
	 * Same rule as the category count, applied to topValue against the wrapped series count.
	 */
	public int getSeriesCount() {
		int count = topChartData.getSeriesCount();
		if (topValue < count && topValue != -1) {
			return topValue + 1;
		}
		return count;
	}

	public Object getSeriesLabel(int seriesIndex) {
		// Only the index equal to topValue gets the localized label; lower indices take their
		// label from the source.
		if (seriesIndex == topValue) {
			return Inter.getLocText("ParameterD-The_Other");
		} else {
			return topChartData.getSeriesLabel(seriesIndex);
		}
	}

	/**
	 * The case is chosen by which limits are set. Example with only topCate 3 of 10: getValueAt(s,
	 * 3) adds source cells (s, 3) through (s, 9), skipping nulls, while getValueAt(s, 1) goes to
	 * the source unchanged. With both limits set, the corner cell adds the whole lower-right
	 * block, the folded row and the folded column each add along one axis, and all other cells
	 * pass through.
	 */
	public Number getValueAt(int seriesIndex, int categoryIndex) {
		SumFunction sf = new SumFunction();
		Double f = null;

		if (topCate == -1 && topValue != -1) {
			if (seriesIndex == topValue) {
				for (int i = topValue; i < topChartData.getSeriesCount(); i++) {
					Number num = topChartData.getValueAt(i, categoryIndex);
					if (num != null) {
						sf.addData(num);
					}
				}
				// The sum is turned into a Double by parsing its string form.
				return f = Double.valueOf(sf.getResult().toString());
			}
		} else if (topCate != -1 && topValue == -1) {
			if (categoryIndex == topCate) {
				for (int i = topCate; i < topChartData.getCategoryLabelCount(); i++) {
					Number num = topChartData.getValueAt(seriesIndex, i);
					if (num != null) {
						sf.addData(num);
					}
				}
				return f = Double.valueOf(sf.getResult().toString());
			}
		} else if (topCate != -1 && topValue != -1) {
			sf.reset();
			if (seriesIndex == topValue && categoryIndex == topCate) {
				for (int i = topValue; i < topChartData.getSeriesCount(); i ++) {
					for (int j = topCate; j < topChartData.getCategoryLabelCount(); j ++) {
						Number num = topChartData.getValueAt(i, j);
						if (num != null) {
							sf.addData(num);
						}
					}
				}
				return f = Double.valueOf(sf.getResult().toString());
			} else if (seriesIndex == topValue && categoryIndex < topCate) {
				for (int i = topValue; i < topChartData.getSeriesCount(); i ++) {
					Number num = topChartData.getValueAt(i, categoryIndex);
					if (num != null) {
						sf.addData(num);
					}
				}
				return f = Double.valueOf(sf.getResult().toString());
			} else if (seriesIndex < topValue && categoryIndex == topCate) {
				for (int i = topCate; i < topChartData.getCategoryLabelCount(); i ++) {
					Number num = topChartData.getValueAt(seriesIndex, i);
					if (num != null) {
						sf.addData(num);
					}
				}
				return f = Double.valueOf(sf.getResult().toString());
			}
		} 
		
		// Cells outside any folded entry, and every cell when both limits are -1, come from the
		// wrapped data unchanged.
		return topChartData.getValueAt(seriesIndex, categoryIndex);
	}

	public static final String XML_TAG = "TopChartData";
	
	/**
	 * 读取xml
	 * 
	 * @param reader
	 */
	public void readXML(XMLableReader reader) {
		// Runs once per child element. "Top" carries the two limits, and the other two tags decide
		// which ChartData implementation is built as the wrapped source. A missing attribute keeps
		// the current limit.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("Top")) {
				String tc = reader.getAttr("topCate");
				if (tc != null) {
					this.topCate = Integer.parseInt(tc);
				}
				
				String tv = reader.getAttr("topValue");
				if (tv != null) {
					this.topValue = Integer.parseInt(tv);
				}
			} else if (tagName.equals("ReportChartData")) {
				topChartData = (ChartData)reader.readXMLObject(new ReportChartData());
			} else if (tagName.equals("TableChartData")) {
				topChartData = (ChartData)reader.readXMLObject(new TableChartData());
			}
		}
	}

	/**
	 * 生成xml
	 * 
	 * @param writer
	 */
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		
		// Limits are written even when they are -1, so a disabled limit reads back as -1.
		writer.startTAG("Top")
			.attr("topCate", topCate)
			.attr("topValue", topValue)
			.end();

		if (topChartData != null) {
			((ChartData)topChartData).writeXML(writer);
		}
		
		writer.end();
	}

	/**
	 * 指示某个其他对象是否与此对象“相等”。
	 * <p>
	 * equals方法用于判断其他对象是否与此对象“相等”。
	 * 
	 * @param obj
	 *            要进行比较的参考对象
	 * @return 如果此对象与要进行比较的对象相等，则为 true；否则为 false
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof TopChartData)) {
			return false;
		}
		
		TopChartData topChartData = (TopChartData)obj;
		if (topChartData.topCate != this.topCate) {
			return false;
		}
		
		if (topChartData.topValue != this.topValue) {
			return false;
		}
		
		// Wrapped sources count as equal when both are null or when equals on them returns true.
		if (topChartData.topChartData == null ? this.topChartData != null
				: !topChartData.topChartData.equals(this.topChartData)) {
			return false;
		}
		
		return true;
	}

	/**
	 * 返回一个新的空TopChartData对象.
	 * 
	 * @return 新建的对象
	 * @exception CloneNotSupportedException
	 *                复制异常
	 */
	public Object clone() throws CloneNotSupportedException {
		return new TopChartData();
	}

	private static final long serialVersionUID = -897581037476181780L;

}
