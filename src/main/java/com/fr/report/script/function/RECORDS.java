/*
 * Fetches column values from a table behind a named data connection, either the whole column as an
 * FArray or the single value at one row, serving the script function RECORDS(conn, table, field[,
 * row]). run only unpacks the arguments, and records does the work. It resolves the connection,
 * checks the table, turns the field into a concrete column name, runs a one-column select and then
 * walks the result set. A field given as an Integer is a 1-based position in the table's column
 * list; anything else is a name matched case-insensitively. Lookup misses give Primitive.NULL, and
 * SQL errors are logged.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.core.db.DBUtils;
import com.fr.data.impl.Connection;
import com.fr.data.impl.DatabaseConnection;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;

/**
 * RECORDS(conn,table,field,row)返回table中field字段下的第row行的记录，field可以是列名也可以是列号。
 * 如：RECORDS("BASE","task","end",2)等于2012.
 *
 */
public class RECORDS extends NormalFunction {
    
    public RECORDS() {

    }

    public Object run(Object[] values) {
        // Three arguments select the whole column and a fourth picks one row; other counts give
        // the name error.
        if (values.length < 3 || values.length > 4) {
            return Primitive.ERROR_NAME;
        }
        String dsName = values[0].toString();
        String tableName = values[1].toString();
        Object column = values[2];
        Object row = null;
        int rowNumber = -1;
        if (values.length == 4) {
            row = values[3];
            // Only an Integer row is honoured; any other fourth argument, such as the string "2",
            // leaves rowNumber at -1, and the call then behaves like the three-argument form and
            // returns every row.
            if (row instanceof Integer) {
                rowNumber = Integer.parseInt(row.toString());
            }
        }

        return records(dsName, tableName, column, rowNumber);
    }
    
    /**
     * @param column 列名或者列号
     * @param rowNumber 行号，小于0时返回所有行
     */
    private Object records(String dsName, String tableName, Object column, int rowNumber){
    	FArray fa = new FArray();
        if (column != null && tableName != null && dsName != null) {
            Connection conn = FRContext.getDatasourceManager().getConnection(dsName);
            if (conn != null && conn instanceof DatabaseConnection) {
                DatabaseConnection dbConn = (DatabaseConnection) conn;
                java.sql.Connection con = null;
                try {
                    con = dbConn.createConnection();
                } catch (Exception e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }

                // Every early return after the connection is opened closes it first.
                if (!DBUtils.isExsitedTable((DatabaseConnection) conn, tableName)) {
                    closeConnection(con);
                    return Primitive.NULL;
                }
                String selectStr = "";
                String[] columnNames = null;
                int colNum = 0;
                
                String sql;
                // Named fields go through matchColumnName, so the query uses the database's own
                // spelling of the column.
                if (!(column instanceof Integer)) {
                    String matched = matchColumnName(con, tableName, column.toString());
                    if (matched == null) {
                        closeConnection(con);
                        return Primitive.NULL;
                    }
                    sql = new StringBuffer().append("select ").append(matched).append(" from ").append(tableName).toString();
                } else {
                    // Positions are 1-based: for a table with columns name, start, end, colNum 2
                    // picks columnNames[1], which is "start".
                    colNum = Integer.parseInt(column.toString());
                    sql = new StringBuffer().append("select * from ").append(tableName).toString();
                    columnNames = DBUtils.checkInColumnNames(con, sql);
                    // Positions below 1 or past the last column give Primitive.NULL rather than an
                    // index error.
                    if (colNum < 1 || colNum > columnNames.length) {
                        closeConnection(con);
                        return Primitive.NULL;
                    }
                    selectStr = columnNames[colNum - 1];
                    sql = new StringBuffer().append("select ").append(selectStr).append(" from ").append(tableName).toString();
                }
                
                PreparedStatement stmt = null;
                try {
                    stmt = con.prepareStatement(sql);
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }

                ResultSet rs = null;
                try {
                    if (stmt != null) {
                        rs = stmt.executeQuery();
                    }
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                }

                try {
                	if (rs == null) {
                		return Primitive.NULL;
                	}
                	// Row counting starts at 1, so RECORDS("BASE","task","end",2) returns the end
                	// value of the second row, 2012 in the getCN sample. A rowNumber of 0 or one
                	// beyond the last row never matches, so the loop ends and the empty fa is
                	// returned.
                	if(rowNumber >= 0){
                		int i = 0;
                		while(rs.next()){
                			i++;
                			if(i == rowNumber){
                				if (column instanceof Integer) {
               						// Returning from inside the try still runs the finally block,
               						// so the result set, statement and connection are closed
               						// before the value reaches the caller.
               						return rs.getObject(columnNames[colNum -1]);
               					} else {
               						// Reads by the caller's original text rather than the matched
               						// name; JDBC's getObject(String) compares column labels
               						// case-insensitively, so both spellings resolve to the same
               						// column.
               						return rs.getObject(column.toString());
               					}
                			}
                		}
                	}else{
                		// Without a row number, every row adds its value in result-set order.
                		while (rs.next()) {
                			if (column instanceof Integer) {
                    			fa.add(rs.getObject(columnNames[colNum -1]));
                    		} else {
                    			fa.add(rs.getObject(column.toString()));
                    		}                       
                		}
                	}
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                } finally {
                    try {
                        if (rs != null) {
                            rs.close();
                        }
                        if (stmt != null) {
                            stmt.close();
                        }
                        if (con != null) {
                            con.close();
                        }
                    } catch (SQLException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            } else {
                return Primitive.NULL;
            }
        } else {
            return Primitive.NULL;
        }
        return fa;
    }

    public String getCN() {
        return "RECORDS(connection, table,field):返回数据库表table中字段名field下的所有元素。\n"
            + "示例：\n"
            + "数据库BASE中有个名叫task的表的内容如下：\n"
            + "name start  end\n" + "a    2008   2009\n"
            + "b    2009   2012\n" + "那么RECORDS(\"BASE\",\"task\",\"end\")等于[2009,2012].\n"
            + "\nRECORDS(connection, table,field,row)返回table中field字段下的第row行的记录，field可以为列名也可以为列号。\n"
            + "    RECORDS(\"BASE\",\"task\",\"end\",2)等于2012.\n"
            + "    RECORDS(\"BASE\",\"task\",2,2)等于2009.";
    }

    public String getEN() {
        return "";
    }

    private static void closeConnection(java.sql.Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    /**
     * Queries the table's full column list and returns the first name equal to columnName ignoring
     * case, or null when nothing matches or the list is unavailable.
     */
    private static String matchColumnName(java.sql.Connection con, String tableName, String columnName) {
        String[] columnNames = DBUtils.checkInColumnNames(con, "select * from " + tableName);
        if (columnNames != null) {
            for (int i = 0; i < columnNames.length; i++) {
                if (columnNames[i] != null && columnNames[i].equalsIgnoreCase(columnName)) {
                    return columnNames[i];
                }
            }
        }
        return null;
    }
    
}
