package com.fr.cell;

import java.awt.Window;

/**
 * Brings what is shown in line with the current state, after a change made elsewhere (a sheet
 * removed, a setting changed).
 */
public class RefreshUtils {

	private RefreshUtils() {
	}

	/**
	 * Lays out and repaints every window that is showing.
	 */
	public static void refreshForCurrentState() {
		Window[] windows = Window.getWindows();
		for (int i = 0; i < windows.length; i++) {
			// Hidden windows are skipped. validate lays out the changed component tree before the
			// repaint.
			if (windows[i].isShowing()) {
				windows[i].validate();
				windows[i].repaint();
			}
		}
	}
}
