/*
 * Paints and edits the report cells from the first visible row and column, which the report pane's
 * scroll bars set through setVerticalValue and setHorizontalValue. cellBounds turns a cell area
 * into pixels relative to that first visible cell, and columnRowAt does the reverse, so painting,
 * the selection outline and the editor's position share one coordinate system. The editor field,
 * editingColumn and editingRow hold the state of in-place editing: startEditing fills them, and
 * stopEditing writes the typed text back, tells the pane's listeners and records an undo state.
 */
package com.fr.cell;

import com.fr.base.Style;
import com.fr.report.CellElement;
import com.fr.report.Report;
import com.fr.report.core.DynamicValueList;
import com.fr.report.core.PaintUtils;
import com.fr.report.core.ReportHelper;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * The cells of the report a report pane edits, from the first visible row and column on: grid
 * lines, then each cell's background, content and borders, then the selection. A click selects a
 * cell; a double click edits its text in place.
 */
public class Grid extends JComponent {

	private ReportPane reportPane;
	/**
	 * Index of the first visible row; the setter clamps it to zero or more, and it is the origin
	 * row of every pixel position here.
	 */
	private int verticalValue = 0;
	private int horizontalValue = 0;
	/**
	 * Only stored and returned here; the row header reads it.
	 */
	private int verticalBeginValue = 0;
	private Color gridLineColor = new Color(210, 210, 210);
	private JTextField editor;
	/**
	 * The cell the editor writes back to; startEditing sets it, stopEditing reads it and leaves it
	 * as it was.
	 */
	private int editingColumn = -1;
	private int editingRow = -1;

	public Grid(ReportPane reportPane) {
		this.reportPane = reportPane;
		setLayout(null);
		setOpaque(true);
		setBackground(Color.white);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// Any pending edit is written to its own cell before the selection moves to the
				// clicked one.
				stopEditing();
				int[] cr = columnRowAt(e.getX(), e.getY());
				Grid.this.reportPane.getGridSelection().setType(GridSelection.CELL);
				Grid.this.reportPane.getGridSelection().setOnlyCellBounds(cr[0], cr[1], 1, 1);
				Grid.this.reportPane.getGridSelection().setEditBounds(cr[0], cr[1], 1, 1);
				Grid.this.reportPane.repaint();
				// The first press of a double click has already selected the cell; the second
				// press also opens the editor on it.
				if (e.getClickCount() == 2) {
					startEditing(cr[0], cr[1]);
				}
			}
		});
	}

	public int getVerticalValue() {
		return verticalValue;
	}

	public void setVerticalValue(int verticalValue) {
		this.verticalValue = Math.max(0, verticalValue);
	}

	public int getHorizontalValue() {
		return horizontalValue;
	}

	public void setHorizontalValue(int horizontalValue) {
		this.horizontalValue = Math.max(0, horizontalValue);
	}

	public int getVerticalBeginValue() {
		return verticalBeginValue;
	}

	/**
	 * Sets the first row the row header starts painting from.
	 */
	public void setVerticalBeinValue(int verticalBeginValue) {
		this.verticalBeginValue = verticalBeginValue;
	}

	/**
	 * The number of rows, from the first visible one, that fit the height of the grid.
	 */
	public int getVerticalExtent() {
		Report report = reportPane.getEditingReport();
		if (report == null) {
			return 0;
		}
		DynamicValueList heights = ReportHelper.getRowHeightList(report);
		int y = 0;
		int count = 0;
		// Adds row heights until the grid height is filled, counting the partly visible last row.
		// With a height of 100 and rows of 30: y goes 30, 60, 90, 120, so the count is 4. A row of
		// height 0 counts as 1 pixel so that y always grows.
		for (int r = verticalValue; y < getHeight(); r++) {
			y += Math.max(heights.get(r), 1);
			count++;
		}
		return count;
	}

	/**
	 * The column and row at a point of the grid.
	 */
	public int[] columnRowAt(int x, int y) {
		Report report = reportPane.getEditingReport();
		DynamicValueList widths = ReportHelper.getColumnWidthList(report);
		DynamicValueList heights = ReportHelper.getRowHeightList(report);
		int column = horizontalValue;
		int pos = widths.get(column);
		// pos is the right edge of the current column; a point exactly on an edge belongs to the
		// next column. With widths of 50, x = 120 walks pos 50, 100, 150 and gives horizontalValue
		// + 2.
		while (pos <= x) {
			column++;
			pos += widths.get(column);
		}
		int row = verticalValue;
		pos = heights.get(row);
		while (pos <= y) {
			row++;
			pos += heights.get(row);
		}
		return new int[]{column, row};
	}

	/**
	 * The bounds of a cell area in grid coordinates.
	 */
	public Rectangle cellBounds(int column, int row, int columnSpan, int rowSpan) {
		Report report = reportPane.getEditingReport();
		DynamicValueList widths = ReportHelper.getColumnWidthList(report);
		DynamicValueList heights = ReportHelper.getRowHeightList(report);
		// Offset from the first visible column; cells left of it get a negative x and are drawn
		// partly or wholly off the grid.
		int x = column >= horizontalValue ? widths.getRangeValue(horizontalValue, column) : -widths.getRangeValue(column, horizontalValue);
		int y = row >= verticalValue ? heights.getRangeValue(verticalValue, row) : -heights.getRangeValue(row, verticalValue);
		return new Rectangle(x, y, widths.getRangeValue(column, column + columnSpan), heights.getRangeValue(row, row + rowSpan));
	}

	/**
	 * Edits the text of a cell in place.
	 */
	public void startEditing(int column, int row) {
		Report report = reportPane.getEditingReport();
		if (report == null) {
			return;
		}
		CellElement ce = report.getCellElement(column, row);
		editor = new JTextField(ce == null || ce.getValue() == null ? "" : ce.getValue().toString());
		editingColumn = column;
		editingRow = row;
		// A merged cell gets an editor covering its whole spanned area.
		Rectangle bounds = cellBounds(column, row, ce == null ? 1 : ce.getColumnSpan(), ce == null ? 1 : ce.getRowSpan());
		editor.setBounds(bounds);
		editor.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				stopEditing();
			}
		});
		add(editor);
		editor.requestFocusInWindow();
		repaint();
	}

	/**
	 * Ends in-place editing, if any, putting the text typed into the cell.
	 */
	public void stopEditing() {
		if (editor == null) {
			return;
		}
		JTextField field = editor;
		// With editor already null, a call to stopEditing made while the field is being removed
		// returns at once and cannot write twice.
		editor = null;
		remove(field);
		Report report = reportPane.getEditingReport();
		if (report != null) {
			CellElement ce = report.getCellElement(editingColumn, editingRow);
			Object old = ce == null ? null : ce.getValue();
			String text = field.getText();
			// Writes only on a real change: a null old value with empty text counts as unchanged,
			// and so does an old value of 5 with the text "5".
			if (!(old == null ? text.length() == 0 : text.equals(old.toString()))) {
				// Empty text clears the value to null; any other text goes through ReportHelper's
				// conversion before it is stored.
				report.setCellValue(editingColumn, editingRow, text.length() == 0 ? null : ReportHelper.convertGeneralStringAccordingToExcel(text));
				reportPane.fireReportDataChanged();
				reportPane.undoRecord();
			}
		}
		repaint();
	}

	public boolean isEditing() {
		return editor != null;
	}

	public Dimension getPreferredSize() {
		return new Dimension(600, 400);
	}

	protected void paintComponent(Graphics g) {
		// Works on a copy of the graphics, so colour changes stay out of the caller's context; the
		// copy is disposed on both exits.
		Graphics2D g2d = (Graphics2D) g.create();
		g2d.setColor(getBackground());
		g2d.fillRect(0, 0, getWidth(), getHeight());
		Report report = reportPane.getEditingReport();
		if (report == null) {
			g2d.dispose();
			return;
		}
		DynamicValueList widths = ReportHelper.getColumnWidthList(report);
		DynamicValueList heights = ReportHelper.getRowHeightList(report);

		int lastColumn = horizontalValue;
		g2d.setColor(gridLineColor);
		// Draws each column's right edge until the width is passed; lastColumn ends one past the
		// last column drawn, and the culling below uses it.
		for (int x = 0; x < getWidth(); lastColumn++) {
			x += widths.get(lastColumn);
			g2d.drawLine(x, 0, x, getHeight());
		}
		int lastRow = verticalValue;
		for (int y = 0; y < getHeight(); lastRow++) {
			y += heights.get(lastRow);
			g2d.drawLine(0, y, getWidth(), y);
		}

		Iterator it = report.cellIterator();
		while (it.hasNext()) {
			CellElement ce = (CellElement) it.next();
			// Skips cells wholly left of or above the first visible cell, or starting past the
			// last painted column or row. A merged cell that begins above the view is still
			// painted.
			if (ce.getColumn() + ce.getColumnSpan() <= horizontalValue || ce.getColumn() > lastColumn
					|| ce.getRow() + ce.getRowSpan() <= verticalValue || ce.getRow() > lastRow) {
				continue;
			}
			Rectangle rect = cellBounds(ce.getColumn(), ce.getRow(), ce.getColumnSpan(), ce.getRowSpan());
			Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
			Rectangle clip = new Rectangle(0, 0, rect.width, rect.height);
			if (ce.getColumnSpan() > 1 || ce.getRowSpan() > 1) {
				// A merged area is first filled with the background, inset by one pixel, so the
				// grid lines inside it are hidden while its left and top lines stay.
				g2d.setColor(getBackground());
				g2d.fillRect(rect.x + 1, rect.y + 1, rect.width - 1, rect.height - 1);
			}
			PaintUtils.paintBackground(g2d, style, rect, clip);
			PaintUtils.paintContent(g2d, ce.getValue(), style, rect, clip);
			PaintUtils.paintBorder(g2d, style, rect, clip);
		}

		GridSelection selection = reportPane.getGridSelection();
		if (selection != null && selection.getType() == GridSelection.CELL) {
			g2d.setColor(new Color(60, 100, 200));
			for (int i = 0; i < selection.getCellRectangleCount(); i++) {
				Rectangle r = selection.getCellRectangle(i);
				Rectangle b = cellBounds(r.x, r.y, r.width, r.height);
				g2d.drawRect(b.x, b.y, b.width, b.height);
				// The second, inset rectangle makes the selection outline two pixels thick.
				g2d.drawRect(b.x + 1, b.y + 1, b.width - 2, b.height - 2);
			}
		}
		g2d.dispose();
	}
}
