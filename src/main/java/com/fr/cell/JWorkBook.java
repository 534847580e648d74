/*
 * JWorkBook is an editing pane for a workbook of several sheets: it shows one sheet at a time and
 * puts a strip of sheet tabs, with four scroll buttons, beside the horizontal scrollbar. Choosing
 * a sheet runs setWorkBook, then setSelectedIndex, which clamps the index, then setEditingReport,
 * which resets scrollIndex and passes the sheet to the parent pane. The nested TabPane paints the
 * tabs from scrollIndex onward. It selects a sheet on press, offers insert, remove and rename on
 * right click, and reorders sheets when a tab is dragged and released. WorkBookState saves a
 * cloned workbook and the selected index for undo, and can park that clone in a serialized cache
 * file.
 */
package com.fr.cell;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.ReportPaneEditState;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.cell.undo.UndoState;
import com.fr.report.Report;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.WorkSheet;
import com.fr.report.core.SheetUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class JWorkBook extends ReportPane {
    /**
     * Once a workbook is set, it is replaced only by a non-null one, because setWorkBook ignores
     * null.
     */
    private WorkBook book;
    /**
     * Holds one ReportPaneEditState per sheet, in sheet order. TabPane.mousePressed fills it
     * lazily, and the insert and remove menu actions keep its positions in step with the sheets.
     */
    List reportPaneEditStateList = new ArrayList();
    /**
     * Index of the first tab that TabPane draws. It stays -1 until a sheet is first set; painting
     * and tab presses do nothing while it is outside the sheet range.
     */
    int scrollIndex = -1;
    private JSplitPane splitpane;
    TabPane tabPane;

    /**
     * Created in horizontalBar and compared by identity in the mouse handler to tell which button
     * was pressed.
     */
    JButton firstButton, leftButton, rightButton, lastButton;
    int selectedIndex;

    public JWorkBook() {
        this(new WorkBook(new WorkSheet()));
    }

    /**
     * A workbook is set before undoRecord runs, since createUndoState returns null while no
     * workbook exists.
     */
    public JWorkBook(WorkBook workbook) {
        setWorkBook(workbook, 0);

        undoRecord();
    }

    public WorkBookTemplate getTemplate() {
        return this.getWorkBook();
    }

    public WorkBook getWorkBook() {
        return this.book;
    }

    /**
     * Keeps the current selection, clamped to the new workbook's sheet count.
     */
    public void setWorkBook(WorkBook book) {
        setWorkBook(book, getSelectedIndex());
    }


    public void setWorkBook(WorkBook book, int selectedIndex) {
        if (book == null) {
            return;
        }
        // An empty workbook gets one blank sheet, so the selected index always points at a real
        // sheet.
        if (book.getReportCount() == 0) {
            book.addReport(new WorkSheet());
        }
        this.book = book;
        this.setSelectedIndex(selectedIndex);
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    /**
     * Clamps the index into range and then shows that sheet. For example, with 3 sheets an index
     * of 5 becomes 2 and -1 becomes 0.
     */
    public void setSelectedIndex(int index) {
        if (index < 0) {
            index = 0;
        } else {
            WorkBook book = this.getWorkBook();
            int count = book.getReportCount();
            if (index >= count) {
                index = count - 1;
            }
        }

        this.selectedIndex = index;
        this.setEditingReport(this.getWorkBook().getReport(index));
    }

    /**
     * Every sheet switch scrolls the tab strip back to the first tab. Callers that want another
     * scroll position must set scrollIndex again after this call.
     */
    public void setEditingReport(Report report) {
        if (report == null) {
            return;
        }
        /**报表切换时，scrollIndex重置为0*/
        scrollIndex = 0;

        super.setEditingReport(report);
    }

    /**
     * Builds the bottom control strip: the four scroll buttons in a one-row grid on the left, the
     * tab strip in the centre, and both sharing a split pane with the inherited horizontal
     * scrollbar.
     */
    protected JComponent horizontalBar() {
        JPanel ctl = new JPanel();
        ctl.setLayout(LayoutFactory.createBorderLayout());

        JToolBar tb = new JToolBar();
        tb.setFloatable(false);
        tb.setRollover(true);
        ctl.add(tb, BorderLayout.WEST);

        tb.setLayout(new GridLayout(1, 4, 0, 0));

        //begin   initButton
        firstButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/tabscroll/first.png"));
        leftButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/tabscroll/left.png"));
        rightButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/tabscroll/right.png"));
        lastButton = new JButton(BaseUtils.readIcon("/com/fr/cell/images/tabscroll/last.png"));

        tb.add(firstButton);
        tb.add(leftButton);
        tb.add(rightButton);
        tb.add(lastButton);

        firstButton.addMouseListener(createMouseListener());
        leftButton.addMouseListener(createMouseListener());
        rightButton.addMouseListener(createMouseListener());
        lastButton.addMouseListener(createMouseListener());

        Dimension size = new Dimension(18, 18);
        firstButton.setPreferredSize(size);
        leftButton.setPreferredSize(size);
        rightButton.setPreferredSize(size);
        lastButton.setPreferredSize(size);
        //end initButton

        tabPane = new TabPane(this);
        ctl.add(tabPane, BorderLayout.CENTER);

        ctl.setPreferredSize(new Dimension(480, 18));

        splitpane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, ctl, horScrollBar);
        splitpane.setBorder(null);
        splitpane.setDividerSize(6);
        // The preferred width is the sum of both children, so the tabs get about three quarters of
        // it and the scrollbar the rest.
        splitpane.setDividerLocation(splitpane.getPreferredSize().width * 3 / 4);

        return splitpane;
    }

    /**
     * When default-parent calculation is supported, the editing sheet is recalculated before
     * listeners are told, so they see the updated parents.
     */
    public void fireReportDataChanged() {
        if (isSupportDefaultParentCalculate()) {
            SheetUtils.calculateDefaultParent(getEditingReport());
        }
        fireReportDataChangeListener();
        this.repaint();
    }

    /**
     * The selection is cloned so later selection changes do not alter the saved state. If cloning
     * fails, the failure is logged and the state is built with a null selection.
     */
    protected UndoState createUndoState() {
        if (this.getWorkBook() == null) {
            return null;
        } else {
            GridSelection selection = null;
            try {
                selection = (GridSelection) this.getGridSelection().clone();
            } catch (CloneNotSupportedException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }

            int verticalValue = this.getGrid().getVerticalValue();
            int horizontalValue = this.getGrid().getHorizontalValue();
            // The same pane is passed both as owner and as the report pane.
            return new WorkBookState(this, this, selection, verticalValue, horizontalValue, isUndoCacheable());
        }
    }

    /**
     * Handles items of the sheet list menu built in createMouseListener. The action command holds
     * the sheet index as a decimal string, and cell editing is stopped before the sheet is
     * switched.
     */
    ActionListener reportListItemListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
            int index = Integer.parseInt(e.getActionCommand());
            JWorkBook.this.getGrid().stopEditing();
            JWorkBook.this.setSelectedIndex(index);

            tabPane.repaint();
        }
    };

    /**
     * Each scroll button gets its own listener. A left click does nothing when there are fewer
     * than two sheets. Otherwise it picks a target and both selects that sheet and scrolls the
     * tabs to start at it.
     */
    private MouseListener createMouseListener() {
        return new MouseAdapter() {
            public void mousePressed(MouseEvent e) {

                if (SwingUtilities.isLeftMouseButton(e)) {
                    JWorkBook.this.getGrid().stopEditing();
                    int count = JWorkBook.this.getWorkBook().getReportCount();
                    if (count < 2) {
                        return;
                    }
                    Object object = e.getSource();
                    // First and last set scrollIndex directly. Left and right move selectedIndex
                    // by one and copy it into scrollIndex, but only when not already at an end. In
                    // that case the target is whatever scrollIndex already holds.
                    if (object.equals(firstButton)) {
                        scrollIndex = 0;
                    } else if (object.equals(leftButton)) {
                        if (selectedIndex > 0) {
                            scrollIndex = --selectedIndex;
                        }
                    } else if (object.equals(rightButton)) {
                        if (selectedIndex < count - 1) {
                            scrollIndex = ++selectedIndex;
                        }
                    } else if (object.equals(lastButton)) {
                        scrollIndex = count - 1;
                    }
                    int target = scrollIndex;
                    JWorkBook.this.setSelectedIndex(target);
                    // setSelectedIndex has just reset scrollIndex to 0 through setEditingReport,
                    // so the target is written back. For example, with 3 sheets and sheet 1
                    // selected, a click on the right button selects sheet 2 and the tabs start at
                    // 2.
                    scrollIndex = target;
                    tabPane.repaint();
                }

                // A right click on any scroll button lists every sheet by name; picking an item
                // goes through reportListItemListener.
                if (SwingUtilities.isRightMouseButton(e)) {
                    JPopupMenu jp_menu = new JPopupMenu();

                    WorkBook book = JWorkBook.this.getWorkBook();
                    int count = book.getReportCount();
                    for (int index = 0; index < count; index++) {
                        String name = book.getReportName(index);
                        JMenuItem rml = new JMenuItem(name);
                        jp_menu.add(rml);
                        rml.addActionListener(reportListItemListener);
                        rml.setActionCommand("" + index);
                    }

                    Dimension pop_up_size = jp_menu.getPreferredSize();
                    // 弹出框放在点击位置上方，并右移１px，上移１px
                    jp_menu.show((Component) e.getSource(), e.getX() + 1, e.getY() - 1 - pop_up_size.height);
                }
            }
        };
    }

    /**
     * This pane keeps no backup template: the change hook and the setter do nothing, and the
     * getter returns null.
     */
    @Override
    protected void changeBackUpTempalte(WorkBookTemplate workBookUndo) {
    }

    public WorkBookTemplate getBackUpTempalte() {
        return null;
    }

    public void setBackUpTemplate(WorkBookTemplate backupTemplate) {

    }

    /**
     * Paints the sheet tabs and turns mouse gestures on them into sheet selection, menu actions
     * and drag reordering. It reads and changes the owner's selection, scroll index and edit-state
     * list directly.
     */
    static class TabPane extends JComponent implements MouseListener, MouseMotionListener {
        /**
         * Pointer position at the last press. Paint uses it to place the drag outline, and
         * mouseReleased uses it to measure the drag distance.
         */
        private int[] xyPressedCoordinate;
        private int[] xyReleasedCoordinate;
        /**
         * Width of every sheet's tab, recomputed on each paint. mouseReleased uses it, so it
         * reflects the sheet order at the last paint.
         */
        private int[] widthArray;
        /**
         * Pointer positions collected while dragging. Only the last one is used, to draw the
         * outline of the dragged tab.
         */
        private List linearray;
        /**
         * Set by mouseReleased. Once it is true, paint drops the collected drag points after
         * drawing.
         */
        private boolean isReleased;

        /**
         * True when the last press landed outside every tab. Insert then appends at the end, and
         * remove and rename are disabled.
         */
        boolean isBlank;

        final JWorkBook owner;

        public TabPane(JWorkBook parent) {
            this.owner = parent;

            xyPressedCoordinate = new int[]{0, 0};
            xyReleasedCoordinate = new int[]{0, 0};
            linearray = new ArrayList();
            isReleased = false;
            addMouseListener(this);
            addMouseMotionListener(this);
        }

        /**
         * Each drag step is recorded and repainted so the tab outline follows the pointer.
         */
        public void mouseDragged(MouseEvent e) {
            linearray.add(e.getPoint());
            repaint();
        }

        public void mouseMoved(MouseEvent e) {

        }

        /**
         * Draws each tab from scrollIndex onward as a five-point shape hanging from the top edge
         * with a slanted lower-left corner. For a tab at x 0, width 40 and height 18 (yPointer 17,
         * deltaY 6), the points are (0,0), (0,11), (6,17), (40,17) and (40,0).
         */
        public void paintComponent(Graphics graphics) {
            super.paintComponent(graphics);
            Graphics2D g2d = (Graphics2D) graphics;
            FontMetrics fm = GraphHelper.getFontMetrics(getFont());

            // The width of 'M' is used as padding on each side of a name. A tab spans the text
            // width plus twice that minus 1, and one more pixel is added between tabs, which
            // matches the hit width used in mousePressed.
            int halfGap = fm.charWidth('M'),
                    ascent = fm.getAscent();

            int deltaY = 6;
            double xPointer = 0.0, yPointer = getSize().getHeight() - 1;

            WorkBook book = owner.getWorkBook();
            widthArray = new int[book.getReportCount()];
            // Widths are stored for every sheet, including those scrolled out of view.
            for (int i = 0; i < book.getReportCount(); i++) {
                String str = book.getReportName(i);
                widthArray[i] = fm.stringWidth(str) + 2 * halfGap - 1;
            }

            int activePage = owner.getSelectedIndex();
            // Nothing is drawn in the tab area while scrollIndex is out of range, for example -1
            // before any sheet has been set.
            if (owner.scrollIndex >= 0 && owner.scrollIndex < book.getReportCount()) {
                for (int i = owner.scrollIndex, count = book.getReportCount(); i < count; i++) {
                    String str = book.getReportName(i);
                    Color color;
                    if (i == activePage) {
                        color = UIManager.getColor("TabbedPane.highlight");
                    } else {
                        color = UIManager.getColor("TabbedPane.background");
                    }
                    int width = fm.stringWidth(str) + 2 * halfGap - 1;

                    double xPoint[] = new double[]{xPointer, xPointer, xPointer + deltaY, xPointer + width, xPointer + width};
                    double yPoint[] = new double[]{0, yPointer - deltaY, yPointer, yPointer, 0};

                    g2d.setPaint(color);
                    GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, xPoint.length);
                    path.moveTo((float) xPoint[0], (float) yPoint[0]);

                    for (int index = 1; index < xPoint.length; index++) {
                        path.lineTo((float) xPoint[index], (float) yPoint[index]);
                    }
                    path.closePath();
                    g2d.fill(path);

                    g2d.setPaint(UIManager.getColor("TabbedPane.darkShadow"));
                    // Only the first visible tab draws its left edge.
                    if (i == owner.scrollIndex) {
                        g2d.draw(new Line2D.Double(xPoint[0], yPoint[0], xPoint[1], yPoint[1]));
                    }
                    g2d.draw(new Line2D.Double(xPoint[1], yPoint[1], xPoint[2], yPoint[2]));
                    g2d.draw(new Line2D.Double(xPoint[2], yPoint[2], xPoint[3], yPoint[3]));
                    g2d.draw(new Line2D.Double(xPoint[3], yPoint[3], xPoint[4], yPoint[4]));

                    // The active tab gets no top edge, so it looks joined to the sheet above it.
                    if (i != activePage) {
                        g2d.draw(new Line2D.Double(xPoint[4], yPoint[4], xPoint[0], yPoint[0]));
                    }

                    // Inactive tabs get an inner highlight along the left and slanted edges. On
                    // the first visible tab it is moved one pixel right so it does not cover the
                    // left border.
                    if (i != activePage) {
                        g2d.setPaint(UIManager.getColor("TabbedPane.selected"));
                        xPoint = new double[]{xPointer, xPointer, xPointer + deltaY};
                        yPoint = new double[]{1, yPointer - deltaY - 1, yPointer - 1};
                        if (i == owner.scrollIndex) {
                            xPoint[0] += 1;
                            xPoint[1] += 1;
                        }
                        g2d.draw(new Line2D.Double(xPoint[0], yPoint[0], xPoint[1], yPoint[1]));
                        g2d.draw(new Line2D.Double(xPoint[1], yPoint[1], xPoint[2], yPoint[2]));
                    }

                    g2d.setPaint(getForeground());
                    g2d.drawString(str, (int) xPointer + halfGap, ascent);

                    xPointer += (width + 1);
                }
            }

            // Continues the top border from the end of the last tab to the right edge of the
            // component.
            g2d.setPaint(UIManager.getColor("TabbedPane.darkShadow"));
            g2d.draw(new Line2D.Double(xPointer, 0, getSize().getWidth(), 0));

            // While dragging, an outline of the active tab follows the pointer. offSet is the
            // press x minus the summed widths of all sheets before the active one, so the grabbed
            // point stays under the cursor. With widths 40 and 50, the active sheet at 1 and a
            // press at x 60, offSet is 20 and the outline starts 20 pixels left of the pointer.
            if (!linearray.isEmpty()) {
                g2d.setPaint(UIManager.getColor("TabbedPane.darkShadow"));
                Point selectPoint = (Point) linearray.get(linearray.size() - 1);
                int offSet = getPressedXY()[0];
                int widthToBeMoved = widthArray[activePage];
                int beforeWidth = 0;
                for (int i = 0; i < activePage; i++) {
                    beforeWidth += widthArray[i];
                }
                offSet = offSet - beforeWidth;
                g2d.drawPolygon(new int[]{(int) selectPoint.getX() - offSet,
                                (int) selectPoint.getX() - offSet,
                                (int) selectPoint.getX() + 5 - offSet,
                                (int) selectPoint.getX() - offSet + widthToBeMoved,
                                (int) selectPoint.getX() + widthToBeMoved - offSet
                        },
                        new int[]{0, (int) yPointer * 2 / 3, (int) yPointer, (int) yPointer, 0}, 5);

                g2d.setPaint(getForeground());
                g2d.drawString(book.getReportName(activePage), (int) selectPoint.getX() - offSet + halfGap, ascent);
            }
            // After a release, the drag points are cleared so the outline is no longer drawn on
            // later paints.
            if (isReleased) {
                linearray.clear();
            }
        }

        /**
         * Returns the stored array itself, so callers see later updates to it.
         */
        public int[] getPressedXY() {
            return xyPressedCoordinate;
        }

        public void setPressedXY(int x, int y) {
            xyPressedCoordinate[0] = x;
            xyPressedCoordinate[1] = y;
        }

        public int[] getReleasedXY() {
            return xyReleasedCoordinate;
        }

        public void setReleasedXY(int x, int y) {
            xyReleasedCoordinate[0] = x;
            xyReleasedCoordinate[1] = y;
        }

        public void mouseClicked(MouseEvent e) {

        }

        /**
         * Ignores presses while scrollIndex is out of range. Otherwise it records the press, backs
         * up the current sheet's edit state and hit-tests the visible tabs from left to right. A
         * hit selects that sheet, restores the sheet's saved edit state, backs it up again and
         * clears isBlank.
         */
        public void mousePressed(MouseEvent e) {
            WorkBook book = owner.getWorkBook();

            if (owner.scrollIndex < 0 || owner.scrollIndex >= book.getReportCount()) {
                return;
            }
            int xPoint = e.getX();
            int yPoint = e.getY();
            setPressedXY(xPoint, yPoint);
            isBlank = true;
            FontMetrics fm = GraphHelper.getFontMetrics(getFont());

            int xPointer = 0;
            int halfGap = fm.charWidth('M');
            int count = book.getReportCount();
            // Grows the edit-state list when it is shorter than the sheet count. The loop runs
            // from the gap down to 0 inclusive, so it adds one more than the gap: for example, an
            // empty list and 3 sheets gives 4 entries.
            if (owner.reportPaneEditStateList.size() < count) {
                for (int ind = count - owner.reportPaneEditStateList.size(); ind >= 0; ind--) {
                    owner.reportPaneEditStateList.add(new ReportPaneEditState());
                }
            }
            ((ReportPaneEditState) owner.reportPaneEditStateList.get(owner.selectedIndex)).backupJWorkBook(owner);
            for (int i = owner.scrollIndex; i < count; i++) {
                String str = book.getReportName(i);
                int width = fm.stringWidth(str) + 2 * halfGap;

                if (e.getX() >= xPointer && e.getX() < xPointer + width) {
                    owner.getGrid().stopEditing();
                    // This also resets the owner's scrollIndex to 0 through setEditingReport.
                    owner.setSelectedIndex(i);
                    ((ReportPaneEditState) owner.reportPaneEditStateList.get(i)).popupJWorkBook(owner);
                    ((ReportPaneEditState) owner.reportPaneEditStateList.get(i)).backupJWorkBook(owner);
                    isBlank = false;
                    owner.repaint(40);
                    break;
                }
                xPointer += width;
            }
            // The popup is built on every right press, after any selection change above, so its
            // actions apply to the tab just clicked.
            if (SwingUtilities.isRightMouseButton(e)) {
                JPopupMenu jp_menu = new JPopupMenu();
                JMenuItem addItem = new JMenuItem(Inter.getLocText("Insert"));
                Icon add_icon = BaseUtils.readIcon("/com/fr/cell/images/control/add.png");
                addItem.setIcon(add_icon);
                jp_menu.add(addItem);
                // On a blank press, a new sheet is appended, selected and given a fresh edit state
                // at the end of the list. Otherwise the new sheet is inserted at the selected
                // position, pushing the current sheet one place right, and the list gets an entry
                // at that same index.
                addItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        WorkBook book = owner.getWorkBook();

                        int num = book.getReportCount();
                        WorkSheet report = new WorkSheet();
                        ReportPaneEditState RPES = (ReportPaneEditState) owner.reportPaneEditStateList.get(owner.getSelectedIndex());
                        RPES.backupJWorkBook(owner);
                        if (isBlank) {
                            book.addReport(num, report);
                            owner.setSelectedIndex(num);
                            RPES = new ReportPaneEditState();
                            owner.reportPaneEditStateList.add(RPES);
                            RPES.popupJWorkBook(owner);
                            RPES.backupJWorkBook(owner);
                        } else {
                            book.addReport(owner.getSelectedIndex(), report);
                            owner.reportPaneEditStateList.add(owner.getSelectedIndex(), RPES);
                            RPES.popupJWorkBook(owner);
                            RPES.backupJWorkBook(owner);
                        }
                        owner.validate();
                        owner.repaint(100);

                    }
                });
                JMenuItem deleteItem = new JMenuItem(Inter.getLocText("Remove"));
                Icon delete_icon = BaseUtils.readIcon("/com/fr/cell/images/control/remove.png");
                deleteItem.setIcon(delete_icon);
                jp_menu.add(deleteItem);
                // Remove is disabled on a blank press and when only one sheet is left, so this
                // menu never empties the workbook.
                if (isBlank || book.getReportCount() <= 1) {
                    deleteItem.setEnabled(false);
                }
                // Removes the selected sheet together with its edit state. If the last sheet was
                // removed, the selection steps back one. Otherwise the same index now names the
                // following sheet: with 3 sheets, removing index 2 selects 1, and removing index 0
                // selects the former sheet 1 at index 0.
                deleteItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        WorkBook book = owner.getWorkBook();
                        int num = book.getReportCount();

                        int index = owner.getSelectedIndex();
                        book.removeReport(index);
                        owner.reportPaneEditStateList.remove(index);
                        if (index == num - 1) {
                            index--;
                        }
                        owner.setSelectedIndex(index);
                        owner.tabPane.repaint();
                        RefreshUtils.refreshForCurrentState();
                        owner.validate();
                        owner.repaint(100);

                    }
                });
                JMenuItem renameItem = new JMenuItem(Inter.getLocText("Rename"));
                Icon rename_icon = BaseUtils.readIcon("/com/fr/cell/images/control/rename.png");
                renameItem.setIcon(rename_icon);
                jp_menu.add(renameItem);
                if (isBlank) {
                    renameItem.setEnabled(false);
                }
                renameItem.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        GUICoreUtils.updateWorkSheetName(owner.tabPane);

                    }
                });
                // Shows the menu one pixel up and to the left of the press point.
                GUICoreUtils.showPopupMenu(jp_menu, this, xPoint - 1, yPoint - 1);
            }
        }

        /**
         * A release at exactly the press point counts as a click and changes nothing. Otherwise
         * the current sheet's edit state is backed up, and a drag longer than half the selected
         * tab's width moves that sheet by swapping it with its neighbour. Each swap uses up the
         * neighbour's width from the remaining distance.
         */
        public void mouseReleased(MouseEvent e) {
            isReleased = true;
            setReleasedXY(e.getX(), e.getY());
            if (getPressedXY()[0] == getReleasedXY()[0] && getPressedXY()[1] == getReleasedXY()[1]) {

            } else {
                WorkBook book = owner.getWorkBook();

                ((ReportPaneEditState) owner.reportPaneEditStateList.get(owner.getSelectedIndex())).backupJWorkBook(owner);
                int selectMark = owner.getSelectedIndex();
                int judgedWidth = 0;
                judgedWidth = getReleasedXY()[0] - getPressedXY()[0];
                int judgedWidth2 = 0;
                judgedWidth2 = getPressedXY()[0] - getReleasedXY()[0];
                // For example, with widths 40, 50 and 60, sheet 0 selected and a drag of 80 to the
                // right: 80 is over 20, so sheet 0 swaps to 1 and 30 remains. 30 is still over 20,
                // so it swaps to 2, reaches the end and stops there.
                if (judgedWidth > widthArray[selectMark] / 2) {
                    if (owner.getSelectedIndex() < book.getReportCount() - 1) {
                        while (judgedWidth > widthArray[selectMark] / 2) {

                            int temp = owner.getSelectedIndex();
                            book = exchangeWorkSheet(book, owner.getSelectedIndex(), owner.getSelectedIndex() + 1);
                            owner.setSelectedIndex(owner.getSelectedIndex() + 1);
                            // The loop stops once the moved sheet reaches the last position, so it
                            // never swaps past the end.
                            if (temp > book.getReportCount() - 3) {
                                owner.setSelectedIndex(book.getReportCount() - 1);
                                break;
                            }
                            judgedWidth = judgedWidth - widthArray[temp + 1];
                        }
                    }
                } else if (judgedWidth2 > widthArray[selectMark] / 2) {
                    if (owner.getSelectedIndex() > 0) {
                        while (judgedWidth2 > widthArray[selectMark] / 2) {
                            int temp = owner.getSelectedIndex();
                            book = exchangeWorkSheet(book, owner.getSelectedIndex(), owner.getSelectedIndex() - 1);
                            owner.setSelectedIndex(owner.getSelectedIndex() - 1);
                            // The loop stops once the moved sheet reaches index 0.
                            if (temp < 2) {
                                owner.setSelectedIndex(0);
                                break;
                            }
                            judgedWidth2 = judgedWidth2 - widthArray[temp - 1];
                        }
                    }
                } else {
                    // A drag shorter than half the tab width in either direction just reselects
                    // the same sheet.
                    owner.setSelectedIndex(selectMark);
                }
            }
        }

        public void mouseEntered(MouseEvent e) {

        }

        public void mouseExited(MouseEvent e) {

        }

        /**
         * Swaps the sheets and names at two positions within the same workbook, using
         * insert-then-remove pairs. This assumes addReport with an index inserts before that
         * index. For [A,B] and positions 0 and 1: inserting B at 0 gives [B,A,B], removing 1 gives
         * [B,B], inserting A at 1 gives [B,A,B], and removing 2 gives [B,A].
         */
        private WorkBook exchangeWorkSheet(WorkBook wbOld, int selectedMark, int aimMark) {

            WorkSheet ws_n = new WorkSheet();
            ws_n = (WorkSheet) wbOld.getReport(selectedMark);

            String s_n = wbOld.getReportName(selectedMark);
            WorkSheet ws_aim = new WorkSheet();
            ws_aim = (WorkSheet) wbOld.getReport(aimMark);
            wbOld.addReport(selectedMark, wbOld.getReportName(aimMark), ws_aim);
            wbOld.removeReport(selectedMark + 1);
            wbOld.addReport(aimMark, s_n, ws_n);
            wbOld.removeReport(aimMark + 1);

            return wbOld;
        }
    }

    /**
     * Undo snapshot holding a cloned workbook and its selected index. When cacheable, it keeps the
     * clone in a temporary file instead of in memory.
     */
    private static class WorkBookState extends UndoState implements Serializable, Cloneable {
        private WorkBook book;
        private int selectedIndex;
        private final JWorkBook owner;

         public WorkBookState(JWorkBook owner, JWorkBook reportPane, GridSelection gridSelection, int i,
                              int i1, boolean cacheable) {
            super(reportPane, gridSelection, i, i1, cacheable);

            this.owner = owner;
        }

        /**
         * The workbook is cloned so later edits in the pane do not change the snapshot. If cloning
         * fails, the snapshot keeps no workbook.
         */
        protected void evaluateReportTemplate() {
            try {
                this.book = (WorkBook) ((JWorkBook) reportPane).getWorkBook().clone();
            } catch (CloneNotSupportedException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                return;
            }

            this.selectedIndex = ((JWorkBook) reportPane).getSelectedIndex();

            // Writes the clone to a new file in the cache directory, retrying with a counter
            // appended while the name exists. The file is deleted at JVM exit. Only after a
            // successful write is the in-memory copy dropped; any failure before that is swallowed
            // and the clone stays in memory.
            if (this.isCacheable) {
                try {
                    this.cacheFile = new File(getCacheDirectory(), "Undo" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000));
                    int i = 0;
                    while (cacheFile.exists()) {
                        cacheFile = new File(getCacheDirectory(), "Undo" + System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + i);
                        i++;
                    }
                    FileOutputStream fstream = new FileOutputStream(this.cacheFile);
                    ObjectOutputStream ostream = new ObjectOutputStream(fstream);
                    ostream.writeObject(this.book);
                    ostream.flush();

                    ostream.close();
                    this.cacheFile.deleteOnExit();

                    this.book = null;
                } catch (Throwable err) {
                }
            }
        }

        /**
         * Does nothing when no workbook can be recovered. Otherwise it hands the pane a further
         * clone, so the stored snapshot survives later edits and can be applied again. The saved
         * index is clamped by setSelectedIndex, and the parent step runs after the workbook is in
         * place.
         */
        public void applyState() {
            WorkBook workBook = this.getWorkBook();
            if (workBook == null) {
                return;
            }

            try {
                ((JWorkBook) reportPane).setWorkBook((WorkBook) workBook.clone(), this.selectedIndex);
            } catch (CloneNotSupportedException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
            }
            super.applyState();
        }

        /**
         * When the clone was moved to a cache file, each call reads a new copy from that file. It
         * returns null if the file is gone or reading fails; a read failure is logged.
         */
        public WorkBook getWorkBook() {
            if (this.isCacheable && this.book == null) {
                if (this.cacheFile == null || !cacheFile.exists()) return null;
                try {
                    ObjectInputStream oStream = new ObjectInputStream(new FileInputStream(this.cacheFile));
                    WorkBook book = (WorkBook) oStream.readObject();
                    oStream.close();
                    return book;
                } catch (Throwable err) {
                    FRContext.getLogger().log(Level.WARNING, err.getMessage(), err);
                }
            }
            return this.book;
        }

    }
}
