package com.fr.report.script.function;

import com.fr.data.util.function.MaxFunction;
import com.fr.report.script.NormalFunction;

/**
 * MAX: the largest of the arguments, arrays and ranges taken element by element; the empty value
 * when there is none.
 */
public class MAX extends NormalFunction {
	private static final long serialVersionUID = 1L;

	public Object run(Object[] args) {
		// Through SUM.accumulate: nested arrays are flattened, empty values skipped, and a null
		// result becomes Primitive.NULL.
		return SUM.accumulate(new MaxFunction(), args);
	}

	public String getCN() {
		return "MAX(number1,number2,…): 返回参数列表中的最大值。\n"
				+ "示例:\nMAX(1,7,3)等于7。";
	}

	public String getEN() {
		return "MAX(number1,number2,…): Returns the largest value in a set of values.\n"
				+ "Example:\n   MAX(1,7,3) = 7";
	}
}
