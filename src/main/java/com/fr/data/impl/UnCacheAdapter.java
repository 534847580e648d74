/*
 * Reads a SQL result set forward one row at a time and keeps only the current row and the row
 * before it, instead of caching the whole table. getValueAt calls hasRow to move the cursor up to
 * the requested index. It answers from one of the two held rows, or, for any earlier row, releases
 * the connection and reads again from the start. Reaching the end of the result set records the
 * row count and releases the connection.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;
import java.util.logging.Level;

/**
 * 该类每次只从数据库读取一行值
 * 
 * 1.不需要缓存，只缓存当前行和上一行的结果
 * 
 */
public final class UnCacheAdapter extends TableDataAdapter {
    /**
     * Index of the row held in currentRowValue; -1 before the first read and again after the
     * result set runs out.
     */
    private transient int currentRowIndex = -1; // 当前的行
    private transient int _rowCount = 0; // 实际行数
    private transient Object[] currentRowValue = null;// 当前行的值用于缓存
    /**
     * The row just before currentRowIndex, or null when the cursor skipped rows to reach the
     * current one.
     */
    private transient Object[] lastRowValue = null;//保存上一次读取的行
    public UnCacheAdapter(DatabaseConnection database, String sql) {
        super(database, sql);
    }

    protected void initRowValueStatus() {
        currentRowIndex = -1;
        currentRowValue = new Object[0];
        _rowCount = 0;
        lastRowValue = null;
    }

    /**
     * Example: at row 3, hasRow(4) moves row 3 into lastRowValue and reads row 4, but hasRow(6)
     * skips rows 4 and 5, so lastRowValue ends up null. A column whose read throws SQLException is
     * stored as null.
     */
    protected boolean hasRow(int rowIndex) throws TableDataException {
        //如果当前行已经读过，这边直接返回就行
        if (this.currentRowIndex >= rowIndex) {
            return true;
        } else {
            initConnectionAndResultAndCheckInColumns();
            // 如果未成功地建立数据库连接
            if (connection == null) {
                return false;
            }
            int columnCount = getColumnCount();

            try {
                String originalEncoding = database.getOriginalCharsetName();
                String newEncoding = database.getNewCharsetName();
                while (resultSet.next()) {
                    currentRowIndex++;
                    if (currentRowIndex < rowIndex) {
                        currentRowValue = null;
                        continue;
                    }
                    //更新当前行
                    this.lastRowValue = currentRowValue;//保存
                    currentRowValue = new Object[columnCount];
                    //直接把整行的值缓存起来
                    for (int i = 0; i < columnCount; i++) {
                        try {
                            currentRowValue[i] = DataUtils.getResultSetObject(resultSet, columnInformations[i].getColumnType(), i + 1, originalEncoding, newEncoding);
                        } catch (SQLException e) {
                            currentRowValue[i] = null;
                        }
                    }
                    //结果集有下一个
                    return true;
                }
                //如果resultSet走光了,设置为记录行数据的结束状态
                this._rowCount = this.currentRowIndex + 1;
                this.currentRowIndex = -1;
                this.isCheckRowOver = true;
                releaseConnection();
                return false;
            } catch (Exception e) {
                //防止出现异常导致连接没有被关闭
                try{
                    releaseConnection();
                }catch(Exception ex){
                    //忽略关闭连接时的异常
                }
                this.isCheckRowOver = true;
                throw new TableDataException(e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + rowIndex, e);
            }
        }
    }

    /**
     * Example with currentRowIndex 5: row 6 or later reads forward, and row 5, or row 4 when it is
     * held, comes from memory. Row 3, or row 4 with no held previous row, releases the connection
     * and reads again from row 0. An index beyond the data or a column out of range gives null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        //向前走,走记录,顺便缓存
        if (currentRowIndex < rowIndex) {
            hasRow(rowIndex);
        } else if (currentRowIndex - 1 > rowIndex || (currentRowIndex - 1 == rowIndex && lastRowValue == null)) {
            try {
                //向后跳转时释放连接，重新从头读取
                releaseConnection();
            } catch (Exception e) {
                throw new TableDataException(e.getMessage(), e);
            }
            //释放链接之后记得把currentRow搞成-1
            currentRowIndex = -1;
            hasRow(rowIndex);
        }

        //上一行仍在缓存中时直接返回
        if (currentRowIndex - 1 == rowIndex && lastRowValue != null
                && lastRowValue.length > columnIndex && columnIndex >= 0) {
            return lastRowValue[columnIndex];
        } else if (currentRowIndex == rowIndex && currentRowValue.length > columnIndex
                && columnIndex >= 0) {
            return currentRowValue[columnIndex];
        } else {
            //越界返回null
            return null;
        }
    }

    /**
     * Uses shortcutGetRowCount; a negative result is logged as a warning and reported as 0 rows.
     */
    public int getRowCount() throws TableDataException {
        int rc = shortcutGetRowCount();
        if (rc < 0) {
            FRContext.getLogger().log(Level.WARNING, "Can not get the row count!");
            return 0;
        }
        return rc;
    }
}
