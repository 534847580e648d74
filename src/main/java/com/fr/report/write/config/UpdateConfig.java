/*
 * Updates, by the where clause from generateWhere, the rows of the configured table, setting each
 * non-key configured column to its value. It never inserts or deletes, and the kvs map is ignored.
 * A missing where clause, a missing table, no column configs or an invalid update each end the
 * call without touching the database.
 */
package com.fr.report.write.config;

import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.report.script.Calculator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * @see DMLConfig
 * 提交策略为更新模式。采用这个模式后
 * 会根据中find时得到的纪录加上where条件
 * 来更新具体的记录
 */
public class UpdateConfig extends DMLConfig {

	public UpdateConfig() {}

	/**
	 * 提交的方法
	 * @param conn 数据库连接对象
	 * @param calculator 计算环境，主要是环境变量的查找
	 * @param columnValue 列值.
	 * @param kvs 未使用
	 * @throws SQLException
	 */
	public void dmlSubmit(Connection conn, Calculator calculator, Object[] columnValue, Map kvs) throws SQLException {
		// The where clause is built before the table check, so generateWhere runs even when table
		// is null.
		Where where = generateWhere(conn, calculator, columnValue);

		//没有where条件或表时不更新
		if (where == null || table == null)
			return;

		int count = getColumnConfigCount();
		if (count == 0)
			return;

		Dialect dialect = DialectFactory.generateDialect(conn);
		Update sql = new Update(table, where, dialect);
		// columnValue[i] must line up with config i; key columns only feed the where clause and
		// are never set.
		for (int i = 0; i < count; i++) {
            ColumnConfig cfg = this.getColumnConfig(i);
			if (cfg.isKey()) {
				continue;
			}
			String columnName = cfg.getColumnName();
			Object cv = columnValue[i];
			sql.addColumn(columnName, getColumnType(columnName, conn), cv);
		}

		// When every column is a key, nothing is set, validation fails and no statement runs.
		if (!Update.validate(sql))
			return;

		// The affected row count is discarded, so a where clause that matches no row ends
		// silently.
		sql.execute(conn);
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("update ").append(table == null ? "null" : table.toString())
		.append(" ").append(super.toString());

		return sb.toString();
	}
}
