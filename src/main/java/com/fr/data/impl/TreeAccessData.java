/*
 * Node in a chain that links a piece of data to its parent node and also holds two string arrays
 * as marks. extendLength counts the chain from this node up to the root. getData(deep) uses that
 * count to pick the node at a given depth, counted from the root.
 */
package com.fr.data.impl;

/**
 * 带有父节点链的树形数据结构
 *
 */
public class TreeAccessData {
    private String[] mark;
    private String[] parentmark;
    private Object data;
    /**
     * The constructor does not set this; setParentData builds the chain.
     */
    private TreeAccessData parentData;

    public TreeAccessData(String[] mark, String[] parentmark, Object data){
        this.mark = mark;
        this.parentmark = parentmark;
        this.data = data;
    }

    public String[] getMark() {
        return mark;
    }

    public void setMark(String[] mark) {
        this.mark = mark;
    }

    public String[] getParentmark() {
        return parentmark;
    }

    public void setParentmark(String[] parentmark) {
        this.parentmark = parentmark;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public TreeAccessData getParentData() {
        return parentData;
    }

    public void setParentData(TreeAccessData parentData) {
        this.parentData = parentData;
    }

    /**
     * Depth 0 is the root. Example: for the chain root, a, this, the length is 3. getData(0) walks
     * up two parents to the root, getData(2) returns this node's data, and getData(3) returns
     * null.
     */
    public Object getData(int deep){
        int len = extendLength();
        if(deep >= len){
            return null;
        }

        TreeAccessData trace = this;
        while(len != (deep + 1)){
            trace = trace.getParentData();
            len--;
        }
        return trace.getData();
    }

    /**
     * Counts this node plus each ancestor, so a node without a parent gives 1.
     */
    public int extendLength(){
        int i = 1;
        TreeAccessData trace = this;
        while(trace.getParentData() != null){
            trace = trace.getParentData();
            i++;
        }
        return i;
    }
}
