/*
 * Reads a SQL query's rows one at a time in forward order, keeping only the current row in memory,
 * and counts rows with a separate count query. getValueAt asks hasRow to move the shared result
 * set to the requested index and copy that row's columns into currentRowValue. The connection is
 * released once the last row is reached or the data runs out. getRowCount opens its own connection
 * and caches the count in shortcutRowCount; hasRow uses that value to spot the last row and fills
 * it in when it reaches the end. Rows before the current one cannot be revisited, and asking for
 * one throws.
 */
package com.fr.data.impl;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;

/**
 * 层次数据适配器
 */
public final class LayerAdapter extends TableDataAdapter
{
    private static final long serialVersionUID = 1L;
    //当前行
    private transient int currentRowIndex = -1;
    //当前行值
    private transient Object []currentRowValue = null;
    //行计数查询语句
    private String rowCountQuery;
    
    /**
     * 构造函数
     * @param database 数据库连接
     * @param sql 数据集查询语句
     */
    public LayerAdapter(DatabaseConnection database, String sql)
    {
        super(database, sql);
    }
    
    /**
     * @see com.fr.data.TableData#getRowCount()
     * @return 行数
     * @throws TableDataException 如果出现异常，抛出
     */
    public int getRowCount()throws TableDataException
    {
        return shortcutGetRowCount();
    }
    
    /**
     * 提供sql查询语句，以获得数据的条数
     * 该查询基于现有的查询语句，将其转化成计算行数的语句，禁止直接在其它地方调用
     * @return 数据条数
     * */
    protected int shortcutGetRowCount() 
    {
        // -1 means not yet counted. On failure the count becomes Integer.MIN_VALUE, so later calls
        // return that value without querying again.
        if(shortcutRowCount==-1) {
        	long initRowCountTime = System.currentTimeMillis();
        	java.sql.Connection conn = null;
        	// A preset rowCountQuery takes precedence over one derived from sql.
        	String countQuery = rowCountQuery;
            //存储过程无法获得总行数
    		if(countQuery == null && DBUtils.isProcedure(sql)) {
                // Records the failure before throwing, so the check is not repeated on later
                // calls.
                shortcutRowCount = Integer.MIN_VALUE;
                FRContext.getLogger().log(Level.WARNING, Inter.getLocText("DBTableData_Not_Get_RowCount"));
                throw new RuntimeException(Inter.getLocText("DBTableData_Not_Get_RowCount"));
    		}
    		try {
    	        conn = database.createConnection();
    	        // The dialect is created once from the first connection and reused afterwards,
    	        // e.g. to turn sql into a count query.
    	        if(dialect == null){
    	        	dialect = DialectFactory.generateDialect(conn);
    	        }
                if(countQuery == null){
                 	 countQuery = dialect.getCountSql(sql);
                }
                FRContext.getLogger().log(Level.INFO, "RowCount Query SQL: \n" + countQuery);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(countQuery);                
                // The count query must return one row whose first column holds the count.
                rs.next();
                int rowCount = rs.getInt(1);
                rs.close();
                stmt.close();
                shortcutRowCount = rowCount;
            } catch (Exception e) {
            	shortcutRowCount = Integer.MIN_VALUE;
            	FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            	throw new RuntimeException(e.getMessage());
            } finally {
            	// The count connection is closed on every path; a failure to close is only logged.
            	if(conn != null) {
            		try {
            			conn.close();
            		} catch (SQLException e) {
            			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
					}
            	}
            }
            
            long endRowCountTime = System.currentTimeMillis();
            // Integer division truncates, so 1999 ms is logged as 1 s.
            FRContext.getLogger().log(Level.INFO, "RowCount costs " + (endRowCountTime - initRowCountTime)/1000 + " s.");

        }
        return shortcutRowCount;
    }

    
    /**
     * @see com.fr.data.TableData#getValueAt(int, int)
     * @param row 行
     * @param column 列
     * @return 某行某列的数据
     * @throws TableDataException 如果出现异常，抛出 
     */
    public Object getValueAt(int row, int column)
        throws TableDataException
    {
        // Returns null when the row is absent; the column index must be less than the column
        // count.
        return hasRow(row) ? currentRowValue[column] : null;
    }
    
    /**
     * 当前是否有对应的行
     * 顺序读取结果集直到请求的行，请求已经读过的行时抛出异常。
     * @param rowIndex 第几行
     * @return 如果有，返回true
     * @throws TableDataException 如果出现异常，抛出
     */
    protected boolean hasRow(int rowIndex)
        throws TableDataException
    {
        // A negative index never holds a row.
        if(rowIndex < 0) {
            return false;
        }
        // The buffered row is returned without reading again, so several columns of one row cost
        // one fetch.
        if(rowIndex == currentRowIndex) {
            return true;
        }
        // Going backwards would need a new query, so it is rejected; dealWithException always
        // throws.
        if(rowIndex < currentRowIndex) {
            dealWithException(new Exception("Error Index!"), rowIndex);
        } else {
            // Once the data has been read to the end, any later index has no row.
            if(isCheckRowOver) {
                return false;
            }
        }
        // Opens the connection and result set on first use; if no connection results, no row is
        // available.
        initConnectionAndResultAndCheckInColumns();
        if (connection == null) {
            return false;
        }
        int columnCount = getColumnCount();
        boolean hasRow = false;
        try {
            String originalCharset = database.getOriginalCharsetName();
            String newCharset = database.getNewCharsetName();
            boolean matchRow = false;
            while(resultSet.next()) {
                // currentRowIndex counts rows consumed: starting from -1 with a request for row 2,
                // rows 0 and 1 are skipped and row 2 is stored.
                currentRowIndex++;
                //行号未到请求的行时继续读取
                if(currentRowIndex >= rowIndex){
                    matchRow = true;
                } else {
                    continue;
                }
                // Each row gets a new array, so the values of a row read earlier are not
                // overwritten.
                currentRowValue = new Object[columnCount];
                for(int j = 0; j < columnCount; j++) {
                    //单元格取值失败时只记录日志，该单元格为空
                    try{
                        // JDBC columns are 1-based, hence j + 1; each value is converted between
                        // the database's original and new charset names.
                        currentRowValue[j] = DataUtils.getResultSetObject(resultSet,
                                columnInformations[j].getColumnType(),  //对应SQL返回类型 --> javaColumnType
                                j + 1,
                                originalCharset,    // 原库字符集
                                newCharset           // 目标字符集
                        );
                    } catch(SQLException spe) {
                        FRContext.getLogger().log(Level.WARNING, spe.getMessage(), spe);
                    }
                }
                // If the total is known and this is the last row, reading stops and the connection
                // is released at once; otherwise the result set stays open for the next request.
                // An uncounted total of -1 never matches here.
                if(currentRowIndex!=shortcutRowCount-1){
                    return true;
                }
                //已经是最后一行
                hasRow = true;
                break;
            }
            // The result set ended before the requested row, so the total is now known: reading 3
            // rows while asking for row 5 sets the count to 3 and returns false.
            if(!matchRow){
                this.shortcutRowCount = currentRowIndex + 1; //总行数为现在的行号+1
            }
            
            // Every path from here leaves reading finished, so later higher indexes return false
            // without touching the connection.
            isCheckRowOver = true;
            
	        //读完后释放连接
	        releaseConnection();
	        
	        return hasRow;
        } catch (Exception e) {
            dealWithException(e, rowIndex);
        }
        return hasRow;
    }
    
    /**
     * Releases the connection and ignores any failure there, marks reading finished, then throws
     * with the query and the requested index in the message.
     */
    private void dealWithException(Exception e, int rowIndex)
        throws TableDataException
    {
        try {
        	
            releaseConnection();
        }
        catch(Exception ex) { }
        isCheckRowOver = true;
        throw new TableDataException((new StringBuffer()).append(e.getMessage()).append("\nQuery is:").append(sql).
                append("\nrowIndex to get is:").append(rowIndex).toString(), e);
    }

    /**
     * 初始化行值的一些参数
     */
    protected void initRowValueStatus() {
        // Resets the cursor so the next hasRow starts from the first row; -1 means no row has been
        // read yet.
        currentRowIndex = -1;
        currentRowValue = null;
    }
    
}
