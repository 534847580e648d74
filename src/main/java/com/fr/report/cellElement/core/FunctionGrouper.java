/*
 * Splits a set of table rows into groups for a cell, keyed by a column value or, when the custom
 * flag and a formula are both set, by that formula's result for each row. group() builds all
 * groups at once in one of three modes: equal values anywhere share a group, consecutive equal
 * values form a run, or each row stands alone. groupIterator() returns lazy iterators for the list
 * and run modes when no formula applies, and otherwise iterates over group()'s array. readXML and
 * writeXML persist the mode, the flag and the formula, writing only values that differ from the
 * defaults.
 */
package com.fr.report.cellElement.core;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.SingleRowNameSpace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * 分组算法：分析表函数
 *
 */
public class FunctionGrouper extends RecordGrouper {
    //To group the data
    public static final int GROUPING_MODE = 0;
    //To list the data
    public static final int LIST_MODE = 1;
    //To continue the data
    public static final int CONTINUUM_MODE = 2;

    /**
     * To group, list, continue data
     */
    private int divideMode = GROUPING_MODE;
    /**
     * To declare whether the content is from the formula
     */
    private boolean isCustom = false;//是否是自定义
    /**
     * To declare the content of formula
     */
    private String formulaContent = null;

    /**
     * Is custom ?
     * @return true has custom
     */
    public boolean isCustom() {
        return isCustom;
    }

    /**
     * Set the custom
     * @param custom a boolean value
     */
    public void setCustom(boolean custom) {
        // The formula is used only when this flag is true and formulaContent is non-null; either
        // one alone leaves grouping on the raw column value.
        isCustom = custom;
    }

    /**
     * Get the divide mode
     * @return a int value
     */
    public int getDivideMode() {
        return divideMode;
    }

    /**
     * Set the divide mode
     * @param divideMode a int value
     */
    public void setDivideMode(int divideMode) {
        // Any int is accepted as is; group() treats a value other than GROUPING_MODE and
        // CONTINUUM_MODE as LIST_MODE.
        this.divideMode = divideMode;
    }

    /**
     * Get the formula content
     * @return a string include formula
     */
    public String getFormulaContent() {
        return formulaContent;
    }

    /**
     * Set the formula content
     * @param formulaContent a string include formula
     */
    public void setFormulaContent(String formulaContent) {
        this.formulaContent = formulaContent;
    }



    /**
     * 分组
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator  计算器
     * @return 分组数组
     */
      public Group[] group(TableData data, int column, int[] rows, Calculator calculator) {
		  // Column -1 means no field is bound; the parent then makes one group per row, valued by
		  // its 1-based row number.
		  if (column == -1){
			  return super.group(data, column, rows, calculator);
		  }
		  // A null rows array means every row of the data source, e.g. 4 rows gives {0,1,2,3}, and
		  // none when the count cannot be read.
		  if (rows == null) {
			try {
				rows = IntList.range(data.getRowCount());
			} catch (TableDataException e) {
                FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                rows = new int[0];
			}
		  }
		  
		  //创建单行名称空间，用于计算“分析表函数分组公式”
		  SingleRowNameSpace hns = new SingleRowNameSpace(data, -1, null);
		  // The namespace lets the grouping formula be evaluated for one row at a time; current_v
		  // sets its row and value before each evaluation, and it stays pushed until it is removed
		  // just before the return, so every mode below runs with it in place.
		  calculator.pushNameSpace(hns);
		  Group[] result;
		  
		  if(divideMode == GROUPING_MODE) {
			  // Equal values (by equals and hashCode) share one IntList, and the two parallel
			  // lists keep groups in first-seen order, which the HashMap alone would not. E.g.
			  // values A, B, A on rows 0, 1, 2 give A:{0,2} then B:{1}.
			  Map map_key_list = new HashMap();
	
			  List group_value_list = new ArrayList();
			  List group_rows_list = new ArrayList();
			  for (int i = 0; i < rows.length; i++) {
				  int row = rows[i];
	
				  Object current_v = current_v(data, row, column, hns, calculator);
				  IntList line_list = (IntList) map_key_list.get(current_v);
				  if (line_list == null) {
					  line_list = new IntList();
					  line_list.add(row);
					  
					  group_value_list.add(current_v);
					  group_rows_list.add(line_list);
					  
					  map_key_list.put(current_v, line_list);
				  } else {
					  line_list.add(row);
				  }
			  }
			  result = new Group[group_value_list.size()];
	
			  for (int i = 0, size = group_value_list.size(); i < size; i++) {
				  result[i] = new Group(group_value_list.get(i), ((IntList) group_rows_list.get(i)).toArray());
			  }
		  } else if (divideMode == CONTINUUM_MODE) {
			  List groupList = new ArrayList();
			  // With no rows the result is an empty array. Otherwise a new group starts whenever a
			  // value differs from the one before it, compared with ComparatorUtils.equals, so
			  // values A, A, B, A on rows 0 to 3 give A:{0,1}, B:{2}, A:{3}.
			  if(rows.length > 0) {
				  Object currentObj;
				  IntList currList;
				  
				  int row = rows[0];
				  currentObj = current_v(data, row, column, hns, calculator);
				  currList = new IntList();
				  currList.add(row);
				  
				  for(int i = 1; i < rows.length; i++) {
					  row = rows[i];
				  	  Object newObj = current_v(data, row, column, hns, calculator);
					  if(ComparatorUtils.equals(currentObj, newObj)) {
					  	currList.add(row);
					  } else {
					  	groupList.add(new Group(currentObj, currList.toArray()));
					  	currentObj = newObj;
					  	currList = new IntList();
						currList.add(row);
					  }
				  }
				  // Closes the last run, which the loop never flushes.
				  groupList.add(new Group(currentObj, currList.toArray()));
			  }
			  result = (Group[]) groupList.toArray(new Group[groupList.size()]);
		  } else { //LIST_MODE
			  List groupList = new ArrayList();
			  for(int i = 0; i < rows.length; i++) {
				  groupList.add(new Group(current_v(data, rows[i], column, hns, calculator), new int[]{rows[i]}));
			  }
			  result = (Group[]) groupList.toArray(new Group[groupList.size()]);
		  }
		  
		  calculator.removeNameSpace(hns);
		  return result;
      }

	/**
	 * Reads the raw cell value, which stays null if the read fails (the failure is only logged),
	 * then in custom mode replaces it with the formula's result for this row. Group later stores a
	 * null value as Primitive.NULL.
	 */
	private Object current_v(TableData data, int row, int column, SingleRowNameSpace hns, Calculator calculator) {
		Object current_v = null;
		try {
			current_v = data.getValueAt(row, column);
		} catch (TableDataException e1) {
            FRContext.getLogger().log(Level.WARNING,e1.getMessage(),e1);
		}
		if (isCustom && formulaContent != null){// 是否自定义
			// Row index and current value are set before the evaluation, so the formula runs
			// against this row through the pushed namespace.
			hns.setRowIndex(row);
			hns.setCurrentValue(current_v);
			current_v = ScriptUtils.executeFormula(calculator, new Formula(formulaContent));
		}
		return current_v;
	}

    /**
     *  Return the all group values iterator
     * @param data 当前单元格计算使用的数据源
     * @param column 当前单元格所在的column
     * @param rows 当前可用的记录行
     * @param calculator 计算器
     * @return 返回迭代器
     */
    public Iterator groupIterator(TableData data, int column, int[] rows, Calculator calculator) {
        // With a custom formula, or in GROUPING_MODE, the iterator yields the groups of group().
        boolean custom = isCustom && formulaContent != null;
        if(divideMode == LIST_MODE && !custom) {
            // The lazy paths read raw column values only and never run the formula, which is why
            // the custom case is kept out of them.
            return new MonoGrouper().groupIterator(data, column, rows, calculator);
        } else if(divideMode == CONTINUUM_MODE && !custom) {
            return new ContinuumIterator(data, column, rows, calculator);
        } else {
            return Arrays.asList(group(data, column, rows, calculator)).iterator();
        }
    }

    /**
     *  将连续的相同值分为一组。
     */
    private static class ContinuumIterator implements Iterator {
        private TableData data;
        private int column;
        private int[] rows;
        private Calculator calculator;
        private int nextArrayIndex = -1;
        private int nextTableDataIndex = -1;
        private Group nextGroup;
        /**
         * current_group_index counts groups computed so far and need_group_index counts groups
         * handed out by next(); while the first is below the second, one more group must be found.
         */
        private int current_group_index = -1;
        private int need_group_index = 0;

        ContinuumIterator(TableData data, int column, int[] rows, Calculator calculator) {
            this.data = data;
            this.column = column;
            this.rows = rows;
            this.calculator = calculator;
        }

        /**
         * With no rows array this walks table rows from 0 upward and relies on getObject to stop
         * at the first missing row; with an array it steps through it and gives -1 past the end.
         */
        private void nextRowIndex() {
            if (rows == null) {
                nextTableDataIndex++;
            } else {
                nextArrayIndex ++;
                if(nextArrayIndex >= rows.length) {
                    nextTableDataIndex = -1;
                } else {
                    nextTableDataIndex = rows[nextArrayIndex];
                }
            }
        }

        /**
         * Returns Primitive.NULL for -1, a missing row or a failed read, which findNext takes as
         * the end. With column -1 the value is the 1-based row number, so every row becomes its
         * own run.
         */
        private Object getObject(int index) {
            try {
                if(index < 0 || !data.hasRow(index)) {
                    return Primitive.NULL;
                } else {
                    if (column == -1){
                        return new Integer(index + 1);//如果未指定字段，以序号当字段名字
                    }
                    return data.getValueAt(index, column);
                }
            } catch (TableDataException e) {
			    FRContext.getLogger().log(Level.WARNING,e.getMessage(),e);
                return Primitive.NULL;
            }
        }

        private void findNext() {
            nextRowIndex();
			Object newValue = getObject(nextTableDataIndex);
			// Iteration ends at the first row whose value equals Primitive.NULL, whether the row
			// is missing or holds that value.
			if(ComparatorUtils.equals(newValue, Primitive.NULL)) {
			  nextGroup = null;
			} else {
                IntList groupList = new IntList();
		        groupList.add(nextTableDataIndex);
			    // previous and array_index remember the last row taken into the group.
			    int previous = nextTableDataIndex;
                int array_index = nextArrayIndex;
			    nextRowIndex();
			    // A run continues only while row numbers increase and the value stays equal; a
			    // rows array that goes back to an earlier row starts a new group there.
			    while(nextTableDataIndex > previous && ComparatorUtils.equals(getObject(nextTableDataIndex), newValue)) {//分析结束行
                  groupList.add(nextTableDataIndex);
                  previous = nextTableDataIndex;
                  array_index = nextArrayIndex;
                  nextRowIndex();
                }
				// Rewinds to the last row taken, so the next nextRowIndex call lands on the first
				// row not yet grouped. E.g. values A, A, B on rows 0, 1, 2: the loop stops at row
				// 2, the position goes back to 1, the group is A:{0,1}, and the following findNext
				// starts at row 2.
				nextTableDataIndex = previous;
                nextArrayIndex = array_index;
		        nextGroup = new Group(newValue, groupList.toArray());
			}
		}

		/**
		 * Finds at most one pending group, so repeated calls skip nothing. E.g. at start current
		 * is -1 and need is 0: hasNext runs findNext once and current becomes 0; next() returns
		 * that group and raises need to 1, so the following call finds the next group.
		 */
		public boolean hasNext() {
			while(current_group_index < need_group_index) {
				findNext();
				current_group_index++;
			}
			return nextGroup == null ? false : true;
		}

		/**
		 * Computes the group if hasNext has not, then marks it as handed out; at the end it
		 * returns null rather than throwing.
		 */
		public Object next() {
			while(current_group_index < need_group_index) {
				findNext();
				current_group_index++;
			}
			need_group_index++;
			return nextGroup;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
    }

    
    /**
     * 读取xml
     * @param reader xmlreader
     */
    public void readXML(XMLableReader reader) {
        // Called once per child node: the Attr tag sets the mode, Custom the flag and FC the
        // formula text. Integer.valueOf throws NumberFormatException on non-numeric text, while
        // Boolean.valueOf gives false for anything but "true", ignoring case.
        if (reader.isChildNode()){
            String tag = reader.getTagName();
            if ("Attr".equals(tag)){
                String divideMode;
                divideMode = reader.getAttr("divideMode");
                if (divideMode != null){
                    setDivideMode(Integer.valueOf(divideMode));
                }
            } else if ("Custom".equals(tag)) {
                String isCustom;
                isCustom = reader.getAttr("isCustom");
                if (isCustom != null) {
                    setCustom(Boolean.valueOf(isCustom));
                }
            } else if ("FC".equals(tag)) {
                setFormulaContent (reader.getElementValue());
            }
        }
    }
    
    /**
     * write xml
     * @param  writer xml writer
     */
    public void writeXML(XMLPrintWriter writer) {
		// Defaults (GROUPING_MODE, false, null) are left out, so readXML keeps a field's initial
		// value when its tag is missing.
		if (divideMode != GROUPING_MODE){
			writer.startTAG("Attr").attr("divideMode", divideMode).end();
		}
        if (isCustom) {
            writer.startTAG("Custom").attr("isCustom", isCustom).end();
        }
        if (formulaContent != null) {
            writer.startTAG("FC").textNode(formulaContent).end();
        }
    }
}
