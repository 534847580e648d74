package com.fr.web.core;

import java.util.Iterator;
import java.util.logging.Level;

import org.json.JSONException;

import com.fr.base.ColumnRow;
import com.fr.base.FRContext;
import com.fr.base.core.html.Tag;
import com.fr.report.FloatElement;
import com.fr.report.ReportGetter;
import com.fr.report.ReportSettings;
import com.fr.report.js.NameJavaScriptGroup;
import com.fr.web.Repository;
import com.fr.web.core.chwriter.CellHtmlWriter;
import com.fr.web.core.chwriter.FormCellWriter;

/**
 * Writes a page (a ReportPage, or a whole sheet as a SheetPage) as HTML into a container tag: the
 * cells as a table through the cell writer, the report background behind them and the float
 * elements at their places above. With a frozen column and row the page is written as the four
 * frozen parts instead, which show no float elements.
 */
public class HTMLConverter {

	private ReportGetter page;
	private CellHtmlWriter cellWriter;
	private ColumnRow frozenColumnRow;
	private Repository repository;
	private Tag container;

	public HTMLConverter(ReportGetter page, CellHtmlWriter cellWriter, ColumnRow frozenColumnRow,
			Repository repository, Tag container) {
		this.page = page;
		this.cellWriter = cellWriter;
		this.frozenColumnRow = frozenColumnRow;
		this.repository = repository;
		this.container = container;
	}

	public void convert() {
		// the cells of a form are named after their sheet, those of a page after sheet 0
		int type = cellWriter instanceof FormCellWriter ? ((FormCellWriter)cellWriter).getReportIndex() : 0;

		// A frozen point at column 0 and row 0 freezes nothing, so the page is written whole.
		if (frozenColumnRow != null && (frozenColumnRow.getColumn() > 0 || frozenColumnRow.getRow() > 0)) {
			HTMLWriterUtils.writeFrozenContent(container, page, frozenColumnRow, type, cellWriter, repository);
			return;
		}

		// Running sums: columnX[i] is the left edge of column i and the last entry is the page
		// width. Example: widths 50 and 80 give 0, 50, 130.
		int[] columnX = new int[page.getColumnCount() + 1];
		for (int i = 0; i < page.getColumnCount(); i++) {
			columnX[i + 1] = columnX[i] + page.getColumnWidth(i);
		}
		int[] rowY = new int[page.getRowCount() + 1];
		for (int i = 0; i < page.getRowCount(); i++) {
			rowY[i + 1] = rowY[i] + page.getRowHeight(i);
		}
		// At least 1 pixel, so an empty page still gets a size.
		int pageWidth = Math.max(columnX[columnX.length - 1], 1);
		int pageHeight = Math.max(rowY[rowY.length - 1], 1);

		Tag pageDiv = new Tag("div").css("position", "relative");
		ReportSettings settings = page.getReportSettings();
		if (settings != null) {
			HTMLWriterUtils.writeBackground(pageDiv, settings.getBackground(),
					new ReportBackgroundDimension(pageWidth, pageHeight), false, repository);
		}
		pageDiv.sub(HTMLWriterUtils.writeJSReport(page, type, cellWriter, repository));

		Iterator it = page.floatIterator();
		while (it != null && it.hasNext()) {
			FloatElement fe = (FloatElement)it.next();
			// A float sits at its anchor cell's edge plus its offset. An anchor past the last
			// column or row takes the page's edge.
			int left = distance(columnX, fe.getColumn()) + fe.getLeftDistance();
			int top = distance(rowY, fe.getRow()) + fe.getTopDistance();
			int width = fe.getSize().width + 1;
			int height = fe.getSize().height + 1;
			// The page grows to take in floats that reach past the cells.
			pageWidth = Math.max(pageWidth, left + width);
			pageHeight = Math.max(pageHeight, top + height);

			Tag div = new Tag("div").css("overflow", "hidden").css("position", "absolute")
					.css("left", left + "px").css("top", top + "px")
					.css("width", width + "px").css("height", height + "px");
			div.sub(fe.toTag(repository));

			NameJavaScriptGroup linkGroup = fe.getNameHyperlinkGroup();
			// A float with links is wrapped in a clickable span. If the link script cannot be
			// written, the span still wraps it, without onclick.
			if (linkGroup != null && linkGroup.size() > 0) {
				Tag link = new Tag("span").css("cursor", "pointer");
				try {
					link.attr("onclick", "FR.doHyperlink(event||window.event,"
							+ HTMLWriterUtils.writeJSLinkContent(linkGroup, repository) + ")");
				} catch (JSONException e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
				pageDiv.sub(link.sub(div));
			} else {
				pageDiv.sub(div);
			}
		}
		// The size is set last, after the floats have widened it.
		pageDiv.css("width", pageWidth + "px").css("height", pageHeight + "px");
		container.sub(pageDiv);
	}

	/**
	 * The offset of the column or row from the page's start; one past the last gives the page's
	 * size, and beyond that the last known offset.
	 */
	private static int distance(int[] offsets, int index) {
		if (index <= 0) {
			return 0;
		}
		return offsets[Math.min(index, offsets.length - 1)];
	}
}
