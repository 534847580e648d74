/*
 * Tests a current value against a single Compare, first resolving the Compare's stored value
 * through the Calculator on every evaluation. eval never changes the stored Compare: a resolved
 * value goes into a clone, and the stored value is left for later evaluations. XML reading,
 * writing and cloning all deal with just this one Compare.
 */
package com.fr.data.condition;

import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.Compare;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ReportCoreConstants;
import com.fr.report.core.ScriptUtils;
import com.fr.report.script.Calculator;
import com.fr.report.script.Primitive;
import com.fr.report.script.core.parser.UtilEvalError;

import java.util.logging.Level;

/**
 * 用Compare将当前值与比较值进行比较的条件.
 */
public class ObjectCondition extends AbstractCondition {
    private Compare compare;  //普通比较

    public ObjectCondition() {
        super();
    }

    public ObjectCondition(Compare compare) {
        super();
        this.setCompare(compare);
    }

    /**
     * 得到比较器.
     *
     * @return 比较器
     */
    public Compare getCompare() {
        return this.compare;
    }

    /**
     * 设置比较器.
     *
     * @param cmp 比较器
     */
    public void setCompare(Compare cmp) {
        this.compare = cmp;
    }


    public String[] getDependence() {
        return ScriptUtils.getDependenceByCompare(this.compare);
    }

    /**
     * 判断obj是否满足条件
     *
     * @param obj 待比较的值
     * @param cal 计算器
     */
    public boolean eval(Object obj, Calculator cal) {
        // A missing Compare makes every value pass.
        if (this.compare == null) { //没有元素,无条件满足
            return true;
        }

        Compare compare = this.getCompare();
        //对compare的value加以解析，解析的格式是：普通字符串，公式，参数，有这三种而已。

        Object value = compare.getValue();
        if (value instanceof Formula) { //含"=" , 公式
            try {
                // The formula content is evaluated without its first character, the "=". On an
                // evaluation error the warning is logged and the Formula object itself is
                // compared.
                value = cal.eval(((Formula) value).getContent().substring(1));
            } catch (UtilEvalError e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        } else if ((value instanceof String) || (value instanceof Primitive)) { //参数(含"@") 普通字符串
            // Only strings beginning with "@" are resolved as variables; other strings and
            // Primitive values are compared as they are.
            if (value instanceof String && (((String) value).startsWith("@"))) { //参数
                value = cal.resolveVariable(value);
            }
        } else {
            // Any other value type is handed to resolveVariable.
            value = cal.resolveVariable(value);
        }

        //解析完毕后，重新设置value值
        if (value != null) {
            try {
                compare = (Compare) compare.clone();
                compare.setValue(value);
            } catch (CloneNotSupportedException e) {
                FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
            }
        }

        // 解释元素. 
        return compare.eval(obj);
    }

    public boolean equals(Object obj) {
        if (obj != null && obj instanceof ObjectCondition) {
            return ComparatorUtils.equals(((ObjectCondition) obj).getCompare(), this.getCompare());
        }
        return false;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("currentValue ")
                .append(ReportCoreConstants.conditionToString(this.getCompare()));
        return sb.toString();
    }


    public void readXML(XMLableReader reader) {
        if (reader.isChildNode()) {
            // Either tag name is accepted. The placeholder Compare(0, "") is then overwritten by
            // the reader.
            if (("Compare".equals(reader.getTagName())) || (reader.getTagName().equals("Condition"))) {
                compare = new Compare(0, "");
                reader.readXMLObject(compare);
            }
        }
    }

    public void writeXML(XMLPrintWriter writer) {
        // A null Compare writes nothing, so a fresh instance read back keeps a null Compare and
        // eval returns true.
        if (getCompare() != null) {
            getCompare().writeXML(writer);
        }
    }


    public Object clone() throws CloneNotSupportedException {
        ObjectCondition oc = (ObjectCondition) super.clone();
        // Copies the Compare too, so a resolved or edited copy does not affect this condition.
        if (this.compare != null) {
            oc.compare = (Compare) this.compare.clone();
        }
        return oc;
    }
}
