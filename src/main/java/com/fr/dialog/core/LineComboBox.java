/*
 * A combo box whose items are integer line-style codes, drawn as sample lines instead of text. The
 * constructor boxes the given codes into the model, and the selection accessors read and write
 * them as ints. One renderer instance first records the value and selection state it is handed,
 * then paints from those stored fields.
 */
package com.fr.dialog.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.GraphHelper;
import com.fr.cell.core.GUICoreUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JList;

/**
 * For setting line styles.
 */
public class LineComboBox extends JComboBox {
    
    public LineComboBox(int[] types){
        // A null array throws here. An empty array gives an empty box. Otherwise the codes keep
        // the order given.
        int len = types.length;
        
        Integer[] array = new Integer[len];
        for (int i=0; i<len; i++){
            array[i] = new Integer(types[i]);
        }
        
        setModel(new DefaultComboBoxModel(array));
        setRenderer(new LineCellRenderer(this));
    }

    /**
     * Returns a line style.
     * @return the selected line style.
     */
    public int getSelectedLineStyle(){
        // Throws if nothing is selected, because getSelectedItem then returns null and the cast
        // result cannot be unboxed.
        int style = ((Integer)getSelectedItem()).intValue();
        // Negative codes are reported as 0. For example, an item of -1 reads back as 0.
        return style < 0 ? 0 : style;
    }

    /**
     * Set selected line style item
     * @param style The style to be selected.
     */
    public void setSelectedLineStyle(int style){
        GUICoreUtils.setSelectedItem(this, new Integer(style));
    }

    // Cell renderer for draw combo items
    static class LineCellRenderer extends DefaultListCellRenderer{
        private int style;
        private boolean isSelected;
        
        private final LineComboBox comboBox;
        
        LineCellRenderer(LineComboBox comboBox){
            this.comboBox = comboBox;
            
            style = 0;
            isSelected = false;
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            // Only stores the state and returns this renderer. The list paints the returned
            // component right afterwards, so one instance serves every cell in turn.
            style = ((Integer)value).intValue();
            this.isSelected = isSelected;
            return this;
        }


        @Override
        public void paint(Graphics g) {
            Graphics2D g2 = (Graphics2D)g;
            Dimension d = getSize();
            
            g2.setColor(Color.black);
            g2.setFont(FRContext.getDefaultValues().getFRFont());
            FontMetrics fm = GraphHelper.getFontMetrics(FRContext.getDefaultValues().getFRFont()); 

            // Code 0 is shown as the localized "None" text, centred vertically. The baseline is
            // (height - font height) / 2 + ascent, so a height of 16, font height of 12 and ascent
            // of 10 give a baseline of 12.
            if(style == 0) {
                GraphHelper.drawString(g2, Inter.getLocText("None"), 4, (d.height-fm.getHeight())/2 + fm.getAscent());
            } else {
                // Any other code goes straight to GraphHelper as the stroke style. The line runs
                // across the vertical middle from x = 4 to width - 8.
                GraphHelper.drawLine(g2, 4, d.height / 2, d.width - 8, d.height / 2, style);
            }
        
            // Because paint is fully overridden, the default selection background is never drawn,
            // so selection is shown only by this blue outline.
            if (isSelected){
                g2.setColor(Color.blue);
                GraphHelper.drawRect(g2, 0, 0, d.width - 1, d.height -1);
            }
        }

        /**
         * Return the preferred layout size
         */
        public Dimension getPreferredSize() {
            // Fixed at 60 by 16 whatever the font or text, and also used as the minimum size.
            return new Dimension(60,16);
        }
        
        /**
         * Return the minimum size
         */
        public Dimension getMinimumSize() {
            return getPreferredSize();
        }
    }
}
