/*
 * Page painter for PDF output that paints only image and sub-report cell content through
 * PagePainter, prepares no header or footer, and does nothing when asked to prepare floating
 * elements.
 */
package com.fr.report.painter;

import com.fr.report.CellElement;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.DynamicValueList;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Iterator;

public class PDF2Painter extends PagePainter {
	public PDF2Painter(ReportPage reportPage, Graphics2D graphics, boolean useHF) {
		super(reportPage, graphics, useHF);
	}

	/**
	 * 不准备页眉页脚
	 *
	 * @param index 是第几页
	 */
	protected void prepareHF(int index) {

	}

	/**
	 * Prepares no header or footer: the PDF exporter adds them itself.
	 */
	protected void prepareHF(int index, ReportSettings reportSettings) {

	}

	// 只画图片和子报表内容
	protected void paintCellContent(CellGUIAttr cellAttr, boolean explanationMode, CellElement ce, Rectangle bounds, Rectangle clip) {
		// Any other cell value is skipped; the two kinds that pass are painted by the superclass.
		if (ce.getValue() instanceof Image || ce.getValue() instanceof SubReport) {
			super.paintCellContent(cellAttr, explanationMode, ce, bounds, clip);
		}
	}

	/**
	 * Left empty, so this painter prepares no floating elements.
	 */
	public void prepareFloat(Iterator e, DynamicValueList dvl, DynamicValueList advl) {

	}

}
