/*
 * Wraps a single BasicPane in a BaseDialog: the pane fills the center, the standard OK/Cancel row
 * optionally sits at the bottom, and OK validation is delegated to the pane's checkValid. The
 * static showWindow factories pick the Frame or Dialog constructor from the parent's type and
 * return a modal, centered dialog that is built but not yet made visible.
 */
package com.fr.dialog;

import com.fr.cell.GUIUtils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JPanel;

/**
 * 显示单个面板的主面板
 * <p/>
 * 基类的确定,取消等操作都在本面板完成
 *
 */
public class BasicDialog extends BaseDialog {

    //显示面板
    private BasicPane basicPane;
    //是否添加确定等按钮
    private boolean addButton = true;

    /**
     * 在对话框中显示窗口
     *
     * @param parent    父窗口
     * @param basicPane BasePane
     * @param dlgTitle  显示在对话框的标题
     * @param dlgWidth  对话框的宽度
     * @param dlgHeight 对话框的高度
     * @return 对话框
     */
    public static BasicDialog showWindow(Window parent, BasicPane basicPane, String dlgTitle, int dlgWidth, int dlgHeight) {
        // Any parent that is not a Frame is cast to Dialog; this overload always adds the buttons.
        if (parent instanceof Frame) {
            return new BasicDialog((Frame) parent, basicPane, dlgTitle, dlgWidth, dlgHeight, true);
        } else {
            return new BasicDialog((Dialog) parent, basicPane, dlgTitle, dlgWidth, dlgHeight, true);
        }
    }

    /**
     * 在对话框中显示窗口
     *
     * @param parent    父窗口
     * @param userPane  BasePane
     * @param dlgTitle  显示在对话框的标题
     * @param dlgWidth  对话框的宽度
     * @param dlgHeight 对话框的高度
     * @param addButton 是否添加确定等按钮
     * @return 对话框
     */
    public static BasicDialog showWindow(Window parent, BasicPane userPane, String dlgTitle, int dlgWidth, int dlgHeight, boolean addButton) {
        if (parent instanceof Frame) {
            return new BasicDialog((Frame) parent, userPane, dlgTitle, dlgWidth, dlgHeight, addButton);
        } else {
            return new BasicDialog((Dialog) parent, userPane, dlgTitle, dlgWidth, dlgHeight, addButton);
        }
    }

    protected BasicDialog(Frame parent, BasicPane basicPane, String dlgTitle, int dlgWidth, int dlgHeight, boolean addButton) {
        super(parent);
        // The fields are assigned before initComponents because the override below reads basicPane
        // and addButton; the size is set first so that centering uses it.
        this.basicPane = basicPane;
        this.setTitle(dlgTitle);
        this.setSize(dlgWidth, dlgHeight);
        this.addButton = addButton;

        initComponents();
    }

    protected BasicDialog(Dialog parent, BasicPane basicPane, String dlgTitle, int dlgWidth, int dlgHeight, boolean addButton) {
        super(parent);
        this.basicPane = basicPane;
        this.setTitle(dlgTitle);
        this.setSize(dlgWidth, dlgHeight);
        this.addButton = addButton;

        initComponents();
    }

    /**
     * 初始化控件
     */
    protected void initComponents() {
        super.initComponents();
        JPanel contentPane = (JPanel) getContentPane();
        contentPane.setLayout(new BorderLayout(0, 4));

        contentPane.add(basicPane, BorderLayout.CENTER);
        // 自定义按钮
        if (addButton) {
            contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
        }

        // Modality is set before the caller shows the dialog, so setVisible(true) blocks until OK,
        // Cancel, Escape or window closing hides it.
        this.setModal(true);
        GUIUtils.centerWindow(this);
    }


    /**
     * 校验对话，
     *
     * @throws Exception 校验失败时抛出
     */
    public void checkValid() throws Exception {
        // 只是check,不作他用
        if (basicPane != null) {
            // An exception from the pane reaches BaseDialog.doOK, which shows its message and
            // keeps the dialog open.
            basicPane.checkValid();
        }
    }

    public BasicPane getBasicPane() {
        return basicPane;
    }

}
