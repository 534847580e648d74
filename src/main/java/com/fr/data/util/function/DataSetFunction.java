/*
 * Dispatches a parsed dataset call by name to resolve methods that subclasses supply, and holds
 * the row helpers they share. fn_source_filter narrows row indexes with a boolean expression.
 * fn_cc_ex_result turns each kept row into a value. col_name_2_col_index maps a column name or #n
 * reference to a zero-based index. Both row helpers expect the caller to have pushed a
 * SingleRowNameSpace over the table, and they move it row by row.
 */
package com.fr.data.util.function;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.GroupResultSequenceNameSpace;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ConditionalOrExpression;
import com.fr.report.script.core.parser.DatasetFunctionCall;
import com.fr.report.script.core.parser.InterpreterError;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.Arrays;
import java.util.logging.Level;

public abstract class DataSetFunction {

    /**
     * The name is lowercased so any casing matches. select, group and their x forms pass band 'S'
     * or 'G'. colcount, colname and value return their result directly, while the others go
     * through the FArray unwrapping below.
     */
    public Object resolveDatasetFunction(DatasetFunctionCall dfc) {
        String fn = dfc.getFnName().toLowerCase();// the function name maybe starts with upper case
        Object ob = null;
        if ("select".equals(fn)) {
            ob = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');

        } else if ("selectfirst".equals(fn)) {
            ob = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');

        } else if ("group".equals(fn)) {
            ob = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'G');

        } else if ("xselect".equals(fn)) {
            ob = resolveXFunction(dfc.getSourceName(), dfc.getArguments(), 'S');

        } else if ("xselectfirst".equals(fn)) {
            ob = resolveFunction(dfc.getSourceName(), dfc.getArguments(), 'S');

        } else if ("xgroup".equals(fn)) {
            ob = resolveXFunction(dfc.getSourceName(), dfc.getArguments(), 'G');

        } else if ("colcount".equals(fn)) {
            return resolveColumnCount(dfc.getSourceName(), dfc.getArguments());

        } else if ("colname".equals(fn)) {
            return resolveColumnName(dfc.getSourceName(), dfc.getArguments());

        } else if ("column".equals(fn)) {
            ob = resolveColumn(dfc.getSourceName(), dfc.getArguments());

        } else if ("value".equals(fn)) {
            return resolveValue(dfc.getSourceName(), dfc.getArguments());

        } else {
            FRContext.getLogger().log(Level.WARNING, "not supported function name: " + fn);
            return null;
        }
        // Both selectfirst and xselectfirst end in "selectfirst" and give the first element, or
        // null when the array is empty. Other calls unwrap a one-element array, so a select
        // matching one row returns 5 rather than [5].
        if (ob instanceof FArray) {
            FArray pso = (FArray) ob;
            if (fn.endsWith("selectfirst")) {
                return pso.length() > 0 ? pso.elementAt(0) : null;
            } else {
                return pso.length() == 1 ? pso.elementAt(0) : pso;
            }
        }
        return ob;
    }

    public abstract Object resolveFunction(String dsName, ConditionalOrExpression[] cos, char band);
    public abstract Object resolveXFunction(String dsName, ConditionalOrExpression[] cos, char band);
    public abstract Object resolveColumnCount(String dsName, ConditionalOrExpression[] cos);
    public abstract Object resolveColumnName(String dsName, ConditionalOrExpression[] cos);
    public abstract Object resolveColumn(String dsName, ConditionalOrExpression[] cos);
    public abstract Object resolveValue(String dsName, ConditionalOrExpression[] cos);

    /**
     * Keeps, in their original order, the rows whose filter evaluates to Boolean.TRUE; any other
     * result, null included, drops the row. A null filter returns the input array itself.
     */
    protected int[] fn_source_filter(ConditionalOrExpression source_filter, int effectiveRows[],
                                     SingleRowNameSpace scio, Calculator ca) {
        if (source_filter != null) {
            IntList il = new IntList();
            for (int i = 0; i < effectiveRows.length; i++) {
                int row = effectiveRows[i];
                // Positions the row namespace so column names in the filter read this row's
                // values.
                scio.setRowIndex(row);
                try {
                    Object ob = source_filter.eval(ca);
                    if (Boolean.TRUE.equals(ob)) {
                        il.add(row);
                    }
                } catch (UtilEvalError e) {
                    // A row whose filter fails to evaluate is logged and left out.
                    String message = "error happens at calculate formula\n"
                            + "formula expression is " + source_filter
                            + "\n" + "error message is " + e.getMessage();
                    FRContext.getLogger().log(Level.WARNING, message, e);
                    continue;
                }
            }
            return il.toArray();
        }
        return effectiveRows;
    }

    /**
     * Tries three ways in turn: the expression's text as a column reference, then its evaluated
     * value as a column reference, and last an evaluation per row. With columns id and name, the
     * text name reads column 1 directly; an expression yielding "#2" also reads index 1.
     */
    protected Object[] fn_cc_ex_result(ConditionalOrExpression e, int[] effectiveRows, TableData dt, SingleRowNameSpace scio, Calculator ca) {
        Object o[] = new Object[effectiveRows.length];
        String sing = e.toString();

        int column = col_name_2_col_index(dt, sing);
        // -1 passes this test as a column, and a #0 reference produces it.
        if (column >= -1) {
            for (int i = 0; i < effectiveRows.length; i++) {
                o[i] = DataUtils.getTableDataValue(dt, effectiveRows[i], column);
            }
            return o;
        }
        try {
            Object colObject = e.eval(ca);
            // A null value cannot name a column, so MIN_VALUE sends the work on to the per-row
            // path.
            column = colObject == null ? Integer.MIN_VALUE : col_name_2_col_index(dt, colObject.toString());
            if (column >= -1) {
                for (int i = 0; i < effectiveRows.length; i++) {
                    o[i] = DataUtils.getTableDataValue(dt, effectiveRows[i], column);
                }
                return o;
            }
        } catch (UtilEvalError ue) {

        } catch (InterpreterError ie) {

        }
        // Evaluation errors in the second attempt are ignored and fall through to here. A
        // GroupResultSequenceNameSpace is pushed for the loop and removed afterwards.
        GroupResultSequenceNameSpace ns = new GroupResultSequenceNameSpace();
        ca.pushNameSpace(ns);
        for (int i = 0; i < effectiveRows.length; i++) {
            scio.setRowIndex(effectiveRows[i]);
            try {
                o[i] = e.eval(ca);
            } catch (UtilEvalError exp) {
                // A row that fails to evaluate keeps null in its slot and the loop goes on.
                String message = "error happens at calculate formula\n"
                        + "formula expression: "
                        + "\"" + e + "\""
                        + "\n" + "error message: " + exp.getMessage();
                FRContext.getLogger().log(Level.WARNING, message, exp);
            } catch (InterpreterError err) {
                String message = "\"" + e + "\""
                        + " can not be resolved as a column"
                        + "\n" + "formula expression: "
                        + "\"" + e + "\""
                        + "\n" + "error message: " + err.getMessage();
                FRContext.getLogger().log(Level.INFO, message, err);
                // An InterpreterError stops the loop, and every slot, earlier results included,
                // becomes the expression's text.
                Arrays.fill(o, e.toString());
                break;
            }
        }
        ca.removeNameSpace(ns);

        return o;
    }

    /**
     * Returns Integer.MIN_VALUE when nothing matches. A name made of word characters is looked up
     * with tableDataColumnNameEquals, and the first match wins. #n counts from 1, so #3 gives 2,
     * #0 gives -1, and n above the column count gives MIN_VALUE.
     */
    protected int col_name_2_col_index(TableData dt, String name) {
        int column = Integer.MIN_VALUE;
        if (name.matches("^\\w+$")) {
            try {
                int count = dt.getColumnCount();
                for (int i = 0; i < count; i++) {
                    if (ComparatorUtils.tableDataColumnNameEquals(name, dt.getColumnName(i))) {
                        column = i;
                        break;
                    }
                }
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        } else if (name.matches("^#\\d+$")) {
            int col = Integer.parseInt(name.substring(1));//数字应该从1开始算起
            try {
                if ((col <= dt.getColumnCount()) && (col >= 0)) {
                    column = (col - 1);
                }
            } catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }
        return column;
    }
}
