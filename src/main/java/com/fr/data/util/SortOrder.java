/*
 * Holds one of three sort directions (original, ascending or descending) as an int code, and two
 * instances are equal when their codes match.
 */
package com.fr.data.util;

import java.io.Serializable;

/**
 * 对前台的排序浏览提供支持的类.
 *
 */
public class SortOrder implements Cloneable, Serializable {

	public static final int ORIGINAL = 0;

	public static final int ASC = 1;

	public static final int DESC = 2;

	private int order = ORIGINAL;

    public SortOrder(int order){
    	setOrder(order);
    }
    
    public int getOrder() {
		return order;
	}

	/**
	 * Stores any int without checking it against the three constants.
	 */
	public void setOrder(int order) {
		this.order = order;
	}

    public boolean equals(Object o){
    	if(!(o instanceof SortOrder)) return false;
    	if(((SortOrder)o).getOrder() == this.getOrder()) return true;
        return false;

    }
    
}
