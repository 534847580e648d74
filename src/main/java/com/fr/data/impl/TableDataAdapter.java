/*
 * Wraps one SQL query against a DatabaseConnection and opens its connection, statement and result
 * set lazily, the first time column information is asked for.
 * initConnectionAndResultAndCheckInColumns does the opening, picks a stored-procedure, SQL Server
 * or plain statement path, and records the column metadata once. Subclasses supply row access
 * through initRowValueStatus, getRowCount, getValueAt and hasRow. DBTableData objects register and
 * unregister themselves. tryDestroy releases the JDBC resources only when none remain registered,
 * and the status field makes that shutdown happen at most once.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.cache.store.Status;
import com.fr.data.TableDataException;
import com.fr.data.core.db.ColumnInformation;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.MSSQLDialect;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;

/**
 * 一个数据表的适配器
 * Connection 以及 Result 集合
 *
 */
public abstract class TableDataAdapter implements Serializable {
	/**
	 * DBTableData objects that currently depend on this adapter; being a HashSet, registering the
	 * same table twice keeps one entry, so a single unRegister removes it.
	 */
	protected Set registedDBTableData = new HashSet();
	protected DatabaseConnection database;
	protected String sql;

	// 运行时数据
	protected transient Connection connection;
	protected transient Statement statement;
	protected transient ResultSet resultSet;
	protected transient boolean isCheckRowOver = false;
	/**
	 * Filled once from the first result set's metadata and kept even after releaseConnection, so
	 * reconnecting does not re-read it.
	 */
	protected transient ColumnInformation[] columnInformations = null;
	/**
	 * Starts as uninitialised but both constructors set it to alive; destroy moves it to shutdown,
	 * which blocks a second release.
	 */
	protected Status status = Status.STATUS_UNINITIALISED;
	
	protected transient Dialect dialect = null;	// 这个属性不要持久化

    /**
     * -1 means no count has been run yet; shortcutGetRowCount replaces it with the count or with
     * Integer.MIN_VALUE on failure.
     */
    protected transient int shortcutRowCount = -1;
	
	protected TableDataAdapter() {
		// With a null database, dealSQLCharset leaves the SQL untouched and opening a connection
		// later fails with the "connection can not be null" message.
		this(null, null);
	}
	
	protected TableDataAdapter(DatabaseConnection database, String sql) {
		this.database = database;
		this.sql = sql;
		this.status = Status.STATUS_ALIVE;
		
		// Runs after both fields are set, because it reads the database's charset names and
		// rewrites sql in place.
		dealSQLCharset();
	}
	
	private void dealSQLCharset(){
		// 如果配置编码，要注意先解码SQL的编码
		if(database != null
				&& StringUtils.isNotBlank(database.getOriginalCharsetName()) 
				&& StringUtils.isNotBlank(database.getNewCharsetName())){
			
			try {
				// Encodes the SQL with the new charset and decodes those bytes as the original
				// charset; if either name is unsupported, the warning is logged and sql stays as
				// given.
				sql = new String(sql.getBytes(database.getNewCharsetName()), database.getOriginalCharsetName());
			} catch (UnsupportedEncodingException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		} 
	}
	
	/**
	 * 注册依赖该适配器的数据表.
	 * @param tableData 要注册的数据表
	 */
	public final synchronized void register(DBTableData tableData) {
		registedDBTableData.add(tableData);
	}
	
	/**
	 * 注销依赖该适配器的数据表.
	 * @param tableData 要注销的数据表
	 */
	public final synchronized void unRegister(DBTableData tableData) {
		registedDBTableData.remove(tableData);
	}
	
	/**
	 * 得到列的总数目.
	 * @return 一共有多少列
	 * @throws TableDataException TableData异常
	 */
	public int getColumnCount() throws TableDataException {
		if (columnInformations == null) { 
			// 注意: 在连接时, 会检查拿到字段信息
			initConnectionAndResultAndCheckInColumns(); 
		}
		// If the lazy open failed, the TableDataException is thrown before this line, so a null
		// array is never dereferenced here.
		return columnInformations.length;
	}
	
	/**
	 * 返回结果集中某列的名称。
	 * @param columnIndex 第几列
	 * @return 列名
	 * @throws TableDataException TableData异常
	 */
	public String getColumnName(int columnIndex) throws TableDataException {
		if (columnInformations == null) {
			// 注意: 在连接时, 会检查拿到字段信息
			initConnectionAndResultAndCheckInColumns();
		}

		// columnIndex is zero-based, and an index outside the metadata array throws
		// ArrayIndexOutOfBoundsException.
		return columnInformations[columnIndex].getColumnName();
	}
	
    /**
     * 初始化游标状态.
     */
    protected abstract void initRowValueStatus();
	/**
	 * 建立连接并执行SQL得到resultset, 连接已存在时直接返回.
	 * 
	 * 同时在这里取得column信息, 所以这个方法必须在第一次取列信息之前执行.
	 * @throws TableDataException TableData异常
	 */
	protected synchronized void initConnectionAndResultAndCheckInColumns() throws TableDataException {
		// An open connection means the query has already run, so repeated calls reuse the same
		// result set.
		if (connection != null) {
			return;
		}

        // 初始化游标状态
        initRowValueStatus();

		try {
			if (this.database == null) {
				throw new TableDataException(Inter.getLocText("Utils-Connection_can_not_be_null"));
			}

			this.connection = this.database.createConnection();
			if (this.connection == null) {
				throw new TableDataException(Inter.getLocText("Utils-Can_not_create_connection") + ":" + this.database.toString());
			}

            FRContext.getLogger().log(Level.INFO, "Query SQL: \n" + this.sql);
			// 是存储过程
			if (DBUtils.isProcedure(this.sql)) {
				// DBUtils returns a two-element array for procedure calls: index 0 holds the
				// statement and index 1 the result set.
				Object[] rsArray = DBUtils.remoteProcedureCall(this.connection, this.sql);
				this.statement = (Statement)rsArray[0];
				this.resultSet = (ResultSet)rsArray[1];

			} else {
				if(this.dialect == null){
					// Caches a dialect on first use so shortcutGetRowCount can reuse it for the
					// count query.
					this.dialect = DialectFactory.generateDialect(this.connection);
				}
				Dialect dia = DialectFactory.generateDialect(this.connection);

				// SQL Server queries go through prepareCall and executeQuery rather than
				// createStatement.
				if(dia instanceof MSSQLDialect){
					this.statement = this.connection.prepareCall(this.sql);
					CallableStatement cs = (CallableStatement) this.statement;
					this.resultSet = cs.executeQuery();
				} else {
					this.statement = this.connection.createStatement();
					// 按方言设置每次读取的行数
					if(dia.getFetchSize() > 0){
						this.statement.setFetchSize(dia.getFetchSize());
					}
					this.resultSet = this.statement.executeQuery(this.sql);
				}
			}
			
			if (this.columnInformations == null) {
				this.columnInformations = DBUtils.checkInColumnInformationByMetaData(this.resultSet.getMetaData());
			}
		} catch (Exception e) {
			try {
				// Closes whatever part was already opened and resets the fields, so the next call
				// retries from scratch; a failure while closing is swallowed so the original error
				// is what gets reported.
				this.releaseConnection();
			} catch (Exception exp) {
				// Do nothing!
			}

			// Prefixes the driver message with the query text, so the failing SQL appears in the
			// exception.
			throw new TableDataException(
				new StringBuffer()
					.append("Query:").append(this.sql).append("\n")
					.append(e.getMessage()).toString(), 
				e);
		}
	}
	
	// 此方法好像已经没人用了.
	private synchronized void checkInColumn() throws TableDataException {
		if (columnInformations != null) { 
			return; 
		}

		// Uses a separate short-lived connection, closed in finally, so it never touches the
		// adapter's own connection or result set.
		Connection connection = null;
		try {
			connection = this.database.createConnection();
			this.columnInformations = DBUtils.checkInColumnInformation(connection, this.sql);
		} catch (Exception e) {
			// An empty array is stored before rethrowing, so later callers see zero columns
			// instead of retrying.
			this.columnInformations = new ColumnInformation[0];
			throw new TableDataException(
				new StringBuffer()
					.append("Query: \"").append(this.sql).append("\"\n")
					.append(e.getMessage())
					.toString(),
				e
			);
		} finally {
			if (connection != null) {
				try {
					connection.close();
				} catch (SQLException e) {
					FRContext.getLogger().log(Level.INFO, e.getMessage(), e);
				}
			}
		}
	}

    /**
     * Counts rows with a separate query built by the dialect, for example a count wrapper around
     * sql, without reading the main result set; the result is cached in shortcutRowCount.
     */
    protected int shortcutGetRowCount() {
    	// 出错时行数记为 Integer.MIN_VALUE
    	if (this.shortcutRowCount == -1) {
    		Connection connection = null;
    		try {
                connection = this.database.createConnection();
				// 如果dialect尚未初始化，这里先初始化
				if(this.dialect == null){
					this.dialect = DialectFactory.generateDialect(connection);				
				}

                String countSQL = this.dialect.getCountSql(this.sql);
                Statement stmt = connection.createStatement();

                ResultSet rs = stmt.executeQuery(countSQL);

                // The count query returns a single row, and its first column holds the total.
                rs.next();
                this.shortcutRowCount = rs.getInt(1);

                rs.close();
                stmt.close();
            }
            catch (Exception e2) {
            	// Any failure is cached as Integer.MIN_VALUE; because that is no longer -1, later
            	// calls return it without querying again.
            	this.shortcutRowCount = Integer.MIN_VALUE;
            }
            finally {
				try {
					if (connection != null) { 
						connection.close(); 
					}
				} catch (SQLException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
            }
    	}

        return this.shortcutRowCount;
    }
    
	/**
	 * 得到该数据表的行数. 超大的数据表会占用较多时间.
	 * @return 该表有多少行
	 * @throws TableDataException TableData异常
	 */
	public abstract int getRowCount() throws TableDataException;

    /**
	 * 返回指定行列值.
	 * @param rowIndex   行号
	 * @param columnIndex   列号
	 * @return   该位置的值
	 * @throws TableDataException TableData异常
	 */
	public abstract Object getValueAt(int rowIndex, int columnIndex) throws TableDataException;
	
	protected abstract boolean hasRow(int row) throws TableDataException;
	
	  /**
	   * <p>
	   * 没有任何注册的数据表依赖时才真正销毁.
	   * </p>
	   */
	public final synchronized void tryDestroy() throws SQLException {
		// Only tables registered through register count here; while any remain, the connection
		// stays open for them.
		if (this.registedDBTableData.isEmpty()) {
			this.destroy();
		}
	}
	
	/**
	 * <p>
	 * 释放资源并将状态置为已关闭, 只执行一次.
	 * </p>
	 */
	private final synchronized void destroy() throws SQLException {
		if (this.status != Status.STATUS_SHUTDOWN) {
			// Calls release before setting the status, so an exception from release leaves the
			// status unchanged and a later call tries again.
			this.release();
			this.status = Status.STATUS_SHUTDOWN;
		}
	}
	
	/**
	 * <p>子类可以决定是否Override释放方法.
	 * </p>
	 */
	protected void release() throws SQLException {
		this.releaseConnection();
	}
	
	/**
	 * <p>
	 * 子类可以决定是否Override释放方法.
	 * </p>
	 */
	protected synchronized void releaseConnection() throws SQLException {
		// Closes in dependency order, result set, then statement, then connection; nothing is done
		// when no connection is open.
		if (this.connection != null) {
			if (this.resultSet != null) {
				this.resultSet.close();
			}
			
			if (this.statement != null) {
				this.statement.close();
			}

			this.connection.close();

			// Nulling the fields is what lets initConnectionAndResultAndCheckInColumns open a
			// fresh connection next time.
			this.connection = null;
			this.statement = null;
			this.resultSet = null;
		}
	}
	
	/**
	 * finalize 方法
	 * @throws Throwable 父类throwable
	 */
	public synchronized void finalize() throws Throwable {
		super.finalize();
		// Calls destroy directly, so garbage collection releases resources even if tables were
		// still registered; the status check keeps a prior shutdown from releasing twice.
		this.destroy();
	}
}
