/*
 * Defines one table by its columns and creates or drops it through the connection's SQL dialect.
 * Subclasses name the table in getTable and add columns in initColumns through the addColumn
 * overloads. createTable probes with checkExist, clears any leftover with dropTable, then builds
 * and commits a CREATE statement. It adds an Oracle trigger for auto-increment.
 */
package com.fr.data.core.db.tableObject;

import com.fr.base.FRContext;
import com.fr.data.core.db.dialect.Dialect;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.data.core.db.dialect.OracleDialect;
import com.fr.data.core.db.dml.CreateTable;
import com.fr.data.core.db.dml.Select;
import com.fr.data.core.db.dml.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

/**
 * 创建表格对象的抽象类
 */
public abstract class AbstractTableObject implements TableObject {

    /**
     * This list is filled once in the constructor, and its order is the order of columns in both
     * the probe and the CREATE statement.
     */
    protected List columnsList = new ArrayList();

    public AbstractTableObject() {
        // initColumns runs during superclass construction, before subclass field initialisers, so
        // it must not read subclass instance fields.
        initColumns();
    }

    protected Column getColumn(int index){
    	return (Column)columnsList.get(index);
    }
    /**
     * 增加表单字段，默认为可以为空
     *
     * @param name  字段的名称
     * @param sqlType  字段的类型
     * @param columnSize 字段的长度
     */
    protected void addColumn(String name, int sqlType, ColumnSize columnSize){
        addColumn(name, sqlType, columnSize, true);
    }

    /**
     * 增加表单字段，默认该字段非主键
     *
     * @param name  字段的名称
     * @param sqlType  字段的类型
     * @param columnSize 字段的长度
     * @param allowNull 是否可以为空
     */
    protected void addColumn(String name, int sqlType, ColumnSize columnSize, boolean allowNull){
        addColumn(name,sqlType,columnSize,allowNull, false);
    }

    /**
     * 增加表单字段
     *
     * @param name  字段的名称
     * @param sqlType  字段的类型
     * @param columnSize 字段的长度
     * @param allowNull 是否可以为空
     * @param isPrimaryKey 是否为主键
     */
    protected void addColumn(String name, int sqlType, ColumnSize columnSize, boolean allowNull, boolean isPrimaryKey){
        addColumn(name,sqlType,columnSize,allowNull,isPrimaryKey,false, false);
    }

    /**
     * 增加表单字段
     *
     * @param name  字段的名称
     * @param sqlType  字段的类型
     * @param columnSize 字段的长度
     * @param allowNull 是否可以为空
     * @param isPrimaryKey 是否为主键
     * @param isForeignKey 是否为外键
     * @param isSelfIncrease 是否自增
     */
    protected void addColumn(String name, int sqlType, ColumnSize columnSize, boolean allowNull, boolean isPrimaryKey, boolean isForeignKey, boolean isSelfIncrease){
        // Columns added here never carry a default value.
        Column column = new Column(name, sqlType, columnSize, null, allowNull, isPrimaryKey, isForeignKey, isSelfIncrease);
        columnsList.add(column);
    }

    /**
     * 检查该表格是否已经存在
     */
    public boolean checkExist(Connection conn) {
        // 只查询表结构，不返回数据
        Select select = new Select(getTable(), DialectFactory.generateDialect(conn)) {

            // The SQL text comes from noResultSQL instead of the normal select, so the probe
            // returns no data.
            public String toStatementSQLString(Dialect dialect) {
                return noResultSQL();
            }
        };
        select.setEmptyWhereAllowed(true);
        int size = columnsList.size();
        for (int i = 0; i < size; i++) {
            select.addColumnName(getColumn(i).getName());
        }

        PreparedStatement ps = null;
        try {
            ps = select.createPreparedStatement(conn);
        } catch (SQLException e) {
            // If the statement cannot be prepared, the table is treated as absent.
            return false;
        }

        try{
            // Any SQLException, whether from a missing table or a missing column, makes the table
            // count as absent.
            ps.executeQuery();
            ps.close();
            return true;
        }catch(SQLException e){
            try{
                ps.close();
            }catch(SQLException ex){
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
            return false;
        }
    }

    /**
     * 创建表格
     */
    public void createTable(Connection conn) {
        // An existing table is returned unchanged, so later column changes are not applied to it.
        if (checkExist(conn))
            return;

        PreparedStatement ps = null;

        // Errors from dropping a table that does not exist are caught and rolled back inside
        // dropTable.
        dropTable(conn);
        
        Dialect dialect = DialectFactory.generateDialect(conn);
        
        CreateTable table = new CreateTable(getTable(), dialect);
        int size = columnsList.size();
        for (int i = 0; i < size; i++) {
            table.addColumn(getColumn(i));
        }
        table.setEmptyWhereAllowed(true);
        table.setCheckFilter(checkFilter());
        table.setForeignReference(foreignReference());
        try {
            ps = table.createPreparedStatement(conn);
            ps.execute();
            // This commit needs manual-commit mode; in auto-commit mode it throws and is logged by
            // the catch below.
            conn.commit();
            FRContext.getLogger().log(Level.WARNING, "Table " + getTable().getName() + " has been created successfully!");
            ps.close();
        } catch (Exception e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException err) {
                FRContext.getLogger().log(Level.WARNING, err.getMessage(), err);
            }
        }
        //下面是针对oracle的,为了实现自增
        if (dialect instanceof OracleDialect)
            ((OracleDialect)dialect).createTrigger(conn);
    }

    /**
     * 删除表格
     */
    public void dropTable(Connection conn) {        //删除表格
        PreparedStatement ps = null;
        try {
            // The table name is quoted through the dialect's column2SQL so that reserved or
            // mixed-case names survive.
            ps = conn.prepareStatement("DROP TABLE " + DialectFactory.generateDialect(conn).column2SQL(getTable().getName()));
            ps.execute();
            FRContext.getLogger().log(Level.WARNING, "Table " + getTable().getName() + " has been deleted successfully");
            ps.close();
            // The commit comes after close, so a commit failure also reaches the rollback path.
            conn.commit();
        } catch (SQLException err) {
            try {
                // A rollback is attempted only in manual-commit mode, where JDBC permits it.
                if (!conn.getAutoCommit()) {
                    conn.rollback();
                }
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
            try {
                if (ps != null) {
                    ps.close();
                }
            } catch (SQLException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
    }

    /**
     * 字段的检验规则
     *
     * @return 返回检验语句。
     */
    public String checkFilter() {
        // Subclasses override this to supply a check clause, and the null default is handed to
        // CreateTable as is.
        return null;
    }

    /**
     * 外键引用的表和列, 如"DEMO(ID)"; 没有外键时为null.
     */
    public String foreignReference() {
        return null;
    }

    /**
     * 表名.
     */
    public abstract Table getTable();

    /**
     * 在构造时加入表的各列.
     */
    protected abstract void initColumns();
}
