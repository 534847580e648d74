/*
 * Holds a column's length and optional scale as text for DDL.
 */
package com.fr.data.core.db.tableObject;

/**
 * 字段的长度
 */
public class ColumnSize {

    /**
     * -99 marks that there is no second part.
     */
    private int outLength = -99;
    private int first = 50;
    private int second = outLength;

    public ColumnSize() {
    }

    public ColumnSize(int first) {
        init(first, outLength);
    }

    public ColumnSize(int first, int second) {
        init(first, second);
    }
    
    private void init(int first, int second) {
        this.first = first;
        this.second = second;
    }

    public String toString() {
        // (10,2) gives "10,2", new ColumnSize(20) gives "20", and the no-argument form gives "50".
        return (second ==(-99))?
                new StringBuffer().append(first).toString():
                new StringBuffer().append(first).append(",").append(second).toString();
    }
}
