/*
 * Resolves cell references and a few literal names for formula evaluation, and loads function
 * implementations by name. getVariable turns a cell reference into a range, orders its corners and
 * collects the values of the matching cells in the calculator's current report, evaluating
 * formulas that have no result yet. getMethod maps a function name to a class found through the
 * function manager or a default package, caches that class and returns a new instance on each
 * call.
 */
package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.FRCoreContext;
import com.fr.base.file.FunctionManager;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.CellElementAttribute;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.core.FArray;
import com.fr.report.script.core.parser.ColumnRowLiteral;
import com.fr.report.script.core.parser.ColumnRowRange;
import com.fr.report.script.core.parser.InterpreterError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * @class <code>AbstractNameSpace</code> A convenience class you can extend to
 *        create a custom name space.
 */
public abstract class AbstractNameSpace implements NameSpace {

	public Object getVariable(Object var, Calculator calculator) {

		// A single cell is treated as a one-cell range so both go through the same range path.
		if (var instanceof ColumnRow) {
			var = ColumnRowRange.columnRow2Range((ColumnRow) var);
		}

		if (var instanceof ColumnRowRange) {
			return resolveColumnRowRange(calculator, (ColumnRowRange) var);
		}

		String vname = null;

		if (var instanceof String) {
			vname = (String) var;
		} else if (var instanceof ColumnRow) {
			vname = var.toString();
		}

		if (vname == null) {
			return null;
		}

		Object r = null;

		// Keywords are matched case-insensitively, so NULL, True and false all resolve.
		if (vname.equalsIgnoreCase("null")) {
			r = Primitive.NULL;
		} else if (vname.equalsIgnoreCase("nofilter")) {
			r = Primitive.NOFILTER;
		} else if (vname.equalsIgnoreCase("true")) {
			r = Boolean.TRUE;
		} else if (vname.equalsIgnoreCase("false")) {
			r = Boolean.FALSE;
		} else if (vname.equals("$$$") || vname.matches("\\$\\w+")) {
			// 如果公式里写了一个未定义的参数($$$,$$xxxx),则返回这个null值，后面对
			// 是$$$/$xxxx这类的公式也不再报错
			r = Primitive.NULL;
		}

		// Names that match none of these literals return null from this base implementation.
		return r;
	}

	private Object resolveColumnRowRange(Calculator calculator, ColumnRowRange var) {

		ColumnRowLiteral from = var.getFrom();
		ColumnRowLiteral to = var.getTo();

		ColumnRow fromCR = from == null ? null : from.getTargetColumnRow();
		ColumnRow toCR = to == null ? null : to.getTargetColumnRow();

		// A range without a resolvable start cell evaluates to NULL, and a missing end makes it a
		// single cell.
		if (fromCR == null) {
			return Primitive.NULL;
		}

		if (toCR == null) {
			toCR = fromCR;
		}

		// Corners may come in any order: from (column 2, row 4) to (column 0, row 1) gives column
		// 0, row 1, columnSpan 3, rowSpan 4.
		int minRow = Math.min(fromCR.row, toCR.row);
		int maxRow = Math.max(fromCR.row, toCR.row);

		int minColumn = Math.min(fromCR.column, toCR.column);
		int maxColumn = Math.max(fromCR.column, toCR.column);

		return resolveColumnRowIntersect(calculator, minColumn, minRow, maxColumn - minColumn + 1, maxRow - minRow + 1);
	}

	protected Object resolveColumnRowIntersect(Calculator calculator, int column, int row, int columnSpan, int rowSpan) {
		Object r = null;

		final Report report = calculator.getCurrentReport();
		// Without a current report there are no cells to read, so the reference is NULL.
		if (report == null) {
			return Primitive.NULL;
		}

        List temp = new ArrayList();

        for (Iterator ite = report.intersect(column, row, columnSpan, rowSpan); ite.hasNext();) {
            CellElement ce = (CellElement)ite.next();
            // Cells flagged as deleted contribute no value.
            if (Boolean.TRUE.equals(ce.getAttribute(CellElementAttribute.DEL))) {
                continue;
            }

            Object value = ce.getValue();
            if (value instanceof Formula) {
                Formula formula = (Formula)value;
                // A formula cell not yet evaluated is computed now, so a reference sees its result
                // whatever order cells are evaluated in.
                if (formula.getResult() == null) {
                    ScriptUtils.executeCellElementFormula(
                            calculator,
                            (Formula)value,
                            calculator.getCurrentReport(),
                            ce);
                }
                value = formula.getResult();
            }

            temp.add(value);
        }

        // Zero values give NULL, one value is returned as is, and several are wrapped in an FArray
        // in iteration order.
        if (temp.size() == 0) {
            r = Primitive.NULL;
        } else if (temp.size() == 1) {
            r = temp.get(0);
        } else {
            r = new FArray(temp);
        }

		if (r == null) {
			// 跨单元格引用时, 相交单元格可能是空非连续单元格, 或者当前单元格被删除.
			// 如果报错, 把公式结果置为"",导致公式的父亲节点(数组)得到值为"", 进一步可能导致
			// 父父亲节点(另一个数组中的值, 复杂的数组第N维层序遍历的第二个位置)取值错误
			r = Primitive.NULL;
		}
		return r;
	}

	private HashMap initedFunctionClasses;

	/**
	 * 取方法
	 */
	public Function getMethod(Object fname, Calculator calculator) {
		// Non-string names are rejected with an interpreter error naming the value and its class.
		if (!(fname instanceof String))
			throw new InterpreterError(Inter.getLocText("Function_Name_Should_Not_Be") + fname
					+ ((fname != null) ? (" " + fname.getClass()) : ""));

		// Upper-casing makes both the lookup and the cache key case-insensitive.
		fname = ((String) fname).toUpperCase();

		// 找找是否已经初始化过了
		if (initedFunctionClasses == null)
			initedFunctionClasses = new HashMap();

		// The cache holds classes, not instances, so each call still creates a new function
		// object.
		Class fc = (Class) initedFunctionClasses.get(fname);
		if (fc == null) {
			// 到FunctionManager中去找找,可以配置自定义函数
			String maybeClass = null;// 此时未找
			FunctionManager manager = FRContext.getFunctionManager();
			if (manager != null) {
				// The loop does not stop at a match, so if several definitions share the name the
				// last one wins.
				for (int i = 0, len = manager.getFunctionDefCount(); i < len; i++) {
					FunctionDef func = manager.getFunctionDef(i);
					if (func.getName().equalsIgnoreCase((String) fname)) {
						maybeClass = func.getClassName();
					}
				}
			}

			// 没找着可能的Class的话,去Script.function包找
			if (maybeClass == null)
				maybeClass = "com.fr.report.script.function." + fname;

			// A configured class that cannot be loaded falls back to the default function package;
			// if the default name itself fails, fc stays null.
			try {
				fc = FRCoreContext.classForName(maybeClass);
			} catch (ClassNotFoundException e) {
				// 在全路径没找着，在script.function包找
				if (!maybeClass.equals("com.fr.report.script.function." + fname))
					try {
						fc = FRCoreContext.classForName("com.fr.report.script.function." + fname);
					} catch (ClassNotFoundException ex) {
						fc = null;
					}
			}
		}

		// An unknown function returns null rather than throwing.
		if (fc == null)
			return null;

		initedFunctionClasses.put(fname, fc);// 缓存

		try {
			// Instantiation needs an accessible no-argument constructor; a failure is logged and
			// yields null.
			return (Function) (fc.newInstance());
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, "new instance error", e);
		}
		return null;
	}
}
