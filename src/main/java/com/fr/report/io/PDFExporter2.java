/*
 * Exports laid-out report pages to PDF through iText, one PDF page per report page, stopping at
 * the first null page. For each page it first draws the whole page with PDF2Painter onto the
 * under-content layer, then adds on top of it a header image, a table whose cells carry either a
 * text paragraph or a rendered image, a footer image, and float elements placed at absolute
 * positions. The field unitScale is reset from each page's resolution before anything else for
 * that page, and every helper reads it, so the helpers are only meaningful while a page is being
 * exported.
 */
package com.fr.report.io;

import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.PageSet;
import com.fr.report.Report;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkBook;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.Formula;
import com.fr.report.cellElement.core.SubReport;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.report.painter.PDF2Painter;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.OutputStream;
import java.util.Iterator;

/**
 * 使用painter的PDF导出器，优化图形的显示。
 * 
 */
public class PDFExporter2 extends PDFExporter {
	/**是否为打印*/
	private boolean isPrint = false;

	//报表单位到PDF点（pt）的换算比例，由页面分辨率决定
	private float unitScale = 1f;

	/**
	 * 构造函数
	 */
	public PDFExporter2() {
		this(false);
	}

	/**
	 * 构造函数
	 * @param isPrint 是否为打印
	 */	
	public PDFExporter2(boolean isPrint) {
		this.isPrint = isPrint;
	}

	/**
	 * 导出
	 * @param output 输出流
	 * @param wb 报表工作薄
	 * @throws Exception 输入输出错误
	 */
	public void export(OutputStream output, WorkBook wb) throws Exception {		
		// The page set is released only after export returns normally; an exception in export
		// skips the release.
		PageSet pageSet = wb.generateReportPageSet().getTraversingCase();
		export(output, pageSet);
		pageSet.release();
	}

	/**
	 * 导出
	 * @param output 输出流
	 * @param set 页面集
	 * @throws Exception 导出错误
	 */	
	public void export(OutputStream output, PageSet set) throws Exception {
		com.lowagie.text.Document document = new com.lowagie.text.Document();
		com.lowagie.text.pdf.PdfWriter writer = com.lowagie.text.pdf.PdfWriter.getInstance(document, output);
		ReportPage page;
		//初始化文档
		document.open();

		//初始化字体映射器
		prepareFontMapper();

		for (int i = 0; i < set.size(); i++) {
			page = set.getPage(i);			
			// A null page ends the whole export rather than being skipped, so later pages are not
			// written.
			if (page == null) {
				break;
			}

			//获取页面配置
			ReportSettings settings = page.getReportSettings();
			unitScale = 72f / settings.getResolution(); 

			//页面宽、高、边距 设置
			float paperWidth = (float) ReportUtils.getPaperWidth(settings) * unitScale;
			float paperHeight = (float) ReportUtils.getPaperHeight(settings) * unitScale;
			float margin_l = (float) ReportUtils.getMarginLeft(settings) * unitScale;
			float margin_r = (float) ReportUtils.getMarginRight(settings) * unitScale;
			float margin_t = (float) ReportUtils.getMarginTop(settings) * unitScale;
			float margin_b = (float) ReportUtils.getMarginBottom(settings) * unitScale;
			float heightOfHeader = (float) ReportUtils.getHeaderHeight(settings) * unitScale;
			float heightOfFooter = (float) ReportUtils.getFooterHeight(settings) * unitScale;

			// Size and margins must be set before newPage so that the new page picks them up.
			document.setPageSize(new com.lowagie.text.Rectangle(paperWidth, paperHeight));
			document.setMargins(margin_l, margin_r, margin_t, margin_b);
			document.newPage();

			//在底层内容上绘制页面
			Graphics2D gg = writer.getDirectContentUnder().createGraphics(
					paperWidth, paperHeight, prepareFontMapper());

			// Only non-print output scales the painter's graphics from report units to points; in
			// print mode the painter draws in unscaled units.
			if (!isPrint){
				gg.scale(unitScale, unitScale);
			}
            //单页时，将表格缩放到纸张尺寸以内
            if(settings.isLonelyPage()){
                Report report = page.getSourceReport();
                DynamicValueList columnList = ReportHelper.getColumnWidthList(report);
                DynamicValueList rowList = ReportHelper.getRowHeightList(report);
                int cols = report.getColumnCount();
                int rows = report.getRowCount(); 
                int tableWidth = 0;
                int tableHeight = 0;
                for(int k = 0;k < cols; k++){
                	tableWidth += columnList.get(k);
                }
                for(int k = 0; k < rows; k++){
                	tableHeight += rowList.get(k);
                }
                // The ratio uses unscaled units on both sides, so the unit cancels out; for
                // example, paper 1000, margins 100 and table 1100 give 1000/1200 ≈ 0.83, and a
                // ratio above 1 is clamped so the table is only ever shrunk.
                double xScale = ReportUtils.getPaperWidth(settings) / ((double)(ReportUtils.getMarginLeft(settings) + ReportUtils.getMarginRight(settings)) + tableWidth);
                double yScale = ReportUtils.getPaperHeight(settings) / (tableHeight + (double)ReportUtils.getMarginTop(settings) + 
                    ReportUtils.getMarginBottom(settings));
                gg.scale((xScale < 1 ? xScale : 1), (yScale < 1 ? yScale : 1));
            }
			// The painter draws on the under-content layer, so everything added to the document
			// below appears above this drawing.
			new PDF2Painter(page, gg, this.isPrint).convert();
			gg.dispose();
			
			//生成表
			int cols = page.getColumnCount();
			int rows = page.getRowCount();
			DynamicValueList columnList = ReportHelper.createColumnWidthList(page);
			DynamicValueList rowList = ReportHelper.createRowHeightList(page);
			// Offsets have cols+1 entries starting at 0, so the last entry is the full table
			// width; for example, widths 50 and 30 at scale 0.75 give [0, 37.5, 60].
			float[] posOfCol = sumDynamicValueList2Float(cols, columnList);
			float totalWidth = (float) posOfCol[posOfCol.length - 1];
			float[] posOfRow = sumDynamicValueList2Float(rows, rowList);
			float totalHeight = (float) posOfRow[posOfRow.length - 1];
			
			//画页眉
			ReportHF rhf = page.getHeader();
			if (heightOfHeader > 0 && rhf != null) {
				document.add(createImageFromHFElement(rhf, page,
						paperWidth - margin_l - margin_r, heightOfHeader, isPrint));
			}
			
			//画表（Table）
			float[] widths = DynamicValueList2FloatArray(cols, columnList);
			PdfPTable pdfPTable = new PdfPTable(widths);
	        pdfPTable.setSpacingBefore(0);
	        // The spacing after the table takes up whatever height the table, header, footer and
	        // margins leave, so the footer added next follows that gap; a table taller than the
	        // space gives a negative value.
	        pdfPTable.setSpacingAfter(paperHeight - totalHeight - heightOfHeader - heightOfFooter - margin_t - margin_b);
	        pdfPTable.setTotalWidth(totalWidth);
	        pdfPTable.setLockedWidth(true);
	        pdfPTable.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_LEFT);
	        //预设单元格属性
	        Color bgColor = java.awt.Color.white;
			pdfPTable.getDefaultCell().setBackgroundColor(bgColor);
			pdfPTable.getDefaultCell().setBorderWidth(0);
					
			int preRow = -1, preCol = -1;
			// Marks each grid position already taken by a cell or by one of its spans, so
			// fillBlankCell adds filler only where nothing covers the grid.
			byte[][] hasAdd = new byte[page.getRowCount()][page.getColumnCount()];

			//include 填充全空表格
			for (Iterator iter = page.cellIterator(); iter.hasNext();) {
				Object o = iter.next();
				CellElement ce = ((CellElement) o);
				int currentRow = ce.getRow(), currentCol = ce.getColumn();
				// The origin cell has nothing before it to fill.
				if (!(currentRow == 0 && currentCol == 0)) {// 当前非首格				
					fillBlankCell(pdfPTable, hasAdd, preRow, preCol, currentRow, currentCol, rowList);
				}
				// PDF coordinates grow upward, so the cell's top is measured down from the paper
				// top past the top margin, header and preceding rows.
				float adjustHeight = paperHeight - margin_t - heightOfHeader - (float) posOfRow[ce.getRow()];
				PdfPCell pdfPCell = createCellFromCellElement(
						writer, margin_l + (float) posOfCol[ce.getColumn()], adjustHeight,
						ce, columnList, rowList, isPrint);
				pdfPTable.addCell(pdfPCell);	
				// Every position inside the span is marked so that later filling skips it and the
				// table columns stay aligned.
				for (int r = 0; r < ce.getRowSpan(); r++)
					for (int c = 0; c < ce.getColumnSpan(); c++)
						hasAdd[currentRow + r][currentCol + c] = 1;
				preRow = currentRow;
				preCol = currentCol;
			}
			//include 填充末尾空表格
			fillBlankCell(pdfPTable, hasAdd, preRow, preCol, -1, -1, rowList);			
	        
	        document.add(pdfPTable);
			
			//画页脚
			ReportHF rff = page.getFooter();
			if (heightOfFooter > 0 && rff != null) {
				document.add(createImageFromHFElement(rff, page,
						paperWidth - margin_l - margin_r, heightOfFooter, isPrint));
			}
			
			//画float
			Iterator iterator = page.floatIterator();
			while (iterator.hasNext()) {
				FloatElement fe = (FloatElement) iterator.next();
				// The element's left edge is its column's offset plus its own left distance scaled
				// to points, shifted by the left margin.
				float left = margin_l + posOfCol[fe.getColumn()] + fe.getLeftDistance() * unitScale;
				float top = paperHeight - margin_t - heightOfHeader - posOfRow[fe.getRow()]
						- fe.getTopDistance() * unitScale;
				float width = (float) fe.getSize().getWidth() * unitScale;
				float height = (float) fe.getSize().getHeight() * unitScale;				
	
				// setAbsolutePosition takes the lower-left corner, so the top edge is moved down
				// by the element's height.
				top -= height;
				
				// Width and height are truncated to whole points, and a zero size yields no image.
				Image image = drawFloatImage(fe, (int) width, (int) height);
				if (image != null) {
					com.lowagie.text.pdf.PdfContentByte dc = writer.getDirectContent();
					com.lowagie.text.Image pdfImage = com.lowagie.text.Image.getInstance(image, null);
					pdfImage.setAbsolutePosition(left, top);
					dc.addImage(pdfImage);
				}
			}
		}
		document.close();
	}
	
	//include 填充空表格，遇到当前单元格即停止
	private void fillBlankCell(PdfPTable  pdfPTable ,	byte[][] hasAdd,int preRow, int preCol, int currentRow,int currentCol,DynamicValueList rowList ){
		int rowBgn = preRow < 0 ? 0 : preRow;
		for (int i = rowBgn; i < hasAdd.length; i++) {
			// Only the previous cell's own row resumes after its column; later rows start at
			// column 0.
			int colBgn = i == preRow ? preCol + 1 : 0;
			for (int j = colBgn; j < hasAdd[0].length; j++) {
				if (i == currentRow && j == currentCol) {// 当前表格
					return;
				}
				if (hasAdd[i][j] == 0) {
					pdfPTable.getDefaultCell().setFixedHeight(((float) rowList.get(i) * unitScale));
					pdfPTable.addCell("");
                    hasAdd[i][j] = 1;
				}
			}
		}		
	}

	//由CellElement生成PdfPCell
	private PdfPCell createCellFromCellElement(com.lowagie.text.pdf.PdfWriter writer,
			float left, float top, CellElement cellElement,
			DynamicValueList columnList, DynamicValueList rowList, boolean isPrint
	) throws Exception {
        // Produces a table cell covering the element's spans: a text paragraph when the style
        // allows text, otherwise an image of the painted content; nothing is drawn when the
        // content flag for print or preview is off. The left and top arguments are not read.
        PdfPCell pdfPCell = new PdfPCell();
		Style style = cellElement.getStyle();
		Object value = cellElement.getValue();
		// Span sizes sum the column widths and row heights from the start index up to, but not
		// including, start plus span.
		int widthForTextR = columnList.getRangeValue(cellElement.getColumn(),
				cellElement.getColumn() + cellElement.getColumnSpan()),
		heightForTextR = rowList.getRangeValue(cellElement.getRow(),
				cellElement.getRow() + cellElement.getRowSpan());

		float widthForText = widthForTextR * unitScale;
		float heightForText = heightForTextR * unitScale;

		int widthOfCell = (int) widthForText, heightOfCell = (int) heightForText;
		pdfPCell.setColspan(cellElement.getColumnSpan());
		pdfPCell.setRowspan(cellElement.getRowSpan());
        
		//根据打印选择属性判断是否要填充内容，console中设计为"打印内容"、"预览内容"
		boolean text = false;
		
		CellGUIAttr cellAttr = cellElement.getCellGUIAttr();
		// A missing GUI attribute falls back to a default instance, so the print and preview
		// checks below still work.
		if (cellAttr == null) {
			cellAttr = new CellGUIAttr();
		}

		//根据CellGUIAttr 判断是否需要绘制
		if (!(value instanceof Image)
				&& ((isPrint && cellAttr.isPrintContent()) 
					|| (!isPrint && cellAttr.isPreviewContent()))
				){
			//判断改格是否可为文字写入
			if (!(value instanceof Painter) && !(value instanceof SubReport)
					&& !(value instanceof Image) && checkWriteable(style)) {
				text = true;
				if (value instanceof Formula) {
					value = ((Formula) value).getResult();
				}
				//生成可写入文字
				String w = PaintUtils.valueToText(value, style.getFormat());
				com.lowagie.text.Paragraph text2 = new com.lowagie.text.Paragraph(w, frFont2Font(style.getFRFont()));
				// Every text cell reaching here has a multiple of 90 as its rotation, because
				// checkWriteable rejects the others.
				if (style.getRotation() % 90 == 0) {//是90度的整倍数,是水平或垂直的
		            pdfPCell.setRotation(style.getRotation());
				}
				text2.setSpacingAfter( style.getSpacingAfter()  * unitScale );
				text2.setSpacingBefore( style.getSpacingBefore()  * unitScale);
				text2.setLeading(style.getLineSpacing() * unitScale, 1f);
				pdfPCell.addElement(text2);
			}

			//非文字内容
			if (!text) {			
				// Dividing by unitScale converts the truncated point size back to report units;
				// for example, 101 units at 0.75 is 75.75 pt, which truncates to 75 and then gives
				// a 100-pixel image.
				BufferedImage image = GraphHelper.createBufferedImage(
						(int)(widthOfCell / unitScale),(int)(heightOfCell / unitScale), 
						BufferedImage.TYPE_4BYTE_ABGR);
				Graphics2D gg = image.createGraphics();
				gg.setPaint(Color.WHITE);

			      if(!(value instanceof Painter) && !(value instanceof Image)){
			    	  //纯黑、纯白前景色微调为相近颜色
			    	  if( Color.BLACK.equals(style.getFRFont().getForeground())){
                          style = style.deriveFRFont(style.getFRFont().applyForeground(new Color(1, 0, 0)));
			    	  }else if( Color.WHITE.equals(style.getFRFont().getForeground())){
                          style = style.deriveFRFont(style.getFRFont().applyForeground(new Color(255, 255, 254)));
			    	  }
			    	  PaintUtils.paintContent(gg, value, style, (int)(widthOfCell / unitScale), (int)(heightOfCell / unitScale)); 
			      }else{
                      PaintUtils.paintContent(gg, value, style, (int)(widthOfCell / unitScale), (int)(heightOfCell / unitScale));
			      }
	
				image.flush();
				gg.dispose();
				pdfPCell.setImage(com.lowagie.text.Image.getInstance(image, null));
			}
		}
		
        // The cell is fixed to the scaled height of its rows even when no content is drawn.
        pdfPCell.setFixedHeight(heightForText);
		applyCellStyle(pdfPCell, style, text);
		return pdfPCell;
	}
	
	//判断一个单元格是否可写入文字的,如果满足条件，则基本上可以生成文字段落；若不满足，则直接作为图片处理
	private boolean checkWriteable(Style style){
		//垂直文字
		if(style.getVerticalText() == 1 ){
			return false;
		}
		//字体样式
		if(style.getFRFont() != null && (style.getFRFont().isShadow() || style.getFRFont().isSubscript() 
				|| style.getFRFont().isSuperscript())){
			return false;
		}
		//样式
		if(style.getTextStyle() != 0 ){
			return false;
		}
		//旋转角度
		if(style.getRotation() % 90 != 0){
			return false;
		}
		return true;
	}
	//设置表格属性
	private void applyCellStyle(PdfPCell pdfPCell, Style style, boolean text) {
		// Horizontal code 0 maps to centre and 4 to right; vertical code 0 maps to middle and 3 to
		// bottom; any other code keeps the cell's default alignment.
		switch (style.getHorizontalAlignment()) {
		case 0:
			pdfPCell
					.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_CENTER);
			break;
		case 4:
			pdfPCell
					.setHorizontalAlignment(com.lowagie.text.Element.ALIGN_RIGHT);
			break;
		default:
			break;
		}
		switch (style.getVerticalAlignment()) {
		case 0:
			pdfPCell
					.setVerticalAlignment(com.lowagie.text.Element.ALIGN_MIDDLE);
			break;
		case 3:
			pdfPCell
					.setVerticalAlignment(com.lowagie.text.Element.ALIGN_BOTTOM);
			break;
		default:
			break;
		}
		// Each padding is the border's line size plus, for text cells only, the style's padding,
		// then scaled to points; image cells get only the border size.
		pdfPCell.setPaddingLeft(((float) (GraphHelper
				.getLineStyleSize(style.getBorderLeft()) + (text ? style
				.getPaddingLeft() : 0))) * unitScale );
		pdfPCell.setPaddingRight(((float) (GraphHelper
				.getLineStyleSize(style.getBorderRight()) + (text ? style
				.getPaddingRight() : 0))) * unitScale);
		
        //对设置（前后）间距的行进行处理
		//用前间距替代顶部边距
		pdfPCell.setPaddingTop(((float) (GraphHelper
				.getLineStyleSize(style.getBorderTop()) + (text ? style
				.getSpacingBefore() : 0))) * unitScale);
		//用后间距替代底边距
		pdfPCell.setPaddingBottom(((float) (GraphHelper
				.getLineStyleSize(style.getBorderBottom()) + (text ? style
				.getSpacingAfter() : 0))) * unitScale);
        
		pdfPCell.setBorderWidth( 0 );
	}

	//由页眉页脚生成PDF图片
	private com.lowagie.text.Image createImageFromHFElement(
			ReportHF rhf, ReportPage page, float width, float height, boolean isPrint) throws Exception {
		// Renders the header or footer at the given point size onto a white image, passing the
		// page's current number and total pages; document.add then places it in the document flow
		// around the table.
		Rectangle2D rect = new Rectangle2D.Double(0d, 0d, width, height);
		BufferedImage image = GraphHelper.createBufferedImage((int) width,
				(int) height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D gg = image.createGraphics();
		gg.setPaint(Color.white);
		GraphHelper.fill(gg, rect);
		rhf.paint(gg, rect, (int) rect.getWidth(), (int) rect.getHeight(),
				page.getCurrentPageNumber(), page.getTotalPages(), isPrint);
		image.flush();
		gg.dispose();
		return com.lowagie.text.Image.getInstance(image, null);
	}

	//将com.fr.base.FRFont转为com.lowagie.text.Font
	private com.lowagie.text.Font frFont2Font(FRFont font) {
		// Any unknown style code falls to the default label placed before case 0, which gives
		// NORMAL; the strike-through and underline flags are then added to the style bits.
		int bicode;
		switch (font.getStyle()) {
		default:
		case 0:
			bicode = com.lowagie.text.Font.NORMAL;
			break;
		case 1:
			bicode = com.lowagie.text.Font.BOLD;
			break;
		case 2:
			bicode = com.lowagie.text.Font.ITALIC;
			break;
		case 3:
			bicode = com.lowagie.text.Font.BOLDITALIC;
			break;
		}
		if (font.isStrikethrough())
			bicode += com.lowagie.text.Font.STRIKETHRU;
		if (font.getUnderline() != 0)
			bicode += com.lowagie.text.Font.UNDERLINE;
		// The font size is scaled to points in the same way as the cell geometry.
		return new com.lowagie.text.Font(				
				fontMapper.awtToPdf(font), font.getSize() * unitScale, bicode,
				font.getForeground());
	}

	// DynamicValueList转为PdfPTable构造函数可接受的float[]
	private float[] DynamicValueList2FloatArray(int listNum,
			DynamicValueList list) {
		// Gives per-column widths in points, which PdfPTable takes as its column widths.
		float[] floatL = new float[listNum];
		for (int i = 0; i < floatL.length; i++) {
			floatL[i] = (float) list.get(i) * unitScale;
		}
		return floatL;
	}
	
	// 将DynamicValueList累加
	private float[] sumDynamicValueList2Float(int listNum,
			DynamicValueList list) {
		// Sums stay in whole report units and each prefix sum is scaled once, so entry i+1 is the
		// scaled total of entries 0..i.
		int sum = 0;
		float[] floatL = new float[listNum + 1];
		for (int i = 0; i < floatL.length-1; i++) {
			sum += list.get(i);
			floatL[i + 1] = sum * unitScale;
		}
		
		return floatL;
	}

	//获取float的图片
	private Image drawFloatImage(FloatElement fe, int width, int height) {
		// A null element or a zero-sized area gives null, and the caller then adds no image.
		if (fe == null || width == 0 || height == 0)
			return null;
		BufferedImage image = GraphHelper.createBufferedImage(width, height,
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D gg = image.createGraphics();
		gg.setPaint(Color.white);
		// Painting inside width-1 by height-1 keeps the element's right and bottom edges within
		// the image.
		PaintUtils.paintFloatElement(gg, fe, width - 1, height - 1);
		image.flush();
		gg.dispose();
		return image;
	}
	
}
