/*
 * Creates or drops the group of tables a module declares. Subclasses fill tableObjectList in
 * initTableObjectList, and each TableObject then runs its own create or drop on the shared
 * connection. Creation first switches the connection to manual commit, because each table commits
 * its own DDL.
 */
package com.fr.data.core.db.tableObject;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public abstract class AbstractModuleTables implements ModuleTables{

    /**
     * This holds the TableObject instances filled by initTableObjectList, in creation order.
     */
    protected List tableObjectList = new ArrayList();
    /**
     * When this list is empty, removeModuleTables rebuilds it from the creation list.
     */
    protected List droptableList = new ArrayList();      //用于删除表格

    public void generatorModuleTables(Connection conn) {
        Dialect dialect = DialectFactory.generateDialect(conn);
        try {
            // TableObject.createTable calls conn.commit, which JDBC rejects in auto-commit mode. A
            // failure here is only logged.
            if (conn.getAutoCommit())
                dialect.setAutoCommit(conn, false);
        } catch (SQLException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        // The list is filled on every call, so the subclass decides whether a second call
        // duplicates entries.
        initTableObjectList();

        int size = tableObjectList.size();
        for (int i = 0; i < size; i++) {
            TableObject tableObject = (TableObject) tableObjectList.get(i);
            tableObject.createTable(conn);
        }

    }

    /**
     * 初始化要创建表格的TableList
     */
    protected abstract void  initTableObjectList();

    /**
     *删除表格，表格的操作，可以在创建之前使用，也可以在创建之后使用
     * 在创建之前使用，会自动把创建List的值传递到删除List中
     * 在创建之后使用，则会有相应的删除产生
     */
    public void removeModuleTables(Connection conn) {
        if (droptableList.size() < 1){
            initTableObjectList();
            // Both fields now point to the same List object, so later changes to one are seen
            // through the other.
            droptableList = tableObjectList;
        }

        int size = droptableList.size();
        for (int i = 0; i < size; i++) {
            TableObject tableObject = (TableObject) droptableList.get(i);
            tableObject.dropTable(conn);
        }
    }
}
