/*
 * Pairs a group value with the table rows that belong to it; the value is never null, since
 * setValue stores Primitive.NULL in its place.
 */
package com.fr.report.cellElement.core;

import com.fr.base.core.list.IntList;
import com.fr.report.script.Primitive;

/**
 * 组
 *
 * 一个组由两部分组成，一部分是value，一部分是array
 * 这个value是什么意思呢？
 * 一般情况下，是记录中一个字段的值（可能不是关键字），按照他的值进行分组.
 * 比如我想按照某快递公司，在省份这个字段上进行分组。那么这个 value就是 "”河南“，而array则是所有河南的快递公司的行号集合
 *
 * 这个array也很好理解，对于浏览过程中的C和A，A看到的第一组为如果是按省份进行关键字或者分组的，应该是 "北京",里面包含所有在北京的快递公司的行号
 * 而C另外看到的需要关注的是，“那些行“他可以取到，取这些行对第一个字段=“北京”的值
 * 当然，如果块递公司本身就是关键字，这句话没有意义
 *
 */
public class Group {
    private Object value;
    private int[] array;

    /** 构造方法 */
    public Group(Object value, int[] array) {
        this.setValue(value);
        this.setArray(array);
    }

    /** 返回值 */
    public Object getValue() {
        return value;
    }
    /** 设置值 */
    public void setValue(Object value) {
        // The constructor also goes through this setter, so getValue never returns null.
        if(value == null) {
            value = Primitive.NULL;//为空要设置为常量NULL
        }
        this.value = value;
    }
    /** 返回组包含的行 */
    public int[] getArray() {
        return array;
    }
    /** 设置组包含的行 */
    public void setArray(int[] array) {
        // Keeps the given array itself, so later changes to that array show in this group.
        this.array = array;
    }

    /**
     * toString
     * @return 字符串
     */
    public String toString() {
        return new StringBuffer().append(value).append(":").append(IntList.asList(array)).toString();
    }
}
