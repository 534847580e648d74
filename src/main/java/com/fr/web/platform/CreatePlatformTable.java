/*
 * Creates the platform's two system tables over the configured platform JDBC connection and prints
 * an HTML result fragment for each table to the given writer. Each creation method opens its own
 * connection and builds a CreateTable definition with the dialect detected from that connection.
 * It then executes the statement and reports success or failure by the SQL outcome. When no
 * platform connection is configured, nothing is created and nothing is printed. The request and
 * response are accepted but never read.
 */
package com.fr.web.platform;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dml.CreateTable;
import com.fr.data.core.db.dml.Table;
import com.fr.data.impl.JDBCDatabaseConnection;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 创建系统表相关
 *
 */
public class CreatePlatformTable {
    public CreatePlatformTable() {
    }

    /**
     * 创建所有表数据
     *
     * @param req 请求
     * @param res 响应
     * @param wr  打印输出流
     * @throws Exception
     */
    public static void createAllTable(HttpServletRequest req, HttpServletResponse res,
            PrintWriter wr) throws Exception {
        // Runs the two creations in order, each on its own connection. An SQLException in the
        // first is caught and reported, so the second still runs. Any other exception from the
        // first stops the second.
        CreatePlatformTable.createTable4PlatformManager(req, res, wr);
        CreatePlatformTable.createTable4Property(req, res, wr);
    }

    public static void createTable4PlatformManager(HttpServletRequest req, HttpServletResponse res,
            PrintWriter wr) throws Exception {
        JDBCDatabaseConnection platformConn = FRContext.getPlatformConnection();
        // A null configuration means there is no platform database, so the method returns before
        // printing anything.
        if (platformConn == null) {
            return;
        }
        // The prepared statement and the connection are both released in the finally block.
        Connection conn = platformConn.createConnection();
        // The dialect is generated from the live connection so that the CreateTable statement
        // matches that database's SQL syntax.
        CreateTable ct = new CreateTable(new Table("fr_platform"), DialectFactory.generateDialect(conn));
        ct.addColumn("username", Types.VARCHAR, 255, new Boolean(false), "admin", new Boolean(false));
        ct.addColumn("password", Types.VARCHAR, 255, new Boolean(false), "admin", new Boolean(false));
        ct.addColumn("authoried", Types.VARCHAR, 3000);

        PreparedStatement ps = null;
        // Starts as the success message and is replaced only when execution fails with an
        // SQLException, so each call prints exactly one message.
        String ret = PlatformConstants.Success.CREATE_TABLE_START
                + "fr_platform"
                + "!</p>";
        try {
            ps = ct.createPreparedStatement(conn);
            ps.execute();
        } catch (SQLException e) {
            // The failure is logged and turned into a failure message rather than rethrown, so a
            // table that cannot be created does not abort the caller.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            ret = PlatformConstants.Failure.CREATE_TABLE_START
                    + "fr_platform"
                    + PlatformConstants.Failure.CREATE_TABLE_END;
        } finally {
            // The nested try/finally closes the connection even when closing the statement throws.
            try {
                if (ps != null) {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        }

        wr.print(ret);
    }

    public static void createTable4Property(HttpServletRequest req, HttpServletResponse res,
            PrintWriter wr) throws Exception {
        JDBCDatabaseConnection platformConn = FRContext.getPlatformConnection();
        if (platformConn == null) {
            return;
        }
        Connection conn = platformConn.createConnection();
        CreateTable ct = new CreateTable(new Table("privilege_property"),
                DialectFactory.generateDialect(conn));
        // Same flow as for fr_platform: three VARCHAR columns, sized 255, 255 and 4000.
        ct.addColumn("ID", Types.VARCHAR, 255);
        ct.addColumn("propertyName", Types.VARCHAR, 255);
        ct.addColumn("propertyValue", Types.VARCHAR, 4000);

        PreparedStatement ps = null;
        String ret = PlatformConstants.Success.CREATE_TABLE_START
                + "privilege_property"
                + "!</p>";
        try {
            ps = ct.createPreparedStatement(conn);
            ps.execute();
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            ret = PlatformConstants.Failure.CREATE_TABLE_START
                    + "privilege_property"
                    + PlatformConstants.Failure.CREATE_TABLE_END;
        } finally {
            try {
                if (ps != null) {
                    ps.close();
                }
            } finally {
                conn.close();
            }
        }
        // Printed after the connection is closed, so the message reflects only the outcome of
        // execute.
        wr.print(ret);
    }

}
