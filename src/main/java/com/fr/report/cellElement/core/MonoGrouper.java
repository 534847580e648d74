/*
 * Makes one group per row, each holding the row's value in the given column, either all at once
 * through group() or lazily through MonoIterator. The iterator reads one row ahead: its
 * constructor and each next() call prefetch the following group, so hasNext only checks whether
 * one is waiting. With no rows array the iterator walks table rows from 0 until the first missing
 * row.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.list.IntList;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;

import java.util.Iterator;
import java.util.logging.Level;

/**
 * 分组算法：每条记录一组
 *
 */
public class MonoGrouper extends RecordGrouper {

    /**
     * 分组
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator 计算器 
     * @return 分组数组
     */
    public Group[] group(TableData data, int column, int[] rows,
                         Calculator calculator) {
		if (column == -1){
			return super.group(data, column, rows, calculator);
		}
		if (rows == null) {
			try {
				rows = IntList.range(data.getRowCount());
			} catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                rows = new int[0];
			}
		}
		// One slot per row; a slot whose read throws is left null after logging, so callers can
		// meet null entries.
		Group[] result = new Group[rows.length];
		for (int i = 0; i < rows.length; i++) {
			int row = rows[i];
			try {
				result[i] = new Group(data.getValueAt(row, column),
						new int[]{row});
			} catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
			}
		}
		return result;
    }

    /**
     * 返回所有的分组组成的迭代器
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator 计算器
     * @return 分组
     */
    public Iterator groupIterator(TableData data, int column, int[] rows, Calculator calculator) {
        return new MonoIterator(data, column, rows, calculator);
    }

    /**
     *  一条记录一组
     */
    private static class MonoIterator implements Iterator {
        private TableData data;
        private int column;
        private int[] rows;
        private Calculator calculator;
        private int nextArrayIndex = -1;
        private int nextTableDataIndex = -1;
        private Group nextGroup;


        /**
         * Fetching the first group here makes hasNext correct before any call to next.
         */
        MonoIterator(TableData data, int column, int[] rows, Calculator calculator) {
            this.data = data;
            this.column = column;
            this.rows = rows;
            this.calculator = calculator;
            findNext();
        }

        /**
         * Sets nextGroup to the next row's group, or to null at the end: past the rows array, at a
         * row the table does not have, or on a failed read. Column -1 uses the 1-based row number
         * as the value, as RecordGrouper does.
         */
        private void findNext() {
            if(rows == null) {
                nextTableDataIndex++;
            } else {
                nextArrayIndex ++;
                if(nextArrayIndex >= rows.length) {
                    nextTableDataIndex = -1;
                } else {
                    nextTableDataIndex = rows[nextArrayIndex];
                }
            }
            try {
                if(nextTableDataIndex < 0 || !data.hasRow(nextTableDataIndex)) {
                    nextGroup = null;
                } else {
                    if (column == -1) {
                    	nextGroup = new Group(new Integer(nextTableDataIndex + 1), new int[]{nextTableDataIndex});
					} else {
	                    nextGroup = new Group(data.getValueAt(nextTableDataIndex, column), new int[]{nextTableDataIndex});
					}
                }
            } catch (TableDataException e) {
			    FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                nextGroup = null;
            }
        }

        public boolean hasNext() {
            return nextGroup != null;
        }

        /**
         * Returns the prefetched group and fetches the one after; at the end it returns null
         * rather than throwing.
         */
        public Object next() {
            Group result = nextGroup;
            findNext();
            return result;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
