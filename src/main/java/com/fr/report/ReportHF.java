/*
 * Holds the elements of a page header or footer in three alignment lists, reached through the
 * inherited getLeftList, getCenterList and getRightList, and paints them for one page. Each public
 * add method wraps a text, page number, page count, newline, image, date or time element and
 * passes it to addHFElement, which appends it to the chosen list or inserts it there. At paint
 * time toPaintableList turns the lists into positioned paintables, first writing the current page
 * number and page count into those elements. paint then draws the optional background and each
 * paintable inside the given bounds. Newline elements only break rows and are never added to the
 * painted list.
 */
package com.fr.report;

import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.report.core.ReportHFCore;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.HFPaintable;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.ImageHFPaintable;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TextHFPaintable;
import com.fr.report.core.headerfooter.TimeHFElement;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

public class ReportHF extends ReportHFCore {
    /**
     * Drawn behind all elements when not null; null means paint draws no background.
     */
    private Background background = null;
    /**
     * Defaults to true, so the background is also drawn when printing unless this is cleared.
     */
    private boolean printBackground = true;
    
    public ReportHF() {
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
    
    /**
     * Index-less adds pass -1, which addHFElement treats as append, so repeated calls keep
     * insertion order.
     */
    public void addLeftText(String text, FRFont frFont) {
        addLeftText(-1, text, frFont);
    }
    
    /**
     * index is a position in the left list; -1 or any value at or beyond the list size appends
     * instead of inserting.
     */
    public void addLeftText(int index, String text, FRFont frFont) {
        addHFElement(SwingConstants.LEFT, index, new TextHFElement(text, frFont));
    }
    
    public void addCenterText(String text, FRFont frFont) {
        addCenterText(-1, text, frFont);
    }
    
    public void addCenterText(int index, String text, FRFont frFont) {
        addHFElement(SwingConstants.CENTER, index, new TextHFElement(text, frFont));
    }
    
    public void addRightText(String text, FRFont frFont) {
        addRightText(-1, text, frFont);
    }
    
    public void addRightText(int index, String text, FRFont frFont) {
        addHFElement(SwingConstants.RIGHT, index, new TextHFElement(text, frFont));
    }

    public void addLeftPageNumber(FRFont frFont) {
        addLeftPageNumber(-1, frFont);
    }
    
    public void addLeftPageNumber(int index, FRFont frFont) {
        addHFElement(SwingConstants.LEFT, index, new PageNumberHFElement(frFont));
    }
    
    public void addCenterPageNumber(FRFont frFont) {
        addCenterPageNumber(-1, frFont);
    }
    
    public void addCenterPageNumber(int index, FRFont frFont) {
        addHFElement(SwingConstants.CENTER, index, new PageNumberHFElement(frFont));
    }

    public void addRightPageNumber(FRFont frFont) {
        addRightPageNumber(-1, frFont);
    }
    
    public void addRightPageNumber(int index, FRFont frFont) {
        addHFElement(SwingConstants.RIGHT, index, new PageNumberHFElement(frFont));
    }

    public void addLeftNumberOfPage(FRFont frFont) {
        addLeftNumberOfPage(-1, frFont);
    }
    
    public void addLeftNumberOfPage(int index, FRFont frFont) {
        addHFElement(SwingConstants.LEFT, index, new NumberOfPageHFElement(frFont));
    }

    public void addCenterNumberOfPage(FRFont frFont) {
        addCenterNumberOfPage(-1, frFont);
    }
    
    public void addCenterNumberOfPage(int index, FRFont frFont) {
        addHFElement(SwingConstants.CENTER, index, new NumberOfPageHFElement(frFont));
    }

    
    public void addRightNumberOfPage(FRFont frFont) {
        addRightNumberOfPage(-1, frFont);
    }
    
    public void addRightNumberOfPage(int index, FRFont frFont) {
        addHFElement(SwingConstants.RIGHT, index, new NumberOfPageHFElement(frFont));
    }
    
    public void addLeftNewLine() {
        addLeftNewLine(-1);
    }        
    
    public void addLeftNewLine(int index) {
        addHFElement(SwingConstants.LEFT, index, new NewLineHFElement());
    }

    public void addCenterNewLine() {
        addCenterNewLine(-1);
    }       
    
    public void addCenterNewLine(int index) {
        addHFElement(SwingConstants.CENTER, index, new NewLineHFElement());
    }     

    public void addRightNewLine() {
        addRightNewLine(-1);
    }       
    
    public void addRightNewLine(int index) {
        addHFElement(SwingConstants.RIGHT, index, new NewLineHFElement());
    }       
    
    public void addLeftImage(Image img) {
        addLeftImage(-1, img);
    }        
    
    public void addLeftImage(int index, Image img) {
        addHFElement(SwingConstants.LEFT, index, new ImageHFElement(img));
    }    
    
    public void addCenterImage(Image img) {
        addCenterImage(-1, img);
    }       
    
    public void addCenterImage(int index, Image img) {
        addHFElement(SwingConstants.CENTER, index, new ImageHFElement(img));
    } 
    
    public void addRightImage(Image img) {
        addRightImage(-1, img);
    }      
    
    public void addRightImage(int index, Image img) {
        addHFElement(SwingConstants.RIGHT, index, new ImageHFElement(img));
    }      
    
    public void addLeftDate(FRFont frFont, DateFormat fmt) {
        addLeftDate(-1, frFont, fmt);
    }        
    
    public void addLeftDate(int index, FRFont frFont, DateFormat fmt) {
        addHFElement(SwingConstants.LEFT, index, new DateHFElement(frFont, fmt));
    }    
    
    public void addCenterDate(FRFont frFont, DateFormat fmt) {
        addCenterDate(-1, frFont, fmt);
    }       
    
    public void addCenterDate(int index, FRFont frFont, DateFormat fmt) {
        addHFElement(SwingConstants.CENTER, index, new DateHFElement(frFont, fmt));
    } 
    
    public void addRightDate(FRFont frFont, DateFormat fmt) {
        addRightDate(-1, frFont, fmt);
    }      
    
    public void addRightDate(int index, FRFont frFont, DateFormat fmt) {
        addHFElement(SwingConstants.RIGHT, index, new DateHFElement(frFont, fmt));
    }     
    
    public void addLeftTime(FRFont frFont, DateFormat fmt) {
        addLeftTime(-1, frFont, fmt);
    }        
    
    public void addLeftTime(int index, FRFont frFont, DateFormat fmt) {
        addHFElement(SwingConstants.LEFT, index, new TimeHFElement(frFont, fmt));
    }    
    
    public void addCenterTime(FRFont frFont, DateFormat fmt) {
        addCenterTime(-1, frFont, fmt);
    }       
    
    public void addCenterTime(int index, FRFont frFont, DateFormat fmt) {
        addHFElement(SwingConstants.CENTER, index, new TimeHFElement(frFont, fmt));
    } 
    
    public void addRightTime(FRFont frFont, DateFormat fmt) {
        addRightTime(-1, frFont, fmt);
    }      
    
    public void addRightTime(int index, FRFont frFont, DateFormat fmt) {
        addHFElement(SwingConstants.RIGHT, index, new TimeHFElement(frFont, fmt));
    }      
    
    /**
     * pos selects the list: RIGHT and CENTER get their own lists, and any other value falls
     * through to the left list. Both -1 and an index at or past the current size append. Any other
     * index goes to List.add(int, Object), so a negative value other than -1 is passed through
     * unchanged. For example, index 0 on a list of 3 puts the element first, and index 7 appends
     * it as the fourth.
     */
    private  void addHFElement(int pos, int index, HFElement hfElement) {
        if (pos == SwingConstants.RIGHT) {
            if (index == -1 || index >= getRightList().size()) {
                getRightList().add(hfElement);
            } else {
                getRightList().add(index, hfElement);                
            }
        } else if (pos == SwingConstants.CENTER) {
            if (index == -1 || index >= getCenterList().size()) {
                getCenterList().add(hfElement);
            } else {
                getCenterList().add(index, hfElement);                
            }            
        } else {
            if (index == -1 || index >= getLeftList().size()) {
                getLeftList().add(hfElement);
            } else {
                getLeftList().add(index, hfElement);                
            }            
        }
    }      
    
    /**
     * Lays out the elements for this page and paints them clipped to bounds. Element locations are
     * relative to the top-left corner of bounds. page and totalPage end up in the page number and
     * page count elements, and isPrinting only decides whether the background is drawn.
     */
    public  void paint(
        Graphics2D g2d, 
        Rectangle2D bounds, 
        int width, 
        int height, 
        int page, 
        int totalPage,
        boolean isPrinting) {
        List paintList = this.toPaintableList(width, height, page, totalPage);

        // Works on a copy so the clip and translation below do not leak into the caller's
        // Graphics2D; the copy is disposed at the end.
        Graphics2D newGraphics2D = (Graphics2D)g2d.create();
        newGraphics2D.clip(bounds);
        // Shifts the origin to the corner of bounds, because toPaintableList places everything
        // from (0, 0).
        newGraphics2D.translate(bounds.getX(), bounds.getY());
        if (background != null) {
            // On screen the background is always drawn; when printing it is drawn only if
            // printBackground is true.
            if (!isPrinting || printBackground) {
                background.paint(
                    newGraphics2D, 
                    new Rectangle2D.Double(0, 0, bounds.getWidth(), bounds.getHeight()));
            }
        }
        // Left elements paint first, then center, then right, so a later one overdraws an earlier
        // one where they overlap.
        for (int i = 0; i < paintList.size(); i++) {
            ((HFPaintable)paintList.get(i)).paint(newGraphics2D);
        }
        newGraphics2D.dispose();        
    }
    
    /**
     * Returns the paintables of all non-newline elements in left, center, right order, each with
     * its paint location set. Each side keeps its own x and y, so the three columns are laid out
     * independently, each starting at the top. height is not read here.
     */
    private List toPaintableList(
        int width, 
        int height, 
        int page, 
        int totalPage) {
        List list = new ArrayList();

        // The left side places each element as soon as it is read: x grows by element width and y
        // grows by row height at each newline.
        double left_x = 0.0;
        double left_y = 0.0;
        ArrayList left_list = new ArrayList();
        List leftList = getLeftList();
        for (int i = 0; i < leftList.size(); i++) {
            HFElement element = (HFElement)leftList.get(i);
            HFPaintable hfPaintable = createPaintable(element, page, totalPage);
            // The location is set before x advances, so each element starts where the previous one
            // on its row ended.
            hfPaintable.setPaintLocation(new Point2D.Double(left_x, left_y));
            left_x += element.getSize().getWidth();
            // A newline moves x back to 0 and lowers y by the tallest element on the finished row.
            if (element instanceof NewLineHFElement) {
                left_x = 0.0;
                // A newline on an empty row, such as two in a row, advances y by the newline
                // element's own height instead.
                if (left_list.size() <= 0) {
                    left_y += element.getSize().getHeight();
                } else {
                    double max_h = 0.0;
                    for (int j = 0; j < left_list.size(); j++) {
                        max_h = Math.max(
                            max_h, 
                            ((HFPaintable)left_list.get(j))
                                .getHFElement()
                                    .getSize()
                                        .getHeight());
                    }
                    left_y += max_h;
                }
                left_list.clear();
            } else {
                // left_list tracks only the current row, for the height calculation; list is the
                // overall result.
                left_list.add(hfPaintable);
                list.add(hfPaintable);
            }
        }

        // Center elements are held back until the row is complete, because the start x depends on
        // the whole row's width.
        double mid_x = 0.0;
        double mid_y = 0.0;
        ArrayList mid_list = new ArrayList();
        List centerList = getCenterList();
        for (int i = 0; i < centerList.size(); i++) {
            HFElement element = (HFElement)centerList.get(i);
            HFPaintable hfPaintable = createPaintable(element, page, totalPage);

            // On a newline the pending row is centred and placed, then y advances the same way as
            // on the left side.
            if (element instanceof NewLineHFElement) {
                if (mid_list.size() > 0) {
                    double all_w = 0.0;
                    for (int j = 0; j < mid_list.size(); j++) {
                        all_w += ((HFPaintable)mid_list.get(j))
                            .getHFElement()
                                .getSize()
                                    .getWidth();
                    }
                    // The difference is cast to int before halving, so the start is truncated to
                    // an integer. For example, width 100 and row width 35.5 give (int)64.5 = 64,
                    // then 64 / 2 = 32.
                    mid_x = (int)(width - all_w) / 2;

                    for (int j = 0; j < mid_list.size(); j++) {
                        HFPaintable item = (HFPaintable)mid_list.get(j);
                        item.setPaintLocation(new Point2D.Double(mid_x, mid_y));
                        mid_x += item.getHFElement().getSize().getWidth();
                    }
                }
                // mid_list is still full here because it is only cleared after this block, so the
                // tallest pending element sets the row height.
                if (mid_list.size() <= 0) {
                    mid_y += element.getSize().getHeight();
                } else {
                    double max_h = 0.0;                    
                    for(int j = 0; j < mid_list.size(); j ++) {
                        max_h = Math.max(
                                max_h, 
                                ((HFPaintable)mid_list.get(j))
                                    .getHFElement()
                                        .getSize()
                                            .getHeight());                        
                    }
                    mid_y += max_h;
                }
                mid_list.clear();
            } else {
                mid_list.add(hfPaintable);        
                list.add(hfPaintable);
            }        
        }
        // Places the last center row, which has no newline after it, at the current mid_y.
        if (mid_list.size() > 0) {
            double all_w = 0.0;
            for (int j = 0; j < mid_list.size(); j++) {
                all_w += ((HFPaintable)mid_list.get(j))
                    .getHFElement()
                        .getSize()
                            .getWidth();
            }
            mid_x = (int)(width - all_w) / 2;

            for(int j = 0; j < mid_list.size(); j ++) {
                HFPaintable item = (HFPaintable)mid_list.get(j);
                item.setPaintLocation(new Point2D.Double(mid_x, mid_y));
                mid_x += item.getHFElement().getSize().getWidth();
            }
            mid_list.clear();
        }

        // Right rows are handled like center rows, except that each row ends flush with width.
        double right_x = 0.0;
        double right_y = 0.0;
        ArrayList right_list = new ArrayList();
        List rightList = getRightList();
        for (int i = 0; i < rightList.size(); i++) {
            HFElement element = (HFElement)rightList.get(i);
            HFPaintable hfPaintable = createPaintable(element, page, totalPage);

            if (element instanceof NewLineHFElement) {
                if (right_list.size() > 0) {
                    double all_w = 0.0;
                    for(int j = 0; j < right_list.size(); j ++) {
                        all_w += ((HFPaintable)right_list.get(j))
                            .getHFElement()
                                .getSize()
                                    .getWidth();                        
                    }
                    // Start x is width minus the row width. For example, width 200 with elements
                    // 30 and 50 wide puts them at 120 and 150. A row wider than width starts at a
                    // negative x.
                    right_x = (double)(width - all_w);
                    
                    for(int j = 0; j < right_list.size(); j ++) {
                        HFPaintable item = (HFPaintable)right_list.get(j);
                        item.setPaintLocation(new Point2D.Double(right_x, right_y));
                        right_x += item.getHFElement().getSize().getWidth();                        
                    }
                }
                if (right_list.size() <= 0) {
                    right_y += element.getSize().getHeight();                    
                } else {
                    double max_h = 0.0;
                    for(int j = 0; j < right_list.size(); j ++) {
                        max_h = Math.max(
                                max_h, 
                                ((HFPaintable)right_list.get(j))
                                    .getHFElement()
                                        .getSize()
                                            .getHeight());                        
                    }
                    right_y += max_h;
                }
                right_list.clear();
            } else {
                right_list.add(hfPaintable);        
                list.add(hfPaintable);
            }        
        }
        // Places the last right row, which has no newline after it.
        if (right_list.size() > 0) {
            double all_w = 0;
            for (int j = 0; j < right_list.size(); j ++) {
                all_w += ((HFPaintable)right_list.get(j))
                    .getHFElement()
                        .getSize()
                            .getWidth();                        
            }
            right_x = (double)(width - all_w);
            
            for (int j = 0; j < right_list.size(); j ++) {
                HFPaintable item = (HFPaintable)right_list.get(j);
                item.setPaintLocation(new Point2D.Double(right_x, right_y));
                right_x += item.getHFElement().getSize().getWidth();                        
            }
            right_list.clear();
        }

        // Newline paintables are created and some get a location, but none are in this list.
        return list;
    }
    
    /**
     * Mutates the element itself: a page number element receives the current page, and a page
     * count element receives totalPage, or "???" when totalPage is negative. The text therefore
     * stays on the shared element until the next call overwrites it.
     */
    private HFPaintable createPaintable(HFElement hfe, int page, int totalPage) {
        if (hfe instanceof PageNumberHFElement) {
            ((PageNumberHFElement)hfe).setText(page + "");
        } else if (hfe instanceof NumberOfPageHFElement) {
            ((NumberOfPageHFElement)hfe).setText(totalPage < 0 ? "???" : 
                totalPage + "");
        }

        // Image elements get an image paintable and text elements a text paintable. Any other
        // element gets a text paintable over a new, empty TextHFElement, not over itself.
        HFPaintable hfPaintable = null;
        if (hfe instanceof ImageHFElement) {
            hfPaintable = new ImageHFPaintable((ImageHFElement)hfe);
        } else if (hfe instanceof TextHFElement) {
            hfPaintable = new TextHFPaintable((TextHFElement)hfe);
        } else {
            hfPaintable = new TextHFPaintable(new TextHFElement());
        }        

        return hfPaintable;         
    }
    
    /**
     * The superclass clone copies the inherited state; the background is then cloned so the copy
     * can change it without affecting this header or footer. When the background is null the copy
     * keeps null.
     */
    public Object clone() throws CloneNotSupportedException {
        final ReportHF reportHF = (ReportHF)super.clone();
        if (this.getBackground() != null) {
            final Background background = 
                (Background)this.getBackground().clone();
            reportHF.setBackground(background);
        }
        return reportHF;
    }
}
