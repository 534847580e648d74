/*
 * Reads every value of one column from a table reached through a named data connection and returns
 * them as an FArray, serving the script function RECORDARRAY(field, table, conn). run resolves the
 * connection name through the datasource manager, opens a JDBC connection and confirms the table
 * exists. It then uses matchColumnName to swap the caller's column text for the spelling the
 * database reports before building the query. Lookup misses return Primitive.NULL, while SQL
 * failures are logged and whatever rows were already collected are returned.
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
 * RECORDARRAY(field,table,conn) 返回数据连接conn中表table的field字段下的所有记录。
 *
 */
public class RECORDARRAY extends NormalFunction {
    public RECORDARRAY() {
    }

    public Object run(Object[] values) {
        // Exactly three arguments are accepted; any other count yields the name error rather than
        // a partial lookup.
        if (values.length != 3) {
            return Primitive.ERROR_NAME;
        }
        String columnName = values[0].toString();
        String tableName = values[1].toString();
        String dsName = values[2].toString();
        FArray fa = new FArray();
        if (columnName != null && tableName != null && dsName != null) {
            Connection conn = FRContext.getDatasourceManager().getConnection(dsName);
            // Only database-backed connections can be queried; other connection kinds and unknown
            // names fall through to Primitive.NULL.
            if (conn != null && conn instanceof DatabaseConnection) {
                DatabaseConnection dbConn = (DatabaseConnection) conn;
                java.sql.Connection con = null;
                try {
                    con = dbConn.createConnection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The JDBC connection opened above must be released on every early return, hence
                // closeConnection before each Primitive.NULL.
                if (!DBUtils.isExsitedTable((DatabaseConnection) conn, tableName)) {
                    closeConnection(con);
                    return Primitive.NULL;
                }
                
                // Replacing the argument with the matched name means a call with "ID" against a
                // column stored as "id" both queries and reads "id".
                columnName = matchColumnName(con, tableName, columnName);
                if (columnName == null) {
                    closeConnection(con);
                    return Primitive.NULL;
                }

                String sql = new StringBuffer().append("select ").append(columnName).append(" from ").append(tableName).toString();
                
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
                    // Each row contributes one element in result-set order; if preparing or
                    // executing failed, rs stays null, the loop adds nothing and an empty array
                    // comes back.
                    while (rs != null && rs.next()) {
                        fa.add(rs.getObject(columnName));
                    }
                } catch (SQLException e) {
                    FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                } finally {
                    // The finally block closes the statement, the result set and the JDBC
                    // connection whether reading succeeded or not.
                    try {
                        if (stmt != null) {
                            stmt.close();
                        }
                        if (rs != null) {
                            rs.close();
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

    private static void closeConnection(java.sql.Connection con) {
        try {
            if (con != null) {
                con.close();
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Runs "select * from" the table only to obtain its column list, then returns the first entry
     * equal to columnName ignoring case, or null when none matches or no list is available.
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

    public String getCN() {
        return "";
    }

    public String getEN() {
        return "";
    }

}
