/*
 * Shows a modal dialog with one text field per distinct parameter name, then turns the entered
 * text back into a name-to-value map. showWindow picks a constructor by owner type, and both
 * constructors run initComponents. It lays out label and field rows and records each field against
 * its parameter name in editorNameMap. Its final setVisible blocks until the dialog closes, after
 * which the caller reads the values with update. A field whose parameter value is a formula starts
 * read-only and becomes editable only after a double-click evaluates it.
 */
package com.fr.dialog.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.cell.core.GUICoreUtils;
import com.fr.cell.core.layout.LayoutFactory;
import com.fr.dialog.BaseDialog;
import com.fr.report.cellElement.Formula;
import com.fr.report.core.ScriptUtils;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.util.Utils;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*
 * A parameters input dialog.
 */
public class ParameterInputDialog extends BaseDialog{
    /**
     * Maps each JTextField to its parameter name. It is filled once in initComponents and read by
     * update.
     */
    private Map editorNameMap;
    
    /**
     * Create and show a parameter input dialog.
     * @param owner the owner Window of this dialog.
     * @param par the parameter to display in this dialog.
     * @return the parameter input dialog. 
     */
    public static ParameterInputDialog showWindow(Window owner, Parameter[] par) {
        // A null owner goes to the Dialog constructor. Any Window that is neither a Frame nor a
        // Dialog throws ClassCastException. Because the dialog is modal and shown during
        // construction, this returns only after the user closes it.
        if (owner instanceof Frame)
            return new ParameterInputDialog((Frame) owner, par);
        else 
            return new ParameterInputDialog((Dialog) owner, par);
    }

    private ParameterInputDialog(Frame owner, Parameter[] par) {
        super(owner);
        
        initComponents(par);
    }
    
    private ParameterInputDialog(Dialog owner, Parameter[] par) {
        super(owner);
        
        initComponents(par);
    }

    /**
     * Init components.
     * @param par the parameter to display in this dialog
     */
    protected void initComponents(Parameter[] par) {
        super.initComponents();
        JPanel contentPane = (JPanel) this.getContentPane();
        
        JPanel parametersPane = new JPanel();
        contentPane.add(parametersPane, BorderLayout.CENTER);
        parametersPane.setLayout(new BoxLayout(parametersPane, BoxLayout.Y_AXIS));
        parametersPane.setBorder(BorderFactory.createTitledBorder(Inter.getLocText("Parameters") + ":"));

        final FlowTableLayoutHelper helper = new FlowTableLayoutHelper();
        this.editorNameMap = new HashMap();
        // Records names already given a row, so a later parameter with a repeated name is skipped
        // and the first one wins.
        List parameterNameList = new ArrayList();//存放参数名称
        
        if (par != null && par.length > 0){
            for (int i = 0; i < par.length; i++){
                Parameter param = par[i];
                if (parameterNameList.contains(param.getName())){
                	continue;
                }           	
                
                final JTextField textF = new JTextField();
                final Object pv = param.getValue();
                // A value counts as a formula when it is a Formula or a String that starts with
                // "=", such as "=1+1".
                if (pv instanceof Formula || 
                        (pv instanceof String && ((String)pv).startsWith("="))){
                	
                    // The field shows a localized placeholder instead of the formula and stays
                    // read-only. While read-only, update leaves it out.
                    textF.setText(Inter.getLocText("Utils-Default_Value") + "(" + Inter.getLocText("ParameterD-DClick_Edit") + ")");
                    textF.setEditable(false);

                    //如果是Formula的对话框可以编辑。
                    textF.addMouseListener(new MouseListener() {
                        public void mouseClicked(MouseEvent e) {
                            // On a double-click or more, the formula is evaluated with a fresh
                            // Calculator, and a String is first wrapped in a Formula. If
                            // evaluation throws a RuntimeException, it is logged and v stays null.
                            // The field is still filled and made editable.
                            if (e.getClickCount() >= 2) {
                                Object v = null;
                                try {
                                    if (pv instanceof Formula) {
                                        v = ScriptUtils.executeFormula(Calculator.createCalculator(), (Formula)pv);
                                    } else {
                                        v = ScriptUtils.executeFormula(Calculator.createCalculator(), new Formula((String)pv));
                                    }
                                } catch (RuntimeException e2) {
                                    FRContext.getLogger().log(Level.WARNING, e2.getMessage(), e2);							
                                }
                                textF.setText(Utils.objectToString(v));
                                // From now on update includes this field, using whatever text the
                                // user leaves in it.
                                textF.setEditable(true);
                            } 
                        }
                        
                        public void mouseEntered(MouseEvent e) {
                        }
                        
                        public void mouseExited(MouseEvent e) {  
                        }
                        
                        public void mousePressed(MouseEvent e) {
                        }
                        
                        public void mouseReleased(MouseEvent e) {
                        }
                    });

                } else {
                    // A null value leaves the field empty. It is still editable, so update reports
                    // it as an empty string unless that string parses as a number.
                    if (pv != null) {
                        textF.setText(Utils.objectToString(pv));
                    }
                }
                
                JPanel editorPane = new JPanel();
                editorPane.setLayout(LayoutFactory.createBorderLayout());
                editorPane.add(textF, BorderLayout.CENTER);
                // Fixes the editor width at 180 pixels while keeping its natural height.
                editorPane.setPreferredSize(new Dimension(180, editorPane.getPreferredSize().height));

                String name = param.getName();
                if (StringUtils.isNotBlank(param.getName()))
                	name = param.getName();
                // The helper remembers each label so that adjustLabelWidth can widen them all
                // later.
                parametersPane.add(helper.createLabelFlowPane(name + ":", editorPane));

                // save.
                this.editorNameMap.put(textF, param.getName());               
                parameterNameList.add(param.getName());
            }
        }

        // Must run after every row is added, so the widest label is known. It must also run before
        // pack, so the layout uses the widened sizes.
        helper.adjustLabelWidth();

        contentPane.add(createControlButtonPane(), BorderLayout.SOUTH);

        // Because the dialog is modal, the setVisible call below does not return until the dialog
        // is closed.
        setModal(true);
        setTitle(Inter.getLocText("Parameters")); //参数
        pack();
        if (getOwner() != null){
            GUICoreUtils.setWindowCenter(getOwner(), this);
        } 
        setVisible(true);
    }

    /**
     * Get the entered parameter values.
     * @return a map from parameter name to the entered value, for editable fields only
     */
    public Map update() {
        // Reads each editable field's text. Text for which Utils.string2Number returns a Number is
        // stored as that Number, and any other text is stored as the raw String. Read-only formula
        // fields produce no entry at all.
        Map map = new HashMap();

        Iterator iter = this.editorNameMap.entrySet().iterator();
        while (iter.hasNext()){
            Map.Entry entry = (Map.Entry)iter.next();
            JTextField textF = (JTextField)entry.getKey();
            if (!textF.isEditable()) {
                continue;
            }
            String parameterName = (String)entry.getValue();
            String value = textF.getText();
            Number d = Utils.string2Number(value);
            if (d != null) {
                map.put(parameterName, d);
            } else {
                map.put(parameterName, value);
            }
        }

        return map;
    }
    
    /**
     * A helper class for adjust the label width
     */
    private static class FlowTableLayoutHelper{
        /**
         * Labels created by createLabelFlowPane, in creation order. They are read by
         * adjustLabelWidth.
         */
        private List labelList;

        public FlowTableLayoutHelper(){
            this.labelList = new ArrayList();
        }

        /**
         * Group two components in a flow layout.
         */
        public JPanel createLabelFlowPane(String description, JComponent editor){
            JPanel p = new JPanel();

            p.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 2));

            JLabel label = new JLabel(description);
            p.add(label);
            // Right alignment matters once the labels are widened: each label's text then sits
            // against its editor.
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            labelList.add(label);

            p.add(editor);

            return p;
        }

        /**
         * Works in two passes. The first finds the widest preferred width, and the second gives
         * every label that width with its own height. For example, widths of 40, 55 and 30 all
         * become 55. With no labels, nothing changes.
         */
        public void adjustLabelWidth(){
            int minWidth = 0;
            for(int i=0; i<labelList.size(); i++) {
                minWidth = Math.max(minWidth, ((JLabel)labelList.get(i)).getPreferredSize().width);
            }

            for(int i=0; i<labelList.size(); i++) {
                JLabel label = (JLabel)labelList.get(i);
                Dimension d = new Dimension(minWidth, label.getPreferredSize().height);
                label.setPreferredSize(d);
                label.setSize(d);
                label.setMinimumSize(d);
            }
        }
    }
}
