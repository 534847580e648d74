/*
 * Replaces text in a string for the script function REPLACE. Called with three arguments, it
 * substitutes one piece of text for another; called with four, it overwrites a character range.
 * The three-argument form hands all the work to Utils.replaceAllString, while the four-argument
 * form computes the range itself with substring.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;
import com.fr.util.Utils;

public class REPLACE extends NormalFunction {
    /**
     * 构造方法
     */
    public REPLACE() {
    }

    /**
     * 实现接口的计算方法。
     */
    public Object run(Object[] values) {
        // Only three or four arguments are accepted; other counts give the name error.
        if(values.length < 3 || values.length > 4) {
            return Primitive.ERROR_NAME;
        }
        if(values.length == 3){
            String str = 
                Utils.replaceAllString(Utils.objectToString(values[0]),
                        Utils.objectToString(values[1]),
                        Utils.objectToString(values[2]));
            return str;
        }else if(values.length == 4){
            Object text = values[0];
            int startNum = -1;
            Object start = values[1];
            // Start and count must be Numbers; anything else leaves -1, which the check below
            // rejects as a value error. Fractional numbers are truncated by intValue.
            if(start instanceof Number){
                startNum = ((Number) start).intValue();
            }
            int argu = -1;
            Object obj = values[2];
            if(obj instanceof Number){
                argu = ((Number) obj).intValue();
            }
            // start is 1-based and must be at least 1, while a count of 0 inserts newText without
            // removing anything.
            if(startNum < 1 || argu < 0)
                return Primitive.ERROR_VALUE;
            // newText is joined by string concatenation, so any object contributes its toString
            // text and null appears as "null".
            Object newText = values[3];
            if(text != null){
                String str = "" + text;
                // A start past the last character yields an empty string rather than an error.
                if(startNum > str.length()) return "";
                // For ("0123456789", 5, 4, "*"), this keeps substring(0,4) "0123", appends "*" and
                // resumes at min(8,10) with "89", giving "0123*89". The Math.min stops a count
                // that runs past the end from throwing, so ("1980", 3, 5, "99") gives "1999".
                str = str.substring(0, startNum - 1) +
                     newText + str.substring(Math.min(startNum + argu - 1, str.length()));
                return str;
            }
            // A null text gives the value error.
            return Primitive.ERROR_VALUE;
        }      
        return Primitive.ERROR_VALUE;
    }

    public String getCN() {
        return
            "REPLACE(text, texttoreplace, replacetext):根据指定字符串，用其他文本来代替原始文本中的内容。\n"
            + "text：需要被替换部分字符的文本或单元格引用。\n" + "regex：指定的字符串或正则表达式。\n"
                + "replacetext:需要替换部分旧文本的文本。\n"
                + "示例：\n"
                + "REPLACE(\"abcd\", \"a\", \"re\")等于\"rebcd\"。\n"
                + "REPLACE(\"a**d\", \"**d\", \"rose\")等于\"arose\"。\n"
            + "REPLACE(old_text,start_num,num_chars,new_text): 根据指定的字符数，"
            + "用其他文本串来替换某个文本串中的部分内容。\n"
            + "Old_text:需要被替换部分字符的文本或单元格引用。\n"
            + "Start_num:需要用new_text来替换old_text中字符的起始位置。\n"
            + "Num_chars:需要用new_text来替换old_text中字符的个数。\n"
            + "New_text:需要替换部分旧文本的文本。\n" + "示例:\n"
            + "REPLACE(\"0123456789\",5,4,\"*\")等于“0123*89”。\n"
            + "REPLACE(\"1980\",3,2,\"99\")等于“1999”。";
    }

    public String getEN() {
            return "REPLACE(text, texttoreplace, replacetext): " +
            "According to the specified string, some characters of the text will be replaced.\n" +
            "text:you want to replace some characters in the text\n" +
            "regex:Specified string or regular expression.\n" +
            "replacetext:the text that will replace some characters in text.\n" +
            "Example：\n" +
            "REPLACE(\"abcd\", \"a\", \"re\")=\"rebcd\"。\n" +
            "REPLACE(\"a**d\", \"**d\", \"rose\")=\"arose\"。\n" +
            "\nREPLACE(old_text,start_num,num_chars,new_text): " +
            "REPLACE replaces part of a text string, " +
            "based on the number of characters you specify, with a different text string.\n" +
            "Old_text is text in which you want to replace some characters.\n" + 
            "Start_num is the position of the character in old_text that you want to replace with new_text.\n" + 
            "Num_chars is the number of characters in old_text that you want REPLACE to replace with new_text.\n" +
            "New_text is the text that will replace characters in old_text.\n" + 
            "\nExample:\n" +
            "   REPLACE(\"0123456789\",5,4,\"*\") = \"0123*89\"\n" +
            "   REPLACE(\"1980\",3,2,\"99\") = \"1999\"";
    }
}
