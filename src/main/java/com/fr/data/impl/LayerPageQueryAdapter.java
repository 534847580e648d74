/*
 * Reads a query result one page at a time and keeps only the current row in memory. When a row
 * outside the open page is requested, it builds the SQL for a page starting at that row and
 * re-executes it through the inherited connection and result set. It then walks forward to the
 * row. The page SQL comes from a template that receives start row, page size, page number and
 * total row count as parameters, or, when no template is set, from the dialect's limit/offset form
 * of the base query. The total count is fetched by a count query once and cached in
 * shortcutRowCount, which both the page-end test and the row-count parameter read.
 */
package com.fr.data.impl;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.data.core.db.DBUtils;
import com.fr.data.core.db.dialect.DialectFactory;
import com.fr.report.core.ParameterHelper;
import com.fr.report.parameter.Parameter;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

public final class LayerPageQueryAdapter extends TableDataAdapter {
    private static final long serialVersionUID = 1L;
    public static final String STARTROW_IDENTIFIER = "fr_startrow";
    public static final String PAGESIZE_IDENTIFIER = "fr_pagesize";
    public static final String PAGE_NUMBER_IDENTIFIER = "fr_pagenumber";
    public static final String ROW_COUNT_IDENTIFIER = "fr_rowcount";

    /**
     * Index of the row last read, relative to startRow; -1 means no row of the current page has
     * been read yet.
     */
    private transient int currentRowIndex = -1;  //当前游标位置

    private transient Object[] currentRowValue = null; //当前行的值


    /**
     * Absolute index of the first row of the page being read; subtracting it from a requested row
     * gives the position inside the page.
     */
    private transient int startRow; //起始页的行数

    private int pageSize; //分页时候的页大小

    private String rowCountQuery = null; //查询总行数所用的sql

    /**
     * Page SQL template; when blank, the dialect's limit/offset wrapping of originalQuery is used
     * instead.
     */
    protected String pageQuery;

    /**
     * Set once a page query has been built, which lets hasRow keep reading forward within that
     * page instead of querying again.
     */
    private boolean bePaged = false; //第一页数据是否已经被查询出来

    private String originalQuery;

    private Parameter[] parameters;

    /**
     * 构造函数
     *
     * @param database       数据库连接
     * @param query          查询语句
     * @param originalQuery  分页sql
     * @param parameterArray 参数
     * @param pageSize       页大小
     */
    public LayerPageQueryAdapter(DatabaseConnection database,
                                 String query, String originalQuery,
                                 Parameter[] parameterArray,
                                 int pageSize) {
        // The base class receives the query too; its sql field is later overwritten by
        // createPageQuery with the SQL of the current page.
        super(database, query);

        // The query argument is kept as originalQuery, and the argument named originalQuery
        // becomes the page template pageQuery.
        this.originalQuery = query;
        this.pageSize = pageSize;
        this.pageQuery = originalQuery;
        this.parameters = parameterArray;

    }

    /**
     * 获得总行数
     *
     * @return 总行数
     */
    public int getRowCount() throws TableDataException {
        // Does not scan the data; the count comes from the cached count query.
        return shortcutGetRowCount();
    }

    /**
     * 直接获取行数
     */
    protected int shortcutGetRowCount() {
        //先找缓存，缓存没有再执行查询count
        if (shortcutRowCount == -1) {
            long start = System.currentTimeMillis();
            String query = rowCountQuery;
            // A stored procedure cannot be wrapped in a count query, so without an explicit count
            // SQL the count is marked failed and an exception is raised.
            if (query == null && DBUtils.isProcedure(sql)) {
                shortcutRowCount = Integer.MIN_VALUE;
                FRContext.getLogger().log(Level.WARNING, Inter.getLocText(
                        "DBTableData_Not_Get_RowCount"));
                throw new RuntimeException(Inter.getLocText(
                        "DBTableData_Not_Get_RowCount"));
            }

            java.sql.Connection conn = null;
            try {
                conn = database.createConnection();
                // The dialect is created from the first live connection and kept in the shared
                // field for later calls.
                if (dialect == null) dialect = DialectFactory.generateDialect(conn);

                if (query == null) {
                    // With no explicit count SQL, the dialect derives one from the current sql.
                    query = dialect.getCountSql(sql);
                }
                FRContext.getLogger().log(Level.INFO, "RowCount Query SQL: \n" + query);
                Statement stmt = conn.createStatement();
                ResultSet rs = stmt.executeQuery(query);
                // The count query is expected to return one row whose first column holds the
                // count.
                rs.next();
                shortcutRowCount = rs.getInt(1);
                rs.close();
                stmt.close();
            } catch (final Exception e) {
                // A failure stores Integer.MIN_VALUE instead of -1, so later calls skip the query
                // and return that value without throwing.
                shortcutRowCount = Integer.MIN_VALUE;
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                throw new RuntimeException(e.getMessage());
            } finally {
                // The connection is closed whether or not the count succeeded; close errors are
                // only logged.
                if (conn != null) {
                    try {
                        conn.close();
                    } catch (SQLException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
            }
            long end = System.currentTimeMillis();
            // Integer division of milliseconds by 1000, so a count taking under one second logs as
            // 0 s.
            FRContext.getLogger().log(Level.INFO, "RowCount costs " + (0L +end -start)/1000 + " s.");
        }
        return shortcutRowCount;
    }

    /**
     * 获得指定行列的表格值
     *
     * @param rowIndex 行索引
     * @param colIndex 列索引
     * @return 指定行列的表格值
     * @throws TableDataException 表格数据集异常
     */
    public Object getValueAt(int rowIndex, int colIndex) throws TableDataException {
        // hasRow leaves currentRowValue on the requested row, so the column is read from that
        // array; rows that do not exist give null.
        return hasRow(rowIndex) ? currentRowValue[colIndex] : null;
    }

    /**
     * 判断某行是否有效，(无效则说明超出索引范围)
     *
     * @param rowID 行ID
     * @return 判断结果，如果有效则是true，否则是false
     * @throws TableDataException 表格数据集异常
     */
    protected boolean hasRow(final int rowID) throws TableDataException {
        // For example, with startRow 40 and rowID 43, relativeID is 3.
        int relativeID = rowID - startRow;
        if (rowID < 0) return false;
        // Same row as last read: the cached values still hold, and no query is needed.
        if (relativeID == currentRowIndex) {
            return true;
        } else if (bePaged && ((relativeID >= currentRowIndex) && relativeID < pageSize)) {
            // The requested row lies ahead in the open page, so reading continues from the current
            // cursor, unless the page was already exhausted.
            if (isCheckRowOver) return false;
        } else {
            // The row is behind the cursor, past the page, or no page exists yet, so a new page
            // starting at rowID is queried. With pageSize 20, startRow 40 and currentRowIndex 5,
            // asking for row 30 (relativeID -10) or row 60 (relativeID 20) lands here.
            try {
                releaseConnection();
            } catch (SQLException e) {
                // 如果异常 继续执行
                connection = null;
                statement = null;
                resultSet = null;

                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }

            //判断使用哪种分页sql
            createPageQuery(rowID);
            isCheckRowOver = false;

            bePaged = true;
        }

        // Relies on the inherited helper to prepare connection and resultSet; a null connection
        // means nothing can be read.
        initConnectionAndResultAndCheckInColumns();

        if (connection == null) return false;

        int columnCount = getColumnCount();

        boolean constraint = false;
        try {
            final String oldCharSet = database.getOriginalCharsetName();
            final String newCharSet = database.getNewCharsetName();
            while (resultSet.next()) {
                currentRowIndex++;
                // Rows before the requested one are skipped.
                if (currentRowIndex < rowID - startRow) continue;
                currentRowValue = new Object[columnCount];
                for (int col = 0; col < columnCount; col++) {
                    try {
                        // Column types come from columnInformations; a value that fails to convert
                        // is logged and left null.
                        currentRowValue[col] = DataUtils.getResultSetObject(resultSet, columnInformations[col].getColumnType(), col + 1, oldCharSet, newCharSet);
                    } catch (SQLException e) {
                        FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
                    }
                }
                // Hitting the last row of the page (relative index pageSize-1) or the last row
                // overall (absolute index shortcutRowCount-1) ends the read. The loop breaks to
                // release the connection but still reports the row as found; with pageSize 20 and
                // startRow 40, reading row 59 does this.
                if (currentRowIndex == pageSize - 1 || (currentRowIndex + startRow) == shortcutRowCount - 1) {
                    constraint = true;
                    break;
                }
                // Otherwise the result set stays open on this row, so the next forward request
                // continues from it.
                return true;
            }
            // Reached when the result set ran out or the page end was hit; later forward requests
            // within this page return false at the bePaged branch.
            isCheckRowOver = true;
            releaseConnection();
            return constraint;
        } catch (Exception e) {
            try {
                releaseConnection();
            } catch (Exception ex) {
            }
            isCheckRowOver = true;
            // Any read failure closes the connection and reports the SQL and the requested row.
            throw new TableDataException(e.getMessage() + "\nQuery is:" + sql + "\nrowIndex to get is:" + rowID, e);
        }
    }

    protected void initRowValueStatus() {
        // Resets the cursor so counting within a page starts again at -1.
        currentRowIndex = -1;
        currentRowValue = null;
    }

    /**
     * @param skipRowCount 要跳过的行数，就是起始页的行数
     * @return 是否查询成功
     */
    protected boolean createPageQuery(int skipRowCount) {
        if (StringUtils.isBlank(pageQuery)) {
            if (!dialect.supportsLimitOffset()) {
                sql = originalQuery;
                FRContext.getLogger().log(Level.WARNING, Inter.getLocText("LayerPageReport_PageQuery_Unsupport_Msg1") + "!");
                return false;
            }
            // The dialect builds SQL that skips skipRowCount rows and returns at most pageSize
            // rows.
            sql = dialect.getLimitString(originalQuery, skipRowCount, pageSize);
            this.startRow = skipRowCount;
        } else {
            this.startRow = skipRowCount;
            // The template receives the caller's parameters plus four paging values.
            List lst = new ArrayList();
            if (!ArrayUtils.isEmpty(parameters)) {
                lst.addAll(Arrays.asList(parameters));
            }
            lst.add(new Parameter(
                    STARTROW_IDENTIFIER, new Integer(startRow)));
            lst.add(new Parameter(
                    PAGESIZE_IDENTIFIER, new Integer(pageSize)));
            // Page numbers start at 1; for example, startRow 40 and pageSize 20 give 40/20+1 = 3.
            lst.add(new Parameter(
                    PAGE_NUMBER_IDENTIFIER, new Integer(startRow / pageSize + 1)));
            // Passes whatever shortcutRowCount holds now; no count query is made here.
            lst.add(new Parameter(
                    ROW_COUNT_IDENTIFIER, new Integer(shortcutRowCount)));
            Parameter[] ps = (Parameter[]) lst.toArray(new Parameter[0]);
            // Substitutes the parameters into the template to produce the SQL run for this page.
            sql = ParameterHelper.analyze4Templatee(pageQuery, ps);
        }
        return true;
    }
}
