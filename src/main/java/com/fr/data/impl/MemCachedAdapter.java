/*
 * Reads a query result forward and keeps every row read so far in an in-memory list, so earlier
 * rows are served again without querying. hasRow reads only as far as the requested index, while
 * getRowCount reads to the end. isCheckRowOver records that the result set is exhausted, and
 * release clears the list and that flag so a later read starts over.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class MemCachedAdapter extends TableDataAdapter {
    private static final long serialVersionUID = 1L;

    /**
     * Each element is an Object[] with one row's column values; the list position equals the row
     * index.
     */
    private List row_list;

    /**
     * 构造函数
     *
     * @param database 数据库连接
     * @param query    查询语句
     */
    public MemCachedAdapter(final DatabaseConnection database, final String query) {
        super(database, query);
    }

    /**
     * 获得总行数
     *
     * @return 总行数
     * @throws TableDataException 表格数据集异常
     */
    public int getRowCount() throws TableDataException {
        // hasRow(Integer.MAX_VALUE) 当有大数据量时，尽量不要执行到这段代码，会占用大量内存，且速度差
        hasRow(Integer.MAX_VALUE);
        // After hasRow(Integer.MAX_VALUE), the whole result sits in row_list, so its size is the
        // row count.
        return row_list.size();
    }

    /**
     * 获得指定行列的表格值
     *
     * @param rowIndex 行索引
     * @param colIndex 列索引
     * @return 指定行列的表格值
     * @throws TableDataException 表格数据集异常
     */
    public Object getValueAt(final int rowIndex, final int colIndex) throws TableDataException {
        // The row index maps directly to the list position that hasRow loaded.
        return hasRow(rowIndex) ? ((Object[]) row_list.get(rowIndex))[colIndex] : null;
    }

    /**
     * 判断某行是否有效，(无效则说明超出索引范围)
     *
     * @param rowID 行ID
     * @return 判断结果，有效则是true，无效则是false
     * @throws TableDataException 表格数据集异常
     */
    protected synchronized boolean hasRow(final int rowID) throws TableDataException {
        // Rows already loaded are answered from memory; with 10 rows loaded, rowID 9 returns true
        // at once.
        if (row_list != null && row_list.size() > rowID) return true;
        // Once the result set is exhausted nothing more can be loaded, so any row not in the list
        // does not exist.
        if (isCheckRowOver) return false;

        initConnectionAndResultAndCheckInColumns();

        if (connection == null) return false;

        int columnCount = getColumnCount();

        final String oldCharSet = database.getOriginalCharsetName();
        final String newCharSet = database.getNewCharsetName();

        checkOver:
        try {
            while (resultSet.next()) {
                Object[] value = new Object[columnCount];
                for (int col = 0; col < columnCount; col++) {
                    try {
                        value[col] = DataUtils.getResultSetObject(resultSet, columnInformations[col].getColumnType(), col + 1, oldCharSet, newCharSet);
                    } catch (final SQLException e) {
                        // A column that fails to convert is stored as null, and the row is still
                        // kept.
                        value[col] = null;
                    }
                }
                row_list.add(value);

                // Stops once the requested index is loaded and leaves the cursor open for later
                // calls; rowID 4 returns after the fifth row.
                if (row_list.size() > rowID) {
                    return true;
                }
            }
            // At the end of the data the adapter is marked exhausted and released; the labeled
            // break leaves the try, so the final size check decides.
            isCheckRowOver = true;
            releaseConnection();
            break checkOver;
        } catch (final Exception e) {
            try {
                releaseConnection();

            } catch (Exception ex) {
                FRContext.getLogger().log(Level.WARNING, "Error happens while releaseConnection");
            }
            if (e.getCause() != null) {
                FRContext.getLogger().log(Level.WARNING, "Caused By:" + e.getCause().getMessage(), e.getCause());
            }
            // Marking the adapter exhausted means later calls return false for unloaded rows
            // instead of reading again.
            isCheckRowOver = true;
            throw new TableDataException(e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + rowID, e);
        }
        return row_list.size() > rowID;
    }

    protected void initRowValueStatus() {
        // Starts a fresh empty list for hasRow to append to.
        row_list = new ArrayList();
    }

    /**
     * Synchronized like hasRow so the list is not cleared during a read; resetting the flag lets
     * the data be read again.
     */
    protected synchronized void release() throws SQLException {
        if (row_list != null) {
            row_list.clear();
        }
        isCheckRowOver = false;
        super.release();
    }
}
