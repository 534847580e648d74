/*
 * Static helpers that walk condition trees built from CommonCondition, FormulaCondition,
 * ObjectCondition and nested ListCondition entries. ColumnRowToValue builds a converted copy. The
 * getAll methods collect pieces into a list the caller supplies. The remaining methods edit
 * conditions in place, renaming columns or shifting ColumnRow references and formula text when
 * rows or columns are inserted or removed. Recursion reaches ListCondition children through
 * getJoinCondition. The row and column shifters first flatten a list with getAllLiteCondition and
 * then adjust each leaf.
 */
package com.fr.data.condition;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.core.Compare;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class LiteConditionUtils {

    /**
     * Returns a copy in which each CommonCondition whose compare value is a ColumnRow gets that
     * cell's current value, or null when the report has no cell there. Each level is cloned before
     * it is changed. Formula conditions are cloned unchanged and list children are converted
     * recursively. Any other type, including null, becomes an empty ListCondition.
     */
    public static Condition ColumnRowToValue(Condition con, Report tbs) {
        try {
            // 简单条件
            if (con instanceof CommonCondition) {
                CommonCondition scon = (CommonCondition) con.clone();
                Compare compare = scon.getCompare();
                Object filterObj = compare.getValue();
                if (filterObj != null && (filterObj instanceof ColumnRow)) {
                    ColumnRow columnRow = (ColumnRow) filterObj;
                    CellElement cellElement = tbs.getCellElement(columnRow.column, columnRow.row);
                    if (cellElement == null) {
                        compare.setValue(null);
                    } else {
                        compare.setValue(cellElement.getValue());
                    }
                }
                con = scon;
            } else if (con instanceof FormulaCondition) { // 公式条件
                FormulaCondition fcon = (FormulaCondition) con.clone();
                con = fcon;
            } else if (con instanceof ListCondition) {		// 联合条件
                ListCondition lcon = (ListCondition) con.clone();
                int joinCount = lcon.getJoinConditionCount();
                // The cloned list holds cloned JoinConditions, so setCondition here changes only
                // the copy's entries.
                for (int joinIndex = 0; joinIndex < joinCount; joinIndex++) {
                    JoinCondition jcon = lcon.getJoinCondition(joinIndex);
                    jcon.setCondition(ColumnRowToValue(jcon.getCondition(), tbs));
                }
                con = lcon;
            } else {
                // An empty ListCondition evaluates to true and passes all rows, so an unsupported
                // condition stops filtering instead of failing.
                con = new ListCondition();
            }
        } catch (Exception ex) {
            // Any exception, from cloning or the report lookup, is logged, and the whole result
            // becomes the empty, always-true list.
            FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            con = new ListCondition(); // condition转换失败，则置成空
        }
        return con;
    }

    /**
     * 将条件中的所有参数整合到一个list中
     */
    public static void getAllParameters(Condition condition,
                                        List parameterList) {

        // Only Parameter values held in a Compare are gathered, and null compares are skipped.
        // FormulaCondition and null conditions add nothing. Duplicates are kept, and list children
        // are visited in order at any depth.
        if (condition instanceof CommonCondition) {
            Compare compare = ((CommonCondition) condition).getCompare();
            Object filterObj = compare == null ? null : compare.getValue();

            if (filterObj instanceof Parameter) {
                parameterList.add(filterObj);
            }

        } else if (condition instanceof ObjectCondition) {
            Compare compare = ((ObjectCondition) condition).getCompare();
            Object filterObj = compare == null ? null : compare.getValue();

            if (filterObj instanceof Parameter) {
                parameterList.add(filterObj);
            }

        } else if (condition instanceof ListCondition) {
            ListCondition listCondition = (ListCondition) condition;
            int count = listCondition.getJoinConditionCount();
            for (int i = 0; i < count; i++) {
                Condition cond = listCondition.getJoinCondition(i).getCondition();
                getAllParameters(cond, parameterList);
            }
        }
    }

    /**
     * 将所有条件遍历存放到一个list里
     */
    public static void getAllLiteCondition(Condition condition,
                                           List listCondition) {
        // Flattens depth first into leaf conditions: (a and (b or c)) yields [a, b, c]. List
        // conditions themselves are never added, join codes are lost and null children are
        // skipped.
        if (condition == null)
            return;

        if (condition instanceof ListCondition) {
            ListCondition lc = (ListCondition) condition;
            int joinCount = lc.getJoinConditionCount();

            for (int i = 0; i < joinCount; i++) {
                getAllLiteCondition(lc.getJoinCondition(i).getCondition(),
                        listCondition);
            }
        } else {
            listCondition.add(condition);
        }
    }

    /**
     * 获得所有的简单条件
     */
    public static void getAllJoinCondition(Condition condition, List listCondition) {
        if (condition == null) {
            return;
        }

        // A lone CommonCondition is wrapped with join 0. For a list, only its direct
        // CommonCondition children are taken, so nested lists and other types are skipped.
        if (condition instanceof CommonCondition) {
            listCondition.add(new JoinCondition(0, condition));
        } else if (condition instanceof ListCondition) {
            ListCondition lc = (ListCondition) condition;
            int joinCount = lc.getJoinConditionCount();

            for (int i = 0; i < joinCount; i++) {
                if (lc.getJoinCondition(i).getCondition() instanceof CommonCondition) {

                    // Adds the list's own JoinCondition object, so changes made through the result
                    // also affect the list.
                    listCondition.add(lc.getJoinCondition(i));
                }
            }

        }
    }

    /**
     * Renames in place and returns how many conditions changed. It covers a lone CommonCondition
     * or a list's direct children; nested lists are not visited. For a list with two
     * CommonConditions on "A" and one on "B", renaming "A" to "X" returns 2.
     */
    public static int replaceLiteCondition(Condition condition, String orginName, String currentName) {
        int count = 0;
        if (condition instanceof CommonCondition) {
            if (ComparatorUtils.equals(((CommonCondition) condition).getColumnName(), orginName)) {
                ((CommonCondition) condition).setColumnName(currentName);
                count++;
            }
        } else if (condition instanceof ListCondition) {
            int joinCount = ((ListCondition) condition).getJoinConditionCount();
            for (int i = 0; i < joinCount; i++) {
                JoinCondition jc = ((ListCondition) condition).getJoinCondition(i);
                Condition c = jc.getCondition();
                if (c instanceof CommonCondition
                        && ComparatorUtils.equals(((CommonCondition) c).getColumnName(), orginName)) {
                    ((CommonCondition) c).setColumnName(currentName);
                    // The condition was already edited in place; these calls store the same
                    // objects again.
                    jc.setCondition(c);
                    ((ListCondition) condition).setJoinCondition(i, jc);
                    count++;
                }
            }
        }
        return count;
    }

    public static void convertLiteConditionWhenInsertRow(Condition condition,
                                                         int currentRowIndex) {
        // A ColumnRow at or after the inserted row moves down one. Inserting at row 3 turns row 5
        // into 6 and row 3 into 4, and leaves row 2 alone. Formula text is shifted by
        // ScriptUtils.moveRow with offset 1, and other condition types are untouched.
        if (condition instanceof CommonCondition) {
            CommonCondition scon = (CommonCondition) condition;
            if (scon.getCompare() != null && scon.getCompare().getValue() instanceof ColumnRow) {
                ColumnRow cr = (ColumnRow) scon.getCompare().getValue();
                if (cr != null && cr.row >= currentRowIndex) {
                    scon.getCompare().setValue(ColumnRow.valueOf(cr.column, cr.row + 1));
                }
            }
        } else if (condition instanceof FormulaCondition) {
            String formula = ((FormulaCondition) condition).getFormula();
            formula = ScriptUtils.moveRow(formula, currentRowIndex, 1);
            ((FormulaCondition) condition).setFormula(formula);
        } else if (condition instanceof ListCondition) {
            List conditionList = new ArrayList();
            // The flattened leaves are the tree's own objects, so each recursive call edits the
            // original nested conditions. A flattened list holds no ListCondition, so this branch
            // is not entered again.
            getAllLiteCondition(condition, conditionList);

            for (int i = 0; i < conditionList.size(); i++) {
                convertLiteConditionWhenInsertRow((Condition) conditionList.get(i), currentRowIndex);
            }
        }
    }

    /**
     * Rows at or after the removed index move up one. Removing row 4 turns row 6 into 5 and a
     * reference to row 4 itself into 3. Formulas are shifted with offset -1.
     */
    public static void convertLiteConditionWhenRemoveRow(Condition condition,
                                                         int currentRowIndex) {
        if (condition instanceof CommonCondition) {
            CommonCondition scon = (CommonCondition) condition;
            if (scon.getCompare() != null && scon.getCompare().getValue() instanceof ColumnRow) {
                ColumnRow cr = (ColumnRow) scon.getCompare().getValue();
                if (cr != null && cr.row >= currentRowIndex) {
                    scon.getCompare().setValue(ColumnRow.valueOf(cr.column, cr.row - 1));
                }
            }
        } else if (condition instanceof FormulaCondition) {
            String formula = ((FormulaCondition) condition).getFormula();
            formula = ScriptUtils.moveRow(formula, currentRowIndex, -1);
            ((FormulaCondition) condition).setFormula(formula);
        } else if (condition instanceof ListCondition) {
            List conditionList = new ArrayList();
            getAllLiteCondition(condition, conditionList);

            for (int i = 0; i < conditionList.size(); i++) {
                convertLiteConditionWhenRemoveRow((Condition) conditionList.get(i), currentRowIndex);
            }
        }
    }

    /**
     * Columns at or after the index move right one; inserting at column 2 turns column 2 into 3
     * and leaves column 1. Formulas are shifted through ScriptUtils.moveColumn with offset 1.
     */
    public static void convertLiteConditionWhenInsertCol(Condition condition,
                                                         int currentColumnIndex) {
        if (condition instanceof CommonCondition) {
            CommonCondition scon = (CommonCondition) condition;
            if (scon.getCompare() != null && scon.getCompare().getValue() instanceof ColumnRow) {
                ColumnRow cr = (ColumnRow) scon.getCompare().getValue();
                if (cr != null && cr.column >= currentColumnIndex) {
                    scon.getCompare().setValue(ColumnRow.valueOf(cr.column + 1, cr.row));
                }
            }
        } else if (condition instanceof FormulaCondition) {
            String formula = ((FormulaCondition) condition).getFormula();
            formula = ScriptUtils.moveColumn(formula, currentColumnIndex, 1);
            ((FormulaCondition) condition).setFormula(formula);
        } else if (condition instanceof ListCondition) {
            List conditionList = new ArrayList();
            getAllLiteCondition(condition, conditionList);

            for (int i = 0; i < conditionList.size(); i++) {
                convertLiteConditionWhenInsertCol((Condition) conditionList.get(i), currentColumnIndex);
            }
        }
    }

    /**
     * Columns at or after the removed index move left one; removing column 2 turns column 5 into
     * 4. Formulas are shifted with offset -1.
     */
    public static void convertLiteConditionWhenRemoveCol(Condition condition,
                                                         int currentColumnIndex) {
        if (condition instanceof CommonCondition) {
            CommonCondition scon = (CommonCondition) condition;
            if (scon.getCompare() != null && scon.getCompare().getValue() instanceof ColumnRow) {

                ColumnRow cr = (ColumnRow) scon.getCompare().getValue();
                if (cr != null && cr.column >= currentColumnIndex) {
                    scon.getCompare().setValue(ColumnRow.valueOf(cr.column - 1, cr.row));
                }
            }
        } else if (condition instanceof FormulaCondition) {

            String formula = ((FormulaCondition) condition).getFormula();
            formula = ScriptUtils.moveColumn(formula, currentColumnIndex, -1);
            ((FormulaCondition) condition).setFormula(formula);
        } else if (condition instanceof ListCondition) {
            List conditionList = new ArrayList();
            getAllLiteCondition(condition, conditionList);

            for (int i = 0; i < conditionList.size(); i++) {

                convertLiteConditionWhenRemoveCol((Condition) conditionList.get(i), currentColumnIndex);
            }
        }
    }
}
