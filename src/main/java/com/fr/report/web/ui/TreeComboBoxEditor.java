/*
 * Tree editor shown as a drop-down combo box; unlike TreeEditor, it reports itself as an editor.
 */
package com.fr.report.web.ui;

public class TreeComboBoxEditor extends TreeEditor {

	@Override
	public String getXType() {
		return "treeComboBox";
	}

	@Override
	public boolean isEditor() {
		return true;
	}
	
	public boolean equals(Object obj) {
		return obj instanceof TreeComboBoxEditor && super.equals(obj);
	}
}
