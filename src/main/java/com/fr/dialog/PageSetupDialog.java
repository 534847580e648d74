/*
 * Edits a report's page settings in a modal dialog with two tabs. showWindow builds it and
 * populate copies the report's ReportSettings, page attribute and default footer into PagePane and
 * OtherPane; doOK runs update, which writes them back to the same report, and then closes. The
 * report keeps sizes in inches while the spinners show millimetres or inches per isMillimeter, so
 * each size passes through toUnit on the way in and toInches on the way out. The page preview is
 * drawn from the current control values, not from the report.
 */
package com.fr.dialog;

import com.fr.base.FRContext;
import com.fr.base.FRFont;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.cell.GUIUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.dialog.core.ReportPageAttrPane;
import com.fr.report.Margin;
import com.fr.report.PaperSize;
import com.fr.report.Report;
import com.fr.report.ReportConstants;
import com.fr.report.ReportHF;
import com.fr.report.ReportPageAttr;
import com.fr.report.ReportSettings;
import com.fr.report.core.ReportUtils;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Window;
import java.util.List;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;

/**
 * Page set-up of a report: paper, orientation, margins and the heights of header and footer on
 * one tab; page order, centring, repeated rows and columns and a page number footer on the other.
 * OK sets them on the report.
 */
public class PageSetupDialog extends BaseDialog {

	/**
	 * Whether sizes show in the unit of the locale (millimetres in China, inches elsewhere)
	 * rather than always in millimetres.
	 */
	boolean useLocale = true;

	/**
	 * Set by populate; doOK writes to it only when it is not null, so a dialog populated with null
	 * closes without changing anything.
	 */
	private Report report;
	private PagePane pagePane;
	private OtherPane otherPane;

	/**
	 * Makes the dialog for a report, filled with its settings; call setVisible to show it.
	 */
	public static PageSetupDialog showWindow(Window owner, Report report) {
		// An owner that is not a Frame is cast to Dialog, so the owner must be one of the two.
		PageSetupDialog dialog = owner instanceof Frame ? new PageSetupDialog((Frame) owner) : new PageSetupDialog((Dialog) owner);
		dialog.populate(report);
		return dialog;
	}

	public PageSetupDialog(Frame owner) {
		super(owner);
		initComponents();
	}

	public PageSetupDialog(Dialog owner) {
		super(owner);
		initComponents();
	}

	protected void initComponents() {
		super.initComponents();
		setTitle(Inter.getLocText("PageSetup-Page_Setup"));
		JComponent contentPane = (JComponent) getContentPane();
		pagePane = new PagePane(this);
		otherPane = new OtherPane();
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Inter.getLocText("PageSetup-Page"), pagePane);
		tabs.addTab(Inter.getLocText("Other"), otherPane);
		contentPane.add(tabs, BorderLayout.CENTER);
		contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);
		// Being modal, setVisible blocks the caller until the dialog closes.
		setModal(true);
		setSize(560, 520);
		GUIUtils.centerWindow(this);
	}

	public PagePane getPagePane() {
		return pagePane;
	}

	public OtherPane getOtherPane() {
		return otherPane;
	}

	/**
	 * Shows the settings of a report.
	 */
	public void populate(Report report) {
		this.report = report;
		// With a null report the controls keep their current values and the stored report is
		// cleared.
		if (report == null) {
			return;
		}
		// Both panes read the same settings object that update later writes to.
		ReportSettings settings = ReportUtils.getReportSettings(report);
		pagePane.populate(settings);
		otherPane.populate(report, settings);
	}

	/**
	 * Sets what the dialog shows on a report.
	 */
	public void update(Report report) {
		// PagePane runs first: it sets the footer height from its spinner, and OtherPane then
		// raises a zero height to 0.3 inch when it adds page numbers, e.g. footer spinner 0 plus
		// ticked page numbers gives 0.3.
		ReportSettings settings = ReportUtils.getReportSettings(report);
		pagePane.update(settings);
		otherPane.update(report, settings);
	}

	/**
	 * Sets the dialog's settings on the report it shows, then closes.
	 */
	public void doOK() {
		if (report != null) {
			update(report);
		}
		super.doOK();
	}

	private boolean isMillimeter() {
		// Millimetres when useLocale is off or the locale is Locale.CHINA; any other locale shows
		// inches.
		return !useLocale || ComparatorUtils.equals(Locale.CHINA, FRContext.getLocale());
	}

	private double toUnit(double inches) {
		// E.g. a 1 inch margin shows as 25.4 under millimetres and as 1 under inches.
		return isMillimeter() ? BaseCoreUtils.convertInchesToMillimeters(inches) : inches;
	}

	private double toInches(double value) {
		return isMillimeter() ? BaseCoreUtils.convertMillimetersToInches(value) : value;
	}

	private static JSpinner createSpinner() {
		// Each spinner starts at 0, allows 0 to 10000 in the shown unit and steps by 1, so
		// negative sizes cannot be entered.
		return new JSpinner(new SpinnerNumberModel(0.0, 0.0, 10000.0, 1.0));
	}

	private static double valueOf(JSpinner spinner) {
		// The model holds a Number, read as double whether it is an Integer or a Double.
		return ((Number) spinner.getValue()).doubleValue();
	}

	private static JPanel labeled(String label, JComponent field) {
		JPanel pane = new JPanel(LayoutFactory.createLeftFlowLayout());
		JLabel l = new JLabel(label + ":");
		// Fixed label and field widths keep the fields lined up in the margin grid.
		l.setPreferredSize(new Dimension(90, 20));
		pane.add(l);
		field.setPreferredSize(new Dimension(80, 22));
		pane.add(field);
		return pane;
	}

	/**
	 * Paper, orientation, margins and header and footer heights, with a small preview of the
	 * page.
	 */
	class PagePane extends JPanel {
		PageSetupDialog pageSetupDialog;
		JRadioButton predefinedRadioButton;
		JRadioButton customRadioButton;
		JComboBox predefinedComboBox;
		JSpinner paperWidthSpinner;
		JSpinner paperHeightSpinner;
		JRadioButton portraitRadioButton;
		JRadioButton landscapeRadioButton;
		JSpinner marginTopSpinner;
		JSpinner marginBottomSpinner;
		JSpinner marginLeftSpinner;
		JSpinner marginRightSpinner;
		JSpinner headerHeightSpinner;
		JSpinner footerHeightSpinner;
		private PreviewPane previewPane;

		PagePane(PageSetupDialog dialog) {
			this.pageSetupDialog = dialog;
			setLayout(new BorderLayout(4, 4));

			JPanel paperPane = new JPanel(new GridLayout(0, 1));
			paperPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Paper_Size")));
			predefinedRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Predefined"));
			customRadioButton = new JRadioButton(Inter.getLocText("Custom"));
			ButtonGroup paperGroup = new ButtonGroup();
			paperGroup.add(predefinedRadioButton);
			paperGroup.add(customRadioButton);
			predefinedComboBox = new JComboBox();
			// Items come from column 1 of each PaperSizeNameSizeArray row; populate matches them
			// against the report's PaperSize, and currentPaperSize uses the selection only if it
			// is a PaperSize.
			for (int i = 0; i < ReportConstants.PaperSizeNameSizeArray.length; i++) {
				predefinedComboBox.addItem(ReportConstants.PaperSizeNameSizeArray[i][1]);
			}
			predefinedComboBox.setRenderer(new PaperSizeCellRenderer(this));
			predefinedComboBox.addItemListener(new PredefinedPaperItemListener(this));
			JPanel predefinedPane = new JPanel(LayoutFactory.createLeftFlowLayout());
			predefinedPane.add(predefinedRadioButton);
			predefinedPane.add(predefinedComboBox);
			paperPane.add(predefinedPane);

			paperWidthSpinner = createSpinner();
			paperHeightSpinner = createSpinner();
			JPanel customPane = new JPanel(LayoutFactory.createLeftFlowLayout());
			customPane.add(customRadioButton);
			customPane.add(new JLabel(Inter.getLocText("Width") + ":"));
			paperWidthSpinner.setPreferredSize(new Dimension(80, 22));
			customPane.add(paperWidthSpinner);
			customPane.add(new JLabel(Inter.getLocText("Height") + ":"));
			paperHeightSpinner.setPreferredSize(new Dimension(80, 22));
			customPane.add(paperHeightSpinner);
			paperPane.add(customPane);
			// One listener is shared by both spinner text fields' documents, so typed text is seen
			// and not only committed values.
			CustomPaperSizeDocumentListener sizeListener = new CustomPaperSizeDocumentListener(this);
			((JSpinner.DefaultEditor) paperWidthSpinner.getEditor()).getTextField().getDocument().addDocumentListener(sizeListener);
			((JSpinner.DefaultEditor) paperHeightSpinner.getEditor()).getTextField().getDocument().addDocumentListener(sizeListener);

			JPanel orientationPane = new JPanel(LayoutFactory.createLeftFlowLayout());
			orientationPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Orientation")));
			portraitRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Portrait"));
			landscapeRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Landscape"));
			ButtonGroup orientationGroup = new ButtonGroup();
			orientationGroup.add(portraitRadioButton);
			orientationGroup.add(landscapeRadioButton);
			orientationPane.add(portraitRadioButton);
			orientationPane.add(landscapeRadioButton);

			JPanel marginPane = new JPanel(new GridLayout(0, 2));
			marginPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Margin")));
			marginTopSpinner = createSpinner();
			marginBottomSpinner = createSpinner();
			marginLeftSpinner = createSpinner();
			marginRightSpinner = createSpinner();
			headerHeightSpinner = createSpinner();
			footerHeightSpinner = createSpinner();
			marginPane.add(labeled(Inter.getLocText("Top"), marginTopSpinner));
			marginPane.add(labeled(Inter.getLocText("Bottom"), marginBottomSpinner));
			marginPane.add(labeled(Inter.getLocText("Left"), marginLeftSpinner));
			marginPane.add(labeled(Inter.getLocText("Right"), marginRightSpinner));
			marginPane.add(labeled(Inter.getLocText("HF-Header"), headerHeightSpinner));
			marginPane.add(labeled(Inter.getLocText("HF-Footer"), footerHeightSpinner));

			// The four radio buttons share one action listener and all eight spinners one change
			// listener, each built on this pane.
			PagePreviewActionListener actionListener = new PagePreviewActionListener(this);
			portraitRadioButton.addActionListener(actionListener);
			landscapeRadioButton.addActionListener(actionListener);
			predefinedRadioButton.addActionListener(actionListener);
			customRadioButton.addActionListener(actionListener);
			PagePreviewChangeListener changeListener = new PagePreviewChangeListener(this);
			JSpinner[] spinners = new JSpinner[]{paperWidthSpinner, paperHeightSpinner, marginTopSpinner,
					marginBottomSpinner, marginLeftSpinner, marginRightSpinner, headerHeightSpinner, footerHeightSpinner};
			for (int i = 0; i < spinners.length; i++) {
				spinners[i].addChangeListener(changeListener);
			}

			JPanel north = new JPanel(new BorderLayout());
			north.add(paperPane, BorderLayout.CENTER);
			north.add(orientationPane, BorderLayout.SOUTH);
			add(north, BorderLayout.NORTH);
			add(marginPane, BorderLayout.CENTER);
			previewPane = new PreviewPane();
			// The preview sits east at a preferred 150 by 200 pixels.
			add(previewPane, BorderLayout.EAST);
		}

		/**
		 * Repaints the preview after a change.
		 */
		void previewShowPagePane() {
			previewPane.repaint();
		}

		void populate(ReportSettings settings) {
			// A report without a paper size is shown as A4.
			PaperSize paperSize = settings.getPaperSize() == null ? PaperSize.PAPERSIZE_A4 : settings.getPaperSize();
			int found = -1;
			// found stays -1 when the size matches no predefined entry; then Custom is selected
			// below and the combo keeps its previous selection.
			for (int i = 0; i < predefinedComboBox.getItemCount(); i++) {
				if (ComparatorUtils.equals(paperSize, predefinedComboBox.getItemAt(i))) {
					found = i;
					break;
				}
			}
			if (found >= 0) {
				predefinedComboBox.setSelectedIndex(found);
			}
			// The spinners get the paper's width and height in either case, so switching to Custom
			// starts from the current size.
			paperWidthSpinner.setValue(new Double(toUnit(paperSize.getWidth())));
			paperHeightSpinner.setValue(new Double(toUnit(paperSize.getHeight())));
			if (found >= 0) {
				predefinedRadioButton.setSelected(true);
			} else {
				customRadioButton.setSelected(true);
			}
			// Any orientation other than LANDSCAPE shows as portrait.
			if (settings.getOrientation() == ReportConstants.LANDSCAPE) {
				landscapeRadioButton.setSelected(true);
			} else {
				portraitRadioButton.setSelected(true);
			}
			// A report without a margin shows a new default Margin.
			Margin margin = settings.getMargin() == null ? new Margin() : settings.getMargin();
			marginTopSpinner.setValue(new Double(toUnit(margin.getTop())));
			marginBottomSpinner.setValue(new Double(toUnit(margin.getBottom())));
			marginLeftSpinner.setValue(new Double(toUnit(margin.getLeft())));
			marginRightSpinner.setValue(new Double(toUnit(margin.getRight())));
			headerHeightSpinner.setValue(new Double(toUnit(settings.getHeaderHeight())));
			footerHeightSpinner.setValue(new Double(toUnit(settings.getFooterHeight())));
			// Repaints once all controls are set, so the preview shows the report's page.
			previewShowPagePane();
		}

		void update(ReportSettings settings) {
			// The paper size is stored unrotated; orientation is stored on its own.
			settings.setPaperSize(currentPaperSize());
			settings.setOrientation(landscapeRadioButton.isSelected() ? ReportConstants.LANDSCAPE : ReportConstants.PORTRAIT);
			// The Margin constructor takes top, left, bottom, right in that order, unlike the
			// spinner grid's top, bottom, left, right.
			settings.setMargin(new Margin(toInches(valueOf(marginTopSpinner)), toInches(valueOf(marginLeftSpinner)),
					toInches(valueOf(marginBottomSpinner)), toInches(valueOf(marginRightSpinner))));
			settings.setHeaderHeight(toInches(valueOf(headerHeightSpinner)));
			settings.setFooterHeight(toInches(valueOf(footerHeightSpinner)));
		}

		private PaperSize currentPaperSize() {
			// The combo selection counts only while Predefined is chosen; otherwise a new size is
			// built from the spinners, e.g. 210 by 297 mm becomes about 8.27 by 11.69 inches.
			if (predefinedRadioButton.isSelected() && predefinedComboBox.getSelectedItem() instanceof PaperSize) {
				return (PaperSize) predefinedComboBox.getSelectedItem();
			}
			return new PaperSize(toInches(valueOf(paperWidthSpinner)), toInches(valueOf(paperHeightSpinner)));
		}

		/**
		 * The page as set now, scaled down: paper, the content area inside the margins, and
		 * the header and footer bands.
		 */
		private class PreviewPane extends JComponent {
			public Dimension getPreferredSize() {
				return new Dimension(150, 200);
			}

			protected void paintComponent(Graphics g) {
				Graphics2D g2d = (Graphics2D) g;
				PaperSize ps = currentPaperSize();
				double w = ps.getWidth();
				double h = ps.getHeight();
				// Landscape swaps width and height so the preview shows the page turned.
				if (landscapeRadioButton.isSelected()) {
					double t = w;
					w = h;
					h = t;
				}
				// A zero size, as with Custom and both spinners at 0, draws nothing, so the scale
				// below never divides by zero.
				if (w <= 0 || h <= 0) {
					return;
				}
				// One scale keeps the aspect ratio inside a 10 pixel border; e.g. 8.5 by 11 inches
				// in 150 by 200 pixels gives min(130/8.5, 180/11), about 15.29, so a page of about
				// 130 by 168 pixels.
				double scale = Math.min((getWidth() - 20) / w, (getHeight() - 20) / h);
				int pw = (int) (w * scale);
				int ph = (int) (h * scale);
				int x = (getWidth() - pw) / 2;
				int y = (getHeight() - ph) / 2;
				g2d.setColor(Color.white);
				g2d.fillRect(x, y, pw, ph);
				g2d.setColor(Color.darkGray);
				g2d.drawRect(x, y, pw, ph);
				// Margins and bands are turned back into inches so they share the paper's scale.
				int top = (int) (toInches(valueOf(marginTopSpinner)) * scale);
				int bottom = (int) (toInches(valueOf(marginBottomSpinner)) * scale);
				int left = (int) (toInches(valueOf(marginLeftSpinner)) * scale);
				int right = (int) (toInches(valueOf(marginRightSpinner)) * scale);
				int header = (int) (toInches(valueOf(headerHeightSpinner)) * scale);
				int footer = (int) (toInches(valueOf(footerHeightSpinner)) * scale);
				g2d.setColor(new Color(200, 200, 230));
				// The header band is drawn just inside the top margin and the footer band just
				// inside the bottom margin, both as wide as the content; the outline between them
				// is the content area.
				g2d.fillRect(x + left, y + top, pw - left - right, header);
				g2d.fillRect(x + left, y + ph - bottom - footer, pw - left - right, footer);
				g2d.setColor(Color.gray);
				g2d.drawRect(x + left, y + top + header, pw - left - right, ph - top - bottom - header - footer);
			}
		}
	}

	/**
	 * Page order, centring on the page, rows and columns repeated on every page, and the page
	 * number in the footer.
	 */
	class OtherPane extends JPanel {
		JCheckBox freezeCheckBox;
		/**
		 * Switches freezeShowPane between the "frozen" card holding ReportPageAttrPane and the
		 * empty "none" card.
		 */
		CardLayout freezeCard;
		JPanel freezeShowPane;
		ReportPageAttrPane reportPageAttrPane;
		JRadioButton downThenOverRadioButton;
		JRadioButton overThenDownRadioButton;
		JCheckBox horizontalCenterCheckBox;
		JCheckBox verticalCenterCheckBox;
		JCheckBox pageNumberCheckBox;

		OtherPane() {
			setLayout(new BorderLayout(4, 4));
			JPanel north = new JPanel(new GridLayout(0, 1));

			JPanel orderPane = new JPanel(LayoutFactory.createLeftFlowLayout());
			orderPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Page_Order")));
			downThenOverRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Top_to_bottom"));
			overThenDownRadioButton = new JRadioButton(Inter.getLocText("PageSetup-Left_to_right"));
			ButtonGroup orderGroup = new ButtonGroup();
			orderGroup.add(downThenOverRadioButton);
			orderGroup.add(overThenDownRadioButton);
			orderPane.add(downThenOverRadioButton);
			orderPane.add(overThenDownRadioButton);
			north.add(orderPane);

			JPanel centerPane = new JPanel(LayoutFactory.createLeftFlowLayout());
			centerPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Center_on_page")));
			horizontalCenterCheckBox = new JCheckBox(Inter.getLocText("PageSetup-Horizontally"));
			verticalCenterCheckBox = new JCheckBox(Inter.getLocText("PageSetup-Vertically"));
			centerPane.add(horizontalCenterCheckBox);
			centerPane.add(verticalCenterCheckBox);
			north.add(centerPane);

			JPanel hfPane = new JPanel(LayoutFactory.createLeftFlowLayout());
			// Stands for page number, " / " and number of pages in the centre of the default
			// footer.
			pageNumberCheckBox = new JCheckBox(Inter.getLocText("HF-Footer") + ": " + Inter.getLocText("HF-Page_Number") + " / " + Inter.getLocText("HF-Number_of_Page"));
			hfPane.add(pageNumberCheckBox);
			north.add(hfPane);

			freezeCheckBox = new JCheckBox(Inter.getLocText("PageSetup-Overlap_Content"));
			freezeCheckBox.addActionListener(new FreezeCheckBoxActionListener(this));
			north.add(freezeCheckBox);
			add(north, BorderLayout.NORTH);

			freezeCard = new CardLayout();
			freezeShowPane = new JPanel(freezeCard);
			reportPageAttrPane = new ReportPageAttrPane();
			freezeShowPane.add(reportPageAttrPane, "frozen");
			freezeShowPane.add(new JPanel(), "none");
			// Starts on the empty card; populate shows "frozen" when the report has a
			// ReportPageAttr.
			freezeCard.show(freezeShowPane, "none");
			add(freezeShowPane, BorderLayout.CENTER);
		}

		void populate(Report report, ReportSettings settings) {
			// Page order 1 shows as over then down and any other value as down then over; update
			// writes back only 1 or 0.
			if (settings.getPageOrder() == 1) {
				overThenDownRadioButton.setSelected(true);
			} else {
				downThenOverRadioButton.setSelected(true);
			}
			horizontalCenterCheckBox.setSelected(settings.isHorizontalCenterOnPage());
			verticalCenterCheckBox.setSelected(settings.isVerticalCenterOnPage());
			ReportPageAttr attr = report.getReportPageAttr();
			// Ticked exactly when the report has a ReportPageAttr; the pane is populated even with
			// null.
			freezeCheckBox.setSelected(attr != null);
			reportPageAttrPane.populate(attr);
			freezeCard.show(freezeShowPane, attr != null ? "frozen" : "none");
			// Only the default footer is read; one page-number or number-of-pages element in its
			// centre list is enough to tick the box.
			ReportHF footer = report.getFooter(ReportConstants.REPORTPAGE_DEFAULT);
			pageNumberCheckBox.setSelected(footer != null && hasPageNumber(footer.getCenterList()));
		}

		void update(Report report, ReportSettings settings) {
			settings.setPageOrder(overThenDownRadioButton.isSelected() ? 1 : 0);
			settings.setHorizontalCenterOnPage(horizontalCenterCheckBox.isSelected());
			settings.setVerticalCenterOnPage(verticalCenterCheckBox.isSelected());
			// Unticked sets the attribute to null; ticked takes a fresh value from the pane.
			report.setReportPageAttr(freezeCheckBox.isSelected() ? reportPageAttrPane.update() : null);
			ReportHF footer = report.getFooter(ReportConstants.REPORTPAGE_DEFAULT);
			if (footer == null) {
				// A report without a default footer gets a new empty one, which is set at the end
				// whether or not anything was added.
				footer = new ReportHF();
			}
			boolean has = hasPageNumber(footer.getCenterList());
			// Ticking with no number present replaces the whole centre list with page number, " /
			// " and number of pages in the default font; unticking with one present clears the
			// whole centre list, other text included; otherwise the list is left alone.
			if (pageNumberCheckBox.isSelected() && !has) {
				FRFont font = FRFont.getInstance();
				footer.getCenterList().clear();
				footer.addCenterPageNumber(font);
				footer.addCenterText(" / ", font);
				footer.addCenterNumberOfPage(font);
				// 0.3 inch is set only when no footer height is set, so the numbers have room.
				if (settings.getFooterHeight() <= 0) {
					settings.setFooterHeight(0.3);
				}
			} else if (!pageNumberCheckBox.isSelected() && has) {
				footer.getCenterList().clear();
			}
			report.setFooter(ReportConstants.REPORTPAGE_DEFAULT, footer);
		}

		private boolean hasPageNumber(List list) {
			// A null list counts as having no page number.
			for (int i = 0; list != null && i < list.size(); i++) {
				Object o = list.get(i);
				if (o instanceof PageNumberHFElement || o instanceof NumberOfPageHFElement) {
					return true;
				}
			}
			return false;
		}
	}
}
