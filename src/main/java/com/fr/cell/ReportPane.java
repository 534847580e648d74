package com.fr.cell;

import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.undo.UndoState;
import com.fr.report.Report;
import com.fr.report.WorkBookTemplate;

import java.awt.BorderLayout;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A pane that shows and edits one report: the grid of its cells with a row header, scroll bars,
 * the selection, listeners told of each change, and undo states.
 */
public abstract class ReportPane extends JComponent {

	private Report editingReport;
	private Grid grid;
	private GridRow gridRow;
	private GridSelection gridSelection = new GridSelection();
	protected JScrollBar verScrollBar;
	protected JScrollBar horScrollBar;
	private List reportDataChangeListeners = new ArrayList();
	private List undoList = new ArrayList();
	private int undoIndex = -1;

	public ReportPane() {
		setLayout(LayoutFactory.createBorderLayout());
		grid = new Grid(this);
		gridRow = new GridRow(this);
		// Starting ranges used until a report is set; setEditingReport widens them.
		verScrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 10, 0, 200);
		horScrollBar = new JScrollBar(JScrollBar.HORIZONTAL, 0, 5, 0, 60);
		verScrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				// The editor sits at fixed grid coordinates, so any edit ends before the view
				// scrolls.
				grid.stopEditing();
				grid.setVerticalValue(e.getValue());
				ReportPane.this.repaint();
			}
		});
		horScrollBar.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				grid.stopEditing();
				grid.setHorizontalValue(e.getValue());
				ReportPane.this.repaint();
			}
		});
		JPanel center = new JPanel(new BorderLayout());
		center.add(gridRow, BorderLayout.WEST);
		center.add(grid, BorderLayout.CENTER);
		add(center, BorderLayout.CENTER);
		add(verScrollBar, BorderLayout.EAST);
		add(horizontalBar(), BorderLayout.SOUTH);
	}

	/**
	 * The bar under the grid; the horizontal scroll bar unless a subclass adds to it.
	 */
	protected JComponent horizontalBar() {
		return horScrollBar;
	}

	public Report getEditingReport() {
		return editingReport;
	}

	/**
	 * Shows a report, from its top left cell.
	 */
	public void setEditingReport(Report report) {
		grid.stopEditing();
		this.editingReport = report;
		grid.setVerticalValue(0);
		grid.setHorizontalValue(0);
		if (report != null) {
			// Leaves room for 50 rows and 20 columns past the report's end, with at least 200 and
			// 60. For example, 300 rows give a maximum of 350.
			verScrollBar.setMaximum(Math.max(report.getRowCount() + 50, 200));
			horScrollBar.setMaximum(Math.max(report.getColumnCount() + 20, 60));
		}
		// Resetting the bars fires their listeners only when the value changes; the grid offsets
		// were already set to 0 above.
		verScrollBar.setValue(0);
		horScrollBar.setValue(0);
		repaint();
	}

	/**
	 * The template the pane edits.
	 */
	public abstract WorkBookTemplate getTemplate();

	public Grid getGrid() {
		return grid;
	}

	public GridRow getGridRow() {
		return gridRow;
	}

	public GridSelection getGridSelection() {
		return gridSelection;
	}

	public void setGridSelection(GridSelection gridSelection) {
		// Never null: a null selection is replaced by an empty one, so the grid's mouse handler
		// can use it without a check.
		this.gridSelection = gridSelection == null ? new GridSelection() : gridSelection;
	}

	/**
	 * Whether rows go on past the last one of the report (they do in an editor).
	 */
	public boolean isRowEndless() {
		return true;
	}

	/**
	 * Whether default parent cells are worked out again after each change.
	 */
	public boolean isSupportDefaultParentCalculate() {
		return true;
	}

	public void addReportDataChangeListener(ChangeListener listener) {
		reportDataChangeListeners.add(listener);
	}

	/**
	 * Tells the listeners the report changed, and repaints.
	 */
	public void fireReportDataChanged() {
		fireReportDataChangeListener();
		repaint();
	}

	/**
	 * Tells the listeners the report changed.
	 */
	public void fireReportDataChangeListener() {
		// One event is shared by all listeners, which are called in the order they were added.
		ChangeEvent event = new ChangeEvent(this);
		for (int i = 0; i < reportDataChangeListeners.size(); i++) {
			((ChangeListener) reportDataChangeListeners.get(i)).stateChanged(event);
		}
	}

	/**
	 * Whether undo states keep their report in a file rather than in memory.
	 */
	public boolean isUndoCacheable() {
		return false;
	}

	/**
	 * A state of what the pane shows now, or null when there is nothing to keep.
	 */
	protected abstract UndoState createUndoState();

	/**
	 * Called with the template an undo put back.
	 */
	protected abstract void changeBackUpTempalte(WorkBookTemplate workBookUndo);

	/**
	 * Keeps the current state, dropping the states undone before.
	 */
	public void undoRecord() {
		UndoState state = createUndoState();
		if (state == null) {
			return;
		}
		// States past undoIndex, the ones undone, are released before the new one is added. After
		// that, no state after the new one is kept.
		while (undoList.size() > undoIndex + 1) {
			((UndoState) undoList.remove(undoList.size() - 1)).release();
		}
		undoList.add(state);
		undoIndex = undoList.size() - 1;
	}

	/**
	 * Goes back to the state kept before the last one; false when there is none.
	 */
	public boolean undo() {
		// Index 0 holds the oldest state kept. With one state or none, there is nothing to go back
		// to.
		if (undoIndex <= 0) {
			return false;
		}
		// Ending an edit may record a new state, so it happens before the index moves.
		grid.stopEditing();
		undoIndex--;
		((UndoState) undoList.get(undoIndex)).applyState();
		changeBackUpTempalte(getTemplate());
		fireReportDataChangeListener();
		return true;
	}
}
