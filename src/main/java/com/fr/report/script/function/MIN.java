package com.fr.report.script.function;

import com.fr.data.util.function.MinFunction;
import com.fr.report.script.NormalFunction;

/**
 * MIN: the smallest of the arguments, arrays and ranges taken element by element; the empty value
 * when there is none.
 */
public class MIN extends NormalFunction {
	private static final long serialVersionUID = 1L;

	public Object run(Object[] args) {
		// Through SUM.accumulate: nested arrays are flattened, empty values skipped, and a null
		// result becomes Primitive.NULL.
		return SUM.accumulate(new MinFunction(), args);
	}

	public String getCN() {
		return "MIN(number1,number2,…): 返回参数列表中的最小值。\n"
				+ "示例:\nMIN(1,7,3)等于1。";
	}

	public String getEN() {
		return "MIN(number1,number2,…): Returns the smallest value in a set of values.\n"
				+ "Example:\n   MIN(1,7,3) = 1";
	}
}
