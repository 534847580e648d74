/*
 * Holds the report-wide constants: a display-name to PaperSize table and integer codes for
 * orientation, editing mode, page kind, move direction, shrink-to-fit and execution mode. The
 * paper table's labels for the XL, ML and rotated entries are built with Inter.getLocText while
 * the class initializes, so they use the language active when ReportConstants is first loaded and
 * do not follow later locale changes. The table's PaperSize values are the shared constants
 * themselves, so modifying one through its setters also changes PaperSize's constant.
 */
package com.fr.report;

import com.fr.base.Inter;

/**
 * 报表常量
 * 
 */
public class ReportConstants {
	
	/**
	 * Private so the class only serves as a holder of static constants and cannot be instantiated.
	 */
	private ReportConstants() {
	}
	
	/**
    * 纸张大小
    */
    public static final Object[][] PaperSizeNameSizeArray = new Object[][]{
        {"9X11", PaperSize.PAPERSIZE_9X11},
        {"10X11", PaperSize.PAPERSIZE_10X11}, 
        {"10X14", PaperSize.PAPERSIZE_10X14},
        {"11X17", PaperSize.PAPERSIZE_11X17}, 
        {"15X11", PaperSize.PAPERSIZE_15x11},
        {"Letter", PaperSize.PAPERSIZE_LETTER},
        {"Note", PaperSize.PAPERSIZE_NOTE}, 
        {"Legal", PaperSize.PAPERSIZE_LEGAL}, 
        {"A0", PaperSize.PAPERSIZE_A0}, 
        {"A1", PaperSize.PAPERSIZE_A1},
        {"A2", PaperSize.PAPERSIZE_A2}, 
        {"A3", PaperSize.PAPERSIZE_A3},
        {"A3 " + Inter.getLocText("PaperSize_XL"), PaperSize.PAPERSIZE_A3_XL},
        {"A4", PaperSize.PAPERSIZE_A4},
        {"A4 " + Inter.getLocText("PaperSize_XL"), PaperSize.PAPERSIZE_A4_XL},
        {"A4 " + Inter.getLocText("PaperSize_ML"), PaperSize.PAPERSIZE_A4_ML},
        {"A5", PaperSize.PAPERSIZE_A5},
        {"A5 " + Inter.getLocText("PaperSize_XL"), PaperSize.PAPERSIZE_A5_XL},
        {"A6", PaperSize.PAPERSIZE_A6},
        {"A7", PaperSize.PAPERSIZE_A7}, 
        {"A8", PaperSize.PAPERSIZE_A8}, 
        {"B0", PaperSize.PAPERSIZE_B0},
        {"B1", PaperSize.PAPERSIZE_B1},
        {"B2", PaperSize.PAPERSIZE_B2},
        {"B3", PaperSize.PAPERSIZE_B3}, 
        {"B4", PaperSize.PAPERSIZE_B4},
        {"B4(JIS)", PaperSize.PAPERSIZE_B4_JIS},
        {"B5(JIS)", PaperSize.PAPERSIZE_B5_JIS}, 
        {"B6(JIS)", PaperSize.PAPERSIZE_B6_JIS},
                
        {"A3 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A3_ROTATE},
        {"A4 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A4_ROTATE},
        {"A5 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A5_ROTATE},
        {"A6 " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_A6_ROTATE},
        {"B4(JIS) " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_B4_JIS_ROTATE},
        {"B5(JIS) " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_B5_JIS_ROTATE}, 
        {"B6(JIS) " + Inter.getLocText("PaperSize_Rotate"), PaperSize.PAPERSIZE_B6_JIS_ROTATE},
                
        {"Tabloid", PaperSize.PAPERSIZE_TABLOID}, 
        {"Ledger", PaperSize.PAPERSIZE_LEDGER},
        {"Halfletter", PaperSize.PAPERSIZE_HALFLETTER}
    };

    /** 报表打印方向：竖放 */
    public static final int PORTRAIT = 0;

    /** 报表打印方向：横放 */
    public static final int LANDSCAPE = 1;

    /** 当前模式为单个单元格状态,例如，单元格弹出框等 */
    public static final int CURRENT_CELLELEMENT = 0;

    /** 当前模式为行模式 */
    public static final int CURRENT_ROW = 1;

    /** 当前模式为列模式 */
    public static final int CURRENT_COLUMN = 2;
    
    /**
     * Single-character marker string; it is kept separate from the dollar-based tags below so that
     * it cannot be confused with them.
     */
    public final static String LAYER_TAG = "@";
    
    /**
     * The dollar tags nest as prefixes: "$" begins "$$", which begins "$$$", so code that tests by
     * prefix must check the longest tag first or every tag will match DETAIL_TAG.
     */
    public final static String DETAIL_TAG = "$";

    /**
     * Two dollar signs; it also begins GROUP_RESULT_SEQUENCE, so a startsWith test on this tag
     * matches that name too.
     */
    public final static String SUMMARY_TAG = "$$";

    /**
     * Three dollar signs, the longest of the dollar tags, and contains both DETAIL_TAG and
     * SUMMARY_TAG as prefixes.
     */
    public final static String CURRENT = "$$$";

    /**
     * 当前组的结果集索引
     */
    public final static String GROUP_RESULT_SEQUENCE = "$$group_result_sequence";

    /** 默认的工作簿的打印页面 */
    public static final int REPORTPAGE_DEFAULT = 0;

    /** 首页 */
    public static final int REPORTPAGE_FIRST = 1;

    /** 尾页 */
    public static final int REPORTPAGE_LAST = 2;

    /** 单页 */
    public static final int REPORTPAGE_ODD = 3;

    /** 双页 */
    public static final int REPORTPAGE_EVEN = 4;

    /** 默认方向 */
    public static final int MOVE_DIRECTION_DEFAULT = 0;
    /** 上方向 */
    public static final int MOVE_DIRECTION_UP = 1;
    /** 左方向 */
    public static final int MOVE_DIRECTION_LEFT = 2;
    /** 下方向 */
    public static final int MOVE_DIRECTION_DOWN = 3;
    /** 右方向 */
    public static final int MOVE_DIRECTION_RIGHT = 4;
    
    /** 类型，不缩放， */
    public static final int AUTO_SHRINK_TO_FIT_NONE = 0;
    /** 类型，根据高度缩放 */
    public static final int AUTO_SHRINK_TO_FIT_HEIGHT = 1;
    /** 类型，根据宽度缩放 */
    public static final int AUTO_SHRINK_TO_FIT_WIDTH = 2;
    /** 类型，随系统的缩放级别更改的默认值 */
    public static final int AUTO_SHRINK_TO_FIT_DEFAULT = 3;

    /** 执行页面 */
    public static final int EXECUTE_PAGE = 0;

    /** 执行写报表 */
    public static final int EXECUTE_WRITE = 1;

    /** 执行form */
    public static final int EXECUTE_FORM = 2;
}
