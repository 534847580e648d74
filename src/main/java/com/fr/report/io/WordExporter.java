/*
 * Converts a report into an RTF Word document with one table per page. export(OutputStream,
 * WorkBook) builds the page set, exports a traversing copy of it and then releases that copy.
 * export(OutputStream, PageSet) sizes each page and fills a table from the page's cell elements
 * through createCellFromCellElement. It then copies bottom and right borders onto neighbouring
 * cells and removes zero-width columns and zero-height rows before adding the table.
 * applyStyleToRtfCell, the border converters and frFont2RTFFont turn report styles into RTF
 * borders, alignment and fonts, and report sizes are multiplied by 0.75 throughout to get points.
 */
package com.fr.report.io;

import com.fr.base.BaseUtils;
import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.lowagie.text.Cell;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Rectangle;
import com.lowagie.text.Table;
import com.lowagie.text.rtf.RtfWriter2;
import com.lowagie.text.rtf.style.RtfFont;
import com.lowagie.text.rtf.table.RtfBorderGroup;
import com.lowagie.text.rtf.table.RtfCell;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Clob;
import java.util.Iterator;

/**
 * WordExporter将报表导出为RTF格式的Word文档.
 */
public class WordExporter extends AbstractExporter {

	/**
	 * 导出工作薄
	 * @param out 输出流
	 * @param wb 工作薄
	 * @throws java.lang.Exception 导出出错
	 */
	public void export(OutputStream out, WorkBook wb) throws Exception {
		PageSet pageSet = wb.generateReportPageSet();
		// The copy is released only after the page-set export has returned.
		PageSet copySet = pageSet.getTraversingCase(); // 得到一个复制实例

		export(out, copySet);

		copySet.release();
	}


	/**
	 * 导出页面集合
	 * @param out 输出流
	 * @param pageSet 页面集合
	 * @throws java.lang.Exception 导出出错
	 */
	public void export(OutputStream out, PageSet pageSet) throws Exception {
		Document document = null;
		document = new Document();
		RtfWriter2.getInstance(document, out);
		document.open();

		ReportPage p;
		Table t;

		ReportSettings rs;
		float pageWidth = 0;
		float pageHeight = 0;
		float coff = 0.75f; //转换成到Point的必要系数
		for (int i = 0; i < pageSet.size(); i++) {
			p = (ReportPage) pageSet.getPage(i);
			// A null page ends the export, and no later pages are visited.
			if (p == null) {
				break;
			}
			// Every page after the first starts on a new document page.
			if (i != 0) {
				document.newPage();
			}
			rs = p.getReportSettings();
			pageWidth = ReportUtils.getPaperWidth(rs);
			pageHeight = ReportUtils.getPaperHeight(rs);
			// Example: a paper width of 800 report units becomes 600 points.
			pageWidth *= coff;
			pageHeight *= coff;
			document.setPageSize(new Rectangle(pageWidth, pageHeight));
			document.setMargins(ReportUtils.getMarginLeft(rs) * coff,
					ReportUtils.getMarginRight(rs) * coff, ReportUtils.getMarginTop(rs) * coff,
					ReportUtils.getMarginBottom(rs) * coff);
			int columnCount = p.getColumnCount();
			int rowCount = p.getRowCount();

			// Both dimensions are at least 1, so an empty page still yields a valid table; the
			// surplus rows are deleted further down.
			t = new Table(Math.max(1, columnCount), Math.max(1, rowCount));
			t.setBorder(0);

			// 没有颜色背景时默认用白色
			Background background = rs.getBackground();
			Color tableBkColor = Color.white;
			// Only a colour background is carried over. Any other background leaves the table
			// uncoloured, while the default cell still uses white.
			if((background != null) && (background instanceof ColorBackground)) {
				tableBkColor = ((ColorBackground)background).getColor();
				t.setBackgroundColor(tableBkColor);
			}

			t.setAlignment(4);

			// Auto-filled empty cells copy this default cell, so the lines they draw match the
			// page background.
			t.setDefaultCell(createDefaultCell(tableBkColor, Style.DEFAULT_STYLE));
			t.setAutoFillEmptyCells(true);
			t.setPadding(0);
			t.setSpacing(0);


			float[] widths = new float[Math.max(1, columnCount)];
			float totalColumnWidth = 0.0f;
			for (int j = 0; j < columnCount; j++) {
				widths[j] = p.getColumnWidth(j) * coff;
				totalColumnWidth += widths[j];
			}
			// Table width is a percentage of the printable width: columns summing to 450 points on
			// a 500-point usable width give 90.
			t.setWidth((float) totalColumnWidth / (
					document.getPageSize().getWidth() - document.leftMargin() - document.rightMargin()) * 100F);

			t.setWidths(widths);

			CellElement celle;

			Iterator<CellElement> iter = p.cellIterator();
			//列宽和行高列表，用于修正格子的跨度
			DynamicValueList columnWidthList = ReportHelper.createColumnWidthList(p);
			DynamicValueList rowHeightList = ReportHelper.createRowHeightList(p);
			while (iter.hasNext()) {
				celle = (CellElement) iter.next();
				int startRow = celle.getRow();
				int startCol = celle.getColumn();

				Cell cell = createCellFromCellElement(celle, columnWidthList, rowHeightList);
				// A cell is added only when its spanned columns and rows have a non-zero total
				// size, so content lying wholly in hidden rows or columns is dropped.
				if (cell != null && columnWidthList.getRangeValue(startCol, startCol + celle.getColumnSpan()) != 0 && rowHeightList.getRangeValue(startRow, startRow + celle.getRowSpan()) != 0) {
					//跳过高度为0的行，找到第一个可见行
					int rowEnd = startRow + celle.getRowSpan();
					// Example: a cell spanning rows 3 to 5 where row 3 has height 0 is placed at
					// row 4. This matches the row span reduced in createCellFromCellElement.
					for (; startRow < rowEnd; startRow++) {
						if (rowHeightList.get(startRow) > 0) {
							break;
						}
					}
					t.addCell(cell, startRow, startCol);
				}

				Style style = celle.getStyle();
				// startRow may have moved to the first visible row, so the borders are passed on
				// from that row. Each neighbour update runs applyStyleToRtfCell with a style
				// derived from the default style, which rebuilds all four borders and the
				// alignment of that neighbour. Only a neighbour already in the table as an RtfCell
				// is touched.
				if (style != null) {
					//下边框传递给下方格子的上边框
					if (style.getBorderBottom() != 0 && startRow + 1 < rowCount) {
						Object temp = t.getElement(startRow + 1, startCol);
						if (temp instanceof RtfCell) {
							applyStyleToRtfCell((RtfCell) temp,
									Style.DEFAULT_STYLE.deriveBorderTop(style.getBorderBottom(), style.getBorderBottomColor()));
						}
					}
					if (style.getBorderRight() != 0 && startCol + 1 < columnCount) {
						Object temp = t.getElement(startRow, startCol + 1);
						if (temp instanceof RtfCell) {
							//判断下一个格子是不是RtfCell，右边框传递给右侧格子的左边框
							applyStyleToRtfCell((RtfCell) temp,
									Style.DEFAULT_STYLE.deriveBorderLeft(style.getBorderRight(), style.getBorderRightColor()));
						}
					}
				}
			}

			//调整页面高宽度
			for (int j = p.getColumnCount() - 1; j >= 0; j--) {
				// Columns are removed from the right so the indices of columns not yet checked
				// stay valid.
				if (p.getColumnWidth(j) == 0) {
					t.deleteColumn(j);
				}
			}
			// Rows the table holds beyond the page's row count are removed first, such as the
			// single placeholder row of an empty page.
			for (int j = t.size() - 1; j >= p.getRowCount(); j--) {
				t.deleteRow(j);
			}

			float totalRowHeight = 0.0f;
			int rowHeitghMax = 0;
			int rowHeigthMaxIndex = p.getRowCount() - 1;
			// Zero-height rows are deleted bottom-up, which keeps lower indices valid, while the
			// same loop sums the visible heights and finds the tallest row.
			for (int j = p.getRowCount() - 1; j >= 0; j--) {
				if (p.getRowHeight(j) == 0) {
					t.deleteRow(j);
					rowHeigthMaxIndex--;
				} else {
					// iText 2.1.7's Table gives no access to row heights: rows take the height
					// of their content.
					totalRowHeight += p.getRowHeight(j);
					if (p.getRowHeight(j) > rowHeitghMax) {
						rowHeitghMax = p.getRowHeight(j);
						rowHeigthMaxIndex = j;
					}
				}
			}
			// Gives the excess of the visible rows over the usable page height, plus 2 points,
			// converted back to report units. Example: rows of 1000 units give 750 points; with
			// 700 usable points the result is (750 - 700 + 2) / 0.75 ≈ 69.33.
			float redundantHeight = (coff * totalRowHeight -
					(document.getPageSize().getHeight() - document.topMargin() - document.bottomMargin()) + 2.0f) / coff;
			if (redundantHeight > 0) {
				// Rounds up by hand, so 69.33 becomes 70 while 69.0 stays 69.
				int redundantHeightInt = (int) redundantHeight;
				if (redundantHeight - redundantHeightInt > 0) {
					redundantHeightInt++;
				}

				// the tallest row cannot be shortened through iText 2.1.7's Table, see above
			}

			document.add(t);
		}

		if (document != null) {
			document.close();
		}
	}

	/**
	 * 创建默认的空格子
	 * @param backgroundColor 背景颜色
	 * @param style 风格
	 * @return 格子
	 * @throws java.lang.Exception
	 */
	private Cell createDefaultCell(Color backgroundColor, Style style) throws Exception {
		// The caller passes white when the page has no colour background, so filler cells blend
		// into the page.
		RtfCell rc = new RtfCell(new Paragraph("", frFont2RTFFont(style.getFRFont())));
		rc.setBackgroundColor(backgroundColor);
		RtfBorderGroup borderGroup = new RtfBorderGroup();
		// 四条边都用背景色的实线
		borderGroup.addBorder(1, 1, 1, backgroundColor);
		borderGroup.addBorder(8, 1, 1, backgroundColor);
		borderGroup.addBorder(2, 1, 1, backgroundColor);
		borderGroup.addBorder(4, 1, 1, backgroundColor);
		rc.setBorders(borderGroup);

		return rc;
	}

	/**
	 * 根据内嵌格子的风格和参数列宽信息create格子
	 * @param celle 内嵌格子
	 * @param columnWidthList 列宽信息
	 * @param rowHeightList 行高信息
	 * @return 格子
	 * @throws Exception
	 */
	private Cell createCellFromCellElement(CellElement celle, DynamicValueList columnWidthList, DynamicValueList rowHeightList) throws Exception {
		// Painters become images and CLOBs become strings. Images become scaled PNG pictures, and
		// any other value, with a formula replaced by its result, becomes formatted text. The row
		// span shrinks by the number of hidden rows, and the element's style is applied.
		Style style = celle.getStyle();

		Object obj = celle.getValue();
		if (obj instanceof Painter) {
			// Painters are drawn at the summed size of all spanned columns and rows.
			int columnWidth = columnWidthList.getRangeValue(celle.getColumn(), celle.getColumn() + celle.getColumnSpan());
			int rowHeitgh = rowHeightList.getRangeValue(celle.getRow(), celle.getRow() + celle.getRowSpan());

			// Example: a spanned width of 200 gives an image 193 wide.
			int imageWidth = (int) (columnWidth * 9.65 / 10.0);//根据经验调整
			BufferedImage image = GraphHelper.createBufferedImage(imageWidth, rowHeitgh, BufferedImage.TYPE_INT_ARGB);
			Graphics2D g2 = image.createGraphics();
			((Painter) obj).paint(g2, imageWidth, rowHeitgh, style);
			g2.dispose();
			obj = image;
		} else if (obj instanceof Clob) {
			obj = Utils.clob2String((Clob) obj);
		}

		RtfCell rc = null;
		if (obj instanceof Image) {
			ByteArrayOutputStream bt = new ByteArrayOutputStream();
			Image img = (Image) obj;

			// The image is re-encoded as PNG bytes because the RTF image is built from a byte
			// array. It is then scaled by 0.75, so a 200×100 image becomes 150×75 points.
			BaseUtils.writeImage(img, "png", bt);
			com.lowagie.text.Image lowagieImage = com.lowagie.text.Image.getInstance(bt.toByteArray());
			lowagieImage.scaleAbsolute(img.getWidth(null) * 0.75f, img.getHeight(null) * 0.75f);
			rc = new RtfCell(lowagieImage);
		} else {
			if (obj instanceof Formula) {
				obj = ((Formula)obj).getResult();
			}
			// Carriage returns are stripped, leaving only line feeds as line breaks.
			String contentStr = PaintUtils.valueToText(obj, style.getFormat()).replaceAll("\\r", "");
			Paragraph paragraph = new Paragraph(contentStr, frFont2RTFFont(style.getFRFont()));
			// Spacing is halved and leading doubled from the style's values, so a line spacing of
			// 6 gives a leading of 12.
			paragraph.setSpacingBefore(style.getSpacingBefore() * 0.5f);
			paragraph.setSpacingAfter(style.getSpacingAfter() * 0.5f);
			paragraph.setLeading(style.getLineSpacing() * 2.0f);
			rc = new RtfCell(paragraph);
		}

		if (rc != null) {
			int fixedRowSpan = celle.getRowSpan();
			// Each zero-height row inside the span lowers the row span, matching the start-row
			// shift in export; a span of 3 with one hidden row becomes 2.
			for (int j = celle.getRow(); j < celle.getRow() + celle.getRowSpan(); j++) {
				if (rowHeightList.get(j) == 0) {
					fixedRowSpan--;
				}
			}

			rc.setColspan(celle.getColumnSpan());
			rc.setRowspan(fixedRowSpan);
			applyStyleToRtfCell(rc, style);
		}

		return rc;
	}

	/**
	 * A side without a border gets a 0.5-wide solid line in the background colour, which is white
	 * unless the style has a colour background. Every call therefore rebuilds all four borders,
	 * even when only one side is meant.
	 */
	private void applyStyleToRtfCell(RtfCell rc, Style style) {
		Background background = style.getBackground();

		Color backgroundColor = Color.white;
		if(background instanceof ColorBackground) {
			rc.setBackgroundColor(((ColorBackground)background).getColor());
			backgroundColor = ((ColorBackground)background).getColor();
		}

		RtfBorderGroup borderGroup = new RtfBorderGroup();

		//未设置的边框用背景色的细实线
		if (style.getBorderTop() != 0) {
			borderGroup.addBorder(1, frBorder2RTFBorder(style.getBorderTop()), frBorderWidth2RTFBorderWidth(style.getBorderTop()), style.getBorderTopColor());
		} else {
			borderGroup.addBorder(1, 1, 0.5f, backgroundColor);
		}
		if (style.getBorderLeft() != 0) {
			borderGroup.addBorder(4, frBorder2RTFBorder(style.getBorderLeft()), frBorderWidth2RTFBorderWidth(style.getBorderLeft()), style.getBorderLeftColor());
		} else {
			borderGroup.addBorder(4, 1, 0.5f, backgroundColor);
		}
		if (style.getBorderBottom() != 0) {
			borderGroup.addBorder(2, frBorder2RTFBorder(style.getBorderBottom()), frBorderWidth2RTFBorderWidth(style.getBorderBottom()), style.getBorderBottomColor());
		} else {
			borderGroup.addBorder(2, 1, 0.5f, backgroundColor);
		}
		if (style.getBorderRight() != 0) {
			borderGroup.addBorder(8, frBorder2RTFBorder(style.getBorderRight()), frBorderWidth2RTFBorderWidth(style.getBorderRight()), style.getBorderRightColor());
		} else {
			borderGroup.addBorder(8, 1, 0.5f, backgroundColor);
		}

		rc.setBorders(borderGroup);

		// Alignment codes not listed here leave the cell's alignment as it was.
		int hp = style.getHorizontalAlignment();
		if (hp == 2) {
			rc.setHorizontalAlignment(Cell.ALIGN_LEFT);
		} else if (hp == 0) {
			rc.setHorizontalAlignment(Cell.ALIGN_CENTER);
		} else if (hp == 4) {
			rc.setHorizontalAlignment(Cell.ALIGN_RIGHT);
		}
		int vp = style.getVerticalAlignment();
		if (vp == 1) {
			rc.setVerticalAlignment(Cell.ALIGN_TOP);
		} else if (vp == 0) {
			rc.setVerticalAlignment(Cell.ALIGN_MIDDLE);
		} else if (vp == 3) {
			rc.setVerticalAlignment(Cell.ALIGN_BOTTOM);
		}
	}

	//frBorder转换成RtfBorder
	private int frBorder2RTFBorder(int style) {
		// Codes not listed fall back to 1, the value also returned for codes 1 and 5.
		switch (style) {
			case 0:
				return 0;
			case 1:
				return 1;
			case 3:
			case 14:
				return 5;
			case 4:
				return 4;
			case 5:
				return 1;//曲线对应改成直线
			case 6:
				return 7;
			case 7:
				return 4;
			case 9:
				return 8;
			case 11:
				return 9;
			case 15:
				return 7;//这里借用了一下
			default:
				return 1;

		}
	}

	private float frBorderWidth2RTFBorderWidth(int style) {
		// The RTF width is the drawn line size of the report's own line style.
		return GraphHelper.getLineStyleSize(style);
	}

	private Font frFont2RTFFont(FRFont frfont) {
		int style = 0;
		// Only style codes 0 to 3 are mapped; any other code keeps the initial 0 before the effect
		// flags are added.
		switch (frfont.getStyle()) {
			case 1:
				style = Font.BOLD;
				break;
			case 2:
				style = Font.ITALIC;
				break;
			case 3:
				style = Font.BOLDITALIC;
				break;
			case 0:
				style = Font.NORMAL;
				break;
		}
		if (frfont.isShadow()) {
			style += RtfFont.STYLE_SHADOW;
		}
		if (frfont.isStrikethrough()) {
			style += RtfFont.STYLE_STRIKETHROUGH;
		}
		if (frfont.getUnderline() != 0) {
			style += RtfFont.STYLE_UNDERLINE;
		}
		// Font size is scaled by 0.75 like the page sizes, so a size of 12 becomes 9.
		return new RtfFont(frfont.getFamily(), frfont.getSize() * 0.75f, style, frfont.getForeground());
	}
}
