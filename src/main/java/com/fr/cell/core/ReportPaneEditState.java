package com.fr.cell.core;

import com.fr.cell.GridSelection;
import com.fr.cell.JWorkBook;

import java.util.logging.Level;

import com.fr.base.FRContext;

/**
 * What a sheet tab of a workbook pane shows: its selection and scroll position, kept while
 * another sheet is shown and put back when the tab is chosen again.
 */
public class ReportPaneEditState {

	private GridSelection gridSelection;
	private int verticalValue;
	private int horizontalValue;
	private boolean saved;

	/**
	 * Keeps the selection and scroll position the workbook pane shows now.
	 */
	public void backupJWorkBook(JWorkBook workBook) {
		try {
			// A clone is kept rather than the pane's own object, which the pane goes on changing.
			gridSelection = (GridSelection) workBook.getGridSelection().clone();
		} catch (CloneNotSupportedException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			// When cloning fails, the tab comes back with an empty selection, but its scroll
			// position is still kept.
			gridSelection = new GridSelection();
		}
		verticalValue = workBook.getGrid().getVerticalValue();
		horizontalValue = workBook.getGrid().getHorizontalValue();
		saved = true;
	}

	/**
	 * Shows the kept selection and scroll position again; a state never kept shows the top left
	 * cell.
	 */
	public void popupJWorkBook(JWorkBook workBook) {
		// saved is never reset, so once a state has been backed up every later popup restores it.
		if (!saved) {
			workBook.setGridSelection(new GridSelection());
			workBook.getGrid().setVerticalValue(0);
			workBook.getGrid().setHorizontalValue(0);
		} else {
			try {
				// A fresh clone is taken each time, so the kept state can be shown again after the
				// user changes the selection.
				workBook.setGridSelection((GridSelection) gridSelection.clone());
			} catch (CloneNotSupportedException e) {
				workBook.setGridSelection(gridSelection);
			}
			workBook.getGrid().setVerticalValue(verticalValue);
			workBook.getGrid().setHorizontalValue(horizontalValue);
		}
		workBook.repaint();
	}
}
