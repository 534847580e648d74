/*
 * Holds a report's print settings and moves them to and from XML. Scalar settings are attributes
 * on a ReportSettings element, while the paper size and margin are child elements with
 * width/height and top/left/bottom/right attributes, and the background goes through BaseXMLUtils.
 * readXML only changes what its input contains, so any attribute it does not find keeps the
 * field's current value. clone copies the paper size, margin and background, so the copy's can be
 * changed on their own.
 */
package com.fr.report;

import com.fr.base.ColumnRow;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * Print settings of a report: paper size, orientation, margins (inches), header and footer
 * heights (inches), resolution (pixels per inch of row heights and column widths), page order,
 * centring, shrink-to-fit mode, fitting the whole report on one page, and the page background.
 */
public class ReportSettings implements XMLable {
	/**
	 * Defaults: A4 paper in portrait, the default Margin, no header or footer, 96 pixels per inch,
	 * page order 0, no centring, no shrink-to-fit, and the background both printed and previewed.
	 */
	private PaperSize paperSize = PaperSize.PAPERSIZE_A4;
	private int orientation = ReportConstants.PORTRAIT;
	private Margin margin = new Margin();
	private double headerHeight = 0;
	private double footerHeight = 0;
	private int resolution = 96;
	private boolean lonelyPage = false;
	private int pageOrder = 0;
	private boolean horizontalCenterOnPage = false;
	private boolean verticalCenterOnPage = false;
	private int shrinkToFitMode = ReportConstants.AUTO_SHRINK_TO_FIT_NONE;
	private Background background = null;
	private boolean printBackground = true;
	private boolean previewBackground = true;
	/**
	 * Null means the write view freezes nothing; it is only written to XML when set.
	 */
	private ColumnRow writeFrozenColumnRow = null;

	public ReportSettings() {
	}

	public PaperSize getPaperSize() {
		return paperSize;
	}

	public void setPaperSize(PaperSize paperSize) {
		this.paperSize = paperSize;
	}

	/**
	 * @return ReportConstants.PORTRAIT (0) or LANDSCAPE (1)
	 */
	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public Margin getMargin() {
		return margin;
	}

	public void setMargin(Margin margin) {
		this.margin = margin;
	}

	public double getHeaderHeight() {
		return headerHeight;
	}

	public void setHeaderHeight(double headerHeight) {
		this.headerHeight = headerHeight;
	}

	public double getFooterHeight() {
		return footerHeight;
	}

	public void setFooterHeight(double footerHeight) {
		this.footerHeight = footerHeight;
	}

	public int getResolution() {
		return resolution;
	}

	public void setResolution(int resolution) {
		this.resolution = resolution;
	}

	/**
	 * @return whether the whole report is shrunk onto one sheet of paper when printed or exported
	 */
	public boolean isLonelyPage() {
		return lonelyPage;
	}

	public void setLonelyPage(boolean lonelyPage) {
		this.lonelyPage = lonelyPage;
	}

	/**
	 * @return 0 for down then across, 1 for across then down
	 */
	public int getPageOrder() {
		return pageOrder;
	}

	public void setPageOrder(int pageOrder) {
		this.pageOrder = pageOrder;
	}

	public boolean isHorizontalCenterOnPage() {
		return horizontalCenterOnPage;
	}

	public void setHorizontalCenterOnPage(boolean horizontalCenterOnPage) {
		this.horizontalCenterOnPage = horizontalCenterOnPage;
	}

	public boolean isVerticalCenterOnPage() {
		return verticalCenterOnPage;
	}

	public void setVerticalCenterOnPage(boolean verticalCenterOnPage) {
		this.verticalCenterOnPage = verticalCenterOnPage;
	}

	public int getShrinkToFitMode() {
		return shrinkToFitMode;
	}

	public void setShrinkToFitMode(int shrinkToFitMode) {
		this.shrinkToFitMode = shrinkToFitMode;
	}

	public Background getBackground() {
		return background;
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public boolean isPrintBackground() {
		return printBackground;
	}

	public void setPrintBackground(boolean printBackground) {
		this.printBackground = printBackground;
	}

	public boolean isPreviewBackground() {
		return previewBackground;
	}

	public void setPreviewBackground(boolean previewBackground) {
		this.previewBackground = previewBackground;
	}

	/**
	 * @return the cell above and left of which the write view freezes, or null
	 */
	public ColumnRow getWriteFrozenColumnRow() {
		return writeFrozenColumnRow;
	}

	public void setWriteFrozenColumnRow(ColumnRow writeFrozenColumnRow) {
		this.writeFrozenColumnRow = writeFrozenColumnRow;
	}

	/**
	 * Numbers go through Integer.parseInt and Double.parseDouble, so a malformed value throws
	 * NumberFormatException and the attributes after it in this method are not read.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v;
			if ((v = reader.getAttr("orientation")) != null) {
				setOrientation(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("headerHeight")) != null) {
				setHeaderHeight(Double.parseDouble(v));
			}
			if ((v = reader.getAttr("footerHeight")) != null) {
				setFooterHeight(Double.parseDouble(v));
			}
			if ((v = reader.getAttr("resolution")) != null) {
				setResolution(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("lonelyPage")) != null) {
				// Boolean.valueOf gives true only for "true" in any letter case; any other text,
				// such as "1" or "yes", sets false.
				setLonelyPage(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("pageOrder")) != null) {
				setPageOrder(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("horizontalCenterOnPage")) != null) {
				setHorizontalCenterOnPage(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("verticalCenterOnPage")) != null) {
				setVerticalCenterOnPage(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("shrinkToFitMode")) != null) {
				setShrinkToFitMode(Integer.parseInt(v));
			}
			if ((v = reader.getAttr("printBackground")) != null) {
				setPrintBackground(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("previewBackground")) != null) {
				setPreviewBackground(Boolean.valueOf(v).booleanValue());
			}
			if ((v = reader.getAttr("writeFrozenColumnRow")) != null) {
				setWriteFrozenColumnRow(ColumnRow.valueOf(v));
			}
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// The paper size changes only when both width and height are present; with either one
			// missing, the current paper size stays.
			if ("PaperSize".equals(tagName)) {
				String w = reader.getAttr("width");
				String h = reader.getAttr("height");
				if (w != null && h != null) {
					setPaperSize(new PaperSize(Double.parseDouble(w), Double.parseDouble(h)));
				}
			} else if ("Margin".equals(tagName)) {
				// The Margin starts from its own defaults rather than from the current margin, so
				// <Margin top="1"/> gives top 1, left 0.75, bottom 0.27 and right 0.75.
				Margin m = new Margin();
				String v;
				if ((v = reader.getAttr("top")) != null) {
					m.setTop(Double.parseDouble(v));
				}
				if ((v = reader.getAttr("left")) != null) {
					m.setLeft(Double.parseDouble(v));
				}
				if ((v = reader.getAttr("bottom")) != null) {
					m.setBottom(Double.parseDouble(v));
				}
				if ((v = reader.getAttr("right")) != null) {
					m.setRight(Double.parseDouble(v));
				}
				setMargin(m);
			} else if ("Background".equals(tagName)) {
				setBackground(BaseXMLUtils.readBackground(reader));
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		// Unlike readXML, this method opens and closes its own ReportSettings element; the doubles
		// are written with String.valueOf, which Double.parseDouble reads back to the same value.
		writer.startTAG("ReportSettings")
			.attr("orientation", orientation)
			.attr("headerHeight", String.valueOf(headerHeight))
			.attr("footerHeight", String.valueOf(footerHeight))
			.attr("resolution", resolution)
			.attr("lonelyPage", lonelyPage)
			.attr("pageOrder", pageOrder)
			.attr("horizontalCenterOnPage", horizontalCenterOnPage)
			.attr("verticalCenterOnPage", verticalCenterOnPage)
			.attr("shrinkToFitMode", shrinkToFitMode)
			.attr("printBackground", printBackground)
			.attr("previewBackground", previewBackground);
		// The frozen cell is written as an attribute only when set, so a null field produces no
		// attribute and readXML then leaves the field null.
		if (writeFrozenColumnRow != null) {
			writer.attr("writeFrozenColumnRow", writeFrozenColumnRow.toString());
		}
		// A null paper size or margin writes no child element, and reading that XML leaves the
		// defaults in place: A4, and the Margin defaults.
		if (paperSize != null) {
			writer.startTAG("PaperSize")
				.attr("width", String.valueOf(paperSize.getWidth()))
				.attr("height", String.valueOf(paperSize.getHeight()))
				.end();
		}
		if (margin != null) {
			writer.startTAG("Margin")
				.attr("top", String.valueOf(margin.getTop()))
				.attr("left", String.valueOf(margin.getLeft()))
				.attr("bottom", String.valueOf(margin.getBottom()))
				.attr("right", String.valueOf(margin.getRight()))
				.end();
		}
		if (background != null) {
			BaseXMLUtils.writeBackground(writer, background);
		}
		// Closes the ReportSettings element, which holds the paper size, margin and background
		// elements written above.
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone copies every primitive and shares the remaining references; the three
		// objects below are then replaced with their own clones when not null.
		ReportSettings cloned = (ReportSettings) super.clone();
		if (paperSize != null) {
			cloned.paperSize = (PaperSize) paperSize.clone();
		}
		if (margin != null) {
			cloned.margin = (Margin) margin.clone();
		}
		if (background != null) {
			cloned.background = (Background) background.clone();
		}
		return cloned;
	}
}
