/*
 * Returns a Boolean telling whether the text of the first argument begins with the text of the
 * second, comparing case-sensitively through String.startsWith.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

/**
 * Judges whether a string starts with another string.
 */
public class STARTWITH extends NormalFunction {
	/**
	 * valuate the function
	 */
	public Object run(Object params[]) {
		// Exactly two arguments are required; any other count gives the value error.
		if (params.length != 2) {
			return Primitive.ERROR_VALUE;
		}
		// Both values are converted with toString and the result is autoboxed;
		// STARTWITH("FineReport","fine") is false because case must match, and an empty second
		// string always gives true.
		return params[0].toString().startsWith(params[1].toString());
	}

	public String getCN() {
		return "STARTWITH(str1，str2):判断字符串str1是否以str2开始。\n备注:\n    str1和str2都是大小写敏感的。\n示例:\nSTARTWITH(\"FineReport\",\"Fine\")等于true。\nSTARTWITH(\"FineReport\",\"Report\")等于false。\nSTARTWITH(\"FineReport\"，\"Fine\")等于false。";
	}

	public String getEN() {
		return "STARTWITH(string1,string2):Judge whether string1 starts with string2.\n"
				+ "If string1 starts with string2,return true,else return false.\n"
				+ "\nRemarks:\n" + "The two strings are all Case-insensitive.\n"
				+ "\nExample:\n" + "STARTWITH(\"FineReport\",\"Fine\") returns true.\n"
				+ "STARTWITH(\"FineReport\",\"Report\") returns false.\n" + "STARTWITH(\"FineReport\",\"fine\") returns false. ";
	}
}
