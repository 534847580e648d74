/*
 * Writes one row from a filled form into the configured table: a row is deleted, updated or
 * inserted, chosen at submit time. dmlSubmit first builds a where clause through generateWhere.
 * When that clause is valid, it deletes if any key column reports deletion. Otherwise it tries an
 * update of the eligible columns and inserts only when no row changed. After an insert, the
 * helpers look up a self-increasing key value and read the new row back into the caller's map.
 */
package com.fr.report.write.config;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.Delete;
import com.fr.data.core.db.dml.Insert;
import com.fr.data.core.db.dml.InsertOrUpdate;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Update;
import com.fr.data.core.db.dml.Where;
import com.fr.report.script.Calculator;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
  * @see DMLConfig
  * 提交策略为智能模式。采用这个模式后
  * 会判断是否需要提交,提交的时候提交
  * 数据库的哪条记录以及提交的时候所具
  * 有的特征(insert, update, delete).
  */
public class IntelliDMLConfig extends DMLConfig {
	/**
	 * 提交的方法
	 * @param conn 数据库连接对象
	 * @param calculator 计算环境，主要是环境变量的查找
	 * @param columnValue 列值.
	 * @param kvs 如果提交一条新记录，若该记录有自增列，需要将自增后的列值找出来，
	 * 放到kvs中返回
	 * @throws SQLException
	 */
	public void dmlSubmit(Connection conn, Calculator calculator,
			Object[] columnValue, Map kvs) throws SQLException {
		//如果没有列设置，什么也不需要提交
		if (this.getColumnConfigCount() == 0 || table == null) {
			// Returning here means nothing is executed, and kvs is left untouched.
			return;
		}

		Dialect dialect = DialectFactory.generateDialect(conn);

		//查找出where部分
		Where where = this.generateWhere(conn, calculator, columnValue);
		
		// With an invalid where clause, no existing row can be addressed, so control skips
		// straight to the insert below.
		if (Where.validate(where)) {
			// A deleted key column wins over any column values: the row is removed and no update
			// or insert follows.
			if (doDelete(calculator)) {//delete
				new Delete(table, where, dialect).execute(conn);
				return;
			}
			
			//看看是否能更新，不能就用insert解决
			Update update = new Update(table, where, dialect);
			// Key columns are left out of the update, so they are only ever used to locate the
			// row.
			addColumn2InsertOrUpdate(update, calculator, columnValue, conn);
			if (Update.validate(update)) {
				// execute returns the affected row count; zero means no row matched the where
				// clause, so control falls through to the insert.
				if (update.execute(conn) > 0) {
					return;
				}
			} else if (recordExists(where, conn, dialect)) {
				// Nothing to set and the row already exists, so there is nothing to submit.
				return;
			}
		}
		
		//insert
		Insert insert = new Insert(table, dialect);
		// Unlike the update, the insert also carries the key columns, except those skipped as
		// unmodified.
		addColumn2InsertOrUpdate(insert, calculator, columnValue, conn);
		insert.execute(conn);

		if (kvs != null) {
			String pkdName = null;
			// Picks the first key column that the insert reports as self-increasing; without one,
			// kvs stays unchanged.
			for (int i = 0, count = getColumnConfigCount(); i < count; i++) {
				ColumnConfig columnConfig = this.getColumnConfig(i);
				if (columnConfig.isKey() && insert.isSelfincreaseColumn(columnConfig.getColumnName())) {
					pkdName = columnConfig.getColumnName();
					break;
				}
			}
			
			if (pkdName != null) {//找最新的才插入的数据库的记录，将自增列的值给找回来
				// type stays 0 when no inserted column has that name, for example when the
				// self-increasing column was not added to the insert.
				int type = 0;
				for (int i = 0, count = insert.getColumnCount(); i < count; i++) {
					if (ComparatorUtils.equals(insert.getColumnName(i), pkdName)) {
						type = insert.getColumnType(i);
						break;
					}
				}
				
				// A null result means the lookup failed and was logged, so kvs receives nothing.
				Object fi = findRecordInsertedBySelfincreaseKey(pkdName, type, dialect, conn);
				if (fi != null) {
					// putAll overwrites any entry in kvs that has the same column name with the
					// value read from the new row.
					kvs.putAll(findRecordByKeyAndValue(pkdName, fi, conn, dialect));
				}
			}
		}
	}

	/**
	 * 查找已插入数据库的记录中具有自增列的纪录
	 * @param column 自增列列名
	 * @param type 自增列类型
	 * @param dialect 方言
	 * @param conn 数据库连接对象
	 * @return 具有自增列的值
	 */
	private Object findRecordInsertedBySelfincreaseKey(String column, int type, Dialect dialect, Connection conn) {
		Object v = null;

		try {
			// The dialect supplies the database-specific query for the last generated value of
			// this column; only the first column of the first row is read.
			String sql = dialect.getIdentitySelectString(dialect.table2SQL(table), column, type);
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rs = ps.executeQuery();
			rs.next();

			v = rs.getObject(1);
			ps.close();
		} catch (Exception e) {
			// Any failure, including a query that yields no row, is logged and turns into a null
			// return rather than an exception.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}

		return v;
	}

	/**
	 * Returns true when at least one row matches the where clause; the finally block closes the
	 * result set and statement even on the early return.
	 */
	private boolean recordExists(Where where, Connection conn, Dialect dialect) throws SQLException {
		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = new Select(table, where, dialect).createPreparedStatement(conn);
			rs = st.executeQuery();
			return rs.next();
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}
	}

	private Map findRecordByKeyAndValue(String column, Object value, Connection conn, Dialect dialect) {
		Map kvs = new HashMap();

		// Column names come from checking the table's plain select against the connection; an
		// empty result means nothing can be read back.
		String[] columns2Get = DBUtils.checkInColumnNames(conn, DataUtils.createSelectSQL(table, null, dialect));
		if (columns2Get.length == 0) {
			return kvs;
		}

		Where where = new Where();
		where.addColumn(column, value);

		Select sql = new Select(table, where, dialect);

		ResultSet rs = null;
		PreparedStatement st = null;
		try {
			st = sql.createPreparedStatement(conn);
			rs = st.executeQuery();
			// Only the first row with the given key value is copied, one entry per checked column.
			if (rs.next()) {
				for (int i = 0; i < columns2Get.length; i++) {
					kvs.put(columns2Get[i], rs.getObject(columns2Get[i]));
				}
			}
		} catch (SQLException e) {
			// On a SQL error, the map holds only the entries copied before the failure, and that
			// map is still returned.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		} finally {
			DBUtils.closeResultSet(rs);
			DBUtils.closeStatement(st);
		}

		return kvs;
	}

	/**
	 * 是否只需要进行删除.当主键列被删除时才删除
	 * @param calculator 计算环境
	 * @return 是否只需要进行删除
	 */
	private boolean doDelete(Calculator calculator) {
		for (int i = 0; i < this.getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = this.getColumnConfig(i);
			// Only key columns count; deletion flags on non-key columns never trigger a delete.
			if (columnConfig.isKey() && (columnConfig).isDeleted(calculator)) {
				return true;
			}
		}

		return false;
	}

	private void addColumn2InsertOrUpdate(InsertOrUpdate iou, Calculator calculator, Object[] columnValue, Connection conn) {
		for (int i = 0; i < this.getColumnConfigCount(); i++) {
            ColumnConfig columnConfig = this.getColumnConfig(i);

            // Skips key columns for updates, and any column marked skip-unmodified that was not
            // modified. Example: configs [id key, name, note skip-unmodified and unchanged] give
            // an update that sets only name, and an insert with id and name.
            if ((columnConfig.isKey() && iou.isUpdate() )||(columnConfig.isSkipUnmodified() && !(columnConfig).isModified(calculator))) {
            	continue;
            }

			String columnName = columnConfig.getColumnName();
			// columnValue is indexed by config position, so it needs at least getColumnConfigCount
			// entries.
			iou.addColumn(columnName, getColumnType(columnName, conn), columnValue[i]);
		}
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();

		sb.append("update/insert into ").append(table == null ? "null" : table.toString())
		.append(" ").append(super.toString());

		return sb.toString();
	}
}
