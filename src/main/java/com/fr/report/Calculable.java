/*
 * Declares producing a page set, preparing a Calculator from a parameter map, and recalculating
 * with one.
 */
package com.fr.report;

import com.fr.report.script.Calculator;

import java.util.Map;

/**
 * 可计算接口
 *
 */
public interface Calculable {
	PageSet generateReportPageSet();
	Calculator prepare4Recalculate(Map paraMap);
	void recalculate(Calculator c);
}
