/*
 * A panel for editing a report page's repeated header and footer ranges and its page-freeze flags.
 * populate copies a ReportPageAttr into eight spinners and two checkboxes. update builds a fresh
 * ReportPageAttr from them. Spinners show each stored value plus one, and update subtracts one, so
 * an unedited round trip keeps the stored numbers. Components fill a 5 by 2 grid in the order they
 * are added.
 */
package com.fr.dialog.core;

import com.fr.base.Inter;
import com.fr.report.ReportPageAttr;

import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Panel for collect report page attibute.
 */
public class ReportPageAttrPane extends JPanel{
    /**
     * Header range spinners, in order: rows from, rows to, columns from, columns to. They map to
     * the RepeatHeader properties.
     */
    private JSpinner overlapRowStartTitleSpinner;
    private JSpinner overlapRowEndTitleSpinner;
    private JSpinner overlapColStartTitleSpinner;
    private JSpinner overlapColEndTitleSpinner;
    /**
     * Footer range spinners with the same order. They map to the RepeatFooter properties.
     */
    private JSpinner overlapRowStartFinisSpinner;
    private JSpinner overlapRowEndFinisSpinner;
    private JSpinner overlapColStartFinisSpinner;
    private JSpinner overlapColEndFinisSpinner;
    
    /**
     * The C box maps to the column freeze flag and the R box to the row freeze flag.
     */
    private JCheckBox usePageFrozenCCheckBox;
    private JCheckBox usePageFrozenRCheckBox;
    
    /**
     * Create an instance.
     */
    public ReportPageAttrPane() {
        setBorder(BorderFactory.createTitledBorder(Inter.getLocText("PageSetup-Overlap_Content")));
        // Ten panels are added row by row, two per grid row. The order is header rows, header
        // columns, freeze row then column, footer rows, then footer columns. Changing the add
        // order moves fields between cells.
        setLayout(new GridLayout(5,2));
        
        // overlap rows.
        // overlap rows start. //每页报表呈现的顶端标题行的开始行
        JPanel overlapRowStartTitlePane = new JPanel();
        add(overlapRowStartTitlePane);
        overlapRowStartTitlePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapRowStartTitlePane.add(new JLabel(Inter.getLocText("PageSetup-Title_Start_Row") + ":"));
        // Starts at 0 with a floor of -1 and a step of 1. With the plus-one display shift, a shown
        // 0 means a stored -1 and a shown -1 means a stored -2.
        overlapRowStartTitleSpinner = new JSpinner(
        		new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapRowStartTitleSpinner.getEditor()).getTextField().setColumns(4);
        overlapRowStartTitlePane.add(overlapRowStartTitleSpinner);

        // overlap rows end. //每页报表呈现的顶端标题行的结束行
        JPanel overlapRowEndTitlePane = new JPanel();
        add(overlapRowEndTitlePane);
        overlapRowEndTitlePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapRowEndTitlePane.add(new JLabel(Inter.getLocText("PageSetup-Title_End_Row") + ":"));
        // Same model as the start spinner. The two are independent, so nothing in this panel ties
        // the end value to the start value.
        overlapRowEndTitleSpinner = new JSpinner(
        		new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapRowEndTitleSpinner.getEditor()).getTextField().setColumns(4);
        overlapRowEndTitlePane.add(overlapRowEndTitleSpinner);
        
        // overlap cols.
        // overlap cols start. 
        JPanel overlapColStartTitlePane = new JPanel();
        add(overlapColStartTitlePane);
        overlapColStartTitlePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapColStartTitlePane.add(new JLabel(Inter.getLocText("PageSetup-Title_Start_Column") + ":"));
        // Column spinners use the same model and display shift as the row spinners.
        overlapColStartTitleSpinner = new JSpinner(
        		new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapColStartTitleSpinner.getEditor()).getTextField().setColumns(4);
        overlapColStartTitlePane.add(overlapColStartTitleSpinner);

        // overlap cols end
        JPanel overlapColEndTitlePane = new JPanel();
        add(overlapColEndTitlePane);
        overlapColEndTitlePane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapColEndTitlePane.add(new JLabel(Inter.getLocText("PageSetup-Title_End_Column") + ":"));
        overlapColEndTitleSpinner = new JSpinner(
                new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapColEndTitleSpinner.getEditor()).getTextField().setColumns(4);
        overlapColEndTitlePane.add(overlapColEndTitleSpinner);

        // 添加使用页冻结行 列
        JPanel usePageFrozenRPanel = new JPanel();
        add(usePageFrozenRPanel);
        usePageFrozenRPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        usePageFrozenRPanel.add(new JLabel(Inter.getLocText("Freeze-Page_Row") + ":"));
        // The checkbox is assigned to its field and added to the panel in one step. populate and
        // update depend on this same instance.
        usePageFrozenRPanel.add(usePageFrozenRCheckBox=new JCheckBox());
        
        JPanel usePageFrozenCPanel = new JPanel();
        add(usePageFrozenCPanel);
        usePageFrozenCPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));
        usePageFrozenCPanel.add(new JLabel(Inter.getLocText("Freeze-Page_Column") + ":"));
        // Sits in the second cell of the third grid row, beside the row freeze box.
        usePageFrozenCPanel.add(usePageFrozenCCheckBox=new JCheckBox());
        
        // overlap rows.
        // overlap rows start. //每页报表呈现的底端标题行的开始行
        JPanel overlapRowStartFinisPane = new JPanel();
        add(overlapRowStartFinisPane);
        overlapRowStartFinisPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapRowStartFinisPane.add(new JLabel(Inter.getLocText("PageSetup-Finis_Start_Row") + ":"));
        // Footer spinners repeat the header setup, so the same -1 floor and plus-one display
        // apply.
        overlapRowStartFinisSpinner = new JSpinner(
                new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapRowStartFinisSpinner.getEditor()).getTextField().setColumns(4);
        overlapRowStartFinisPane.add(overlapRowStartFinisSpinner);

        // overlap rows end. //每页报表呈现的底端标题行的结束行
        JPanel overlapRowEndFinisPane = new JPanel();
        add(overlapRowEndFinisPane);
        overlapRowEndFinisPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapRowEndFinisPane.add(new JLabel(Inter.getLocText("PageSetup-Finis_End_Row") + ":"));
        overlapRowEndFinisSpinner = new JSpinner(
                new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapRowEndFinisSpinner.getEditor()).getTextField().setColumns(4);
        overlapRowEndFinisPane.add(overlapRowEndFinisSpinner);
        
        // overlap cols.
        // overlap cols start. //每页报表呈现的底端标题行的开始列
        JPanel overlapColStartFinisPane = new JPanel();
        add(overlapColStartFinisPane);
        overlapColStartFinisPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapColStartFinisPane.add(new JLabel(Inter.getLocText("PageSetup-Finis_Start_Column") + ":"));
        overlapColStartFinisSpinner = new JSpinner(
                new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapColStartFinisSpinner.getEditor()).getTextField().setColumns(4);
        overlapColStartFinisPane.add(overlapColStartFinisSpinner);

        // overlap cols end
        JPanel overlapColEndFinisPane = new JPanel();
        add(overlapColEndFinisPane);
        overlapColEndFinisPane.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 1));
        overlapColEndFinisPane.add(new JLabel(Inter.getLocText("PageSetup-Finis_End_Column") + ":"));
        overlapColEndFinisSpinner = new JSpinner(
                new SpinnerNumberModel(0, -1, Integer.MAX_VALUE, 1));
        ((JSpinner.DefaultEditor)overlapColEndFinisSpinner.getEditor()).getTextField().setColumns(4);
        overlapColEndFinisPane.add(overlapColEndFinisSpinner);
        
    }

    /**
     * Populate report attr values to UI.
     * @param reportPageAttr the report page attr.
     */
    public void populate(ReportPageAttr reportPageAttr) {
        // A null argument is treated as a new default ReportPageAttr, so the fields show that
        // object's defaults plus one.
        if (reportPageAttr == null) {
            reportPageAttr = new ReportPageAttr();
        }

        // overlap rows start.
        this.overlapRowStartTitleSpinner.setValue(new Integer(reportPageAttr.getRepeatHeaderRowFrom() + 1));
        // overlap rows end.
        this.overlapRowEndTitleSpinner.setValue(new Integer(reportPageAttr.getRepeatHeaderRowTo() + 1));
        // overlap cols start.
        this.overlapColStartTitleSpinner.setValue(new Integer(reportPageAttr.getRepeatHeaderColumnFrom() + 1));
        // overlap cols end
        this.overlapColEndTitleSpinner.setValue(new Integer(reportPageAttr.getRepeatHeaderColumnTo() + 1));
        
        // overlap rows start.
        this.overlapRowStartFinisSpinner.setValue(new Integer(reportPageAttr.getRepeatFooterRowFrom() + 1));
        // overlap rows end.
        this.overlapRowEndFinisSpinner.setValue(new Integer(reportPageAttr.getRepeatFooterRowTo() + 1));
        // overlap cols start.
        this.overlapColStartFinisSpinner.setValue(new Integer(reportPageAttr.getRepeatFooterColumnFrom() + 1));
        // overlap cols end
        this.overlapColEndFinisSpinner.setValue(new Integer(reportPageAttr.getRepeatFooterColumnTo() + 1));
        
        // Flags are copied unchanged, with no shift.
        this.usePageFrozenCCheckBox.setSelected(reportPageAttr.isUsePageFrozenColumn());
        this.usePageFrozenRCheckBox.setSelected(reportPageAttr.isUsePageFrozenRow());
    }

    /**
     * Report page attr.
     * @return the page attr in UI.
     */
    public ReportPageAttr update() {
        // A new object is built rather than the populated one edited. Any property this panel does
        // not set therefore comes out at the new object's default.
        ReportPageAttr reportPageAttr = new ReportPageAttr();

        // overlap rows start.
        int rowStart = ((Integer)overlapRowStartTitleSpinner.getValue()).intValue();
        reportPageAttr.setRepeatHeaderRowFrom(rowStart - 1);
        // overlap rows end
        int rowEnd = ((Integer)overlapRowEndTitleSpinner.getValue()).intValue();
        reportPageAttr.setRepeatHeaderRowTo(rowEnd - 1);
        // overlap cols start.
        int colStart = ((Integer)overlapColStartTitleSpinner.getValue()).intValue();
        reportPageAttr.setRepeatHeaderColumnFrom(colStart - 1);
        // overlap cols end
        int colEnd = ((Integer)overlapColEndTitleSpinner.getValue()).intValue();
        reportPageAttr.setRepeatHeaderColumnTo(colEnd - 1);
        
        // overlap rows start.
        int rowFStart = ((Integer)overlapRowStartFinisSpinner.getValue()).intValue();
        // Footer values go through the same minus-one conversion as the header values.
        reportPageAttr.setRepeatFooterRowFrom(rowFStart - 1);
        // overlap rows end
        int rowFEnd = ((Integer)overlapRowEndFinisSpinner.getValue()).intValue();
        reportPageAttr.setRepeatFooterRowTo(rowFEnd - 1);
        // overlap cols start.
        int colFStart = ((Integer)overlapColStartFinisSpinner.getValue()).intValue();
        reportPageAttr.setRepeatFooterColumnFrom(colFStart - 1);
        // overlap cols end
        int colFEnd = ((Integer)overlapColEndFinisSpinner.getValue()).intValue();
        reportPageAttr.setRepeatFooterColumnTo(colFEnd - 1);
        
        // Checkbox states are copied back directly. The C box sets the column flag and the R box
        // the row flag.
        reportPageAttr.setUsePageFrozenColumn(this.usePageFrozenCCheckBox.isSelected());
        reportPageAttr.setUsePageFrozenRow(this.usePageFrozenRCheckBox.isSelected());

        return reportPageAttr;
    }
}
