package com.fr.data.core.db.dialect;

import com.fr.data.core.db.dml.Table;

import java.sql.Connection;

/**
 * 各种数据库在SQL写法上的差别.
 */
public interface Dialect {
	/**
	 * 列名在SQL中的写法, 必要时加上引号.
	 */
	public String column2SQL(String columnName);

	/**
	 * 表(带模式名)在SQL中的写法.
	 */
	public String table2SQL(Table table);

	/**
	 * 列类型在建表语句中的写法, size形如"50"或"10,2".
	 */
	public String columnType2SQL(int sqlType, String size);

	/**
	 * 自增列在建表语句中列名之后的部分.
	 *
	 * @param tableSQL  表在SQL中的写法
	 * @param columnSQL 列在SQL中的写法
	 * @param typeSQL   列类型的写法
	 */
	public String createSequence(Connection conn, String tableSQL, String columnSQL, String typeSQL);

	/**
	 * 取刚插入的自增列值的查询语句.
	 */
	public String getIdentitySelectString(String tableSQL, String columnSQL, int sqlType);

	/**
	 * 统计查询sql的行数的语句.
	 */
	public String getCountSql(String sql);

	/**
	 * 每次从数据库读取的行数, 不大于0时使用驱动的默认值.
	 */
	public int getFetchSize();

	/**
	 * 是否支持从第offset行起取limit行的查询.
	 */
	public boolean supportsLimitOffset();

	/**
	 * 从第offset行(从0开始)起取limit行的查询语句.
	 */
	public String getLimitString(String sql, int offset, int limit);

	/**
	 * 表table的列columnName(类型sqlType)是否是只存年份的列.
	 */
	public boolean isYearData(Connection conn, int sqlType, Table table, String columnName);

	/**
	 * 设置连接是否自动提交, 出错时只记日志.
	 */
	public void setAutoCommit(Connection conn, boolean autoCommit);

	/**
	 * 定时调度(Quartz)存取这种数据库用的代理类名.
	 */
	public String quartzDelegateClass();
}
