/*
 * Holds a table's optional schema and its name. It renders the table as SQL through the dialect
 * and saves or loads it as an XML element with schema and name attributes. Equality and hashing
 * both use these same two fields.
 */
package com.fr.data.core.db.dml;

import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.dialect.Dialect;

/**
 *表信息,定义了表名,schema等信息.
 * 
 */
public class Table implements Fragment, XMLable {
	public static final String XML_TAG = "Table";

	private String schema = null;

	private String name = null;

	public Table() {

	}

	public Table(String name) {
		this(null, name);
	}

	public Table(String schema, String name) {
		this.schema = schema;
		this.name = name;
	}

	/**
	 *获得表定义用户.
	 * 
	 * @return 表定义用户
	 * 
	 */
	public String getSchema() {
		return this.schema;
	}

	/**
	 *设置表定义用户.
	 * 
	 */
	public void setSchema(String schema) {
		this.schema = schema;
	}

	/**
	 * 获得表名.
	 * 
	 * @return 表名
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * 设置表名.
	 * 
	 * @param name
	 *            表名
	 * 
	 */
	public void setName(String name) {
		this.name = name;
	}

	public String toNormalSQLString(Dialect dialect) {
		// All table SQL text comes from the dialect, so the quoting and schema prefix depend on
		// it. dialect must not be null.
		return dialect.table2SQL(this);
	}

	public String toStatementSQLString(Dialect dialect) {
		// A table name has no bound parameters, so the statement form and the normal form are the
		// same.
		return toNormalSQLString(dialect);
	}

	public void readXML(XMLableReader reader) {
		Object temp = null;
		// Only attributes present in the XML overwrite fields, so absent ones keep their current
		// values.
		if ((temp = reader.getAttr("schema")) != null) {
			this.schema = (String) temp;
		}
		if ((temp = reader.getAttr("name")) != null) {
			this.name = (String) temp;
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Null fields are left out, so reading the XML back leaves those fields untouched.
		if (this.getSchema() != null) {
			writer.attr("schema", this.getSchema());
		}
		if (this.getName() != null) {
			writer.attr("name", this.getName());
		}
		writer.end();
	}

	public String toString() {
		// A blank name gives "", even if a schema is set. Otherwise the result is "schema.name",
		// or just "name" when the schema is blank.
		if (StringUtils.isBlank(name)) {
			return "";
		} else {
			StringBuffer sb = new StringBuffer();
			if (!StringUtils.isBlank(schema)) {
				sb.append(schema).append(".");
			}

			sb.append(name);
			return sb.toString();
		}
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof Table)) {
			return false;
		}
		Table other = (Table) obj;

		if (!ComparatorUtils.equals(schema, other.schema)
				|| !ComparatorUtils.equals(name, other.name)) {
			return false;
		}

		return true;
	}

	public int hashCode() {
		int result = 0;
		// Folds schema and then name with multiplier 37. For example, a null schema leaves the
		// result as name.hashCode().
		result = 37 * result + (schema == null ? 0 : schema.hashCode());
		result = 37 * result + (name == null ? 0 : name.hashCode());
		return result;
	}

	public Object clone() throws CloneNotSupportedException {
		Table clo = (Table) super.clone();

		return clo;
	}

}
