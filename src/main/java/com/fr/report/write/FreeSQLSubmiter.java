/*
 * Runs one fixed SQL statement against a named database connection once the inherited condition
 * passes. The database name and the SQL persist as DBName and SQL text elements. A Database
 * element can also supply the name through its connection.
 */
package com.fr.report.write;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.NameDatabaseConnection;
import com.fr.report.Report;
import com.fr.report.core.FormException;

import java.sql.Connection;
import java.sql.Statement;
import java.util.Map;

/**
 * 数据提交:自由SQL语句
 */
public class FreeSQLSubmiter extends AbstractSubmiter {
	private String dbName;
	private String sql;
	
	public FreeSQLSubmiter() {
		
	}
	
	public String getDBName() {
		return this.dbName;
	}
	
	public void setDBName(String dbName) {
		this.dbName = dbName;
	}
	
	public String getSQL() {
		return this.sql;
	}
	
	public void setSQL(String sql) {
		this.sql = sql;
	}
	
	public void execute(Report report, Map parameterMap) throws Exception {
		try {
			super.execute(report, parameterMap);
		} catch (MismatchException me) {
			return;
		}
		// If either the name or the SQL is missing, execute does nothing.
		if (this.dbName != null && this.sql != null) {
			Connection connection = null;
			NameDatabaseConnection dbConnection = new NameDatabaseConnection(this.dbName);
			try {
				// A connection failure is wrapped in a FormException that names the database and
				// keeps the cause.
				connection = dbConnection.createConnection();
			} catch (Exception e) {
				if (connection != null) {
					DBUtils.rollback(connection);
				}
				throw new FormException("can't connect to Database: " + this.dbName + "\n" + e.getMessage(), e);
			}
			try {
				Statement statement = connection.createStatement();
				// The SQL text is sent unchanged; neither the report nor parameterMap is applied
				// to it.
				statement.execute(this.sql);
			} catch (Exception e) {
				if (connection != null) {
					DBUtils.rollback(connection);
				}
				// Errors roll back the connection and are rethrown as a FormException with the
				// original as its cause.
				throw new FormException("submiter error happens.\n" + e.getMessage(), e);
			} finally {
				// The finally block closes the connection after both success and failure.
				if (connection != null) {
					DBUtils.closeConnection(connection);
				}
			}
		}
	}
	
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		String name;
		if (reader.isChildNode()) {
			name = reader.getTagName();
			String dbName, sql;
			if ("DBName".equals(name)) {
				if ((dbName = reader.getElementValue()) != null) {
					this.setDBName(dbName);
				}
			} else if ("SQL".equals(name)) {
				if ((sql = reader.getElementValue()) != null) {
					this.setSQL(sql);
				}
			} else if ("Database".equals(name)) {
				// The connection read from a Database element is cast to NameDatabaseConnection,
				// and only its name is kept.
				this.setDBName(((NameDatabaseConnection)DataXMLUtils.readXMLConnection(reader)).getName());
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// startTAG is called for both elements whatever the field values are.
		writer.startTAG("DBName").textNode(this.getDBName()).end()
				.startTAG("SQL").textNode(this.getSQL()).end();
		super.writeXML(writer);
	}
}
