/*
 * Resolves dataset calls against table data reachable from the calculator running on the current
 * thread. A single shared instance filters the table's rows with the optional second expression
 * and evaluates the first expression on each kept row. It returns the values as an FArray, with
 * duplicates removed for the group band. A list held on the calculator under CUR_DSNAME records
 * the sources being resolved, so a nested call back into the same source is reported as a cycle.
 */
package com.fr.data.util.function;

import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.core.DeathCycleException;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.core.cal.SynchronizedSEList;
import com.fr.report.script.Calculator;
import com.fr.report.script.SingleRowNameSpace;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ConditionalOrExpression;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

public class CurrentContextDataSetFunction extends DataSetFunction {
	private static final CurrentContextDataSetFunction SC = new CurrentContextDataSetFunction();
	
	/**
	 * A plain Object used as the calculator attribute key for the list of source names in
	 * progress.
	 */
	public static final Object CUR_DSNAME = new Object();
	
	public static CurrentContextDataSetFunction getInstance() {
	    return SC;	
	}
	
	private CurrentContextDataSetFunction() {
	    super();
	}
	
    public Object resolveFunction(String sourceName, ConditionalOrExpression[] cos, char band) {

		if (cos.length == 0) {
			return null;
		}

		if (StringUtils.isBlank(sourceName)) {
			return null;
		}

		SheetExecuter se = SynchronizedSEList.getSheetExecuter(Thread.currentThread());
		if (!(se instanceof SE)) {
		    return null;
		}
		
		Calculator ca = ((SE)se).getCurrentCalculator();
        if (ca == null) {
            return null;
        }
        // The list must already be set on the calculator. A name already in it means this source
        // is being resolved further up the call chain.
        List dsNames = (List) ca.getAttribute(CUR_DSNAME);
        if (dsNames.contains(sourceName)) {
        	throw new DeathCycleException("Death cycle exists at calculating " + sourceName);
        }

		// The name is added before the work and removed in finally, so every return path, the
		// early nulls included, leaves the list as it was.
		dsNames.add(sourceName);
		try {
			TableData dt = DataUtils.getTableData4Function(ca, sourceName);
			int[] effectiveRows;
			try {
				if (dt != null && dt.getColumnCount() != 0 && dt.getRowCount() != 0) {
					effectiveRows = IntList.range(dt.getRowCount());
				} else {
					return null;
				}
			} catch (TableDataException e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				return null;
			}
            //need to push a source name space onto stack.
            SingleRowNameSpace sourceNs = new SingleRowNameSpace(dt, -1, null);
            // The namespace starts at row -1; the filter and result steps move it to each row in
            // turn, so column references resolve against that row.
            ca.pushNameSpace(sourceNs);
			//第二级过滤条件
			if (cos.length > 1) {
				effectiveRows = fn_source_filter(cos[1], effectiveRows, sourceNs, ca);
				if (effectiveRows.length == 0) {
					ca.removeNameSpace(sourceNs);
					return null;
				}
			}
			// The source namespace stays until the result is taken, so a result expression can
			// refer to the columns of each row.
			Object ob[] = fn_cc_ex_result(cos[0], effectiveRows, dt, sourceNs, ca);
            ca.removeNameSpace(sourceNs);

            // For the group band a HashSet drops duplicate values, and the returned order need not
            // follow the rows.
            if ('G' == band) {
                Set set = new HashSet();
                for (int i = 0; i < ob.length; i++) {
                    set.add(ob[i]);
                }
                return new FArray(set.toArray(new Object[0]));
            } else {
                return new FArray(ob);
            }
		} finally {
            dsNames.remove(sourceName);
        }
	}

    public Object resolveXFunction(String sourceName, ConditionalOrExpression[] cos, char band) {
        return resolveFunction(sourceName, cos, band);
    }
    
    /**
     * Column, count, name and value requests are not answered by this resolver and give null.
     */
    public Object resolveColumn(String sourceName, ConditionalOrExpression[] cos) {
        return null;
    }

    public Object resolveColumnCount(String sourceName, ConditionalOrExpression[] cos) {
        return null;
    }

    public Object resolveColumnName(String sourceName, ConditionalOrExpression[] cos) {
        return null;
    }

    public Object resolveValue(String sourceName, ConditionalOrExpression[] cos) {
        return null;
    }
}
