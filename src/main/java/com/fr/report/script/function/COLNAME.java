/*
 * Looks up a table data source by the name in the first argument, through the calculator, and
 * returns the name of one of its columns, chosen by a 1-based number in the second argument. An
 * unresolved source, an out-of-range number or a read failure yields Primitive.NULL, and fewer
 * than two arguments yield Primitive.ERROR_NAME.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.logging.Level;

/**
 * 根据一个TableData和列数编号，返回指定的列名
 */
public class COLNAME extends NormalFunction {
    public Object run(Object[] vl) {
        if (vl.length < 2) {
            return Primitive.ERROR_NAME;
        }

        String dn =vl[0].toString();
        // The number is parsed from the argument's string form, so it must be plain integer text;
        // a value whose string form is "3.0" makes parseInt throw NumberFormatException.
        int cn = Integer.parseInt(vl[1].toString());
        TableData td = DataUtils.getTableData4Function(getCalculator(), dn);
        try {
            // The null test runs first so getColumnCount is never called on a missing source; the
            // valid range is 1 to the column count inclusive.
            if (td == null ||  cn< 1 || cn > td.getColumnCount()) {
                return Primitive.NULL;
            }

            // Converts to the 0-based index that getColumnName takes, so colIndex 3 reads column
            // 2.
            return td.getColumnName(cn - 1);
        } catch (TableDataException e) {
            // A failure while reading table metadata is logged as a warning and the formula
            // evaluates to NULL rather than to an error value.
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);

            return Primitive.NULL;
        }
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("COLNAME(tableData,colIndex)返回的是tableData中列序号colIndex的列名。" + "\n" + 
                "tableData:表示TableData的名字，字符串形式。" + "\n" + 
                "colIndex:表示列序号。" + "\n" + 
                "备注:" + "\n" + 
                "    TableData先从私有数据源中查找，再从公有数据源中查找。" + "\n" + 
                "示例:" + "\n" + 
                "COLNAME(\"Check\"，3)等于AcceName。" + "\n" + 
                "COLNAME(\"country\"，4)等于Area。");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return "";
    }
}
