/*
 * Base for report executors that resolves data set names to TableData through a shared Calculator
 * and parameter map. dealwithDsName first expands a name, treating a leading = as a formula. The
 * name is then looked up in the workbook, and if absent in the global data source manager. Data
 * that is found gets its parameters overwritten from parameterMap. The class also releases the
 * workbook's table data after execution and builds database adapters, taking shared ones from the
 * cache manager.
 */
package com.fr.report.core.cal;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.data.TableData;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.TableDataAdapter;
import com.fr.report.Report;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.Iterator;
import java.util.Map;
import java.util.logging.Level;

/**
 * 报表执行器的基类
 */
public abstract class SheetExecuter {
    /**
     * Must be set, with a current report, before name resolution runs; subclasses assign both
     * fields.
     */
    protected Calculator calculator; //计算器
    protected Map parameterMap;

    /**
     * unstable name to TableData.
     *
     * @param name possibly also hidden formula
     * @return TableData
     */
    protected TableData __us_name2TableData(String name) {
        // Slot 1 holds a TableData that the formula returned directly; otherwise the name in slot
        // 0 is looked up.
        Object[] tmp = dealwithDsName(name);
        if (tmp[1] != null) {
            return (TableData) tmp[1];
        } else {
            return __s_name2TableData((String) tmp[0]);
        }
    }

    /**
     * 获得Name对应的TableData
     *
     * @param name the name of TableData
     * @return TableData
     */
    protected TableData __s_name2TableData(String name) {
        Report cal_report = calculator.getCurrentReport();
        TableData tableData = cal_report.getWorkBook().getTableData(name);
        if (tableData != null) {
            __setParameterValues(tableData.getParameters());
        }

        //若报表中没有TableData，就从全局TableData中去找
        if (tableData == null) {
            tableData = FRContext.getDatasourceManager().getTableData(name);
            if (tableData == null) {
                tableData = TableData.EMPTY_TABLEDATA;
                FRContext.getLogger().log(Level.INFO, name + ":" + Inter.getLocText("Utils-Can_not_find_the_corresponding_TableData"));
            }
            cal_report.getWorkBook().putTableData(name, tableData);
            __setParameterValues(tableData.getParameters());
        }

        return tableData;
    }

    /**
     * 展开数据源名字中隐藏的表达式
     *
     * @param name possibly also hidden formula
     * @return first position is the real name, the second is the TableData
     */
    protected Object[] dealwithDsName(String name) {
        Object[] obj = new Object[2];
        // Only names starting with = are evaluated, using the rest of the string as the
        // expression.
        if (name.startsWith("=")) {
            try {
                Object res = calculator.eval(name.substring(1));
                // A null result gives the empty table data and a TableData is used as is. Any
                // other value becomes the new name via toString. On an eval error a warning is
                // logged and the original name is kept.
                if (res == null) {
                    obj[1] = TableData.EMPTY_TABLEDATA;
                } else {
                    if (res instanceof TableData) {
                        obj[1] = res;
                    } else {
                        name = res.toString();
                    }
                }
            } catch (UtilEvalError se) {
                String error = "error happens at resovle TableData" +
                        "\nformula expression is " + name +
                        "\nerror message is " + se.getMessage();
                FRContext.getLogger().log(Level.WARNING, error, se);
            }
        }
        obj[0] = name;
        return obj;
    }

    /**
     * 设置参数.
     *
     * @param parameters TableData上的参数
     */
    protected void __setParameterValues(Parameter[] parameters) {
        if (parameters == null) {
            return;
        }
        for (int i = 0; i < parameters.length; i++) {
            Parameter parameter = parameters[i];
            // Parameters with no entry or a null entry in the map keep their own value.
            Object parameter_value = parameterMap.get(parameter.getName());
            if (parameter_value != null) {
                //用参数表中的值覆盖定义的Paramter的值.
                parameter.setValue(parameter_value);
            }
        }
    }

    /**
     * 报表执行完，释放报表中的tabledata
     *
     * @param report 目标报表
     */
    protected void releaseTableData(Report report) {
        Iterator itor = report.getWorkBook().getTableDataNameIterator();
        while (itor.hasNext()) {
            String name = (String) itor.next();
            TableData tabldData = report.getWorkBook().getTableData(name);
            if (name != null) {
                try {
                    tabldData.release();
                } catch (Exception ignore) {
                    FRContext.getLogger().log(Level.WARNING, ignore.getMessage(), ignore);
                }
            }
        }
    }

    /**
     * 根据DBTableData和sql创建默认的DBTableDataAdapter
     *
     * @param dbtd           DBTableData
     * @param transformedSql sql
     * @return 正确的默认DBTableDataAdapter
     */
    public static TableDataAdapter createDefaultDBTableDataAdapter(DBTableData dbtd, String transformedSql) {
        if (dbtd == null) {
            return null;
        }
        TableDataAdapter dt;
        // Shared data comes from the cache manager for this database, SQL and memory row limit,
        // and the DBTableData is registered with it; otherwise a new cacheable adapter is created.
        if (dbtd.isShareTableData()) {
            dt = FRContext.getCacheManager().get(dbtd.getDatabase(), transformedSql, dbtd.getMaxMemRowCount());
            dt.register(dbtd);
        } else {
            dt = DBTableData.createCacheableAdapter(
                    dbtd.getDatabase(), transformedSql, dbtd.getMaxMemRowCount());
        }
        return dt;
    }

    /**
     * 创建默认的DBTableDataAdapter.
     *
     * @param dbtd           DBTableData
     * @param transformedSql sql
     * @return DBTableDataAdapter
     */
    public TableDataAdapter createDBTableDataAdapter(DBTableData dbtd, String transformedSql) {
        // Delegates to the static default.
        return createDefaultDBTableDataAdapter(dbtd, transformedSql);
    }

}
