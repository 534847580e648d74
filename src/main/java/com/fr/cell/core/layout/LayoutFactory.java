package com.fr.cell.core.layout;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.LayoutManager;

/**
 * The layouts the panes of the grid and its dialogs are built with.
 */
public class LayoutFactory {

	private LayoutFactory() {
	}

	/**
	 * A border layout without gaps.
	 */
	public static LayoutManager createBorderLayout() {
		return new BorderLayout(0, 0);
	}

	/**
	 * A left aligned flow layout with small gaps, for rows of labels and fields.
	 */
	public static LayoutManager createLeftFlowLayout() {
		// Gaps are 4 pixels across and 2 down, between components and at the container edges.
		return new FlowLayout(FlowLayout.LEFT, 4, 2);
	}
}
