/*
 * Drives two Swing dialogs in-process. The page set-up dialog is filled from a WorkSheet's
 * settings, edited through its own components and committed with doOK; the sheet's settings are
 * then read back and checked. The parameter input dialog is modal, so a one-shot Swing timer finds
 * it among the open windows, types into its text fields and presses OK while showWindow is still
 * blocked. Both tests are skipped on a headless JVM.
 */
package com.fr.dialog;

import com.fr.dialog.core.ParameterInputDialog;
import com.fr.report.PaperSize;
import com.fr.report.ReportConstants;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.WorkSheet;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.parameter.Parameter;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextField;
import javax.swing.Timer;

import org.junit.Assume;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The page set-up dialog reads a report's settings and OK sets them back; the parameter dialog
 * gives back what is typed. Both need a display (Xvfb will do).
 */
public class PageSetupDialogTest {

	@Before
	public void needDisplay() {
		// Assume turns a missing display into a skipped test rather than an error thrown from AWT.
		Assume.assumeFalse(GraphicsEnvironment.isHeadless());
	}

	@Test
	public void testReadsAndSetsPageSettings() {
		WorkSheet ws = new WorkSheet();
		ReportSettings settings = new ReportSettings();
		settings.setPaperSize(PaperSize.PAPERSIZE_LETTER);
		settings.setOrientation(ReportConstants.LANDSCAPE);
		ws.setReportSettings(settings);

		PageSetupDialog dialog = PageSetupDialog.showWindow(null, ws);
		dialog.useLocale = false;
		// The dialog's panes are filled from the sheet here, and the assertions below read that
		// state straight from the pane's own components.
		dialog.populate(ws);
		PageSetupDialog.PagePane page = dialog.getPagePane();
		assertTrue(page.predefinedRadioButton.isSelected());
		assertEquals(PaperSize.PAPERSIZE_LETTER, page.predefinedComboBox.getSelectedItem());
		assertTrue(page.landscapeRadioButton.isSelected());
		// millimetres: 8.5 in
		assertEquals(215.9, ((Number) page.paperWidthSpinner.getValue()).doubleValue(), 0.1);

		page.portraitRadioButton.setSelected(true);
		page.predefinedComboBox.setSelectedItem(PaperSize.PAPERSIZE_A4);
		page.marginTopSpinner.setValue(new Double(25.4));
		// Unlike setSelected, doClick fires the box's action listeners as a user's click would.
		dialog.getOtherPane().freezeCheckBox.doClick();
		dialog.getOtherPane().pageNumberCheckBox.setSelected(true);
		dialog.doOK();

		ReportSettings after = ws.getReportSettings();
		assertEquals(PaperSize.PAPERSIZE_A4, after.getPaperSize());
		assertEquals(ReportConstants.PORTRAIT, after.getOrientation());
		// The spinner was given 25.4 and the setting reads back as 1.0, so the dialog shows
		// millimetres while the settings hold inches.
		assertEquals(1.0, after.getMargin().getTop(), 0.001);
		assertTrue(ws.getReportPageAttr() instanceof ReportPageAttr);
		ReportHF footer = ws.getFooter(0);
		// Ticking the page number box ends up as a PageNumberHFElement first in the centre list of
		// footer 0, and the footer is given a height.
		assertTrue(footer.getCenterList().get(0) instanceof PageNumberHFElement);
		assertTrue(after.getFooterHeight() > 0);
		dialog.dispose();
	}

	@Test
	public void testParameterDialogGivesBackTypedValues() {
		// Filled by the timer's listener on the event thread and read here after showWindow
		// returns. If the dialog was never found, get(0) below throws instead of asserting.
		final List answers = new ArrayList();
		// The modal dialog keeps dispatching events while showWindow blocks, so this listener runs
		// about 300 ms later with the dialog showing.
		Timer timer = new Timer(300, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Window[] windows = Window.getWindows();
				for (int i = 0; i < windows.length; i++) {
					if (windows[i] instanceof ParameterInputDialog && windows[i].isShowing()) {
						ParameterInputDialog dialog = (ParameterInputDialog) windows[i];
						List fields = new ArrayList();
						// The test relies on the fields coming in the order of the parameters,
						// region first and count second.
						collect(dialog, fields);
						((JTextField) fields.get(0)).setText("West");
						((JTextField) fields.get(1)).setText("12");
						// update is called before doOK so the typed values are captured while the
						// dialog is still open.
						answers.add(dialog.update());
						dialog.doOK();
					}
				}
			}
		});
		// The timer fires once only; a repeating timer would look for dialogs again after this one
		// closes.
		timer.setRepeats(false);
		timer.start();
		ParameterInputDialog.showWindow(null, new Parameter[]{new Parameter("region", ""), new Parameter("count", "")});

		Map values = (Map) answers.get(0);
		assertEquals("West", values.get("region"));
		// The count was typed as the text "12" but comes back as a Number, so the dialog converts
		// the text it gets.
		assertEquals(12, ((Number) values.get("count")).intValue());
	}

	/**
	 * Walks the component tree depth first in child order. A JTextField is itself a Container, so
	 * it is tested first to keep the walk from descending into it.
	 */
	private static void collect(Container c, List fields) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i] instanceof JTextField) {
				fields.add(children[i]);
			} else if (children[i] instanceof Container) {
				collect((Container) children[i], fields);
			}
		}
	}
}
