/*
 * Holds a year as text, either given directly or taken from a date whose getYear counts from 1900,
 * so 124 becomes "2024".
 */
package com.fr.data.core.db;

import java.util.Date;

/**
 * 年份时间类型
 */
public class YearDate {
    private String year;

    public YearDate(String year) {
        this.year = year;
    }

    public YearDate(Date date) {
        this.year = String.valueOf(date.getYear() + 1900);
    }

    public YearDate(java.sql.Date date) {
        this.year = String.valueOf(date.getYear() + 1900);
    }

    public String toString() {
        return this.year;
    }
}
