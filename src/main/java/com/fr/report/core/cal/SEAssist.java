/*
 * Evaluates formula-valued parameters of JavaScript actions: those on each float element's
 * hyperlinks, and on a cell's hyperlinks and, when asked, its widget listeners. Each Formula
 * parameter is run through the calculator, and its result is stored on the Formula. While an
 * element is handled, a namespace carrying its value is pushed and then removed. Callback scripts
 * are followed recursively.
 */
package com.fr.report.core.cal;

import com.fr.base.ArrayUtils;
import com.fr.base.ColumnRow;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.js.CallBackable;
import com.fr.report.js.JavaScript;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.CurrentValueNameSpace;

import java.util.Iterator;

/**
 * 辅助操作
 */
public final class SEAssist {

    /**
     * 预先处理悬浮元素超级链接中JavaScript的参数
     *
     * @param ws         工作表
     * @param calculator 计算器
     */
    public static void preprocessorFloatElementHyperlink(WorkSheet ws, Calculator calculator) {
        Iterator iterator = ws.floatIterator();
        while (iterator.hasNext()) {
            FloatElement floatElement = (FloatElement) iterator.next();
            // Pushed per element and removed after its links, so each formula sees only this
            // element's value.
            CurrentValueNameSpace nameSpace = new CurrentValueNameSpace(floatElement.getValue());
            calculator.pushNameSpace(nameSpace);
            if (floatElement.getNameHyperlinkGroup() != null) {
                NameJavaScriptGroup group = floatElement.getNameHyperlinkGroup();
                for (int j = 0; j < group.size(); j++) {
                    JavaScript js = group.getNameHyperlink(j).getJavaScript();
                    // No position is set for float elements; formulas use whatever cell the
                    // calculator currently points at.
                    calcultorJavaScriptParameter(js, calculator, calculator.getCurrentColumnRow());
                }
            }
            calculator.removeNameSpace(nameSpace);
        }

    }

    /**
     * 预先处理单元格中超级链接与和按钮事件中JavaScript的参数
     *
     * @param cl                   计算器
     * @param cellElement          单元格元素
     * @param checkButtonListeners 是否check
     */
    public static void preprocessorJavaScriptParameter(CellElement cellElement, Calculator cl, boolean checkButtonListeners) {
        ColumnRow cr = ColumnRow.valueOf(cellElement.getColumn(), cellElement.getRow());
        // The position stays set after return, so later calculator use sees this cell.
        cl.setCurrentColumnRow(cr);
        CurrentValueNameSpace valueNS = new CurrentValueNameSpace(cellElement.getValue());
        cl.pushNameSpace(valueNS);
        //处理超级链接.
        if (cellElement.getNameHyperlinkGroup() != null) {
            NameJavaScriptGroup nameHyperlink = cellElement.getNameHyperlinkGroup();
            for (int i = 0; i < nameHyperlink.size(); i++) {
                JavaScript js = nameHyperlink.getNameHyperlink(i).getJavaScript();
                calcultorJavaScriptParameter(js, cl, cr);
            }
        }
        //处理按钮的事件
        if (checkButtonListeners && cellElement.getWidget() != null &&
                cellElement.getWidget().getListenerSize() > 0) {
            int len = cellElement.getWidget().getListenerSize();
            for (int i = 0; i < len; i++) {
                JavaScript js = cellElement.getWidget().getListener(i).getAction();
                calcultorJavaScriptParameter(js, cl, cr);
            }
        }
        cl.removeNameSpace(valueNS);
    }

    /**
     * 计算JavaScript参数
     *
     * @param js   JavaScript
     * @param cl   计算器
     * @param cr ColumnRow
     */
    private static void calcultorJavaScriptParameter(JavaScript js, Calculator cl, ColumnRow cr) {
        if (js == null) {
            return;
        }
        Parameter[] ps = js.getParameters();
        if (!ArrayUtils.isEmpty(ps)) {
            for (int i = 0; i < ps.length; i++) {
                Object v = ps[i].getValue();
                // Parameters that are not formulas are left as they are; results are written into
                // the Formula itself.
                if (v instanceof Formula) {
                    Formula f = (Formula) v;
                    f.setResult(ScriptUtils.executeFormula(cl, f, cr));
                }
            }
        }
        // A callback script's parameters are handled the same way, with the same calculator and
        // cell.
        if(js instanceof CallBackable) {
            calcultorJavaScriptParameter(((CallBackable)js).getCallBack(), cl, cr);
        }
    }

}
