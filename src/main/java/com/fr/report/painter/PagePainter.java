/*
 * Renders one report page onto a Graphics2D. convert first runs preparePaint, which scales the
 * page for printing or fills it white for preview, draws the header and footer, and then moves the
 * drawing origin to the page's content area. It then runs paintPage, which draws the cells
 * followed by the float elements, and finally disposes the graphics object. The g2d field is
 * shared state: prepareContentArea replaces it with a translated copy, so the header and footer
 * are drawn on the caller's context while every later step is drawn in content-area coordinates.
 */
package com.fr.report.painter;

import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.core.Converter;
import com.fr.base.core.GraphHelper;
import com.fr.data.core.db.BinaryObject;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.ReportHF;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.cellElement.CellGUIAttr;
import com.fr.report.cellElement.CellPageAttr;
import com.fr.report.cellElement.CoverCellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;
import com.fr.report.core.ReportUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JEditorPane;

/**
 * Paints a single report page onto a graphics context.
 */
public class PagePainter implements Converter {
	
	/**
	 * Starts as the caller's context and is replaced in prepareContentArea by a translated copy;
	 * convert disposes whichever one is current at the end.
	 */
	private Graphics2D g2d;
	
	/**
	 * Chooses between the print flags and the preview flags for backgrounds, borders and content,
	 * and chooses between scaling the page and filling it white.
	 */
	private boolean isPrint;
	
	private ReportPage reportPage;
	
	
	public PagePainter(ReportPage page, Graphics2D g, boolean isPrint) {
		this.reportPage = page;
		this.g2d = g;
		this.isPrint = isPrint;
	}

    public void convert() {
        preparePaint();
        paintPage();
        g2d.dispose();
    }

    private void paintPage() {
        // These lists give pixel offsets for grid positions, so cells and float elements are
        // placed in the same coordinate system.
        DynamicValueList colList = ReportHelper.createColumnWidthList(reportPage);
        DynamicValueList rowList = ReportHelper.createRowHeightList(reportPage);

        // Cells are painted before float elements, so the float elements are drawn on top of them.
        prepareCell(reportPage.cellIterator(),  colList, rowList);
        prepareFloat(reportPage.floatIterator(),  colList, rowList);
    }

    private void preparePaint() {
        ReportSettings settings = reportPage.getReportSettings();
        if(isPrint){
            // scale from the report resolution to 72 dpi
            double ratio = 72.0 / settings.getResolution();
            // For example, a resolution of 144 gives a ratio of 0.5, so a paper width of 1440
            // units is drawn as 720 points.
            g2d.scale(ratio,ratio);
        }else{
            // In preview only, the whole paper is filled white, including the margins; print
            // output is left unfilled.
            ColorBackground.getInstance(Color.white).paint(g2d,
                    new Rectangle2D.Double(0,0,
                            ReportUtils.getPaperWidth(settings),
                            ReportUtils.getPaperHeight(settings)));
        }
        // For example, a paper width of 800 with left and right margins of 50 each gives a content
        // width of 700.
        int contentWidth =  ReportUtils.getPaperWidth(settings) - ReportUtils.getMarginLeft(settings) - ReportUtils.getMarginRight(settings);

        prepareHF(contentWidth, settings);
        // This must run after prepareHF because it swaps g2d for a translated copy. The area
        // starts below the top margin and the header, and its height subtracts both margins, the
        // header and the footer.
        prepareContentArea(g2d,
		        new Rectangle2D.Double(ReportUtils.getMarginLeft(settings),
                        ReportUtils.getMarginTop(settings) + ReportUtils.getHeaderHeight(settings),
                        contentWidth,
                        ReportUtils.getPaperHeight(settings) - ReportUtils.getMarginTop(settings) - ReportUtils.getMarginBottom(settings) - ReportUtils.getHeaderHeight(settings) - ReportUtils.getFooterHeight(settings)
                ), settings, isPrint);
    }

    /**
	 * Paints the page header and footer.
	 */
	protected void prepareHF(int width, ReportSettings set) {
		// The header is drawn at the top margin across the content width and is given the current
		// page number and the total page count.
		ReportHF header = reportPage.getHeader();
		if (header != null) {
			header.paint(g2d,
                    new Rectangle2D.Double(
					    ReportUtils.getMarginLeft(set),
					    ReportUtils.getMarginTop(set),
					    width,
					    ReportUtils.getHeaderHeight(set)
				    ), width, ReportUtils.getHeaderHeight(set),
                    reportPage.getCurrentPageNumber(), reportPage.getTotalPages(), isPrint);
		}

		ReportHF footer = reportPage.getFooter();
		if (footer != null) {
			// The footer's y value is the paper height minus the bottom margin and the footer
			// height, so its bottom edge sits on the bottom margin.
			footer.paint(g2d,
                    new Rectangle2D.Double(
                            ReportUtils.getMarginLeft(set),
                            ReportUtils.getPaperHeight(set) - ReportUtils.getMarginBottom(set) - ReportUtils.getFooterHeight(set),
                            width,
                            ReportUtils.getFooterHeight(set)
                    ), width, ReportUtils.getFooterHeight(set), reportPage.getCurrentPageNumber(),
                    reportPage.getTotalPages(), isPrint);
		}
	}


    private void prepareContentArea(Graphics2D g2d,
                                  Rectangle2D contentArea,
                                  ReportSettings setting, boolean isPrint){
        // Drawing on a copy keeps these translations out of the caller's graphics; from here on,
        // painting uses the copy's origin.
        this.g2d = (Graphics2D)g2d.create();
        this.g2d.translate(contentArea.getX(), contentArea.getY());

        Background areaBackground = setting.getBackground();

        // The background is painted only when the flag for the current mode is set:
        // isPrintBackground when printing, isPreviewBackground in preview.
        if(areaBackground != null){
            if(isPrint){
               if(setting.isPrintBackground()){
                   areaBackground.paint(this.g2d,
                           new Rectangle2D.Double(0,0,contentArea.getWidth(), contentArea.getHeight()));
               }
            } else if(setting.isPreviewBackground()){
               areaBackground.paint(this.g2d,
                       new Rectangle2D.Double(0,0,contentArea.getWidth(), contentArea.getHeight()));
            }
        }

        // The total size of the grid is the sum of all row heights and all column widths. A page
        // with no rows or columns is clamped to 1 so it never measures zero.
        int width = 0, height = 0;
        for(int i=0; i< reportPage.getColumnCount(); i++){
            width += reportPage.getColumnWidth(i);
        }
        for(int i=0; i< reportPage.getRowCount(); i++){
            height += reportPage.getRowHeight(i);
        }
        width = width > 0 ? width : 1;
        height = height > 0 ? height : 1;
        int sx = 0, sy = 0;
        // For example, a content width of 700 and a grid width of 500 give sx = 100. A grid wider
        // than the area gives a negative offset and shifts the grid left.
        if(setting.isHorizontalCenterOnPage()){
            sx = (int)(contentArea.getWidth() - width) / 2;
        }
        if(setting.isVerticalCenterOnPage()){
            sy = (int)(contentArea.getHeight() - height) / 2;
        }
        this.g2d.translate(sx, sy);
    }


	/**
	 * Paints cell backgrounds and contents, then all borders in a second pass.
	 */
	public void prepareCell(Iterator it,
			DynamicValueList columnWidthList,
			DynamicValueList rowHeightList) {
		// These four parallel lists hold each cell's data for the border pass, and index i refers
		// to the same cell in every list.
		List<CellElement> cellList = new ArrayList<CellElement>();
		List<CellGUIAttr> attrList = new ArrayList<CellGUIAttr>();
        List paintRectList = new ArrayList();
        List clipRectList = new ArrayList();

        while (it.hasNext()) {

            CellElement ce = (CellElement) it.next();

            CellGUIAttr attr = ce.getCellGUIAttr();
            if (attr == null) {
                attr = CellGUIAttr.DEFAULT_CELLGUIATTR;
            }

            // This rectangle is measured in grid cells (column, row and spans), not in pixels.
            Rectangle elementRect = new Rectangle(
                    ce.getColumn(),
                    ce.getRow(),
                    ce.getColumnSpan(),
                    ce.getRowSpan());

			CellPageAttr pageAttr = ce.getCellPageAttr();
			if (pageAttr == null) {
				pageAttr = CellPageAttr.DEFAULT_CELLPAGEATTR;
			}
             Rectangle paintRect, cellPaintRect;
			// Every element is cast to CoverCellElement. A precomputed paint rectangle takes
			// precedence over one derived from the grid.
			if((cellPaintRect = ((CoverCellElement)ce).getCellPaintRect()) != null){
				paintRect = (Rectangle)cellPaintRect;
			}else{
			    // x and y are the range values from 0 up to the cell's column and row, and the
			    // width and height are the ranges over the spanned columns and rows.
			    paintRect = new Rectangle(
                        columnWidthList.getRangeValue(0, elementRect.x),
                        rowHeightList.getRangeValue(0, elementRect.y),
                        columnWidthList.getRangeValue(elementRect.x, elementRect.x + elementRect.width),
                        rowHeightList.getRangeValue(elementRect.y, elementRect.y + elementRect.height));
			}

            Rectangle clip, cellClipRect;
            if((cellClipRect = ((CoverCellElement)ce).getCellClipRect()) != null){
				clip = (Rectangle)cellClipRect;
            } else {
                // The default clip covers the whole cell in local coordinates, starting at 0,0.
                clip = new Rectangle(0, 0, paintRect.width, paintRect.height);
            }
    		
            cellList.add(ce);
            attrList.add(attr);
            paintRectList.add(paintRect);
            clipRectList.add(clip);
            // The first pass draws the background and the content of each cell.
            if((isPrint && attr.isPrintBackground())
                    || (!isPrint && attr.isPreviewBackground())){
                    PaintUtils.paintBackground(this.g2d, ce.getStyle(), paintRect, clip);
            }
            paintCellContent(attr, isPrint, ce, paintRect, clip);
		}

        int size = cellList.size();
        // Borders are drawn in a second pass, after every background and content, so that a later
        // cell's background cannot paint over an earlier cell's border.
        for(int i=0; i<size; i++){
            CellElement ce = cellList.get(i);
            CellGUIAttr attr = attrList.get(i);
            Rectangle paintRect = (Rectangle)paintRectList.get(i);
            Rectangle clip = (Rectangle)clipRectList.get(i);
            if((isPrint && attr.isPrintBorder())
                || (!isPrint && attr.isPreviewBorder())){
                PaintUtils.paintBorder(this.g2d, ce.getStyle(), paintRect, clip);
            }
        }
	}

	/**
	 * A printOrPre value of true selects the print flags, and false selects the preview flags.
	 */
	protected void paintCellContent(CellGUIAttr attr, boolean printOrPre, CellElement ce, Rectangle rect, Rectangle clip){
        if((printOrPre && attr.isPrintContent())
            || (!printOrPre && attr.isPreviewContent())){
            Object value;
            // The original value is preferred when one is present; otherwise the element's current
            // value is used.
            if((value = ((CoverCellElement)ce).getCellOriValue()) == null){
	    		value = ce.getValue();
	    	}
            // Nested formulas are unwrapped until a value that is not a formula remains.
            while(value instanceof Formula){
                value = ((Formula)value).getResult();
            }

	    	if(!((CellGUIAttr)attr).isPrintZeroValue()){
		    	// The pattern matches text such as "0", "-0", "0." and "-0.000", but not "0.5" or
		    	// "1", so zero-like values are skipped entirely.
		    	if(value != null && value.toString().matches("[\\-]?0[\\.]?[0]*")){//value == 0 ?
		    		return;
		    	}
	    	}
            // Blob, Clob and BinaryObject values are converted to displayable objects, and
            // isShowAsImage decides whether binary data becomes an image.
            if(value instanceof Blob){
                value = Utils.blob2Object((Blob)value, attr.isShowAsImage());
            }
            if(value instanceof Clob){
                value = Utils.clob2String((Clob)value);
            }
            if(value instanceof BinaryObject){
                if(attr.isShowAsImage()){
                    value = ((BinaryObject)value).getImage();
                } else {
                    value = ((BinaryObject)value).getValue();
                }
            }

	    	// render HTML text into an image via a JEditorPane
	    	if(value instanceof String && attr.isShowAsHTML()){
	    		// The image is the size of the cell. The pane is sized one pixel smaller, painted,
	    		// and then the first child of each child container is laid out and painted at that
	    		// container's offset. Here g2d is a local variable that shadows the field.
	    		BufferedImage img = GraphHelper.createBufferedImage((int)rect.width,(int)rect.height, BufferedImage.TYPE_4BYTE_ABGR);
	    		Graphics2D g2d = img.createGraphics();
	    		g2d.setPaint(Color.white);
	    		JEditorPane ep = new JEditorPane();
	    		ep.setContentType("text/html");
	    		ep.setSize((int)rect.getWidth() - 1,(int)rect.getHeight() - 1);
	    		ep.setText((String)value);
	    		ep.paint(g2d);
	    		int c = ep.getComponentCount();
	    		for (int i = 0; i < c; i++) {
	    			Component comp = ep.getComponent(i);
	    			if (comp instanceof Container) {
	    				Container container = (Container) comp;
	    				comp.doLayout();
	    				if (container.getComponentCount() > 0) {
	    					Component c1 = container.getComponent(0);
	    					g2d.translate(container.getX(), container.getY());
	    					c1.paint(g2d);
	    					g2d.translate(-container.getX(), -container.getY());
	    				}
	    			}
	    		}
	    		img.flush();
	    		g2d.dispose();
	    		// The rendered image replaces the string, so paintContent draws a picture instead
	    		// of text.
	    		value = img;
	    	}
	    	// Content is drawn on the field g2d, which is in content-area coordinates.
	    	PaintUtils.paintContent(this.g2d, value,ce.getStyle(), rect, clip);
        }

    }

	/**
	 * Each float element is positioned relative to its anchor cell and drawn at its own size.
	 */
	public void prepareFloat(Iterator it, DynamicValueList columnWidthList,
			DynamicValueList rowHeightList) {
        while (it.hasNext()) {
            FloatElement fe = (FloatElement) it.next();
            int column = fe.getColumn();
            int row = fe.getRow();
            // For example, an anchor column offset of 150 plus a left distance of 10 gives x =
            // 160.
            Rectangle r = new Rectangle(
                    columnWidthList.getRangeValueFromZero(column) + fe.getLeftDistance(),
                    rowHeightList.getRangeValueFromZero(row) + fe.getTopDistance(),
				    fe.getSize().width,
                    fe.getSize().height);
            Rectangle paintRect = new Rectangle(r.x, r.y, r.width, r.height);
            // The clip starts at 0,0 and covers the element's full size.
            Rectangle clip = new Rectangle(0, 0, paintRect.width, paintRect.height);
		    if (paintRect != null && clip != null) {
			    PaintUtils.paintFloatElement(this.g2d, fe, paintRect, clip);
		    }
		}
    }
}
