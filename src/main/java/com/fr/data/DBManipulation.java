/*
 * Writes report data back to a database: a connection name plus a DMLConfig that decides how each
 * record is submitted. commit2db opens one connection and turns off auto-commit. It builds each
 * record by evaluating every column value with the Calculator, hands the record to
 * dmlConfig.dmlSubmit, then commits once at the end, or rolls back and rethrows on any failure. In
 * XML this is a DBName text node and a DMLConfig node whose class attribute names the
 * implementation that readXML instantiates reflectively.
 */
package com.fr.data;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.FormReport;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;
import com.fr.report.write.config.ColumnConfig;
import com.fr.report.write.config.DMLConfig;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 填报时把一行数据写回数据库: 数据连接的名字加上提交方式(DMLConfig).
 */
public class DBManipulation implements XMLable {
	private static final long serialVersionUID = 1L;

	private String dbName;
	private DMLConfig dmlConfig;

	public DBManipulation() {
	}

	public String getDBName() {
		return this.dbName;
	}

	public void setDBName(String dbName) {
		this.dbName = dbName;
	}

	public DMLConfig getDmlConfig() {
		return this.dmlConfig;
	}

	public void setDmlConfig(DMLConfig dmlConfig) {
		this.dmlConfig = dmlConfig;
	}

	/**
	 * 计算各列的值, 在一个事务中按DMLConfig提交到数据库, 出错时回滚并抛出异常.
	 */
	public void commit2db(Calculator calculator) throws Exception {
		// With no connection name or no config there is nothing to submit, so the call returns
		// without opening a connection.
		if (this.dbName == null || this.dmlConfig == null) {
			return;
		}
		final int count = this.dmlConfig.getColumnConfigCount();
		// A null connection becomes a TableDataException before any record is built, and the try
		// block that would close it is never entered.
		final Connection conn = new NameDatabaseConnection(this.dbName).createConnection();
		if (conn == null) {
			throw new TableDataException("Can not create connection: " + this.dbName);
		}
		try {
			// Auto-commit is switched off so that all records of this call form one transaction,
			// committed at the end.
			if (conn.getAutoCommit()) {
				conn.setAutoCommit(false);
			}
			FormReport.Action action = new FormReport.Action() {
				public void run(int row, Calculator cal) throws Exception {
					// Column i of the config becomes columnValues[i], so the array keeps the
					// config's column order for dmlSubmit.
					Object[] columnValues = new Object[count];
					for (int i = 0; i < count; i++) {
						columnValues[i] = evalColumnValue(dmlConfig.getColumnConfig(i).getColumnValue(), cal);
					}
					dmlConfig.dmlSubmit(conn, cal, columnValues, null);
				}
			};
			Report report = calculator.getCurrentReport();
			List cells = new ArrayList();
			// Only column values that are cell references are gathered; formulas and constants do
			// not decide how many records run.
			for (int i = 0; i < count; i++) {
				Object value = this.dmlConfig.getColumnConfig(i).getColumnValue();
				if (value instanceof ColumnRow) {
					cells.add(value);
				}
			}
			if (report instanceof FormReport && !cells.isEmpty()) {
				// one record for each row of the cells that the columns name
				((FormReport) report).setCurrentColumnRow((ColumnRow[]) cells.toArray(new ColumnRow[cells.size()]), null, calculator, action);
			} else {
				// Without a form report or any cell-referenced column, the action runs once with
				// the caller's calculator, giving one record.
				action.run(0, calculator);
			}
			// The commit is reached only after every record is submitted; an exception from any
			// record skips it.
			conn.commit();
		} catch (Exception e) {
			// The same exception is rethrown after the rollback, and the finally block closes the
			// connection on both paths.
			DBUtils.rollback(conn);
			throw e;
		} finally {
			DBUtils.closeConnection(conn);
		}
	}

	/**
	 * 单元格引用取单元格的值, 公式取公式的结果, 其它的值原样提交.
	 */
	private static Object evalColumnValue(Object value, Calculator calculator) throws Exception {
		if (value instanceof ColumnRow) {
			// A cell reference is evaluated through its string form, so the calculator gives back
			// that cell's value.
			return calculator.eval(value.toString());
		}
		String expression = null;
		if (value instanceof Formula) {
			expression = ((Formula) value).getContent();
		} else if (value instanceof String && ((String) value).startsWith("=")) {
			expression = (String) value;
		}
		if (expression != null) {
			// A leading "=" is stripped, so "=SUM(A1)" evaluates SUM(A1). A String without "=",
			// such as "abc", falls through and is submitted as literal text.
			return calculator.eval(expression.startsWith("=") ? expression.substring(1) : expression);
		}
		return value;
	}

	/**
	 * 读取Column节点下保存的列值: 单元格(ColumnRow)或对象(O).
	 */
	public static Object readColumnValue(XMLableReader reader) {
		// The anonymous reader can only capture final locals, so the result travels through a
		// one-element array; it stays null when neither node appears.
		final Object[] holder = new Object[1];
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tagName = reader.getTagName();
					if ("ColumnRow".equals(tagName)) {
						String value;
						// A missing column or row attribute defaults to 0.
						int column = 0;
						int row = 0;
						if ((value = reader.getAttr("column")) != null) {
							column = Integer.parseInt(value);
						}
						if ((value = reader.getAttr("row")) != null) {
							row = Integer.parseInt(value);
						}
						holder[0] = ColumnRow.valueOf(column, row);
					} else if ("O".equals(tagName) || "Object".equals(tagName)) {
						// When both nodes appear, the one read last wins.
						holder[0] = ReportXMLUtils.readObject(reader);
					}
				}
			}
		});
		return holder[0];
	}

	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("DBName".equals(tagName)) {
				this.dbName = reader.getElementValue();
			} else if ("DMLConfig".equals(tagName)) {
				String className = reader.getAttr("class");
				if (className != null) {
					try {
						// The class must be loadable and have an accessible no-argument
						// constructor. Any failure to load, create or read it is logged as a
						// warning and reading goes on.
						this.dmlConfig = (DMLConfig) FRCoreContext.classForName(className).newInstance();
						reader.readXMLObject(this.dmlConfig);
					} catch (Exception e) {
						FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		if (this.dbName != null) {
			writer.startTAG("DBName").textNode(this.dbName).end();
		}
		if (this.dmlConfig != null) {
			// The class name written here is what readXML instantiates when the config is read
			// back.
			writer.startTAG("DMLConfig").attr("class", this.dmlConfig.getClass().getName());
			this.dmlConfig.writeXML(writer);
			writer.end();
		}
	}

	public Object clone() throws CloneNotSupportedException {
		// The copy gets its own DMLConfig; dbName is an immutable String and can be shared.
		DBManipulation cloned = (DBManipulation) super.clone();
		if (this.dmlConfig != null) {
			cloned.dmlConfig = (DMLConfig) this.dmlConfig.clone();
		}
		return cloned;
	}

	public String toString() {
		return "DBManipulation[" + this.dbName + ":" + this.dmlConfig + "]";
	}
}
