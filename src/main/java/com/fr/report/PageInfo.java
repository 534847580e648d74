/*
 * Holds the total page count of a report, starting at 1; PageSetChain sets it to -1 while the
 * total is unknown.
 */
package com.fr.report;

import java.io.Serializable;

public class PageInfo implements Serializable {
    private int totalPages = 1;

    public PageInfo() {

    }

    public PageInfo(int totalPages) {
        this.totalPages = totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public int getTotalPages() {
        return this.totalPages;
    }
}
