/*
 * Holds an ordered list of child conditions, each tagged with a join code, and combines them into
 * one condition. Entries normally come in through addJoinCondition, which drops null or empty
 * children. The same list drives row evaluation, table filtering, the text form, equality, XML
 * reading and writing, and cloning. Children combine strictly left to right with no precedence.
 * Join 0 acts as and and join 1 as or, and the first entry's join code is never consulted.
 */
package com.fr.data.condition;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.list.IntList;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.TableDataException;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class ListCondition extends AbstractCondition {
    /**
     * Ordered JoinCondition entries. Each pairs a child condition with the join code that links it
     * to everything before it.
     */
    private List joinConditionList = new ArrayList();

    public ListCondition() {
    }

    public int getJoinConditionCount() {
        return joinConditionList.size();
    }

    public void addCondition(Condition cons) {
        // Uses join code 0, which the evaluators and toString treat as and.
        this.addJoinCondition(new JoinCondition(0, cons));
    }

    /**
     * 设置条件
     */
    public void addJoinCondition(int join, Condition cons) {
        this.addJoinCondition(new JoinCondition(join, cons));
    }

    /**
     * 加入一个条件.
     */
    public void addJoinCondition(JoinCondition jcons) {
        Condition cons = jcons.getCondition();
        // Null children are dropped. So are list conditions with no entries: an empty
        // ListCondition evaluates to true and passes every row through, so keeping one as an or
        // branch would make the whole list always pass.
        if (cons == null) {
            return;
        }
        if ((cons instanceof ListCondition) && (((ListCondition) cons).getJoinConditionCount() == 0)) {
            return;
        }
        this.joinConditionList.add(jcons);
    }

    /**
     * 得到索引为index的元素.
     */
    public JoinCondition getJoinCondition(int index) {
        // An out-of-range index gives null instead of throwing.
        if (index < 0 || index >= this.joinConditionList.size()) {
            return null;
        }
        return (JoinCondition) this.joinConditionList.get(index);
    }

    /**
     * 设置JoinCondition.
     */
    public void setJoinCondition(int index, JoinCondition join) {
        // There is no range check here, so a bad index makes List.set throw
        // IndexOutOfBoundsException. Unlike addJoinCondition, the entry is stored without
        // filtering.
        joinConditionList.set(index, join);
    }

    /**
     * 删除一个条件.
     */
    public void removeJoinCondition(int index) {
        if (index < 0 || index >= this.joinConditionList.size()) {
            return;
        }
        this.joinConditionList.remove(index);
    }

    /**
     * 清空所有条件.
     */
    public void clearJoinConditions() {
        this.joinConditionList.clear();
    }

    /**
     * 获取依赖关系
     */
    public String[] getDependence() {
        String dependence[] = new String[0];
        // 内部循环判断每个JoinCondition
        for (Object aJoinConditionList : joinConditionList) {
            JoinCondition jc = (JoinCondition) aJoinConditionList;
            // Concatenates each child's dependence names in list order, and duplicates are kept.
            dependence = (String[]) ArrayUtils.addAll(dependence, jc.getCondition().getDependence());
        }

        return dependence;
    }

    public boolean eval(Object obj, Calculator cal) {
        return inner_eval(obj, cal);
    }

    public int[] evalTableData(TableData tableData, int[] oDataList, int filterColumnIndex, Calculator calculator) {
        int[] longList = new int[0];
        //如果列表为空，则此筛选条件为未执行.
        if (tableData == null) {
            // Null table data yields an empty row array rather than the input rows.
            return longList;
        }

        int oDataLength = 0;
        try {
            // If getRowCount throws, the warning is logged and the count stays 0, so a null
            // oDataList then starts from a range built on zero rows.
            oDataLength = tableData.getRowCount();
        } catch (TableDataException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        }
        // A null oDataList stands for all rows, built by IntList.range from the row count.
        int[] oDataList2 = (oDataList == null ? IntList.range(oDataLength) : oDataList);
        int dc = getJoinConditionCount();
        for (int i = 0; i < dc; i++) {
            JoinCondition jCon = getJoinCondition(i);
            Condition jcon = jCon.getCondition();
            // 第一个条件特殊处理
            if (i == 0 || jCon.getJoin() == 0) {
                oDataList2 = jcon.evalTableData(tableData, oDataList2, filterColumnIndex, calculator);
            } else if (jCon.getJoin() == 1) {
                // An or branch is evaluated against oDataList exactly as the caller passed it, and
                // its rows are merged into the running list by IntList.unionArray. After the first
                // entry, join codes other than 0 or 1 leave the list unchanged.
                int[] or = jcon.evalTableData(tableData, oDataList, filterColumnIndex, calculator);
                oDataList2 = IntList.unionArray(oDataList2, or);
            }
        }
        return oDataList2;
    }

    private boolean inner_eval(Object obj, Calculator cal) {
        int dc = getJoinConditionCount();
        // A list with no entries matches everything.
        if (dc <= 0) {
            return true;
        }
        // jcon是逐个合并各JoinCondition后的结果
        boolean jcon = false;

        for (int i = 0; i < dc; i++) {
            JoinCondition jCon = getJoinCondition(i);
            int join = jCon.getJoin();
            Condition con = jCon.getCondition();
            // Worked trace for [T, or F, and F]: T, then T||F gives T, then T&&F gives F. Because
            // && and || short-circuit, a child is not evaluated once the running value already
            // decides that step.
            if (i == 0) {
                jcon = con.eval(obj, cal);
            } else {
                if (join == 0) {
                    jcon = jcon && con.eval(obj, cal);
                } else {
                    jcon = jcon || con.eval(obj, cal);
                }
            }
        }
        return jcon;
    }

    /**
     * 自身转化成字符串.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Produces text such as "(a and b or c)". Any non-zero join is written as or, and the
        // first entry's join is not written.
        sb.append("(");
        for (int i = 0; i < this.joinConditionList.size(); i++) {
            JoinCondition jc = (JoinCondition) joinConditionList.get(i);

            if (i != 0) {
                if (jc.getJoin() == 0) {
                    sb.append(" and ");
                } else {
                    sb.append(" or ");
                }
            }

            // A null child still gets its join word but adds no text.
            if (jc.getCondition() != null) {
                sb.append(jc.getCondition().toString());
            }
        }
        sb.append(")");

        return sb.toString();
    }

    /**
     * 是否相等.
     */
    public boolean equals(Object reportNameExp) {
        if (reportNameExp == null || (!(reportNameExp instanceof ListCondition))) {
            return false;
        }
        ListCondition ren = (ListCondition) reportNameExp;
        if (ren.getJoinConditionCount() != getJoinConditionCount()) {
            return false;
        }
        // Entries are compared pairwise by position, so the same children in another order are not
        // equal.
        for (int i = 0; i < getJoinConditionCount(); i++) {
            if (!ComparatorUtils.equals(ren.getJoinCondition(i), getJoinCondition(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * 读取XML标签.
     */
    public void readXML(XMLableReader reader) {
        if (reader.isAttr()) {
            // The attribute phase empties the list, so reading into a reused object does not
            // append to its old entries.
            clearJoinConditions();
        }

        if (reader.isChildNode()) {
            if (reader.getTagName().equals("JoinCondition")) {
                // Each JoinCondition child is appended directly, bypassing the filtering in
                // addJoinCondition, and then filled by the reader.
                JoinCondition jcon = new JoinCondition();
                this.joinConditionList.add(jcon);
                reader.readXMLObject(jcon);
            }
        }
    }

    /**
     * 写入XML标签.
     */
    public void writeXML(XMLPrintWriter writer) {
        // Writes only the children's own XML, with no wrapping tag of its own.
        for (int i = 0, count = getJoinConditionCount(); i < count; i++) {
            JoinCondition jcon = getJoinCondition(i);
            jcon.writeXML(writer);
        }
    }

    /**
     * 克隆.将ListCondition的内部JoinConditionList重新clone下,彼此就不会连带影响.
     */
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies only the list reference, so a fresh list of cloned JoinConditions
        // replaces it.
        ListCondition lc = (ListCondition) super.clone();

        List jcList = new ArrayList();
        for (int i = 0; i < this.getJoinConditionCount(); i++) {
            JoinCondition cloneJC = (JoinCondition) this.getJoinCondition(i).clone();
            jcList.add(cloneJC);
        }

        lc.joinConditionList = jcList;

        return lc;
    }
}
