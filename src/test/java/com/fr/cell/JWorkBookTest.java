/*
 * Checks JWorkBook in three ways: it paints into an offscreen image and counts dark pixels, it
 * drives the grid's cell editor and then undo, and it asks GridUtils which rows a GridSelection
 * covers. Before any pixels are counted, paint sizes the book and runs layout through every nested
 * container, because the component is never shown in a window.
 */
package com.fr.cell;

import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The grid shows the cells of the report and the row header draws its rows; undo goes back.
 */
public class JWorkBookTest {

	/**
	 * The fixed 500 x 300 size matches the image, so printAll draws the whole book and every
	 * coordinate in the tests falls inside the image.
	 */
	private static BufferedImage paint(JWorkBook book) {
		book.setSize(500, 300);
		layout(book);
		BufferedImage image = new BufferedImage(500, 300, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		book.printAll(g);
		g.dispose();
		return image;
	}

	/**
	 * Lays out the container first and then its children, so each child gets its bounds from a
	 * parent that is already laid out.
	 */
	private static void layout(java.awt.Container c) {
		c.doLayout();
		for (int i = 0; i < c.getComponentCount(); i++) {
			if (c.getComponent(i) instanceof java.awt.Container) {
				layout((java.awt.Container) c.getComponent(i));
			}
		}
	}

	/**
	 * Counts the pixels in the w x h rectangle at (x, y) whose blue byte is below 100, which marks
	 * dark text or lines on a light background. The rectangle must lie inside the image, or getRGB
	 * throws.
	 */
	private static int dark(BufferedImage image, int x, int y, int w, int h) {
		int count = 0;
		for (int i = x; i < x + w; i++) {
			for (int j = y; j < y + h; j++) {
				if ((image.getRGB(i, j) & 0xff) < 100) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void testGridShowsCellsAndRowHeaderItsRows() {
		WorkSheet ws = new WorkSheet();
		WorkBook wb = new WorkBook(ws);
		JWorkBook book = new JWorkBook(wb);
		BufferedImage empty = paint(book);
		// The header width is only known after paint has run the layout.
		int rowHeaderWidth = book.getGridRow().getWidth();
		assertTrue(rowHeaderWidth > 0);
		// row numbers are drawn in the header
		assertTrue(dark(empty, 0, 0, rowHeaderWidth, 100) > 0);

		ws.addCellElement(new DefaultCellElement(0, 0, "Hello grid"));
		BufferedImage filled = paint(book);
		// getX of the grid is relative to its parent, so the parent's x is added to get the book's
		// coordinates, one level up.
		int gridX = book.getGrid().getX() + book.getGrid().getParent().getX();
		// A 60 x 17 strip starting 3 px inside the grid's left edge covers cell A1 (column 0, row
		// 0), where the text was added. It must hold more dark pixels than the same strip on the
		// empty sheet.
		assertTrue(dark(filled, gridX + 3, 1, 60, 17) > dark(empty, gridX + 3, 1, 60, 17));
	}

	@Test
	public void testEditingThenUndo() {
		WorkSheet ws = new WorkSheet();
		JWorkBook book = new JWorkBook(new WorkBook(ws));
		// Editing cell (1, 1) puts an editor into the grid as child 0, and the next line casts
		// that child to a JTextField.
		book.getGrid().startEditing(1, 1);
		assertTrue(book.getGrid().isEditing());
		((javax.swing.JTextField) book.getGrid().getComponent(0)).setText("42");
		book.getGrid().stopEditing();
		assertFalse(book.getGrid().isEditing());
		// The text "42" is stored as a number, and the test accepts any Number through intValue.
		assertEquals(42, ((Number) book.getWorkBook().getReport(0).getCellValue(1, 1)).intValue());

		// Only one edit was made, so the first undo succeeds, clears the cell and the second undo
		// has nothing left to undo.
		assertTrue(book.undo());
		assertEquals(null, book.getWorkBook().getReport(0).getCellValue(1, 1));
		assertFalse(book.undo());
	}

	@Test
	public void testRowsOfTheSelectionAreMarked() {
		GridSelection selection = new GridSelection();
		// Rows 3 and 4 (y 3, height 2); the rectangle below adds rows 4 to 6. Row 4 is counted
		// once, so the rows are {3, 4, 5, 6}: four in all.
		selection.setOnlyCellBounds(2, 3, 2, 2);
		selection.addCellRectangle(new java.awt.Rectangle(0, 4, 1, 3));
		com.fr.base.core.list.IntList rows = com.fr.cell.core.GridUtils.getGridSelectionRowIndex(selection);
		assertEquals(4, rows.size());
		assertTrue(rows.contain(3) && rows.contain(6));
	}
}
