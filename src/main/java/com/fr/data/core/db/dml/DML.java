package com.fr.data.core.db.dml;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * 数据操作语句接口.
 * 
 */
public interface DML {

	/**
	 * 获得SQL中statement语句(即如:select * from DEMO where name= ?).
	 * 
	 * @param conn
	 *            Connection
	 * @return PreparedStatement
	 * @throws SQLException
	 */
	PreparedStatement createPreparedStatement(Connection conn)
			throws SQLException;

}
