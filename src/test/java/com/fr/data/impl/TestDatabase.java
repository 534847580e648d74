/*
 * Sets up one shared H2 in-memory database for the tests and hands out connection descriptors to
 * it. The first call creates and fills the city and dept tables. Later calls only build a new
 * JDBCDatabaseConnection to the same named database.
 */
package com.fr.data.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

/**
 * 测试用的H2内存数据库, 第一次使用时建表: city(id, name, people)和dept(id, parent, name).
 */
final class TestDatabase {
	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the set-up connection below
	 * is closed, so the tables are still there for later connections.
	 */
	private static final String URL = "jdbc:h2:mem:datatests;DB_CLOSE_DELAY=-1";
	private static boolean created = false;

	private TestDatabase() {
	}

	static synchronized JDBCDatabaseConnection connection() throws Exception {
		// The synchronized method and this flag keep the CREATE TABLE statements from running a
		// second time, which would fail because the tables already exist.
		if (!created) {
			Connection conn = DriverManager.getConnection(URL, "sa", "");
			Statement st = conn.createStatement();
			st.execute("CREATE TABLE city (id INT PRIMARY KEY, name VARCHAR(20), people INT)");
			st.execute("INSERT INTO city VALUES (1, 'Oslo', 700), (2, 'Bergen', 285), (3, 'Tromso', 77)");
			st.execute("CREATE TABLE dept (id INT PRIMARY KEY, parent INT, name VARCHAR(20))");
			st.execute("INSERT INTO dept VALUES (1, NULL, 'Head'), (2, 1, 'Sales'), (3, 2, 'North'), (4, 1, 'Tech')");
			conn.close();
			created = true;
		}
		return new JDBCDatabaseConnection("org.h2.Driver", URL, "sa", "");
	}
}
