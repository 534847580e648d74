/*
 * Base for chart data definitions built from a TableData, taking the categories from the column
 * named categoryName. Subclasses build the chart data in createChartData and can use
 * createCategoryNameArray to collect the distinct categories. XML adds TableData and CategoryName
 * children to the inherited Top settings. clone deep-copies the table data.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.util.ListSet;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.ChartData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;

import java.util.List;

/**
 * 从数据集生成图表数据的定义: 分类取自数据集中名为categoryName的列.
 */
public abstract class TableDataDefinition extends TopDefinition {
	private static final long serialVersionUID = 1L;

	protected TableData tableData;
	private String categoryName;

	public TableDataDefinition() {
	}

	public TableDataDefinition(TableData tableData, String categoryName) {
		this.tableData = tableData;
		this.categoryName = categoryName;
	}

	public TableData getTableData() {
		return this.tableData;
	}

	public void setTableData(TableData tableData) {
		this.tableData = tableData;
	}

	public String getCategoryName() {
		return this.categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	/**
	 * 清除分类的设置.
	 */
	public void reset() {
		// Only the category is cleared; the table data is kept.
		this.categoryName = null;
	}

	/**
	 * 按数据集生成图表数据.
	 */
	public abstract ChartData createChartData();

	/**
	 * 把分类列中不重复的值按出现顺序加到list中, 返回分类列的位置.
	 * 数据集中没有分类列时, 只加入分类名本身作为唯一的分类, 返回-1.
	 */
	protected int createCategoryNameArray(List list) throws TableDataException {
		// Names are matched with ComparatorUtils.tableDataColumnNameEquals, and the first matching
		// column is used.
		for (int i = 0, len = this.tableData.getColumnCount(); i < len; i++) {
			if (ComparatorUtils.tableDataColumnNameEquals(this.tableData.getColumnName(i), this.categoryName)) {
				// Example: category values East, West, East in three rows add East and West to the
				// list and return that column's index.
				ListSet listSet = new ListSet();
				for (int row = 0, rowCount = this.tableData.getRowCount(); row < rowCount; row++) {
					listSet.add(this.tableData.getValueAt(row, i));
				}
				for (int m = 0; m < listSet.size(); m++) {
					list.add(listSet.get(m));
				}
				return i;
			}
		}
		// With no matching column the list always gets exactly one entry: the name itself, or an
		// empty string when the name is null.
		list.add(this.categoryName == null ? "" : this.categoryName);
		return -1;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("TableData".equals(tagName)) {
				this.tableData = DataXMLUtils.readXMLTableData(reader);
			} else if ("CategoryName".equals(tagName)) {
				String value = reader.getAttr("value");
				if (value != null) {
					this.categoryName = value;
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Null fields are not written, so reading the XML back leaves those fields as they were.
		if (this.tableData != null) {
			DataXMLUtils.writeXMLTableData(writer, this.tableData);
		}
		if (this.categoryName != null) {
			writer.startTAG("CategoryName").attr("value", this.categoryName).end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		TableDataDefinition cloned = (TableDataDefinition) super.clone();
		// The table data is cloned so the copy's table data is a separate object; the category
		// name is a shared immutable String.
		if (this.tableData != null) {
			cloned.tableData = (TableData) this.tableData.clone();
		}
		return cloned;
	}
}
