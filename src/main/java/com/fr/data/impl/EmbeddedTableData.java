/*
 * Table data whose column names and row values are held in the object itself and saved in the
 * template XML. Rows are Object arrays that may be shorter than the column count, and getValueAt
 * returns null past the end of a row. embedify copies any TableData into this form. readXML and
 * writeXML save the names under ColumnNames and the values under RowData, and equals and clone
 * compare and copy row by row.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据直接保存在模板中的数据集: 列名加上各行的值.
 */
public class EmbeddedTableData extends AbstractTableData {
	private static final long serialVersionUID = 1L;

	private List columnNameList = new ArrayList();
	/**
	 * 每一行是一个Object[], 长度可以短于列数, 缺的值为null.
	 */
	private List rowList = new ArrayList();

	public EmbeddedTableData() {
	}

	/**
	 * 把任意数据集的列名和所有行复制成内置数据集, 参数也一并带上.
	 */
	public static EmbeddedTableData embedify(TableData tableData) throws TableDataException {
		EmbeddedTableData etd = new EmbeddedTableData();
		// A null source gives an empty table with no columns or rows.
		if (tableData == null) {
			return etd;
		}
		int columnCount = tableData.getColumnCount();
		for (int i = 0; i < columnCount; i++) {
			etd.addColumn(tableData.getColumnName(i));
		}
		// Rows are read until hasRow returns false, rather than up to getRowCount.
		for (int row = 0; tableData.hasRow(row); row++) {
			// Each copied row has exactly columnCount entries.
			Object[] values = new Object[columnCount];
			for (int col = 0; col < columnCount; col++) {
				values[col] = tableData.getValueAt(row, col);
			}
			etd.addRow(values);
		}
		// The result of the source's getParameters is assigned directly to the inherited
		// parameters field.
		etd.parameters = tableData.getParameters();
		return etd;
	}

	public void addColumn(String name) {
		this.columnNameList.add(name);
	}

	public void addRow(Object[] values) {
		// A null row becomes an empty array, so every cell in it reads as null.
		this.rowList.add(values == null ? new Object[0] : values);
	}

	public int getColumnCount() {
		return this.columnNameList.size();
	}

	public String getColumnName(int columnIndex) {
		return (String) this.columnNameList.get(columnIndex);
	}

	public int getRowCount() {
		return this.rowList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		Object[] row = (Object[]) this.rowList.get(rowIndex);
		// A cell past the end of a short row reads as null instead of throwing.
		return columnIndex < row.length ? row[columnIndex] : null;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("ColumnNames".equals(tagName)) {
				// Each section replaces the current contents instead of appending to them.
				this.columnNameList.clear();
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && "Column".equals(reader.getTagName())) {
							columnNameList.add(reader.getAttr("name"));
						}
					}
				});
			} else if ("RowData".equals(tagName)) {
				this.rowList.clear();
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode() && "Row".equals(reader.getTagName())) {
							rowList.add(readRow(reader));
						}
					}
				});
			}
		}
	}

	/**
	 * 读取一行: 每个C节点是一个值, 空的C节点是null.
	 */
	private static Object[] readRow(XMLableReader reader) {
		final List values = new ArrayList();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode() && "C".equals(reader.getTagName())) {
					// A one-slot array lets the inner reader pass its result out; a C element with
					// no child leaves the slot null.
					final Object[] holder = new Object[1];
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							if (reader.isChildNode()) {
								holder[0] = ReportXMLUtils.readObject(reader);
							}
						}
					});
					values.add(holder[0]);
				}
			}
		});
		return values.toArray();
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("ColumnNames");
		for (int i = 0; i < getColumnCount(); i++) {
			writer.startTAG("Column").attr("name", getColumnName(i)).end();
		}
		writer.end();
		writer.startTAG("RowData");
		for (int row = 0; row < getRowCount(); row++) {
			writer.startTAG("Row");
			Object[] values = (Object[]) this.rowList.get(row);
			// Writes values.length cells rather than getColumnCount, so short rows stay short when
			// read back.
			for (int col = 0; col < values.length; col++) {
				writer.startTAG("C");
				// A null cell is written as an empty C element, which readRow reads back as null.
				if (values[col] != null) {
					ReportXMLUtils.writeObject(writer, values[col]);
				}
				writer.end();
			}
			writer.end();
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof EmbeddedTableData) || !super.equals(obj)) {
			return false;
		}
		EmbeddedTableData other = (EmbeddedTableData) obj;
		// Tables with different column names or row counts are unequal before any row is compared.
		if (!ComparatorUtils.equals(this.columnNameList, other.columnNameList) || getRowCount() != other.getRowCount()) {
			return false;
		}
		for (int i = 0; i < getRowCount(); i++) {
			if (!ComparatorUtils.equals(this.rowList.get(i), other.rowList.get(i))) {
				return false;
			}
		}
		return true;
	}

	public Object clone() throws CloneNotSupportedException {
		EmbeddedTableData cloned = (EmbeddedTableData) super.clone();
		cloned.columnNameList = new ArrayList(this.columnNameList);
		cloned.rowList = new ArrayList();
		for (int i = 0; i < this.rowList.size(); i++) {
			// Each row array is cloned so rows can be edited in the copy alone; array clone is
			// shallow, so the cell values are shared.
			cloned.rowList.add(((Object[]) this.rowList.get(i)).clone());
		}
		return cloned;
	}
}
