package com.fr.report.script.function;

import com.fr.data.util.function.AverageFunction;
import com.fr.report.script.NormalFunction;

/**
 * AVERAGE: the mean of the arguments, arrays and ranges taken element by element; empty values do
 * not count.
 */
public class AVERAGE extends NormalFunction {
	private static final long serialVersionUID = 1L;

	public Object run(Object[] args) {
		// Goes through SUM.accumulate, so nested arrays are flattened and null or empty values
		// left out before averaging.
		return SUM.accumulate(new AverageFunction(), args);
	}

	public String getCN() {
		return "AVERAGE(number1,number2,…): 返回指定数据的平均值。\n"
				+ "Number1,number2,…: 用于计算平均值的参数。\n"
				+ "示例:\nAVERAGE(1,2,3)等于2。";
	}

	public String getEN() {
		return "AVERAGE(number1,number2,…): Returns the average of its arguments.\n"
				+ "Example:\n   AVERAGE(1,2,3) = 2";
	}
}
