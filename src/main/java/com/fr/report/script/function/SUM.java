package com.fr.report.script.function;

import com.fr.data.util.function.DataFunction;
import com.fr.data.util.function.SumFunction;
import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

/**
 * SUM: the sum of the numbers among the arguments, arrays and ranges taken element by element.
 */
public class SUM extends NormalFunction {
	private static final long serialVersionUID = 1L;

	public Object run(Object[] args) {
		return accumulate(new SumFunction(), args);
	}

	/**
	 * Feeds every argument to the data function, the elements of arrays (nested ones too) one by
	 * one, leaving out empty values; the empty value when the function has no result.
	 */
	static Object accumulate(DataFunction function, Object[] args) {
		// Arguments are fed in their given order.
		for (int i = 0; i < args.length; i++) {
			add(function, args[i]);
		}
		Object result = function.getResult();
		// A null result is always turned into Primitive.NULL, so callers never get Java null.
		return result == null ? Primitive.NULL : result;
	}

	private static void add(DataFunction function, Object value) {
		// Recurses at any depth: {1, {2, 3}} feeds 1, 2 and 3.
		if (value instanceof FArray) {
			FArray array = (FArray) value;
			for (int i = 0; i < array.length(); i++) {
				add(function, array.elementAt(i));
			}
		} else if (value != null && value != Primitive.NULL) {
			function.addData(value);
		}
	}

	public String getCN() {
		return "SUM(number1,number2,…): 求一个指定单元格区域中所有数字之和。\n"
				+ "Number1,number2,…: 1到30个参数或指定单元格区域中所有数字。\n"
				+ "示例:\nSUM(70,80)等于150。\nSUM(\"70\",80,TRUE)等于151, 逻辑值\"TRUE\"作为1来计算。";
	}

	public String getEN() {
		return "SUM(number1,number2,…): Adds all the numbers in a range of cells.\n"
				+ "Example:\n   SUM(70,80) = 150\n   SUM(\"70\",80,TRUE) = 151, TRUE counts as 1.";
	}
}
