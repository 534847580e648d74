/*
 * Finds what formulas, filter conditions and parameters depend on, rewrites formula text when rows
 * or columns move, and evaluates formulas through a Calculator. executeCellElementFormula tracks
 * the cells being evaluated in a list stored on the calculator under REC_CE_LIST and then hands
 * off to executeFormula. executeFormula points the calculator at the report and cell before
 * evaluating, and maps some numeric results to an infinity sign.
 */
package com.fr.report.core;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import antlr.ANTLRException;
import com.fr.data.core.Compare;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.cellElement.Formula;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.logging.Level;

/**
 * Utility class about script.
 */
public class ScriptUtils {
    /**
     * 记录正在执行的单元格元素链表，主要用来做是否死循环的判断
     */
    public static final Object REC_CE_LIST = new Object();

    private ScriptUtils() {
    }

    /**
     * 根据条件获得所依赖的元素
     *
     * @param compare 数据筛选条件
     * @return 字符串String数组
     */
    public static String[] getDependenceByCompare(Compare compare) {
        // 根据计算结果是否是公式往下执行
        Object result = compare.getValue();
        // A formula yields every cell and parameter its content references, and a Parameter yields
        // only its own name; any other value, null included, yields an empty array.
        if (result instanceof Formula) {
            return getDependenceByFormula(((Formula) result).getContent());
        } else if (result instanceof Parameter) {
            return new String[]{((Parameter) result).getName()};
        } else {
            return new String[0];
        }
    }

    /**
     * 根据自定义参数获取父节点
     *
     * @param parameters 自定义参数对象
     * @return 字符串String数组
     */
    public static String[] getDependenceByParameter(Parameter[] parameters) {
        List relatePars = new ArrayList();
        for (int i = 0; i < parameters.length; i++) {
            relatePars.add(parameters[i].toString());
        }

        return (String[]) relatePars.toArray(new String[relatePars.size()]);
    }

    /**
     * 根据公式获得依赖的元素列表
     */
    public static String[] getDependenceByFormula(String formula) {
        List relatePars = new ArrayList();
        try {
            // Cell references come first in the result, followed by parameter names; on a parse
            // failure the warning is logged and whatever was gathered so far is returned, possibly
            // nothing.
            ColumnRow[] cellPoses = Calculator.relatedColumnRowArray(formula);
            for (int i = 0; i < cellPoses.length; i++) {
                relatePars.add(cellPoses[i].toString());
            }
            relatePars.addAll(Arrays
                    .asList(Calculator.relatedParameters(formula)));
        } catch (ANTLRException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        return (String[]) relatePars.toArray(new String[relatePars.size()]);
    }

    /**
     * 在一个公式中移动一行
     */
    public static String moveRow(String formulaContent, int fromRow, int rowNum) {
        // Passes -1 and a zero gap for the column side so that only the row arguments describe the
        // move.
        return changePosition(formulaContent, fromRow, rowNum, -1, 0);
    }

    /**
     * 在一个公式中移动一列
     */
    public static String moveColumn(String formulaContent, int fromColumn, int columnNum) {
        return changePosition(formulaContent, -1, 0, fromColumn, columnNum);
    }

    /**
     * 在一个公式中移动块（行列）
     */
    public static String changePosition(String originFormulaContent,
                                        int fromRow, int rowGap, int fromColumn, int columnGap) {
        // 处理公式已存在 =号的情况
        if (originFormulaContent.startsWith("=")) {
            // Strips one leading '=' so the calculator gets the bare expression, e.g. '=A1+B2'
            // becomes 'A1+B2'.
            originFormulaContent = originFormulaContent.substring(1);
        }
        return Calculator.createCalculator().onAddDeleteColumnOrRow(
                originFormulaContent, fromRow, rowGap, fromColumn, columnGap);
    }

    public static void executeCellElementFormula(Calculator calculator, Formula formula, Report report, CellElement ce) {
        try {
            // Requires the calculator to hold a LinkedList under REC_CE_LIST, used as a stack of
            // cells being evaluated; finding ce already there means its formula reached itself,
            // e.g. A1 refers to B1, which refers to A1.
            LinkedList recList = (LinkedList) calculator.getAttribute(ScriptUtils.REC_CE_LIST);
            if (recList.contains(ce)) {// 正在计算的列表里已包含该单元格，说明存在循环引用
                throw new DeathCycleException("Death cycle exists when calculate : "
                        + ce + "\n" + recList);
            } else {
                // 把需要计算的单元格加入到列表中
                recList.add(ce);
            }

            // Evaluates with the cell's own position as the current cell and stores the value on
            // the formula.
            formula.setResult(executeFormula(calculator, formula, report, ColumnRow.valueOf(ce.getColumn(), ce.getRow())));

            // Pops ce so later evaluations that reference it are not taken for a cycle.
            recList.removeLast();
        } catch (Throwable e) {
            // Any failure, the cycle exception included, is rethrown unchecked with the cell
            // position and formula content in the message.
            throw new RuntimeException("Error ColumnRow:" + ColumnRow.valueOf(ce.getColumn(), ce.getRow()) + "\tcontent:" + formula.getContent() + e.getMessage(), e);
        }
    }


    /**
     * 计算公式
     *
     * @param calculator 计算器
     * @param formula    公式
     * @return 计算结果
     */
    public static Object executeFormula(Calculator calculator, Formula formula) {
        // The shorter overloads pass on the calculator's current cell and report.
        return executeFormula(calculator, formula, calculator.getCurrentColumnRow());
    }

    /**
     * 计算公式
     *
     * @param calculator 计算器
     * @param formula    公式
     * @param cellPos    当前所在单元格
     * @return 计算结果
     */
    public static Object executeFormula(Calculator calculator, Formula formula, ColumnRow cellPos) {
        return executeFormula(calculator, formula, calculator.getCurrentReport(), cellPos);
    }

    /**
     * The content must begin with a character to drop, normally '='; the calculator's current
     * report and cell stay set to these arguments after the call.
     */
    public static Object executeFormula(Calculator calculator, Formula formula, Report currentRpt, ColumnRow cellPos) {
        try {
            // 去掉公式的首字符
            String content = formula.getContent().substring(1);
            calculator.setCurrentReport(currentRpt);

            calculator.setCurrentColumnRow(cellPos);

            Object obj = calculator.eval(content);
            if (!(obj instanceof Number)) {
                return obj;
            }
            // NaN and infinite doubles, and an Integer equal to Integer.MAX_VALUE, come back as
            // the infinity sign; other numbers, e.g. 2.5 or 7, are returned unchanged.
            if (obj instanceof Double) {
                if (Double.isNaN(((Double) obj).doubleValue())) {
                    return "\u221E";// 无穷大符号
                } else if (Double.isInfinite(((Double) obj).doubleValue())) {
                    return "\u221E";// 无穷大符号
                } else {
                    return obj;
                }
            } else if (obj instanceof Integer) {
                if (Integer.MAX_VALUE == ((Integer) obj).intValue()) {
                    return "\u221E";// 无穷大符号
                } else {
                    return obj;
                }
            } else {
                return obj;
            }
        } catch (Throwable e) {
            // Errors do not propagate: they are printed and logged, and Primitive.ERROR_NAME is
            // returned as the value.
            if (cellPos != null) {
                System.err.println("Error ColumnRow:" + cellPos + "\tcontent:" + formula);
            } else {
                System.err.println("Error content:" + formula);
            }
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            return Primitive.ERROR_NAME;
        }
    }
}
