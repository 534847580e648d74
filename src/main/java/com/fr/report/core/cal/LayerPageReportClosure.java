package com.fr.report.core.cal;

import java.util.Comparator;

/**
 * 按layer分页中reportSE比较器
 */
class LayerPageReportClosure implements Comparator {

    /**
     * Stored but never read by compare.
     */
    private final LayerPageReport.LayerPageSE layerPageSE;

    LayerPageReportClosure(LayerPageReport.LayerPageSE layerPageSE) {
        this.layerPageSE = layerPageSE;
    }

    /**
     * 比较
     *
     * @param o   列号
     * @param obj 列号
     * @return 比较结果
     */
    public int compare(Object o, Object obj) {
        // Ascending order of Integer column numbers. Subtraction can overflow when the values are
        // far apart, for example Integer.MIN_VALUE against 1.
        return ((Integer) o).intValue() - ((Integer) obj).intValue();
    }

}
