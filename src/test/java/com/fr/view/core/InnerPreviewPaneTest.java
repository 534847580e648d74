/*
 * Computes the first page of a five-cell sheet, hands it to the preview pane inside a BorderLayout
 * panel, and checks that the pane asks for the paper width. The panel is then laid out at its
 * preferred size and painted offscreen into an image. A rectangle at the page's left and top
 * margins is scanned for dark pixels, which shows that cell text was drawn.
 */
package com.fr.view.core;

import com.fr.report.DefaultCellElement;
import com.fr.report.ReportPage;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.SheetPageGenerator;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The preview pane shows a page of a computed report at paper size.
 */
public class InnerPreviewPaneTest {

	@Test
	public void testPreviewShowsPage() {
		WorkSheet ws = new WorkSheet();
		// Five text cells at (0, i) for i from 0 to 4.
		for (int i = 0; i < 5; i++) {
			ws.addCellElement(new DefaultCellElement(0, i, "line " + i));
		}
		ReportSettings settings = new ReportSettings();
		settings.setLonelyPage(false);
		ws.setReportSettings(settings);
		// SheetPageGenerator splits the sheet into pages; the five short cells are expected on the
		// first.
		ReportPage page = new SheetPageGenerator(ws).getReportPages()[0];

		InnerPreviewPane preview = new InnerPreviewPane();
		JPanel parent = new JPanel(new BorderLayout());
		parent.add(preview, BorderLayout.CENTER);
		preview.print(page);
		Dimension size = preview.getPreferredSize();
		assertEquals(ReportUtils.getPaperWidth(settings), size.width);

		parent.setSize(size);
		parent.doLayout();
		BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		// printAll paints the panel and its children into the image without any window.
		parent.printAll(g);
		g.dispose();

		int left = ReportUtils.getMarginLeft(settings);
		// The scan starts 8 pixels below the top margin and covers 72 by 19*5 = 95 pixels.
		int top = 8 + ReportUtils.getMarginTop(settings);
		int dark = 0;
		for (int x = left; x < left + 72; x++) {
			for (int y = top; y < top + 19 * 5; y++) {
				// Only the lowest byte, blue, is compared; a value under 100 counts as dark.
				if ((image.getRGB(x, y) & 0xff) < 100) {
					dark++;
				}
			}
		}
		assertTrue(dark > 0);
	}
}
