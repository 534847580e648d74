/*
 * Edits a cell position with two spinners: one lists column labels made by
 * BaseCoreUtils.convertIntToABC, the other lists row numbers as strings. Both show one-based
 * values while ColumnRow holds zero-based indexes. populate pushes a ColumnRow into the spinners,
 * growing their lists when needed, and update reads the position back. Each spinner change goes to
 * listeners added through addListener and, as a property change named by PropChangeName, to
 * listeners in this pane's own PropertyChangeSupport. The column spinner uses a private JSpinner
 * subclass whose editor upper-cases typed text and completes it to the first list entry that
 * starts with it.
 */
package com.fr.dialog.core;

import com.fr.base.ColumnRow;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.cell.core.GUICoreUtils;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.DocumentFilter;

public class ColumnRowPane extends JPanel{
	private UpperCaseSpinner columnSpinner;
	private JSpinner rowSpinner;
	/**
	 * Set only by the constructor; when false the column and row labels are created but never
	 * added to their panels.
	 */
	private boolean isShowLabel = true;
	
	/**
	 * Property name used for every event sent from a spinner change; it is public, static and not
	 * final, so it is read each time an event fires.
	 */
	public static String PropChangeName = "ColumnRowPaneChangeName";
	/**
	 * Created lazily by addPropertyChangeListener; while it is null, firePropertyChange drops
	 * every event.
	 */
	private PropertyChangeSupport changeSupport;

    public ColumnRowPane() {
		this(true);
	}

	public ColumnRowPane(boolean isShowLabel) {
		this.isShowLabel = isShowLabel;
		initComponents();
	}
	
	/**
	 * Registers the same listener on both spinners, so it hears a change of either and must
	 * inspect the event source to tell them apart.
	 */
	public void addListener(ChangeListener cl){
	    columnSpinner.addChangeListener(cl);
	    rowSpinner.addChangeListener(cl);
	}

	/**
	 * Adds two child panels in order, column first and then row, each holding an optional label
	 * followed by its spinner; setEnabled relies on exactly this structure.
	 */
	public void initComponents(){
        this.setLayout(new GridLayout(1, 2));
   		
   		ArrayList columnList = new ArrayList();
   		// Column names for indexes 1 through 999 and row labels "1" through "4999" are listed up
   		// front. populate extends the lists when a cell lies beyond these ranges.
   		for(int i = 1; i < 1000; i++){
  			columnList.add(BaseCoreUtils.convertIntToABC(i));
  		}
  		
  		ArrayList rowList = new ArrayList();
  		for(int i = 1; i < 5000; i++){
  		    rowList.add("" + i);
  		}
  		
   		SpinnerListModel cModel = new SpinnerListModel(columnList);
   		
		JPanel columnLabelPanel = new JPanel();
        this.add(columnLabelPanel);
        columnLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        JLabel columnLabelLabel = new JLabel(Inter.getLocText("Column") + ":");
        if(isShowLabel){
        	columnLabelPanel.add(columnLabelLabel);
        }

        columnSpinner = new UpperCaseSpinner(this, cModel);
        columnSpinner.setPreferredSize(new Dimension(60,24));
        // Passes null as the old value, so the equality check in firePropertyChange never
        // suppresses these events.
        columnSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				   firePropertyChange(ColumnRowPane.PropChangeName, null, columnSpinner.getValue());
			}});
        
        JFormattedTextField columnJFT = GUICoreUtils.getSpinnerTextField(columnSpinner);
        if (columnJFT != null) {
        	columnJFT.setColumns(3);
        	columnJFT.setHorizontalAlignment(SwingConstants.LEFT);
        }
        
        // column names are typed in upper case
        ((AbstractDocument) columnJFT.getDocument()).setDocumentFilter(new DocumentFilter() {
			public void insertString(FilterBypass fb, int offset, String string,
					AttributeSet attr) throws BadLocationException {
				fb.insertString(offset, string.toUpperCase(), attr);
			}

			public void replace(FilterBypass fb, int offset, int length,
					String text, AttributeSet attrs) throws BadLocationException {
				// A deletion arrives as a replace with null text, which is passed through
				// unchanged.
				if (text != null) {
					text = text.toUpperCase();
				}
				fb.replace(offset, length, text, attrs);
			};
		});

        columnLabelPanel.add(columnSpinner);
        
        JPanel rowLabelPanel = new JPanel();
        this.add(rowLabelPanel);
        rowLabelPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0));
        JLabel rowLabelLabel = new JLabel(Inter.getLocText("Row") + ":");
        if(isShowLabel){
        	rowLabelPanel.add(rowLabelLabel);
        }
        
        // A plain JSpinner, so typed row text gets no upper-casing or completion.
        rowSpinner = new JSpinner(new SpinnerListModel(rowList));
        rowSpinner.setPreferredSize(new Dimension(60,24));
        rowSpinner.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				   firePropertyChange(ColumnRowPane.PropChangeName, null, rowSpinner.getValue());
			}});
        
        JFormattedTextField rowJFT = GUICoreUtils.getSpinnerTextField(rowSpinner);
        if (rowJFT != null) {
        	rowJFT.setColumns(4);
        	rowJFT.setHorizontalAlignment(SwingConstants.LEFT);
        }
        
        rowLabelPanel.add(rowSpinner);
    }
	
	/**
	 * Converts the zero-based indexes to one-based labels; both lists are only appended to, so
	 * growth from earlier calls is kept.
	 */
	public void populate(ColumnRow cr){
    	int c = cr.getColumn();
    	List cList = ((SpinnerListModel) columnSpinner.getModel()).getList();
    	// Appends labels for indexes size+1 through c+1, so the value set next exists in the list,
    	// which SpinnerListModel requires. For example, with the initial 999 entries and c = 999,
    	// it appends only the label for 1000. Nothing is added when c+1 is at most the current
    	// size.
    	for (int i = cList.size() + 1; i <= c + 1; i++) {
    		cList.add(BaseCoreUtils.convertIntToABC(i));
    	}
    	columnSpinner.setValue(BaseCoreUtils.convertIntToABC(c + 1));
    	int r = cr.getRow();
    	List rList = ((SpinnerListModel) rowSpinner.getModel()).getList();
    	// Same growth for rows: with 4999 entries and r = 4999, it adds "5000" and then selects
    	// "5000".
    	for (int i = rList.size() + 1; i <= r + 1; i++) {
    		rList.add("" + i);
    	}
    	rowSpinner.setValue("" + (r + 1));
	}
	
	public void setEnabled(boolean b){
		super.setEnabled(b);
		for(int i = 0; i < this.getComponentCount(); i++){
			// The casts assume every child is a JPanel whose children are JComponents, as
			// initComponents builds them; any other component added to the pane would raise
			// ClassCastException.
			JPanel p = (JPanel)this.getComponent(i);
			for(int j = 0; j < p.getComponentCount(); j++){
				JComponent c = (JComponent)p.getComponent(j);
				c.setEnabled(b);
			}
		}
	}

    public ColumnRow update() {
    	// Subtracts one from each displayed value, undoing the one that populate adds.
    	int column = BaseCoreUtils.convertABCToInt((String)columnSpinner.getValue()) - 1;
    	int row = Integer.parseInt((String)rowSpinner.getValue()) - 1;
    	return ColumnRow.valueOf(column, row);
   }
	
	/**
	 * 只有新值和旧值不相等时激发事件
	 */
	protected void firePropertyChange(String propertyName,
            Object oldValue, Object newValue) {
		
		// Nothing is sent until a listener has been added.
		if(changeSupport == null){
                return;
            }
            // Equal non-null old and new values are not sent; a null old value, as both spinners
            // pass, always goes through.
            if (oldValue != null && newValue != null && oldValue.equals(newValue)) {
                return;
            }
            changeSupport.firePropertyChange(propertyName, oldValue, newValue);
     }
	
	/**
         * Adds a PropertyChangeListener to the listener list.
         * The listener is registered for all properties.
         *
         * @param listener  The PropertyChangeListener to be added
         */
    public synchronized void addPropertyChangeListener(
            PropertyChangeListener listener) {
            // Lazy creation leaves firePropertyChange doing nothing for panes without listeners.
            if (changeSupport == null) {
                changeSupport = new PropertyChangeSupport(this);
            }
            changeSupport.addPropertyChangeListener(listener);
    }

    /**
         * Removes a PropertyChangeListener from the listener list.
         * This removes a PropertyChangeListener that was registered
         * for all properties.
         *
         * @param listener  The PropertyChangeListener to be removed
         */
    public synchronized void removePropertyChangeListener(
            PropertyChangeListener listener) {
            if (changeSupport == null) {
                return;
            }
            changeSupport.removePropertyChangeListener(listener);
    }

    /**
         * Returns an array of all the property change listeners
         * registered on this component.
         *
         * @return all of this component's <code>PropertyChangeListener</code>s
         *         or an empty array if no property change listeners are currently registered
         *
         * @see        #addPropertyChangeListener
         * @see        #removePropertyChangeListener
         * @see        PropertyChangeSupport#getPropertyChangeListeners
         */
    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
            // Returns an empty array rather than null when no support exists yet.
            if (changeSupport == null) {
                return new PropertyChangeListener[0];
            }
            return changeSupport.getPropertyChangeListeners();
    }
    
    /**
     * JSpinner whose list editor upper-cases and completes typed text; only the column spinner
     * uses it.
     */
    private static class UpperCaseSpinner extends JSpinner {

		private final ColumnRowPane owner;

		/**
		 * JSpinner's constructor calls createEditor before owner is assigned, so createEditor must
		 * not read owner.
		 */
		public UpperCaseSpinner(ColumnRowPane owner, SpinnerModel model) {
			super(model);
			this.owner = owner;
		}

		/**
		 * Date, number and other models get the standard editors; only a list model gets the
		 * completing editor.
		 */
		protected JComponent createEditor(SpinnerModel model) {
			if (model instanceof SpinnerDateModel) {
				return new DateEditor(this);
			} else if (model instanceof SpinnerListModel) {
				return new UpperCaseEditor(this, this);
			} else if (model instanceof SpinnerNumberModel) {
				return new NumberEditor(this);
			} else {
				return new DefaultEditor(this);
			}
		}

		/**
		 * DefaultEditor leaves its text field read-only, so this editor makes it editable and
		 * formats through ListFormatter.
		 */
		private static class UpperCaseEditor extends DefaultEditor {

			private final UpperCaseSpinner spinner;

			public UpperCaseEditor(UpperCaseSpinner spinner, JSpinner jSpinner) {
				super(jSpinner);
				this.spinner = spinner;
				if (!(jSpinner.getModel() instanceof SpinnerListModel)) {
					throw new IllegalArgumentException(
							"model not a SpinnerListModel");
				}
				getTextField().setEditable(true);
				getTextField().setFormatterFactory(
						new DefaultFormatterFactory(new ListFormatter(this)));
			}

			public SpinnerListModel getModel() {
				return (SpinnerListModel) getSpinner().getModel();
			}

			private static class ListFormatter extends JFormattedTextField.AbstractFormatter {

				private DocumentFilter filter;

				private final UpperCaseEditor editor;

				private ListFormatter(UpperCaseEditor editor) {
					this.editor = editor;
				}

				public String valueToString(Object value)
						throws ParseException {
					if (value == null) {
						return "";
					}
					return value.toString();
				}

				/**
				 * Returns the typed string unchanged; SpinnerListModel accepts it as the value
				 * only when it equals a list entry.
				 */
				public Object stringToValue(String string)
						throws ParseException {
					return string;
				}

				/**
				 * Built once and then reused, so each install of this formatter gets the same
				 * filter.
				 */
				protected DocumentFilter getDocumentFilter() {
					if (filter == null) {
						filter = new Filter(this);
					}
					return filter;
				}

				private static class Filter extends DocumentFilter {

					private final ListFormatter formatter;

					private Filter(ListFormatter formatter) {
						this.formatter = formatter;
					}

					public void replace(FilterBypass fb, int offset,
							int length, String text, AttributeSet attrs)
							throws BadLocationException {
						String uc = text.toUpperCase();
						boolean replace = false;
						// Completion is tried only when the edited range ends at the end of the
						// document, that is, when the user types at or overwrites the tail.
						if (uc != null
								&& (offset + length == fb.getDocument()
										.getLength())) {
							// only try to find a match if we're at the end of
							// the string
							List list = formatter.editor.getModel().getList();
							Object match = null;
							// Linear search for the first entry that starts with the kept prefix
							// plus the typed text; when several entries match, list order decides
							// which wins.
							for (int j = 0; j < list.size(); j++) {
								Object value = list.get(j);
								String string = value.toString();
								if (string != null
										&& string
												.startsWith(fb
														.getDocument()
														.getText(0, offset)
														+ uc)) {
									match = value;
									break;
								}
							}
							String matchString = (match != null ? match
									.toString() : null);
							if (matchString != null) {
								// Replaces the whole document with the match, then selects the
								// completed tail after what was typed. For example, with one
								// character present and one typed at offset 1, the selection runs
								// from 2 to the end of the match, so the next keystroke overwrites
								// the suggested part.
								fb.remove(0, offset + length);
								fb.insertString(0, matchString, null);
								formatter.getFormattedTextField().select(
										offset + uc.length(),
										matchString.length());
								replace = true;
							}
						}
						// With no match, or with an edit away from the end, the upper-cased text
						// is applied as typed.
						if (!replace) {
							super.replace(fb, offset, length, uc, attrs);
						}
					}

					/**
					 * An insertion is handled as the replacement of an empty range, so it gets the
					 * same upper-casing and completion.
					 */
					public void insertString(FilterBypass fb, int offset,
							String string, AttributeSet attr)
							throws BadLocationException {
						this.replace(fb, offset, 0, string, attr);
					}
				}
			}
		}
	}
}
