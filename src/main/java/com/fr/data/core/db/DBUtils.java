/*
 * Static JDBC helpers. They bind submit values to prepared statements, map SQL type codes to FR
 * type groups, and close resources or roll back, logging failures instead of throwing them. They
 * also run stored procedures, including Oracle cursor procedures, and re-register datasource
 * connections. Column discovery runs checkInColumnNames or checkInColumnInformation, then
 * isProcedure, then either remoteProcedureCall or a wrapped query, and reads the result through
 * checkInColumnInformationByMetaData. remoteProcedureCall hands its statement and result set to
 * the caller, who must close both.
 */
package com.fr.data.core.db;

import com.fr.base.FRContext;
import com.fr.base.core.DateUtils;
import com.fr.base.file.DatasourceManager;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.Table;
import com.fr.data.core.db.handler.SQLTypeHandlerFactory;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.JNDIDatabaseConnection;
import com.fr.report.script.Primitive;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

/**
 * 数据库公用函数
 */
public class DBUtils {

    /**
     * The private constructor keeps this a holder of static methods only.
     */
    private DBUtils() {

    }

    /**
     * Binds columnValue to parameter i. Null values go through setNull with colTypeValue. Year
     * columns, as judged by the dialect for this table and schema, are first converted with
     * DateUtils.date2Year. The handler registered for colTypeValue then writes the value. Every
     * binding is logged at INFO.
     */
    public static void applyColumnTypeValue(Dialect dialect, Connection conn, Table name, String schemaOrDb,
                                            PreparedStatement state, int i, int colTypeValue, Object columnValue) throws SQLException {
        FRContext.getLogger().log(Level.INFO, new StringBuffer().append("columnIndex:").append(i).append("[").append(colTypeValue).append("]")
                .append("<--->").append("columnValue:").append(columnValue).append("[").append(columnValue == null ? "NULL" : columnValue.getClass().getName()).append("]").toString());

        // The null check comes first, so neither the year conversion nor the type handler ever
        // receives null or Primitive.NULL.
        if (checkNull4Submit(columnValue, colTypeValue)) {
            state.setNull(i, colTypeValue);
            return;
        }
        if (dialect.isYearData(conn, colTypeValue, name, schemaOrDb)) {
            columnValue = DateUtils.date2Year(columnValue);
        }
        SQLTypeHandlerFactory factory = SQLTypeHandlerFactory.buildSQLTypeHanderFactory();
        factory.getTypeHandler(new Integer(colTypeValue)).setValue(state, i, columnValue, colTypeValue);
    }

    /**
     * Both a Java null and the script-level Primitive.NULL count as SQL NULL.
     */
    private static boolean checkNull4Submit(Object columnValue, int colTypeValue) {
        if (columnValue == null || Primitive.NULL.equals(columnValue)) {
            return true;
        }
        return false;
    }

    /**
     * 将数据库默认的类型数字定义数值转化为frType
     *
     * @param colType 数据库类型数字定义
     * @return frType
     */
    public static int getColumnFRType(int colType) {
        // The groups are tried in a fixed order: string, number, null, stream, boolean. The first
        // array that contains colType decides the result, so a code listed in two arrays maps to
        // the earlier group. For example, a code found only in NUMBER_ARRAY passes the string loop
        // and returns FR_NUMBER.
        int i, len;

        len = DBConstants.STRING_ARRAY.length;
        for (i = 0; i < len; i++) {
            if (DBConstants.STRING_ARRAY[i] == colType) {
                return DBConstants.FR_STRING;
            }
        }

        len = DBConstants.NUMBER_ARRAY.length;
        for (i = 0; i < len; i++) {
            if (DBConstants.NUMBER_ARRAY[i] == colType) {
                return DBConstants.FR_NUMBER;
            }
        }

        len = DBConstants.NULL_ARRAY.length;
        for (i = 0; i < len; i++) {
            if (DBConstants.NULL_ARRAY[i] == colType) {
                return DBConstants.FR_NULL;
            }
        }

        len = DBConstants.STREAM_ARRAY.length;
        for (i = 0; i < len; i++) {
            if (DBConstants.STREAM_ARRAY[i] == colType) {
                return DBConstants.FR_STREAM;
            }
        }

        len = DBConstants.BOOLEAN_ARRAY.length;
        for (i = 0; i < len; i++) {
            if (DBConstants.BOOLEAN_ARRAY[i] == colType) {
                return DBConstants.FR_BOOLEAN;
            }
        }
        // A code found in no array is treated as FR_NULL.
        return DBConstants.FR_NULL;
    }

    /**
     * 关闭Connection
     */
    public static void closeConnection(Connection conn) {
        // A null argument does nothing, and a SQLException is logged at WARNING and not rethrown.
        // Callers can therefore use this in cleanup without a second exception escaping.
        try {
            if (conn != null) {
                conn.close();
                conn = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * 关闭Statement
     */
    public static void closeStatement(Statement stmt) {
        // Same contract as closeConnection: a null argument is ignored and a SQLException is
        // logged.
        try {
            if (stmt != null) {
                stmt.close();
                stmt = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * 关闭ResultSet
     */
    public static void closeResultSet(ResultSet rs) {
        // Same contract as closeConnection: a null argument is ignored and a SQLException is
        // logged.
        try {
            if (rs != null) {
                rs.close();
                rs = null;
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * Rolls back only when auto-commit is off. In auto-commit mode the call only logs, and a null
     * connection is ignored.
     */
    public static void rollback(Connection conn) {
        if (conn == null) {
            return;
        }
        try {
            if (!conn.getAutoCommit()) {
                conn.rollback();
                FRContext.getLogger().log(Level.INFO, "Rollback Successfully");
            } else {
                FRContext.getLogger().log(Level.INFO, "Failed to rollback because of the connection is autoCommit");
            }
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
    }

    /**
     * 调用存储过程
     */
    public static Object[] remoteProcedureCall(Connection conn, String sql) throws SQLException {
        // Returns a two-slot array: slot 0 holds the statement and slot 1 the result set. The
        // caller owns both. If a SQLException occurs, the statement is closed before the exception
        // is rethrown.
        Object[] ob = new Object[2];
        Statement stmt = null;
        ResultSet tableData = null;
        // The dialect detected from the live connection decides whether the Oracle cursor path is
        // used.
        Dialect dialect = DialectFactory.generateDialect(conn);
        try {
        if (dialect instanceof OracleDialect) {
            CallableStatement orLoad = null;

            // This is the OUT parameter position that is read back as the result cursor. It
            // defaults to 1.
            int index = 1;

            // In the "?" form, parameter 1 is registered as the cursor and read back.
            if (sql.indexOf("?") != -1) { // 老的定义游标的方法
                stmt = conn.prepareCall(sql);
                orLoad = (CallableStatement) stmt;
                orLoad.registerOutParameter(1, OracleTypes.CURSOR);
            } else if (sql.indexOf("$[") != -1) { // 新的定义游标的方法
                int endIndex = 0;
                Map typeMap = new HashMap();
                int cursorType = OracleTypes.CURSOR;  // 游标参数的位置, 未确定时为OracleTypes.CURSOR
                int posIdx = 1;  // 当前参数的位置
                StringBuffer sqlSb = new StringBuffer();
                while (true) {
                    int indexBegin = sql.indexOf("$[", endIndex);
                    // When no markers are left, the remaining tail is copied and parsing stops.
                    if (indexBegin < 0) {
                        sqlSb.append(sql.substring(endIndex));
                        break;
                    }
                    sqlSb.append(sql.substring(endIndex, indexBegin));
                    // The search for "]$" starts after "$[", so the opening marker cannot be taken
                    // for its own close.
                    endIndex = sql.indexOf("]$", indexBegin + 2);
                    // An unclosed "$[" ends parsing, and the marker and all text after it are left
                    // out of the prepared SQL.
                    if (endIndex <= indexBegin) {
                        break;
                    }
                    String colType = sql.substring(indexBegin + 2, endIndex);
                    // An empty "$[]$" is dropped. It gets no placeholder and posIdx does not
                    // advance.
                    if (colType == null || colType.length() <= 0) {
                        endIndex += 2;
                        continue;
                    }
                    int type = OracleTypes.CURSOR;

                    // 以@开头的参数显式指定为游标, 否则取第一个游标类型的参数
                    if (colType.startsWith("@")) {
                        // An "@" marker always takes over the cursor position, so if there are
                        // several, the last one wins. Without any "@", the first marker whose type
                        // resolves to CURSOR is used.
                        cursorType = posIdx;
                        type = DataUtils.calculateOracleType(colType.substring(1));
                    } else {
                        type = DataUtils.calculateOracleType(colType);
                        if (type == OracleTypes.CURSOR && cursorType == OracleTypes.CURSOR) {
                            cursorType = posIdx;
                        }
                    }
                    // posIdx counts only real markers, so the keys 1..n line up with the "?"
                    // positions in sqlSb.
                    typeMap.put(new Integer(posIdx++), new Integer(type));
                    endIndex += 2;
                    sqlSb.append("?");
                }
                stmt = conn.prepareCall(sqlSb.toString());
                orLoad = (CallableStatement) stmt;
                // Every placeholder is registered as an OUT parameter; none is bound as input.
                Iterator itr = typeMap.keySet().iterator();
                while (itr.hasNext()) {
                    Integer idxKey = (Integer) itr.next();
                    orLoad.registerOutParameter(idxKey.intValue(), ((Integer) typeMap.get(idxKey)).intValue());
                }
                // If no cursor position was found, index stays at 1.
                if (cursorType != OracleTypes.CURSOR) {
                    index = cursorType;
                }
            }
            orLoad.execute();
            // Oracle's own statement returns the cursor directly. Otherwise getObject is used, and
            // a value that is not a ResultSet has its string form run as a query on a new
            // statement. stmt then refers to that new statement, which is what the caller
            // receives.
            if (orLoad instanceof OracleCallableStatement) {
                tableData = ((OracleCallableStatement) orLoad).getCursor(index);
            } else {
                Object obj = orLoad.getObject(index);
                if (obj instanceof ResultSet) {
                    tableData = (ResultSet) obj;
                } else {
                    String id = obj.toString(); // 获取ResultSet专有的ID
                    stmt = conn.createStatement();
                    tableData = stmt.executeQuery(id);
                }
            }
        } else {
            // For non-Oracle dialects, the call runs forward-only and read-only, and its result
            // set is returned as is.
            stmt = conn.prepareCall(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            tableData = ((CallableStatement) stmt).executeQuery();
        }
        } catch (SQLException e) {
            closeStatement(stmt);
            throw e;
        }
        ob[0] = stmt;
        ob[1] = tableData;
        return ob;
    }

    /**
     * An empty array is returned both when there are no columns and when the lookup failed,
     * because the SQLException is only logged.
     */
    public static String[] checkInColumnNames(Connection conn, String sql) {
        try {
            ColumnInformation[] colInfo = checkInColumnInformation(conn, sql);
            String[] columnNames = new String[colInfo.length];
            for (int i = 0; i < colInfo.length; i++) {
                columnNames[i] = colInfo[i].getColumnName();
            }
            return columnNames;
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return new String[0];
    }

    /**
     * Procedures run through remoteProcedureCall. A plain query is wrapped as "select * from (sql)
     * t where 4 = 5", whose predicate is always false, so only metadata comes back.
     */
    public static ColumnInformation[] checkInColumnInformation(Connection conn, String sql) throws SQLException {
        ColumnInformation[] colInfo = null;
        ResultSet rs = null;
        Statement stmt = null;
        if (conn == null) {
            throw new SQLException("Cannot connect to database!");
        }
        try {
            if (DBUtils.isProcedure(sql)) { // 调用存储过程
                Object[] ob = DBUtils.remoteProcedureCall(conn, sql);
                stmt = (Statement) ob[0];
                rs = (ResultSet) ob[1];
            } else {
                stmt = conn.createStatement();

                {
                    try {
                        rs = stmt.executeQuery(new StringBuffer().append("select * from (").append(sql).append(") t where 4 = 5").toString());
                    } catch (Exception e) {
                        stmt.close();
                        stmt = conn.createStatement();
                        rs = stmt.executeQuery(sql);
                    }
                }
            }
        } catch (SQLException e) {
            // On failure, whatever was opened is closed before the exception is rethrown.
            if (rs != null) {
                rs.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            throw e;
        }

        // Metadata must be read while the result set is still open; only after that are rs and
        // stmt closed.
        colInfo = checkInColumnInformationByMetaData(rs.getMetaData());
        rs.close();
        stmt.close();
        return colInfo;
    }

    /**
     * Builds one ColumnInformation per column from the label, type code and type name. JDBC's
     * 1-based column indexes map to the 0-based array.
     */
    public static ColumnInformation[] checkInColumnInformationByMetaData(ResultSetMetaData rsd) throws SQLException {
        int columnCount = rsd.getColumnCount();
        ColumnInformation[] colInfo = new ColumnInformation[columnCount];

        int i;
        for (i = 0; i < columnCount; i++) {

            colInfo[i] = new ColumnInformation(
                    rsd.getColumnLabel(i + 1),
                    rsd.getColumnType(i + 1),
                    rsd.getColumnTypeName(i + 1)
            );
            rsd.getScale(i + 1);
        }
        return colInfo;
    }

    /**
     * 判断sql是否调用存储过程
     */
    public static boolean isProcedure(String sql) {
        // Recognizes the JDBC escape form: after trimming, the text starts with "{" and then,
        // ignoring whitespace and case, "CALL". So "  { call p(?) }" gives true, while "call p"
        // and null give false.
        if (sql == null) {
            return false;
        }

        if (sql.trim().startsWith("{") && sql.trim().substring(1).trim().toUpperCase().startsWith("CALL")) {
            return true;
        }
        return false;
    }

    /**
     * 表是否存在
     */
    public static boolean isExsitedTable(DatabaseConnection conn, String tablename) {
        // Table names are matched ignoring case and schema. An exception is printed and logged, so
        // false can also mean the lookup failed.
        try {
            TableProcedure[] tables = FRContext.getCurrentEnv().getSQLTablesProcedure(conn, null);
            for (TableProcedure tdd : tables) {
                if (tablename.equalsIgnoreCase(tdd.getName())) {
                    return true;
                }
            }
            return false;
        } catch (Exception ex) {
            ex.printStackTrace();
            FRContext.getLogger().info(ex.getMessage());
        }
        return false;
    }

    /**
     * 刷新所有的连接
     */
    public static void refreshDatabase() {
        // Each JDBC or JNDI connection is replaced under the same key by a new object. Only
        // driver, URL, user and password, or context, JNDI name and the two charset names, are
        // carried over. Other connections are left in place.
        DatasourceManager dm = FRContext.getDatasourceManager();
        Iterator it = dm.getConnectionNameIterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            com.fr.data.impl.Connection con = dm.getConnection(key);
            if (con instanceof DatabaseConnection) {
                if (con instanceof JDBCDatabaseConnection) {
                    JDBCDatabaseConnection jdbcCon = new JDBCDatabaseConnection();
                    String driver = ((JDBCDatabaseConnection) con).getDriver();
                    String url = ((JDBCDatabaseConnection) con).getURL();
                    String user = ((JDBCDatabaseConnection) con).getUser();
                    String pass = ((JDBCDatabaseConnection) con).getPassword();
                    jdbcCon.setDriver(driver);
                    jdbcCon.setURL(url);
                    jdbcCon.setUser(user);
                    jdbcCon.setPassword(pass);
                    dm.putConnection(key, jdbcCon);
                } else if (con instanceof JNDIDatabaseConnection) {
                    JNDIDatabaseConnection jndiCon = new JNDIDatabaseConnection();
                    Hashtable conText = ((JNDIDatabaseConnection) con).getContextHashtable();
                    String jndiName = ((JNDIDatabaseConnection) con).getJNDIName();
                    String newCharId = ((JNDIDatabaseConnection) con).getNewCharsetName();
                    String orhCharId = ((JNDIDatabaseConnection) con).getOriginalCharsetName();
                    jndiCon.setContextHashtable(conText);
                    jndiCon.setJNDIName(jndiName);
                    jndiCon.setNewCharsetName(newCharId);
                    jndiCon.setOriginalCharsetName(orhCharId);
                    dm.putConnection(key, jndiCon);
                }
            }
        }
    }
}
