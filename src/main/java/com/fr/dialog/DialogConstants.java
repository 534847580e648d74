/*
 * Result codes stored in BaseDialog.returnValue: OK_OPTION after a validated OK, CANCEL_OPTION for
 * every other close.
 */
package com.fr.dialog;

/**
 * 用于识别是哪个按钮被点
 *
 */
public class DialogConstants {

    /**
     * 确定标记
     */
    public static final int OK_OPTION = 0;
    /**
     * 取消标记
     */
    public static final int CANCEL_OPTION = 1;

    public static final String OK_AND_CLOSE = "okAndClose";
    
    private DialogConstants() {
    }
}
