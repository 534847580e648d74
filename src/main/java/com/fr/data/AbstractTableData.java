/*
 * Base for table data sets. It keeps the parameters and an optional column-name Semantic, and
 * derives hasRow from getRowCount. Its XML covers only the Parameters node. Subclasses supply the
 * columns, rows and values.
 */
package com.fr.data;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.ParameterHelper;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;


/**
 * TableData的公共实现: 参数, 列名语义, 按行数判断行是否存在, 参数的xml读写.
 */
public abstract class AbstractTableData implements TableData {
	/**
	 * 数据集的参数, 可能为null.
	 */
	protected Parameter[] parameters;

	private Semantic semantic;

	public Parameter[] getParameters() {
		return this.parameters;
	}

	public void setParameters(Parameter[] parameters) {
		this.parameters = parameters;
	}

	public Semantic getSemantic() {
		return this.semantic;
	}

	public void setSemantic(Semantic semantic) {
		this.semantic = semantic;
	}

	/**
	 * 行号在0到行数之间时存在.
	 */
	public boolean hasRow(int rowIndex) throws TableDataException {
		// getRowCount is called on every check, so for a set of 3 rows, indexes 0 to 2 give true
		// and -1 or 3 give false.
		return rowIndex >= 0 && rowIndex < getRowCount();
	}

	/**
	 * 默认没有要释放的资源.
	 */
	public void release() throws Exception {
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if ("Parameters".equals(reader.getTagName())) {
				this.parameters = ReportXMLUtils.readParameters(reader);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Nothing is written for null or empty parameters, so an empty array reads back as null.
		if (this.parameters != null && this.parameters.length > 0) {
			ReportXMLUtils.writeParameters(writer, this.parameters);
		}
	}

	public boolean equals(Object obj) {
		// Equality looks at the parameters only; the semantic is not compared.
		return obj instanceof AbstractTableData
				&& ComparatorUtils.equals(this.parameters, ((AbstractTableData) obj).parameters);
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractTableData cloned = (AbstractTableData) super.clone();
		// Parameters are copied through ParameterHelper and the semantic is cloned, so the copy
		// does not share the semantic object.
		cloned.parameters = ParameterHelper.cloneParameters(this.parameters);
		if (this.semantic != null) {
			cloned.semantic = (Semantic) this.semantic.clone();
		}
		return cloned;
	}
}
