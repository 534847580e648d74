/*
 * Joins the string form of every argument, in order, into one string, converting each argument
 * with Utils.objectToString. There is no argument-count check, so a call with no arguments returns
 * an empty string.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.util.Utils;

/**
 * CONCATENATE函数
 */
public class CONCATENATE extends NormalFunction {

    /**
     * 运算公式。
     * @param vl 参数数组。
     * @return 结果。
     */
    public Object run(Object[] vl) {
        StringBuffer sb = new StringBuffer();
        // Arguments are appended with no separator, so ("1","2") gives "12". How a null or an
        // array argument is rendered depends on Utils.objectToString.
        for (int i = 0; i < vl.length; i++) {
            sb.append(Utils.objectToString(vl[i]));
        }
        // The result is always a String, even when every argument is a number, so CONCATENATE(1,2)
        // is the text "12" and not the number 12.
        return sb.toString();
    }

    /**
     * 函数意义： 返回相应的函数描述。
     * @return 函数意义。
     */
    public String getCN() {
        return ("CONCATENATE(text1,text2,...): 将数个字符串合并成一个字符串。" + "\n" + 
                "Text1,text2,...:需要合并成单个文本的文本项，可以是字符，数字或是单元格引用。" + "\n" + 
                "备注:" + "\n" + 
                "    也可以用“&”来代替CONCATENATE函数对文本项进行合并。" + "\n" + 
                "示例:" + "\n" + 
                "CONCATENATE(\"Average \",\"Price\")等于“Average Price”。这相当于“Average”&“ ”&“Price”。" + "\n" + 
                "CONCATENATE(\"1\",\"2\")等于12。");
    }

    /**
     * 函数英译。
     * @return 描述。
     */
    public String getEN() {
        return ("CONCATENATE(text1,text2,...): Joins several text strings into one text string." + "\n" + 
                "Text1, text2, ... are 1 to 30 text items to be joined into a single text item. The text items can be text strings, numbers, or single-cell references." + "\n" + "\n" + 
                "Remarks:" + "\n" + 
                "   The \"&\" operator can be used instead of CONCATENATE to join text items." + "\n" + "\n" + 
                "Example:" + "\n" + 
                "   CONCATENATE(\"Average \",\"Price\") = \"Average Price\", it equals \"Average\"&\" \"&\"Price\"." + "\n" + 
                "   CONCATENATE(\"1\",\"2\") = 12");
    }
}
