/*
 * Builds a dictionary from a SQL query whose text comes from rendering a formula template with a
 * Calculator, then maps model values to view values from the result. Entries are created on the
 * first get or entrys call and stay cached in a transient list until reset. Changing the formula
 * or connection does not clear that list. getDependence exposes the parameters the formula uses,
 * and readXML and writeXML persist the formula and connection.
 */
package com.fr.data.impl;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

import java.util.Iterator;
import java.util.List;

/**
 * 通过Fomula动态得到SQL的Dictionary.
 */
public class DynamicSQLDict extends FormulaDisplayDictionary {

    private DatabaseConnection databaseConnection;
    /**
     * Template text rendered by the calculator into the SQL that is actually run.
     */
    private String sqlFormula;
    /**
     * Cached MV entries; null means they are built on next use. Only reset clears the cache; the
     * setters do not.
     */
    private transient List kvs;


    /**
     * 设置数据库连接
     * @param databaseConnection 数据库连接
     */
    public void setDatabaseConnection(DatabaseConnection databaseConnection) {
        this.databaseConnection = databaseConnection;
    }

    /**
     * 返回数据库连接
     * @return  数据库连接
     */
    public DatabaseConnection getDatabaseConnection() {
        return this.databaseConnection;
    }

    /**
     * 设置查询的SQL公式
     * @param sql SQL公式
     */
    public void setSqlFormula(String sql) {
        this.sqlFormula = sql;
    }

    /**
     * 返回SQL公式
     * @return SQL公式
     */
    public String getSqlFormula() {
        return sqlFormula;
    }

    /**
     * 根据模型值key查找对应的显示值.
     */
    public Object get(Object key, Calculator ca) {
        // Scans the entries in order and returns the view of the first entry whose model equals
        // key, or null when none matches.
        createKVS(ca);

        for (int i = 0, size = this.kvs.size(); i < size; i++) {
            Dictionary.MV mv = (Dictionary.MV) this.kvs.get(i);
            if (ComparatorUtils.equals(mv.getModel(), key)) {
                return mv.getView();
            }
        }
        return null;
    }

    /**
     * 返回字典项的迭代器.
     */
    public Iterator entrys(Calculator ca) {
        // The list must exist before iterating, since EntryIterator reads kvs directly.
        createKVS(ca);
        return new EntryIterator();
    }

    /**
     * Reset.
     */
    public void reset() {
        this.kvs = null;
    }

    /**
     * 创建keyValue String有序集
     */
    private void createKVS(Calculator ca) {
        if (this.kvs == null) {
            // A null calculator is replaced by a fresh one, so the formula is still rendered; any
            // values the caller's calculator would have supplied are then absent.
            if (ca == null) {
                ca = Calculator.createCalculator();
            }
            // The SQL text is fixed at load time; later parameter changes take effect only after
            // reset.
            DBTableData map = new DBTableData(this.databaseConnection, ca.renderTpl(sqlFormula));
            this.kvs = createMVList(map, ca);
        }

    }

    /**
     * 获取计算组参数到String数组.
     *
     * @return 计算组参数null或者String数组.
     */
    public String[] getDependence() {
        // Parses the parameter names used in the formula, so callers can tell which parameters
        // affect the query.
        return ScriptUtils.getDependenceByParameter(ParameterHelper.analyze4Parameters(this.sqlFormula));
    }

    public boolean equlas(Object obj) {
        return obj instanceof DynamicSQLDict && super.equals(obj) && ComparatorUtils.equals(((DynamicSQLDict) obj).databaseConnection, this.databaseConnection);
    }

    public void readXML(XMLableReader reader) {
        super.readXML(reader);
        if (reader.isChildNode()) {
            if ("Formula".equals(reader.getTagName())) {
                setSqlFormula(reader.getElementValue());
            } else if ("SQLDict".equals(reader.getTagName())) {
                // Both attributes are read unconditionally and used as given, with no offset.
                String KeyIndex = reader.getAttr("keyColumnIndex");
                String ValueIndex = reader.getAttr("valueColumnIndex");
                this.setKeyColumnIndex(Utils.string2Number(KeyIndex).intValue());
                this.setValueColumnIndex(Utils.string2Number(ValueIndex).intValue());
            } else if ("Connection".equals(reader.getTagName())) {
                Connection connection = DataXMLUtils.readXMLConnection(reader);
                if (connection instanceof DatabaseConnection) {
                    setDatabaseConnection((DatabaseConnection) connection);
                }
            } else if ("Condition".equals(reader.getTagName())) {
                setCondition(DataXMLUtils.readCondition(reader));
            }
        }
    }                                             

    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        if (StringUtils.isNotBlank(this.sqlFormula)) {
            // A blank formula is not written, so reading it back leaves sqlFormula unset.
            writer.startTAG("Formula").textNode(sqlFormula).end();
        }

        if (this.getDatabaseConnection() != null) {
            DataXMLUtils.writeXMLConnection(writer, this.getDatabaseConnection());
        }

    }                                               

    /**
     * Connection and condition are cloned so the copy does not share those objects with the
     * original.
     */
    public Object clone() throws CloneNotSupportedException {
        DynamicSQLDict dd = (DynamicSQLDict) super.clone();
        if (this.databaseConnection != null) {
            dd.databaseConnection = (DatabaseConnection) this.databaseConnection.clone();
        }
        if (this.condition != null) {
            dd.condition = (Condition) this.condition.clone();
        }
        return dd;
    }

    /**
     * Walks the cached kvs list by position from the first entry.
     */
    private class EntryIterator implements Iterator {
        private int next = 0;

        public boolean hasNext() {
            return next < kvs.size();
        }

        public Object next() {
            Object res = kvs.get(next);

            next++;

            return res;
        }

        public void remove() {
        }

    }

}
