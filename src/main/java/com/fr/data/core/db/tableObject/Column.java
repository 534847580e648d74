/*
 * Describes one table column and renders its DDL fragment for a given dialect. It holds the name,
 * JDBC type, size, default, nullability and key and auto-increment flags, with VARCHAR(50)
 * nullable as the defaults.
 */
package com.fr.data.core.db.tableObject;

import com.fr.data.core.db.dialect.Dialect;

import java.sql.Connection;
import java.sql.Types;

public class Column {
    /**
     * These are literal SQL fragments that toSQL joins with single spaces.
     */
    private String blank = " ";

    private String defaultString = "DEFAULT";
    private String notNull = "NOT NULL";

    private String name = "Column";                 //字段的名称
    private boolean isPrimaryKey = false;           //是否为主键
    private Object defaultValue = null;             //默认值，默认为空
    private ColumnSize columnSize = new ColumnSize();       //字段的长度
    private boolean allowNull = true;               //是否可以为空
    private int valueType = Types.VARCHAR;          //字段的类型，默认为字符型
    private boolean selfIncrease = false;           //是否是自增变量
    private boolean isForeignKey = false;           //是否是外键

    /**
     * The no-argument form leaves every field at its declared default.
     */
    public Column() {

    }

    /**
     * 生成Column对象
     *
     * @param name  字段的名称
     * @param valueType 字段的类型
     * @param columnSize 字段的长度
     */
    public Column(String name, int valueType, ColumnSize columnSize) {
        // This form keeps the defaults: no default value, nullable, not a key and not
        // auto-increment.
        setName(name);
        setValueType(valueType);
        setColumnSize(columnSize);
    }

    /**
     * 生成Column对象
     * @param name  字段的名称
     * @param valueType 字段的类型
     * @param columnSize 字段的长度
     * @param defaultValue 默认值
     * @param allowNull 是否允许为空
     * @param isPrimaryKey 是否为主键
     * @param isForeignKey 是否为外键
     * @param selfIncrease 是否为自增
     */
    public Column(String name, int valueType, ColumnSize columnSize, Object defaultValue,
                  boolean allowNull, boolean isPrimaryKey, boolean isForeignKey, boolean selfIncrease) {
        setName(name);
        setValueType(valueType);
        setColumnSize(columnSize);
        setDefaultValue(defaultValue);
        setPrimaryKey(isPrimaryKey);
        setAllowNull(allowNull);
        setForeignKey(isForeignKey);
        setSelfIncrease(selfIncrease);
    }

    public boolean isForeignKey() {
        return isForeignKey;
    }

    public void setForeignKey(boolean foreignKey) {
        isForeignKey = foreignKey;
    }

    public boolean isPrimaryKey() {
        return isPrimaryKey;
    }

    public void setPrimaryKey(boolean primaryKey) {
        isPrimaryKey = primaryKey;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public ColumnSize getColumnSize() {
        return columnSize;
    }

    public void setColumnSize(ColumnSize columnSize) {
        this.columnSize = columnSize;
    }

    public boolean isAllowNull() {
        return allowNull;
    }

    public void setAllowNull(boolean allowNull) {
        this.allowNull = allowNull;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValueType() {
        return valueType;
    }

    public void setValueType(int valueType) {
        this.valueType = valueType;
    }

    public boolean isSelfIncrease() {
        return selfIncrease;
    }

    public void setSelfIncrease(boolean selfIncrease) {
        this.selfIncrease = selfIncrease;
    }


    /**
     * The fragment is built as quoted name, then type, then optional DEFAULT, then optional NOT
     * NULL. Self-increasing columns instead take the dialect's sequence text, and sheetName is
     * passed to that text as the table name.
     */
    public String toSQL(Dialect dialect, Connection con, String sheetName) {
        StringBuffer sql = new StringBuffer();
        
        
        // The type is computed before branching because the auto-increment path also needs it.
        String valueTypeSQL = dialect.columnType2SQL(getValueType(), getColumnSize().toString());
        sql.append(dialect.column2SQL(getName())).append(blank);


        if (isSelfIncrease()) {     //如果该字段需要自增则根据不同的数据库生成不同的语句
            // On this path the default value and allowNull are not written.
            sql.append(dialect.createSequence(con, sheetName, dialect.column2SQL(getName()), valueTypeSQL));    
        } else {
            sql.append(valueTypeSQL).append(blank);
            if (getDefaultValue() != null) {
                sql.append(defaultString).append(blank);
                if (getDefaultValue() instanceof String) {
                    // A String default is wrapped in single quotes, so "x" gives DEFAULT 'x';
                    // other objects use toString, so Integer 0 gives DEFAULT 0.
                    sql.append("'").append(getDefaultValue()).append("'");
                } else {
                    sql.append(getDefaultValue());
                }
            }
            if (!isAllowNull()) {
                // With no default and allowNull false the text reads "ID VARCHAR(50)  NOT NULL",
                // with two spaces before NOT NULL.
                sql.append(blank).append(notNull);
            }
        }
        return sql.toString();
    }

}
