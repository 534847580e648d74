/*
 * A content panel that creates, caches and sizes its own BasicDialog. The first showWindow call
 * builds the dialog with this pane inside it and stores it in dlg; every later call returns that
 * same dialog and ignores its title, size, listener or button arguments. Title and size defaults
 * kept here feed the one-argument showWindow, and subclasses override checkValid to block OK.
 */
package com.fr.dialog;

import java.awt.Window;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * 对话框的主交互面板
 */
public class BasicPane extends JPanel {

    /**
     * Null until the first showWindow and never cleared here, so each pane builds its dialog only
     * once.
     */
    protected BasicDialog dlg;
    private String title = "Acme Studio";
    private int width = 800;
    private int height = 600;

    /**
     * 在对话框中显示窗口
     *
     * @param parentWindow 父窗口
     * @return 对话框
     */
    public BasicDialog showWindow(Window parentWindow) {
        // Uses the stored title and size, which are 800x600 unless setDialogSize changed them.
        return showWindow(parentWindow, getDialogTitle(), getDialogWidth(), getDialogHeight());
    }

    /**
     * 在对话框中显示窗口
     *
     * @return 对话框
     */
    public BasicDialog showWindow(Window parentWindow, String dlgTitle, int dlgWidth, int dlgHeight) {
        return showWindow(parentWindow, dlgTitle, dlgWidth, dlgHeight, null);
    }

    /**
     * 在对话框中显示窗口,给定监听器时用它替换对话框原有的事件监听器
     * @param parentWindow          父窗口
     * @param dlgTitle              标题
     * @param dlgWidth              宽度
     * @param dlgHeight             高度
     * @param dialogActionListener  事件监听器
     * @return 对话框
     */
    public BasicDialog showWindow(Window parentWindow, String dlgTitle, int dlgWidth, int dlgHeight, DialogActionListener dialogActionListener) {
        if (dlg == null) {
            dlg = BasicDialog.showWindow(parentWindow, this, dlgTitle, dlgWidth, dlgHeight);
            // Only on first creation: the given listener replaces all others instead of being
            // added to them.
            if (dialogActionListener != null) {
                dlg.clearDialogActionListeners();
                dlg.addDialogActionListener(dialogActionListener);
            }
        }

        return dlg;
    }

    public Window getWindowAncestor() {
        return SwingUtilities.getWindowAncestor(this);
    }

    /**
     * 在对话框中显示窗口
     *
     * @return 对话框
     */
    public BasicDialog showWindow(Window parentWindow, String dlgTitle, int dlgWidth, int dlgHeight, boolean addButton) {
        if (dlg == null) {
            // addButton matters only on first creation; a cached dialog keeps the button row it
            // was built with.
            dlg = BasicDialog.showWindow(parentWindow, this, dlgTitle, dlgWidth, dlgHeight, addButton);
        }

        return dlg;
    }

    public void setDialogTitle(String title) {
        this.title = title;
    }

    public String getDialogTitle() {
        return this.title;
    }

    public void setDialogSize(int dlgWidth, int dlgHeight) {
        // Resizes an existing dialog immediately and also stores the size for a later first
        // showWindow; for example, setDialogSize(400, 300) before showing gives a 400x300 dialog.
        if (dlg != null) {
            dlg.setSize(dlgWidth, dlgHeight);
        }

        this.width = dlgWidth;
        this.height = dlgHeight;
    }

    public int getDialogWidth() {
        return width;
    }

    public int getDialogHeight() {
        return height;
    }

    /**
     * The default accepts everything; BasicDialog.checkValid calls this when OK is pressed.
     */
    public void checkValid() throws Exception {
    }
}
