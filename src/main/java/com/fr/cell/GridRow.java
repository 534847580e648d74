package com.fr.cell;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * The row header of a report pane: the number of each visible row, painted by GridRowUI.
 */
public class GridRow extends JComponent {

	private ReportPane reportPane;
	private Color separatorLineColor = new Color(172, 168, 153);
	private Color selectedBackground = new Color(200, 210, 230);
	private Color selectedForeground = Color.black;
	private GridCRRender gridCRRender = new GridCRRender();

	public GridRow(ReportPane reportPane) {
		this.reportPane = reportPane;
		Color bg = UIManager.getColor("control");
		// Falls back to a fixed colour when the look and feel defines no "control" colour.
		setBackground(bg == null ? new Color(236, 233, 216) : bg);
		setForeground(Color.black);
		setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
		setUI(new GridRowUI());
	}

	public ReportPane getReportPane() {
		return reportPane;
	}

	public Color getSeparatorLineColor() {
		return separatorLineColor;
	}

	public Color getSelectedBackground() {
		return selectedBackground;
	}

	public Color getSelectedForeground() {
		return selectedForeground;
	}

	public GridCRRender getGridCRRender() {
		return gridCRRender;
	}

	public Dimension getPreferredSize() {
		// In the WEST slot of a BorderLayout only the width counts; the height follows the grid.
		return new Dimension(36, 100);
	}

	/**
	 * What the header shows for a row: its number counted from 1.
	 */
	public static class GridCRRender {
		public Object getDisplay(int index) {
			// Indices are zero-based, so row 0 shows as 1.
			return new Integer(index + 1);
		}
	}
}
