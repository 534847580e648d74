/*
 * Provides the shared frame for the project's dialogs: a padded content pane, an OK/Cancel/Help
 * button row, Escape and window-close handling, and a list of DialogActionListener callbacks.
 * Subclasses call initComponents to install the key and close handling, add their own content,
 * usually add the row from createControlButtonPane, and override checkValid to refuse OK. doOK and
 * doCancel each record a result in returnValue, hide and dispose the dialog, then notify listeners
 * in the order they were added; callers read getReturnValue after the dialog closes. Help only
 * notifies listeners and leaves the dialog open.
 */
package com.fr.dialog;

import com.fr.base.Inter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * 对话框基类
 * <p>
 * 在本基类封装了常用的操作
 * 公用的框架已经在本基类构造,请求继承此类的子类，只要重载 checkValid 的方法来进行参数的校验即可
 * </p>
 *
 */
public abstract class BaseDialog extends JDialog {

    /**
     * Starts as CANCEL_OPTION, so a dialog closed by any path that never calls setReturnValue
     * reports cancel; only doOK sets OK_OPTION.
     */
    protected int returnValue = DialogConstants.CANCEL_OPTION;
    //确定按钮
    protected JButton okButton;
    //取消按钮
    protected JButton cancelButton;
    //帮助按钮
    protected JButton helpButton;
    //监听器
    protected List listeners = new ArrayList();

    /**
     * The constructors only set the owner; nothing is built until a subclass calls initComponents.
     */
    protected BaseDialog(Frame owner) {
        super(owner);
    }

    protected BaseDialog(Dialog owner) {
        super(owner);
    }


    /**
     * 初始化控件
     */
    protected void initComponents() {
        // The cast relies on the default content pane, which JDialog creates as a JPanel.
        JPanel contentPane = (JPanel) getContentPane();
        //填充对话框的内部
        contentPane.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
        contentPane.setLayout(new java.awt.BorderLayout(0, 4));

        // Both handlers attach listeners or key bindings each time they run, so initComponents is
        // meant to run once per dialog.
        applyClosingAction();
        applyEscapeAction();

        // Keep the cancel option as the default if the dialog
        // window is closed by the user.
        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                BaseDialog.this.doCancel();
            }
        });
    }

    /**
     * 添加事件监听器
     *
     * @param listener 事件监听器
     */
    public void addDialogActionListener(DialogActionListener listener) {
        listeners.add(listener);
    }

    /**
     * 清除事件监听器
     */
    public void clearDialogActionListeners() {
        listeners.clear();
    }

    /**
     * 创建控制按钮
     */
    protected JPanel createControlButtonPane() {
        // Builds a right-aligned row of equal-width buttons with 6 px gaps and stores them in
        // okButton, cancelButton and helpButton; the other overloads, getOKButton and
        // getOKPosition rely on those fields being set here. Each call creates new buttons and
        // replaces the fields.
        JPanel controlBtnPane = new JPanel();
        controlBtnPane.setLayout(new BorderLayout());

        JPanel rightButtonPane = new JPanel();
        controlBtnPane.add(rightButtonPane, "East");
        rightButtonPane.setLayout(new GridLayout(1, 2, 6, 0));

        // Keyboard mnemonics O, C and H let the three buttons be reached without the mouse.
        okButton = new JButton(Inter.getLocText("OK"));
        okButton.setMnemonic('O');
        rightButtonPane.add(okButton);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doOK();
            }
        });

        cancelButton = new JButton(Inter.getLocText("Cancel"));
        cancelButton.setMnemonic('C');
        rightButtonPane.add(cancelButton);
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doCancel();
            }
        });

        helpButton = new JButton(Inter.getLocText("Help"));
        helpButton.setMnemonic('H');
        // The help button is always created and wired, but it is added only when isShowHelpButton
        // returns true; with the default false the row holds just OK and Cancel.
        if (isShowHelpButton()) {
            rightButtonPane.add(helpButton);
        }
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                doHelp();
            }
        });

        // Makes Enter trigger OK through the root pane, so Enter also goes through checkValid.
        getRootPane().setDefaultButton(okButton);

        return controlBtnPane;
    }

    protected JPanel createControlButtonPane(String okText) {
        JPanel controlBtnPane = createControlButtonPane();
        // Null keeps the localized OK text.
        if (okText != null) {
            okButton.setText(okText);
        }
        return controlBtnPane;
    }

    // 创建控制按钮，并可替换OK和Cancel按钮显示的文本
    // okText-OK按钮显示的文本，若为null时则默认为OK
    protected JPanel createControlButtonPane(String okText, String cancelText) {
        JPanel controlBtnPane = createControlButtonPane();
        if (okText != null) {
            okButton.setText(okText);
        }
        if (cancelText != null) {
            cancelButton.setText(cancelText);
        }
        return controlBtnPane;
    }

    /**
     * 是否显示帮助按钮
     *
     * @return 显示返回true
     */
    protected boolean isShowHelpButton() {
        return false;
    }

    /**
     * 点击确定按钮,对话框做相关关闭操作
     */
    public void doOK() {
        // A failing checkValid shows its message and returns early, leaving the dialog open and
        // returnValue unchanged.
        try {
            checkValid();
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
            return;
        }

        // The result is recorded before hiding because for a modal dialog setVisible(true) returns
        // as soon as the dialog is hidden, and the caller must already see OK_OPTION at that
        // point.
        setReturnValue(DialogConstants.OK_OPTION);
        dialogExit();

        // Listeners run after the dialog is disposed, in the order they were added; the size is
        // read once before the loop.
        for (int i = 0, size = listeners.size(); i < size; i++) {
            DialogActionListener listener = (DialogActionListener) listeners.get(i);
            if (listener != null) {
                listener.doOk();
            }
        }
    }

    /**
     * 点击取消按钮,关闭对话框
     */
    public void doCancel() {
        // Cancel skips checkValid entirely.
        setReturnValue(DialogConstants.CANCEL_OPTION);
        dialogExit();

        for (int i = 0, size = listeners.size(); i < size; i++) {
            DialogActionListener listener = (DialogActionListener) listeners.get(i);
            if (listener != null) {
                listener.doCancel();
            }
        }
    }

    public void doHelp() {
        // Help neither closes the dialog nor changes returnValue.
        for (int i = 0, size = listeners.size(); i < size; i++) {
            DialogActionListener listener = (DialogActionListener) listeners.get(i);
            if (listener != null) {
                listener.doHelp();
            }
        }
    }

    /**
     * 校验对话框的数值的正确性
     *
     * @throws Exception 错误返回异常
     */
    public void checkValid() throws Exception {
    }

    /**
     * 对话框退出
     */
    final void dialogExit() {
        // Being final, this hide-then-dispose step cannot be overridden; doOK, doCancel, Escape
        // and window closing all end here.
        setVisible(false);
        dispose();
    }

    /**
     * 捕获窗口关闭事件
     */
    private void applyClosingAction() {
        // Records cancel and closes without notifying listeners; the listener added in
        // initComponents sends the doCancel notification.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                BaseDialog.this.setReturnValue(DialogConstants.CANCEL_OPTION);
                BaseDialog.this.dialogExit();
            }
        });
    }

    /**
     * 捕获键盘事件
     */
    protected void applyEscapeAction() {
        JPanel pane = (JPanel) getContentPane();
        // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes Escape work while focus is in any child of the
        // content pane. Escape closes through dialogExit alone, so returnValue keeps its current
        // value and listeners are not notified.
        InputMap iMap = pane.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        ActionMap aMap = pane.getActionMap();

        iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "dialogExit");
        aMap.put("dialogExit", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                BaseDialog.this.dialogExit();
            }

            public void removeDialogActionListener(DialogActionListener listener) {
                listeners.remove(listener);
            }
        });
    }

    /**
     * 获取对话框的返回值
     *
     * @return 返回值
     */
    public int getReturnValue() {
        return returnValue;
    }

    /**
     * 设置对话框的返回值
     *
     * @param returnValue 返回值
     */
    public void setReturnValue(int returnValue) {
        this.returnValue = returnValue;
    }

    public Point getOKPosition() {
        // Works only after createControlButtonPane has run and while the button is on screen,
        // since getLocationOnScreen needs a showing component.
        return okButton.getLocationOnScreen();
    }

    public JButton getOKButton() {
        return okButton;
    }
}
