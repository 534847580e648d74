package com.fr.report.cellElement.core;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;
import com.fr.data.Dictionary;
import com.fr.report.CellElement;
import com.fr.report.cellElement.BarcodeAttr;
import com.fr.report.cellElement.BarcodePresent;
import com.fr.report.cellElement.DictPresent;
import com.fr.report.cellElement.Present;
import com.fr.report.core.PaintUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

public class CellUtils 
{

    /**
     * Static helpers only.
     */
    private CellUtils()
    {
    }
    /**
     *  get the dictionary of  the given cell. 
     *  
     *  
     * @param ce the give cell.
     * @return the dictionary of the given cell, return null if the cell has not 
     * dictionary.
     */
	public static Dictionary getDictionary(CellElement ce)
	{
        // ce must not be null. A cell holds one Present at a time, so a cell showing a barcode
        // reports no dictionary here.
        Present present = ce.getPresent();
        
        if(present instanceof DictPresent) {
            return ((DictPresent)present).getDictionary();
        }
        
        return null;
	}
	
    /**
     *  set a dictionary to the given cell
     *
     *
     * @param ce the give cell.
     * @param d the dictionary which to be set to the given cell, if the 
     * <tt>d</tt> is null, then remove the dictionary from this cell.
     */
	public static void setDictionary(CellElement ce, Dictionary d)
	{
        Present present = ce.getPresent();
        
        // A null d clears the cell's present only when it is a dictionary; any other present is
        // left alone. A non-null d replaces any other present, such as a barcode, with a new
        // DictPresent.
        if(present instanceof DictPresent) {
            if(d == null) {
                ce.setPresent(null);
            } else{
                ((DictPresent)present).setDictionary(d);
            }
        } else if(d != null){
            DictPresent dp = new DictPresent(d);
            ce.setPresent(dp);
        }
	}
	
    /**
     *  get  the barcode  of the  given cell.
     *
     *
     * @param ce the give cell.
     * @return  the barcode of the cell, return null if the cell has not  bar code.
     */
	public static BarcodeAttr getBarcodeAttr(CellElement ce)
	{
        Present present = ce.getPresent();
        
        if(present instanceof BarcodePresent) {
            return ((BarcodePresent)present).getBarcode();
        }
        
        return null;
	}
	
    /**
     *  set barcode  to the  given cell. If  <tt>a</tt> is null,  then remove the
     * barcode from the cell.
     *
     * 
     * @param ce the give cell.
     * @param a the barcode which to be set.
     */
	public static void setBarcodeAttr(CellElement ce, BarcodeAttr a)
	{
        Present present = ce.getPresent();
        
        // Same rules as setDictionary: null removes only a barcode present, and a non-null value
        // replaces any other present.
        if(present instanceof BarcodePresent) {
            if(a == null) {
                ce.setPresent(null);
            } else{
                ((BarcodePresent)present).setBarcode(a);
            }
        } else if(a != null){
            BarcodePresent bp = new BarcodePresent(a);
            ce.setPresent(bp);
        }
	}
    
    /**
     * 返回显示Value的Image
     * @param value Object Value
     * @param st Style
     * @param width 宽度
     * @param height 高度
     * @return Image
     */
    public static Image value2Image(Object value, Style st, int width, int height) {
        // width and height both size the image and bound the painted area.
        BufferedImage framesImage = GraphHelper.createBufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D gg = framesImage.createGraphics();
        gg.setPaint(Color.white);

        PaintUtils.paintContent(gg, value, st, width, height);
        
        framesImage.flush();
        // The graphics context is disposed after painting; the returned image stays usable.
        gg.dispose();
        return framesImage;
    }
    
    /**
     * 返回显示Value的Image
     * @param value Object
     * @param st Style
     * @param row 行
     * @param column 列
     * @return Image
     */
    public static Image value2Image(Object value, Style st, Rectangle row, Rectangle column) {
        // Image size comes from column alone. row is passed on to the painting step but does not
        // size the image.
        BufferedImage framesImage = GraphHelper.createBufferedImage(column.width, column.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D gg = framesImage.createGraphics();
        gg.setPaint(Color.white);

        //注意这里是原来坐标，如row column中x y不是0
        PaintUtils.paintContent(gg, value, st, row, column);

        framesImage.flush();
        gg.dispose();
        return framesImage;
    }	
}
