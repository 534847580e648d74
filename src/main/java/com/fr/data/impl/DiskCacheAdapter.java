/*
 * Reads rows from a SQL query's result set into an MBBTable cache, fetching only as many rows as a
 * request needs. hasRow is where rows are pulled: getValueAt asks for one row index, while
 * getRowCount asks for Integer.MAX_VALUE to drain the rest. Once the result set runs out or a read
 * fails, the inherited isCheckRowOver flag stops further fetching and the connection is released.
 * release clears the cache.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.core.list.MBBTable;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * 将TableData获得的结果缓存在硬盘中.
 * <p>
 * 用于读取{@link TableData}数据，缓存于硬盘上的缓解表.
 */
public final class DiskCacheAdapter extends TableDataAdapter {
	/**
	 * Cached rows, addressed column first, then row; null until hasRow first needs it.
	 */
	private transient MBBTable mbb_table = null;

    /**
     * 通过连接和SQL查询初始化.
     * @param conn SQL连接对象
     * @param sql SQL查询字符串
     */
    public DiskCacheAdapter(DatabaseConnection conn, String sql) {
        super(conn, sql);
    }

    /**
     * 初始化行状态.
     */
    protected void initRowValueStatus() {
        // 此时列信息还未取得, 缓存表在hasRow中建立.
        mbb_table = null;
    }

    /**
     * Synchronized because it advances the shared result set and appends to the cache. Row indexes
     * are zero-based: asking for rowIndex 4 succeeds once five rows are cached.
     */
    protected synchronized boolean hasRow(int rowIndex) throws TableDataException {
        if (mbb_table != null && mbb_table.columnCount() > 0
            && mbb_table.rowCount() > rowIndex) {
            return true;
        }

        // The result set is already exhausted or failed, so a row that is not cached does not
        // exist.
        if (isCheckRowOver) {// 仅当当前load到最后一行时才可以quickFinish.
            return false;
        }
        
        initConnectionAndResultAndCheckInColumns();
        
        if (connection == null) {
            return false;
        }
        
        int columnCount = this.getColumnCount();
        if (mbb_table == null) {
            // Created only once the column count is known; shortcutGetRowCount is passed as its
            // second argument.
            mbb_table = new MBBTable(columnCount, shortcutGetRowCount());
        }
        
        String original_Charset = this.database.getOriginalCharsetName();
        String new_Charset = this.database.getNewCharsetName();

        // 当前已缓存的行数.
        int rowCount = mbb_table.rowCount();
        
        try {
            // Appends whole rows in result-set order until rowIndex + 1 rows are cached. For
            // example, with 3 rows cached and rowIndex 4, it reads two more and stops.
            while (resultSet.next()) {
                for (int i = 0; i < columnCount; i++ ) {
                    try{
                        // JDBC columns are one-based, hence i + 1; each value passes through the
                        // database's original and new charset names.
                        mbb_table.addValueAt(i, DataUtils.getResultSetObject(resultSet, columnInformations[i].getColumnType(), i + 1, original_Charset, new_Charset));
                    }catch(SQLException ex){
                        // A cell that fails to read is stored as null so every column keeps the
                        // same row count.
                        mbb_table.addValueAt(i, null);
                    }
                }
                rowCount++;
                if (rowCount > rowIndex) {
                    return true;
                }
            }
            
            // End of data: later calls stop reading, and the connection is freed.
            isCheckRowOver = true;
            releaseConnection(); // 最后release掉
            
            return rowCount > rowIndex;
        } catch (Exception exe) {
            try {
                releaseConnection();
            } catch (Exception exe1){
                FRContext.getLogger().log(Level.WARNING, "Error happens while releaseConnection");
            }
            // Marking the end even on failure stops later calls from reading the broken result set
            // again.
            isCheckRowOver = true;
            throw new TableDataException(exe.getMessage() +"\nQuery is:" + sql + "\nrowIndex to get is:" + rowIndex, exe);
        }
    }

    /**
     * 得到指定列索引和行索引的单元对象.
     * @param rowIndex 行索引
     * @param columnIndex 列索引
     * @return 单元对象
     * @throws TableDataException 表格数请求异常
     */
    public Object getValueAt(int rowIndex, int columnIndex)
            throws TableDataException {
        // The cache takes the column first, then the row.
        return hasRow(rowIndex)? mbb_table.getValueAt(columnIndex, rowIndex) : null;
    }

    /**
     * 得到行数.
     * @return 行数
     * @throws TableDataException 表格数请求异常
     */
    public int getRowCount() throws TableDataException {
        // Forces every remaining row to be fetched, so the count is the full result size.
        hasRow(Integer.MAX_VALUE);
        return mbb_table == null ? 0 : mbb_table.rowCount();
    }
        
    /**
     * 释放资源，关闭结果集.
     * @throws SQLException 关闭结果集异常
     */
    protected void release() throws SQLException {
        if (mbb_table != null) {
            mbb_table.clear();
        }
        super.release();
    }
}
