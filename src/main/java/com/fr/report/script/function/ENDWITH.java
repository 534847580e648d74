/*
 * Tests whether the text form of one value ends with the text form of another.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

/**
 * 判断字符串str1是否以str2结束
 */
public class ENDWITH extends NormalFunction {

    public Object run(Object[] ob) {
        // Exactly two arguments are accepted; any other count returns the value error.
        if (ob.length < 2 || ob.length > 2) {
            return Primitive.ERROR_VALUE;
        }
        // Both arguments are compared through toString, so the test is case-sensitive, an empty
        // suffix always matches, and a null argument throws NullPointerException. The boolean
        // result is autoboxed to a Boolean.
        return ob[0].toString().endsWith(ob[1].toString());
    }

    public String getCN() {
        return "ENDWITH(str1，str2):判断字符串str1是否以str2结束。\n" + "备注:\n"
                + "    str1和str2都是大小写敏感的。\n" + "示例:\n" + "ENDWITH(\"FineReport\",\"Report\")等于true。\n"
                + "ENDWITH(\"FineReport\",\"Fine\")等于false。\n" + "ENDWITH(\"FineReport\"，\"report\")等于false。";
    }

    public String getEN() {
        return "ENDWITH(string1,string2):Judge whether string1 ends with string2.\n"
                + "If string1 ends with string2,return true,else return false.\n"
                + "\n" + "Remarks:\n" + "The two strings are all Case-insensitive.\n" + "\n"
                + "Example:\n" + "ENDWITH(\"FineReport\",\"Report\") returns true.\n"
                + "ENDWITH(\"FineReport\",\"Fine\") returns false.\n"
                + "ENDWITH(\"FineReport\",\"report\") returns false. ";
    }

}
