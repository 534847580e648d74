package com.fr.cell;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/**
 * Helpers for windows of the grid and its dialogs.
 */
public class GUIUtils {

	private GUIUtils() {
	}

	/**
	 * Puts a window in the middle of the screen area it can use, keeping it inside that area.
	 *
	 * @param window the window, already sized
	 */
	public static void centerWindow(Window window) {
		Rectangle screen;
		if (GraphicsEnvironment.isHeadless()) {
			// A headless JVM has no screen, so a fixed 1024 by 768 area is assumed.
			screen = new Rectangle(0, 0, 1024, 768);
		} else {
			screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
		}
		Dimension size = window.getSize();
		// A window larger than the area is shrunk to fit. For example, a window 1200 wide on a
		// 1024-wide area becomes 1024 wide at the area's left edge.
		int width = Math.min(size.width, screen.width);
		int height = Math.min(size.height, screen.height);
		window.setBounds(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2, width, height);
	}
}
