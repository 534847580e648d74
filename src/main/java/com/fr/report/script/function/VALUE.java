/*
 * Implements the VALUE formula function, which looks up a named table dataset and reads one target
 * column from it. The argument count then decides the result: two arguments return the whole
 * column, three pick one row, four filter by another column's value, and five pick one of those
 * matches. Column arguments are 1-based and may be integers or column names resolved through
 * columnToInt. Unknown tables, out-of-range positions and dataset read failures return the NULL
 * primitive instead of throwing.
 */
package com.fr.report.script.function;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.data.core.DataUtils;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

import java.util.logging.Level;

/**
 * 返回满足条件的tableData值, 参数格式有
 * VALUE(tableData,col,row)：返回tableData中列号为col、行号为row的值
 * VALUE(tableData,col)：返回col列的值
 * VALUE(tableData,col, orgCol, element)：返回col列中满足orgCol列为element的所有值
 * VALUE(tableData,col, orgCol, element, idx)：返回col列中（满足orgCol列为element的数值）第idx个值
 */
public class VALUE extends NormalFunction {

	public Object run(Object[] args) {
		if (args.length < 2) {
			return Primitive.ERROR_NAME;
		}
		String tableName = args[0].toString();
		Object col1 = args[1];
		int val = -1;
		FArray results = new FArray();
		TableData tableData = DataUtils.getTableData4Function(getCalculator(), tableName);
		// A name that matches no column leaves -1, which the range check below turns into NULL;
		// arguments that are neither String nor Integer also leave -1.
		if(col1 instanceof String){
			val = columnToInt(tableData, col1.toString());
		}else if(col1 instanceof Integer){
			val = Integer.parseInt(col1.toString());
		}
		try {
			if (tableData == null || val > tableData.getColumnCount() || val < 0) {
				return Primitive.NULL;
			}
			// The target column is read before the argument count is checked, so every later
			// branch can rely on results holding row i's value at index i.
			for (int i = 0; i < tableData.getRowCount(); i++) {
				results.add(tableData.getValueAt(i, val - 1));
			}
			if (args.length <= 2) {
				return results;
			} else if (args.length > 3) {
				Object col2 = args[2];
				int origin = -1;
				if(col2 instanceof String){
					origin = columnToInt(tableData, col2.toString());
				}else if(col2 instanceof Integer){
					origin = Integer.parseInt(col2.toString());
				}
				if (origin > tableData.getColumnCount() || origin < 1) {
					return Primitive.NULL;
				}
				Object val2 = args[3];
				FArray matchVal = new FArray();
				// 收集orgCol列等于element的行对应的值
				for (int i = 0; i < results.length(); i++) {
					// Matching uses the element's equals, so its type matters: an Integer 1 does
					// not match a cell holding the String "1".
					if (val2.equals(tableData.getValueAt(i, origin - 1))) {
						matchVal.add(results.elementAt(i));
					}
				}
				if (matchVal.length() == 0) {
					return Primitive.NULL;
				}
				if (args.length == 4) {
					return matchVal;
				} else {
					// An unparsable index stays at 0. Otherwise the index is clamped into the
					// match list: with three matches, 5 becomes 4 and then 2 (the last), and 0
					// becomes -1 and then 0 (the first).
					int idx = 0;
					try {
						idx = Integer.parseInt(args[4].toString()) - 1;
					} catch (Exception e) {

					}
					if (idx < 0) {
						idx = 0;
					} else if (idx > matchVal.length() - 1) {
						idx = matchVal.length() - 1;
					}
					return matchVal.elementAt(idx);
				}
			} else {
				int row;
				// With exactly three arguments the third is a 1-based row number, so row 3 returns
				// results element 2.
				if (args[2] instanceof Number) {
					row = ((Number) args[2]).intValue();
				} else {
					try {
						row = Integer.parseInt(args[2].toString());
					} catch (NumberFormatException e) {
						return Primitive.NULL;
					}
				}
				if (row > tableData.getRowCount() || row < 1) {
					return Primitive.NULL;
				}
				return results.elementAt(row - 1);
			}
		} catch (TableDataException e) {

		}

		return Primitive.NULL;
	}

	/**
	 * Returns the 1-based position of the first column whose name matches under the dataset name
	 * comparison. It returns -1 when the table is null, when no column matches, or when reading
	 * names fails, and a failure is logged as a warning.
	 */
	private int columnToInt(TableData tableData, String columnName){
		int col = -1;
        try {
            for (int i = 0; tableData != null && i < tableData.getColumnCount(); i++) {
                String name = tableData.getColumnName(i);
                if (ComparatorUtils.tableDataColumnNameEquals(name, columnName)) {
                    col =  i + 1;
                    break;
                }
            }
        }catch (TableDataException ee){
			FRContext.getLogger().log(Level.WARNING, ee.getMessage(), ee);
        }

		return col;
	}

	public String getCN() {
		return "VALUE(tableData,col,row)返回tableData中列号为col的值, 行号为row。\n"
				+ "tableData:tableData的名字，字符串形式的。\n"
				+ "row:行号。\n"
				+ "col:列号。\n"
				+ "备注:\n"
				+ "    先从报表数据集中查找，然后再从服务器数据集中查找，返回的是tableData的行数。\n"
				+ "示例:\n"
				+ "VALUE(\"country\"，5，3)等于South America。\n"
				+ "VALUE(\"Simple\"，8，3)等于jonnason。\n"
				+ "示例：VALUE(\"country\"，5，\"大陆\")等于South America。\n\n"
				+ "VALUE(tableData,col)返回tableData中列号为col的一列值。\n"
				+ "VALUE(tableData,targetCol, orgCol, element)返回tableData中第targetCol列中的元素，这些元素对应的第orgCol列的值为element。\n"
				+ "示例：\ntableData : co\n"
				+ "国家 省份\n\n"
				+ "中国 江苏\n"
				+ "中国 浙江\n"
				+ "中国 北京\n"
				+ "美国 纽约\n"
				+ "美国 新泽西\n"
				+ "VALUE(\"co\",2, 1, \"中国\")等于[\"江苏\", \"浙江\", \"北京\"]。\n"
				+ "特别说明：列号也可以写为列名。\n"
				+ "VALUE(tableData,targetCol, orgCol, element, idx)返回VALUE(tableData,targetCol, orgCol, element)数组的第idx个值。\n"
				+ "特别说明：idx的值小于0时，会取数组的第一个值，idx的值大于数组长度时，会取数组的最后一个值。\n";
	}

	public String getEN() {
		return "";
	}
}
