/*
 * Table data backed by a SQL query over a DatabaseConnection; every read of rows, columns or
 * values goes to a TableDataAdapter that createAdapter builds on first use. The adapter runs the
 * query after its parameters are resolved. It is built by the SheetExecuter bound to the current
 * thread when there is one, and by the default factory otherwise. release unregisters and destroys
 * the adapter, so the next read builds a new one. Sharing, the in-memory row limit and an optional
 * paging query are saved and read through XML, and readXML also accepts several older connection
 * layouts. A static initializer decides once, when the class loads, whether sharing may be enabled
 * at all.
 */
package com.fr.data.impl;

import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import org.json.JSONObject;
import com.fr.base.core.util.vt.VT4FR;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.AbstractTableData;
import com.fr.data.Semantic;
import com.fr.data.TableDataException;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.core.ParameterHelper;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.core.cal.SynchronizedSEList;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.util.Consts;
import com.fr.util.Utils;

import java.io.ByteArrayOutputStream;

/**
 * 数据库数据集.
 */
public class DBTableData extends AbstractTableData implements XMLable {
    /**
     * Constructor
     */
    public DBTableData() {
        // Defaults to the JDBC-ODBC bridge driver with an empty URL, user, password and query.
        this("sun.jdbc.odbc.JdbcOdbcDriver", "", "", "", "");
    }

    /**
     * Constructor
     *
     * @param driver   JDBC驱动类
     * @param url      JDBC连接URL
     * @param user     JDBC用户名
     * @param password JDBC密码
     * @param query    查询语句
     */
    public DBTableData(String driver, String url, String user, String password, String query) {
        this(new JDBCDatabaseConnection(driver, url, user, password), query);
    }

    /**
     * Constructor
     *
     * @param dc    DatabaseConnection
     * @param query 查询语句
     */
    public DBTableData(DatabaseConnection dc, String query) {
        this.setDatabase(dc);
        this.setQuery(query);
    }

    /**
     * 数据库连接
     *
     * @return DatabaseConnection 数据库连接
     */
    public DatabaseConnection getDatabase() {
        return this.database;
    }

    /**
     * 设置数据库连接
     *
     * @param de DatabaseConnection 数据库连接
     */
    public void setDatabase(DatabaseConnection de) {
        this.database = de;
    }

    /**
     * 返回查询语句
     *
     * @return 查询语句
     */
    public String getQuery() {
        return query;
    }

    /**
     * 返回分页查询sql
     *
     * @return 分页查询sql
     */
    public String getPageQuerySql() {
        return pageQuerySql;
    }

    /**
     * 设置分页查询sql
     *
     * @param pageQuerySql 分页查询sql
     */
    public void setPageQuerySql(String pageQuerySql) {
        this.pageQuerySql = pageQuerySql;
    }

    /**
     * 内存中能存在的最大行数，-1表示不限制.
     *
     * @return 最大行数
     */
    public int getMaxMemRowCount() {
        return maxMemRowCount;
    }

    /**
     * 设置内存中存在的最大行数，-1表示不限制.
     *
     * @param maxMemRowCount 最大内存行数
     */
    public void setMaxMemRowCount(int maxMemRowCount) {
        this.maxMemRowCount = maxMemRowCount;
    }

    /**
     * 是否使用共享内存服务
     *
     * @return 是否使用共享内存
     */
    public boolean isShare() {
        return share;
    }

    /**
     * 设置是否使用共享内存
     *
     * @param share 是否使用共享内存
     */
    public void setShare(boolean share) {
        this.share = share;
    }

    /**
     * 是否使用共享数据集
     *
     * @return 是否使用共享数据集
     */
    public boolean isShareTableData() {
        // Sharing takes effect only when setShare requested it and the static shareAvailable flag,
        // fixed at class load, allows it.
        return shareAvailable && share;
    }

    /**
     * 设置查询语句
     *
     * @param query 查询语句
     */
    public void setQuery(String query) {
        this.query = query;
    }


    /**
     * 创建存取数据的适配器
     */
    private TableDataAdapter createAdapter() {
        // The adapter is cached until release, so changes to the query, parameters or connection
        // made after the first read take effect only after release is called.
        if (adapter == null) {
            String sql = getNewQuery();
            //当前线程有执行器时由执行器创建适配器
            SheetExecuter executer = SynchronizedSEList.getSheetExecuter(Thread.currentThread());
            if (executer != null) {
                adapter = executer.createDBTableDataAdapter(this, sql);
            } else {//否则使用默认适配器
                adapter = SheetExecuter.createDefaultDBTableDataAdapter(this, sql);
            }
        }
        return adapter;
    }

    /**
     * 创建可以缓冲的适配器
     *
     * @param dc       数据库连接
     * @param query    sql
     * @param memCount 内存中的最大行数
     */
    public static TableDataAdapter createCacheableAdapter(DatabaseConnection dc, String query, long memCount) {
        // The disk adapter is built first so its shortcut row count can choose the variant.
        // Example: memCount 1000 with 500 rows switches to the in-memory adapter, 5000 rows keeps
        // the disk one, and a negative memCount always switches to memory.
        TableDataAdapter adapter = new DiskCacheAdapter(dc, query);
        if (memCount < 0 || adapter.shortcutGetRowCount() < memCount) {
            adapter = new MemCachedAdapter(dc, query);
        }
        return adapter;
    }

    /**
     * 遍历参数，获取新的sql
     */
    protected String getNewQuery() {
        // Resolves the query text against the parameters field; createAdapter runs the resulting
        // SQL.
        return ParameterHelper.analyzeCurrentContextTableData4Templatee(getQuery(), parameters);
    }

    /**
     * 获取列数
     *
     * @return 列数
     * @throws TableDataException 数据集错误
     */
    public int getColumnCount() throws TableDataException {
        return createAdapter().getColumnCount();
    }

    /**
     * 根据索引获取列名
     *
     * @param columnIndex 索引
     * @return 列名
     * @throws TableDataException 数据集错误
     */
    public String getColumnName(int columnIndex) throws TableDataException {
        String columnName = createAdapter().getColumnName(columnIndex);
        // Falls back to the adapter's own column name when no semantic is set or the semantic maps
        // the name to null.
        if (getSemantic() != null) {
            Object realColumnName = getSemantic().getSemanticName(columnName, Calculator.createCalculator());
            if (realColumnName != null) {
                return realColumnName.toString();
            }
            return columnName;
        }
        return columnName;
    }

    /**
     * 是否含有此行
     *
     * @param rowIndex 行索引
     * @return 是否含有此行
     * @throws TableDataException 数据集错误
     */
    public boolean hasRow(int rowIndex) throws TableDataException {
        return createAdapter().hasRow(rowIndex);
    }

    /**
     * 获取总行数
     * @return 总行数
     * @throws TableDataException   数据集获取错误
     */
    public int getRowCount() throws TableDataException {
        return createAdapter().getRowCount();
    }

    /**
     * 返回指定单元格的值.
     *
     * @param rowIndex    指定行号
     * @param columnIndex 指定列号
     * @return Object     返回的数据
     * @throws TableDataException 数据集错误
     */
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return createAdapter().getValueAt(rowIndex, columnIndex);
    }

    /**
     * xml设置参数
     *
     * @param parms 参数组
     */
    public void setParameters(Parameter[] parms) {
        this.parameters = parms;
    }


    /**
     * readXML
     *
     * @param reader XMLableReader
     */
    public void readXML(XMLableReader reader) {
        // The parent handles its own child tags first; the branches below handle the tags specific
        // to this class.
        super.readXML(reader);
        if (reader.isChildNode()) {
            String tableName = reader.getTagName();
            if ("Attributes".equals(tableName)) {
                String jdbcShare = null;
                if ((jdbcShare = reader.getAttr("share")) != null) {
                    this.setShare(Boolean.valueOf(jdbcShare).booleanValue());
                }
                String maxMemRowCountS = null;
                if ((maxMemRowCountS = reader.getAttr("maxMemRowCount")) != null) {
                    // A value that is not a number makes Integer.parseInt throw
                    // NumberFormatException, which is not caught here.
                    this.setMaxMemRowCount(Integer.parseInt(maxMemRowCountS));
                }
            } else if ("Connection".equals(tableName) || "Database".equals(tableName)) {
                // A class attribute marks the newer layout, which DataXMLUtils turns into a
                // Connection. A result that is not a DatabaseConnection is not used.
                if (reader.getAttr("class") != null) {
                    Connection connection = DataXMLUtils.readXMLConnection(reader);
                    if (connection instanceof DatabaseConnection) {
                        this.setDatabase((DatabaseConnection) connection);
                    }
                } else {
                    // 老版本的JDBCDatabaseConnection的xml定义.
                    JDBCDatabaseConnection jdbcDc = new JDBCDatabaseConnection();
                    // The connection is attached before its fields are filled, and the setters
                    // below change that same object.
                    this.setDatabase(jdbcDc);

                    String driver = null;
                    String url = null;
                    String user = null;
                    String password = null;

                    if ((driver = reader.getAttr("driver")) != null) {
                        jdbcDc.setDriver(driver);
                    }

                    if ((url = reader.getAttr("url")) != null) {
                        jdbcDc.setURL(url);
                    }

                    if ((user = reader.getAttr("user")) != null) {
                        jdbcDc.setUser(user);
                    }

                    if ((password = reader.getAttr("password")) != null) {
                        // The stored attribute goes through ReportXMLUtils.unPasswordString before
                        // it is set as the password.
                        jdbcDc.setPassword(ReportXMLUtils.unPasswordString(password));
                    }
                }
            } else if ("Query".equals(tableName)) {
                String query = null;
                if ((query = reader.getElementValue()) != null) {
                    this.setQuery(query);
                }
                // 在老版本查询语句中替换参数，使参数带上相应的值
                Parameter[] parameters = this.getParameters();
                if (parameters != null && parameters.length > 0) {
                    for (int i = 0; i < parameters.length; i++) {
                        Parameter para = parameters[i];
                        // Example: for a parameter named id whose value is 5, every [?id?] in the
                        // query becomes [?id|5?].
                        this.query = Utils.replaceAllString(this.query, "[?" + para.getName() + "?]", "[?" + para.getName() + "|" + para.getValue() + "?]");
                    }
                }
            } else if ("PageQuery".equals(tableName)) {
                String pageQuerySql = null;
                if ((pageQuerySql = reader.getElementValue()) != null) {
                    this.setPageQuerySql(pageQuerySql);
                }
            } else if ("JDBCDatabase".equals(tableName)) {
                JDBCDatabaseConnection jdbcDc = new JDBCDatabaseConnection();
                // The connection parses the JDBCDatabase child itself through readXMLObject.
                reader.readXMLObject(jdbcDc);
                setDatabase(jdbcDc);
            }
        }
    }

    /**
     * writeXML
     *
     * @param writer XMLPrintWriter
     */
    public void writeXML(XMLPrintWriter writer) {
        super.writeXML(writer);
        writer.startTAG("Attributes");
        if (share) {
            // share is written only when it is true; readXML leaves it at its default of false
            // when the attribute is missing.
            writer.attr("share", share);
        }
        // maxMemRowCount is always written, including -1.
        writer.attr("maxMemRowCount", getMaxMemRowCount()).end();

        if (database != null) {
            DataXMLUtils.writeXMLConnection(writer, database);
        }

        writer.startTAG("Query").textNode(getQuery()).end();
        if (pageQuerySql != null) {
            writer.startTAG("PageQuery").textNode(pageQuerySql).end();
        }
    }

    /**
     * 释放适配器资源.
     */
    public void release() throws Exception {
        // The field is cleared afterwards, so the next read rebuilds the adapter through
        // createAdapter, and calling release again does nothing.
        if (adapter != null) {
            adapter.unRegister(this);
            adapter.tryDestroy();
            adapter = null;
        }
    }

    /**
     * 输出内容
     */
    public String toString() {
        return database + "[Query:" + getQuery() + "]";
    }

    /**
     * 克隆
     *
     * @return 克隆后的对象
     * @throws CloneNotSupportedException
     */
    public Object clone() throws CloneNotSupportedException {
        DBTableData dbtabledata = new DBTableData();
        // The copy shares this connection object rather than cloning it. Parameters and semantic
        // are cloned, and the copy starts with no adapter.
        dbtabledata.setDatabase(getDatabase());
        dbtabledata.parameters = ParameterHelper.cloneParameters(getParameters());
        if (getSemantic() != null) {
            dbtabledata.setSemantic((Semantic) getSemantic().clone());
        }
        dbtabledata.setQuery(getQuery());
        dbtabledata.setMaxMemRowCount(getMaxMemRowCount());
        dbtabledata.setShare(isShare());
        dbtabledata.setPageQuerySql(getPageQuerySql());
        return dbtabledata;
    }

    /**
     * 重写的finalize
     *
     * @throws Throwable
     */
    public void finalize() throws Throwable {
        super.finalize();
        // Frees the adapter when the object is collected without an explicit release call.
        this.release();
    }

    /**
     * 是否等于另一个对象
     *
     * @param obj 另一个对象
     * @return 相等则返回true
     */
    public boolean equals(Object obj) {
        return obj instanceof DBTableData &&
                super.equals(obj) &&
                ComparatorUtils.equals(query, ((DBTableData) obj).query) &&
                ComparatorUtils.equals(database, ((DBTableData) obj).database) &&
                maxMemRowCount == ((DBTableData) obj).maxMemRowCount &&
                ComparatorUtils.equals(pageQuerySql, ((DBTableData) obj).pageQuerySql);
    }

    /**
     * Starts true; the static block below sets it, and isShareTableData reads it.
     */
    private static boolean shareAvailable = true;

    static {
        // The bytes from FRCoreContext are decoded by RSADecode into baos. The next block reads
        // the result as UTF-8 JSON.
        byte[] enhancedKeyBuf = FRCoreContext.getBytes();

        java.io.ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            RSADecode.decode(enhancedKeyBuf, baos);
        } catch (Exception e) {
        }
        // Here shareAvailable is first cleared, then set back to true only when several checks
        // pass: deadline is later than now, version equals Consts.VERSION, an edition field exists
        // and professional support is present, and either the remaining time is under the fixed
        // threshold or a listed MAC address matches.
        try {

            // 当模块到期时不要共享连接，以使共享内存服务失效
            JSONObject result = new JSONObject(new String(baos.toByteArray(), "UTF-8"));

            //首先不能共享
            shareAvailable = false;
            //模块没有到期
            if (result.getLong("deadline") > java.util.Calendar.getInstance().getTimeInMillis()) {
                //版本匹配
                if (result.has("version") && ComparatorUtils.equals(Consts.VERSION, result.getString("version"))) {
                    //产品匹配
                    if (result.has("edition") && VT4FR.isSupportProfessional()) {
                        //剩余期限不超过3153600000毫秒
                        //xml中的deadline为毫秒
                        if (result.getLong("deadline") - java.util.Calendar.getInstance().getTimeInMillis() < new Long("3153600000")
                                ||
                                //否则MAC地址匹配也可以
                                result.has("macaddress") &&
                                BaseCoreUtils.getMacAddresses().contains(result.getString("macaddress"))) {
                            //那么可以共享
                            shareAvailable = true;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * clone shares this reference with every copy it makes.
     */
    private DatabaseConnection database;

    private String query;
    private boolean share = false;
    /**
     * Transient, so the live adapter is not serialized; createAdapter rebuilds it on demand.
     */
    transient private TableDataAdapter adapter;
    private int maxMemRowCount = -1;// 内存中最大的行数，-1表示不限制.
    private String pageQuerySql = null;//分页是用的的查询语句

}
