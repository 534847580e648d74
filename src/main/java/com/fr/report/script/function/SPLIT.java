/*
 * Splits the text of the first argument on the second argument, which is read as a regular
 * expression, and returns the pieces as an FArray; any further arguments are ignored.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.FArray;

public class SPLIT extends NormalFunction {
    /**
     * valuate the function
     */ 
    public Object run(Object params[]) {
        // Fewer than two arguments give the name error.
        if (params.length < 2) {
        	return Primitive.ERROR_NAME;
        }
        // Both arguments are converted with toString, so non-string values such as numbers are
        // split by their text form.
        String str = params[0].toString();
        // The separator goes to String.split as a regular expression, so a separator of "."
        // matches any character rather than a literal dot.
        String regex = params[1].toString();
        // String.split drops trailing empty strings, so "a,b,," split on "," gives ["a","b"].
        return new FArray(str.split(regex));
    }

    public String getCN() {
        return "SPLIT(String1,String2)：返回由String2分割String1组成的字符串数组。\n"+
        "String1：以双引号表示的字符串。\n" +
        "String2：以双引号表示的分隔符。例如逗号\",\"\n"+
        "示例:\n" +
        "SPLIT(\"hello,world,yes\",\",\") = [\"hello\",\"world\",\"yes\"]。\n" +
        "SPLIT(\"this is very good\",\" \") = [\"this\",\"is\",\"very\",\"good\"]。\n" +
        "备注：\n"+
        "如果只有一个参数，则返回一个错误。\n"+
        "如果有多个参数，则只有前两个起作用。";
    }
    
    public String getEN() {
    	return "SPLIT(String1,String2)：return an array that is the composition of the result that String1 is split by String2. \n"+
    	"String1: a string of characters that is between double quotes.\n" +
    	"String2: a string of characters that is between double quotes.\n"+
    	"Example: \n" +
        "SPLIT(\"hello,world\",\",\") = [\"hello\",\"world\"].\n"+
        "SPLIT(\"this is very good\",\" \") = [\"this\",\"is\",\"very\",\"good\"].\n"+
        "Remarks:\n"+
        "1. if there is only one parameter, then SPLIT will return an error.\n"+
        "2. If there are more than two parameters, only the first two works.";
    }
}
