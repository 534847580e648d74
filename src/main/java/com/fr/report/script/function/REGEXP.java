/*
 * Tests whether a whole string matches a regular expression, with an optional numeric flag
 * argument, and returns the Boolean result for the script function REGEXP(str, pattern[, flags]).
 * Both operands are converted with toString before compiling, so numbers and other objects are
 * matched by their text.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class REGEXP extends NormalFunction {
    /**
     * 构造方法
     */
    public REGEXP() {
    }

    /**
     * 实现接口的计算方法。
     */
    public Object run(Object[] values) {
        // Fewer than two arguments gives the name error; arguments past the third are ignored.
        if (values.length < 2) {
            return Primitive.ERROR_NAME;
        }
        Object str = values[0];
        Object pattern = values[1];

        int flag = 0;

        // A third argument is used only when it is a Number; otherwise flag stays 0 and the
        // default matching rules apply.
        if (values.length > 2) {
            Object f = values[2];
            if (f instanceof Number) {
                flag = ((Number) f).intValue();
            }
        }

        // flag goes to Pattern.compile unchanged as the java.util.regex bitmask. For example, 3
        // sets UNIX_LINES (1) and CASE_INSENSITIVE (2), so "Aaaaabbbbc" matches "a*b*c"; 1 sets
        // only UNIX_LINES, so the leading "A" fails. Pattern.compile throws for an invalid pattern
        // or for unknown flag bits.
        Pattern p = Pattern.compile(pattern.toString(), flag);
        Matcher m = p.matcher(str.toString());
        // matches requires the entire string to fit, so "abc" against "a*c" is false even though a
        // trailing "c" is present.
        return m.matches();
    }

    public String getCN() {
        return "REGEXP(str, pattern):字符串str是否与正则表达式pattern相匹配。"
            + "\n示例：\n" + "REGEXP(\"aaaaac\",\"a*c\")等于true。\n"
            + "REGEXP(\"abc\",\"a*c\")等于false。\n"
            + "\nREGEXP(str, pattern,  intNumber):字符串str是否与具有给定模式 intNumber的正则表达式pattern相匹配。"
            + "\n示例：\n" + "CASE_INSENSITIVE = 0         "
            + "启用不区分大小写的匹配。 默认情况下，不区分大小写的匹配假定仅匹配 US-ASCII 字符集中的字符。可以通过指"
            + "                                                         定 UNICODE_CASE 标志连同此标志来启用 Unicode 感知的、不区分大小写的匹配。 "
            + "\nMULTILINE = 1                          "
            + "启用多行模式。"
            + "\nDOTALL = 2                               "
            + "启用 dotall 模式。在 dotall 模式中，表达式 . 可以匹配任何字符，包括行结束符。默认情况下，此表达式不匹配行"
            + "                                                         结束符。"
            + "\nUNICODE_CASE = 3               "
            + "启用 Unicode 感知的大小写折叠。指定此标志后，由 CASE_INSENSITIVE 标志启用时，不区分大小写的匹配将以"
            + "                                                        符合 Unicode Standard 的方式完成。"
            + "\nCANON_EQ = 4                         "
            + "启用规范等价。 指定此标志后，当且仅当其完整规范分解匹配时，两个字符才可视为匹配。"
            + "\nUNIX_LINES = 5                        "
            + "启用 Unix 行模式。 在此模式中，.、^ 和 $ 的行为中仅识别 '\\n' 行结束符。"
            + "\nLITERAL = 6                               "
            + "启用模式的字面值解析。 指定此标志后，指定模式的输入字符串就会作为字面值字符序列来对待。输入序列中的"
            + "                                                          元字符或转义序列不具有任何特殊意义。 标志 CASE_INSENSITIVE 和 UNICODE_CASE 在与此标志一起使用时将"
            + "                                                        对匹配产生影响。其他标志都变得多余了。"
            + "\nCOMMENTS = 7                        "
            + "模式中允许空白和注释。 此模式将忽略空白和在结束行之前以 # 开头的嵌入式注释。\n"
            + " \nREGEXP(\"Aaaaabbbbc\",\"a*b*c\", 3)等于true。\n"
            + "REGEXP(\"Aaaaabbbbc\",\"a*b*c\", 1)等于false。\n" + "\n";
    }

    public String getEN() {
        return "";
    }
}
