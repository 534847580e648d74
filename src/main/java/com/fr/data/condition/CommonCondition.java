/*
 * Condition that picks its compared column by name. columnIndex returns the first column whose
 * name matches, otherwise the caller's index; the comparison itself comes from ObjectCondition.
 * The name is kept as a CNAME node, written before the parent's XML.
 */
package com.fr.data.condition;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.Compare;

/**
 * 数据集某一列与比较值比较的条件. 列名为空或找不到时使用调用者给出的列.
 */
public class CommonCondition extends ObjectCondition {
	private String columnName;

	public CommonCondition() {
		super();
	}

	public CommonCondition(String columnName, Compare compare) {
		super(compare);
		this.columnName = columnName;
	}

	public String getColumnName() {
		return this.columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	protected int columnIndex(TableData tableData, int filterColumnIndex) throws TableDataException {
		if (this.columnName != null) {
			for (int i = 0, count = tableData.getColumnCount(); i < count; i++) {
				// Names are matched with tableDataColumnNameEquals and the first match wins; e.g.
				// "id" against columns [name, id, id] gives 1.
				if (ComparatorUtils.tableDataColumnNameEquals(this.columnName, tableData.getColumnName(i))) {
					return i;
				}
			}
		}
		return filterColumnIndex;
	}

	public boolean equals(Object obj) {
		return obj instanceof CommonCondition
				&& super.equals(obj)
				&& ComparatorUtils.equals(this.columnName, ((CommonCondition) obj).columnName);
	}

	public String toString() {
		return this.columnName + " " + super.toString();
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// The parent reads its own nodes first; a null CNAME value keeps the current name.
		if (reader.isChildNode() && "CNAME".equals(reader.getTagName())) {
			String name = reader.getElementValue();
			if (name != null) {
				this.columnName = name;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (this.columnName != null) {
			writer.startTAG("CNAME").textNode(this.columnName).end();
		}
		super.writeXML(writer);
	}
}
