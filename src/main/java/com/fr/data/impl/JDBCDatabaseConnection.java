/*
 * Holds the driver class, URL, user and password of one database and passes all four to the shared
 * ConnectionPoolManager whenever a connection is wanted. readXML and writeXML keep them as
 * attributes of a JDBCDatabaseAttr element after the superclass's own content, the password going
 * through ReportXMLUtils both ways.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.pool.ConnectionPoolManager;
import com.fr.report.io.xml.ReportXMLUtils;

/**
 * 用JDBC驱动类, URL, 用户名和密码定义的数据库连接. 连接从连接池取得, 关闭时还回连接池.
 */
public class JDBCDatabaseConnection extends AbstractDatabaseConnection {
	private static final long serialVersionUID = 1L;

	private String driver;
	private String url;
	private String user;
	private String password;

	public JDBCDatabaseConnection() {
		// Every setting starts as an empty string; with the URL still empty, createConnection
		// throws SQLException.
		this("", "", "", "");
	}

	public JDBCDatabaseConnection(String driver, String url, String user, String password) {
		this.driver = driver;
		this.url = url;
		this.user = user;
		this.password = password;
	}

	public String getDriver() {
		return this.driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getURL() {
		return this.url;
	}

	public void setURL(String url) {
		this.url = url;
	}

	public String getUser() {
		return this.user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * 取一个连接再关闭, 连不上时抛出异常.
	 */
	public void testConnection() throws Exception {
		// Success means the pool lent a connection; close on it hands it back to the pool, so the
		// tested connection may later be reused.
		java.sql.Connection conn = createConnection();
		conn.close();
	}

	/**
	 * 从连接池取得连接, 调用者用完后关闭.
	 */
	public java.sql.Connection createConnection() throws Exception {
		// Each call selects the pool for the exact current four values, so after a setter runs,
		// later connections come from a different pool.
		return ConnectionPoolManager.getConnectionPoolManager().getConnection(this.driver, this.url, this.user, this.password);
	}

	public boolean equals(Object obj) {
		return obj instanceof JDBCDatabaseConnection
				&& super.equals(obj)
				&& ComparatorUtils.equals(this.driver, ((JDBCDatabaseConnection) obj).driver)
				&& ComparatorUtils.equals(this.url, ((JDBCDatabaseConnection) obj).url)
				&& ComparatorUtils.equals(this.user, ((JDBCDatabaseConnection) obj).user)
				&& ComparatorUtils.equals(this.password, ((JDBCDatabaseConnection) obj).password);
	}

	public int hashCode() {
		// Only url and user feed the hash; objects equal under equals share them, so they hash
		// alike.
		return (this.url == null ? 0 : this.url.hashCode()) * 31 + (this.user == null ? 0 : this.user.hashCode());
	}

	public String toString() {
		// The password is left out of the text.
		return "[Driver:" + this.driver + ", URL:" + this.url + ", User:" + this.user + "]";
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		// Only a JDBCDatabaseAttr child is handled here, after the superclass has seen the tag;
		// absent attributes keep the current values.
		if (reader.isChildNode() && "JDBCDatabaseAttr".equals(reader.getTagName())) {
			String value;
			if ((value = reader.getAttr("driver")) != null) {
				setDriver(value);
			}
			if ((value = reader.getAttr("url")) != null) {
				setURL(value);
			}
			if ((value = reader.getAttr("user")) != null) {
				setUser(value);
			}
			if ((value = reader.getAttr("password")) != null) {
				// unPasswordString is paired with passwordString in writeXML, so the in-memory
				// password is not the form stored in the XML.
				setPassword(ReportXMLUtils.unPasswordString(value));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		writer.startTAG("JDBCDatabaseAttr")
				.attr("driver", this.driver)
				.attr("url", this.url)
				.attr("user", this.user)
				.attr("password", ReportXMLUtils.passwordString(this.password))
				.end();
	}
}
