/*
 * Provides helpers for moving report data to and from Excel workbooks through Apache POI's HSSF
 * model. They cover a nearest-palette colour lookup with a cache, and conversions between pixels,
 * Excel width units, and print and design widths. They also read a cell's content as a plain Java
 * value.
 */
package com.fr.report.io.core;

import com.fr.report.cellElement.Formula;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDateUtil;
import org.apache.poi.hssf.util.HSSFColor;
import com.fr.util.Utils;

import java.awt.Color;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * excel导入导出方法的工具类
 */
public class ExcelUtils {
	
    public final static double AJUST_WIDTH=34.742;
    public final static double AJUST_HEIGHT=15.207675329298683;
    
    /**
     * colorHash caches transColor results as decimal strings keyed by the decimal rgb, and its
     * entries are never removed.
     */
    private static Hashtable colorHash=new Hashtable();
    private static Hashtable hssfColorIndexHash=HSSFColor.getIndexHash();
    public static final short EXCEL_COLUMN_WIDTH_FACTOR = 256;
    public static final int UNIT_OFFSET_LENGTH = 7;
    public static final int[] UNIT_OFFSET_MAP = new int[] {0,36,73,109,146,182,219};


    /**
     * rgb2hssf的颜色转换.
     * @param rgb
     * @return short
     */
    public static short transColor(int rgb) {
        Object obj=colorHash.get(String.valueOf(rgb));
        if(obj==null){
            Color gc=new Color(rgb,true);
            int red=gc.getRed();
            int green=gc.getGreen();
            int blue=gc.getBlue();
            int mark=0;
            double dd=Double.MAX_VALUE;
            // The loop picks the palette colour with the smallest squared RGB distance, ignoring
            // alpha; an exact match (distance 0) ends the search early.
            for(Iterator it=hssfColorIndexHash.keySet().iterator();it.hasNext();){
                int index=((Integer)(it.next())).intValue();
                HSSFColor color = (HSSFColor) hssfColorIndexHash.get(index);
                short[] triplet = color.getTriplet();
                double dl=Math.pow((red-triplet[0]),2)+Math.pow((green-triplet[1]),2)+Math.pow((blue-triplet[2]),2);
                if(dl<dd){
                    mark=index;
                    dd=dl;
                    if(dd==0.0) { //找到精确的颜色
                        break;
                        }
                }
            }
            colorHash.put(String.valueOf(rgb),String.valueOf(mark));
            return (short) mark;
        }
        else{
            // The cached value is the decimal index string stored above, parsed back to a short.
            return (Short.valueOf((String) obj)).shortValue();
        }
    }
	/**
	 * 像素转excel的宽度单位, 一个像素大概等于AJUST_WIDTH个单位
	 * @param pixel
	 * @return short
	 */
    public static short pixel2WidthUnits(int pixel) {
        // The result rounds up; for example, 10 pixels gives ceil(347.42) = 348. From 944 pixels
        // upward the result exceeds 32767 and wraps when cast to short.
        return (short)Math.ceil(pixel*AJUST_WIDTH);
    }
	/**
	 * excel的宽度单位转像素
	 * @param units
	 * @return int
	 */
    public static int widthUnits2Pixel(short units) {
        // Each full 256 units counts as 7 pixels, and the remainder is divided by 36.57143 units
        // per pixel and rounded. For example, 300 units gives 7 + round(44 / 36.57143) = 8.
        return 0 + (units/EXCEL_COLUMN_WIDTH_FACTOR)*7 + (int)Math.round((units%EXCEL_COLUMN_WIDTH_FACTOR) / 36.57143F);
    }
    
    public static short printWidth2Design(short i){
    	if(i<=0)
    		return 0;
    	
    	// Tracing 72: scaling by 0.75 gives 54, i_result is 84, j_result is 4 * 1 = 4, and
    	// l_result 14 adds nothing, so the result is 50.
    	i = (short)((double)i*0.75);
    	short i_result = (short)(i+30);
    	short j_result = (short)(4*(short)(i_result/70));
    	short l_result = (short)(i_result % 70);
    	//得到一种变化模式
    	if(l_result>=0 && l_result<20){
    	}else if(l_result>=20 && l_result < 40){
    		j_result++;
    	}else if(l_result>=40 && l_result <=50){
    		j_result = (short)(j_result+2);
    	}else if(l_result>50 && l_result<70){
    		j_result = (short)(j_result+3);
    	}
    	
    	return (short)(i-j_result);
    }
    
    /**
     * Takes 2 off for every full 30, so 90 becomes 84; zero and negative input give 0.
     */
    public static short printWidth2Desing_2(short i){
    	if(i<=0)
    		return 0;
    	else
    		return (short)(i-(i/30)*2);
    }
    
    public static short designWidth2Print(short i){
    		return i;
    }
    
    /**
     * 测试
     * @param args
     */
    public static void main(String[] args) {
		System.out.println("236---->"+printWidth2Design((short)72));
	}

	/**
	 * 得到CELL内容
	 * @param cell HSSFCell
	 * @return Object
	 */
	public static Object getHSSFCellValue(HSSFCell cell) {
		// A date-formatted numeric cell returns a Date at once; other numbers go through Utils
		// string conversion. Booleans become Boolean constants, formulas become a Formula holding
		// the formula text, and errors become the decimal error code as a string. Blanks give an
		// empty string, and any other type gives null.
		Object value = null;
		if (cell.getCellType() == HSSFCell.CELL_TYPE_STRING) {
			value = cell.getStringCellValue();
		} else
		if (cell.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
			if (HSSFDateUtil.isCellDateFormatted(cell)) {
				value = cell.getDateCellValue();
				return value;
			}
			value = Utils.string2Number(Utils.doubleToString(cell.getNumericCellValue()));
		} else
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
			value = cell.getBooleanCellValue() ? Boolean.TRUE : Boolean.FALSE;
		} else
		if(cell.getCellType() == HSSFCell.CELL_TYPE_FORMULA) {
			String formulaContent=cell.getCellFormula();
			value = new Formula(formulaContent);
		} else
		if(cell.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
			value = "" + cell.getErrorCellValue();
		} else
		if (cell.getCellType() == HSSFCell.CELL_TYPE_BLANK) {
			value = "";
		}
		return value;
	}


}
