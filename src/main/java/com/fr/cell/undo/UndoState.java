package com.fr.cell.undo;

import com.fr.cell.GridSelection;
import com.fr.cell.ReportPane;

import java.io.File;

/**
 * A state of a report pane to go back to: what the subclass saves of the report (in memory, or
 * in a cache file when cacheable), with the selection and scroll position of the grid.
 */
public abstract class UndoState {

	protected ReportPane reportPane;
	protected GridSelection gridSelection;
	protected int verticalValue;
	protected int horizontalValue;
	protected boolean isCacheable;
	protected File cacheFile;

	/**
	 * Saves the state at once.
	 *
	 * @param reportPane      the pane
	 * @param gridSelection   a copy of its selection, may be null
	 * @param verticalValue   first visible row
	 * @param horizontalValue first visible column
	 * @param cacheable       whether the report is kept in a file rather than in memory
	 */
	public UndoState(ReportPane reportPane, GridSelection gridSelection, int verticalValue,
					 int horizontalValue, boolean cacheable) {
		this.reportPane = reportPane;
		this.gridSelection = gridSelection;
		this.verticalValue = verticalValue;
		this.horizontalValue = horizontalValue;
		this.isCacheable = cacheable;
		// This runs from the superclass constructor, before the subclass constructor body and
		// field initializers run. Subclass fields set there are still unset here.
		evaluateReportTemplate();
	}

	/**
	 * Saves what the report pane shows.
	 */
	protected abstract void evaluateReportTemplate();

	/**
	 * The directory cache files go to, made when missing.
	 */
	public static File getCacheDirectory() {
		// One directory under the JVM temp directory, shared by every undo state of the process.
		File dir = new File(System.getProperty("java.io.tmpdir"), "fr_undo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * Puts the saved selection and scroll position back; subclasses put the report back first.
	 */
	public void applyState() {
		// A null selection leaves the pane's current selection as it is; the scroll position is
		// still put back.
		if (gridSelection != null) {
			try {
				reportPane.setGridSelection((GridSelection) gridSelection.clone());
			} catch (CloneNotSupportedException e) {
				reportPane.setGridSelection(gridSelection);
			}
		}
		reportPane.getGrid().setVerticalValue(verticalValue);
		reportPane.getGrid().setHorizontalValue(horizontalValue);
		reportPane.repaint();
	}

	/**
	 * Deletes the cache file, if any.
	 */
	public void release() {
		if (cacheFile != null) {
			cacheFile.delete();
			// Cleared so that a second release does nothing.
			cacheFile = null;
		}
	}
}
