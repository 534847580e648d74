package com.fr.cell.core;

import com.fr.base.Inter;
import com.fr.cell.JWorkBook;
import com.fr.report.WorkBook;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;

/**
 * Helpers for the Swing parts of the grid: popups kept on screen, centred windows, spinner
 * fields, combo box selection and renaming a sheet.
 */
public class GUICoreUtils {

	private GUICoreUtils() {
	}

	/**
	 * Shows a popup menu at x, y of invoker, moved so that it stays on the screen.
	 */
	public static void showPopupMenu(JPopupMenu popup, Component invoker, int x, int y) {
		if (popup == null || invoker == null) {
			return;
		}
		Dimension size = popup.getPreferredSize();
		// A screen position is known only for an invoker that is showing; otherwise the popup is
		// shown where asked.
		if (invoker.isShowing()) {
			Point p = new Point(x, y);
			SwingUtilities.convertPointToScreen(p, invoker);
			Rectangle screen = screenBounds();
			// Shifts the popup left by as much as it would stick out past the right edge. For
			// example, with the right edge at 1280, a popup 150 wide at 1200 moves 70 left.
			if (p.x + size.width > screen.x + screen.width) {
				x -= p.x + size.width - (screen.x + screen.width);
			}
			if (p.y + size.height > screen.y + screen.height) {
				y -= p.y + size.height - (screen.y + screen.height);
			}
		}
		popup.show(invoker, x, y);
	}

	private static Rectangle screenBounds() {
		if (GraphicsEnvironment.isHeadless()) {
			return new Rectangle(0, 0, 1024, 768);
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
	}

	/**
	 * Centres win over owner, or on the screen when owner is null or not showing.
	 */
	public static void setWindowCenter(Window owner, Window win) {
		Dimension size = win.getSize();
		Rectangle area;
		if (owner != null && owner.isShowing()) {
			area = owner.getBounds();
		} else {
			area = screenBounds();
		}
		int x = area.x + (area.width - size.width) / 2;
		int y = area.y + (area.height - size.height) / 2;
		// Negative positions are clamped to 0. For example, a 900-pixel-high window over a
		// 600-pixel area at y 0 would otherwise get y = -150.
		win.setLocation(Math.max(x, 0), Math.max(y, 0));
	}

	/**
	 * The text field of a spinner, or null when its editor has none.
	 */
	public static JFormattedTextField getSpinnerTextField(JSpinner spinner) {
		JComponent editor = spinner.getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			return ((JSpinner.DefaultEditor) editor).getTextField();
		}
		return null;
	}

	/**
	 * Selects the item of a combo box equal to item; nothing changes when none is.
	 */
	public static void setSelectedItem(JComboBox comboBox, Object item) {
		for (int i = 0; i < comboBox.getItemCount(); i++) {
			Object o = comboBox.getItemAt(i);
			// Compares with equals, and null matches only null; the first match wins.
			if (o == null ? item == null : o.equals(item)) {
				comboBox.setSelectedIndex(i);
				return;
			}
		}
	}

	/**
	 * Asks for a new name of the selected sheet of the workbook pane the tab bar belongs to, and
	 * sets it when it is not blank and no other sheet has it.
	 */
	public static void updateWorkSheetName(JComponent tabPane) {
		// Works from any component inside a JWorkBook; outside one, nothing happens.
		JWorkBook owner = (JWorkBook) SwingUtilities.getAncestorOfClass(JWorkBook.class, tabPane);
		if (owner == null) {
			return;
		}
		WorkBook book = owner.getWorkBook();
		int index = owner.getSelectedIndex();
		String old = book.getReportName(index);
		Object answer = JOptionPane.showInputDialog(tabPane, Inter.getLocText("Rename") + ":",
				Inter.getLocText("Rename"), JOptionPane.PLAIN_MESSAGE, null, null, old);
		// Null when the dialog is cancelled.
		if (answer == null) {
			return;
		}
		String name = answer.toString().trim();
		if (name.length() == 0 || name.equals(old)) {
			return;
		}
		// The comparison is case-sensitive and uses the trimmed new name: " Sheet1 " clashes with
		// "Sheet1".
		for (int i = 0; i < book.getReportCount(); i++) {
			if (i != index && name.equals(book.getReportName(i))) {
				JOptionPane.showMessageDialog(tabPane, Inter.getLocText("Utils-The_Name_has_been_existed"));
				return;
			}
		}
		book.setReportName(index, name);
		owner.fireReportDataChanged();
		tabPane.repaint();
	}
}
