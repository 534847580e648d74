package com.fr.chart;

import com.fr.chart.plot.SeriesCollection;

/**
 * 处理图形属性条件
 */
public interface GlyphCondition {

    /**
     * 处理条件
     */
    public void dealCondition(SeriesCollection serList, int index);

}
