package com.fr.report.web.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An editor whose value can be typed in directly, besides being picked (from a list, a tree or
 * a calendar); typing can be switched off so that only picked values are taken.
 */
public abstract class DirectWriteEditor extends FieldEditor {

	private boolean directEdit = true;

	public boolean isEditable() {
		return directEdit;
	}

	public void setEditable(boolean directEdit) {
		this.directEdit = directEdit;
	}

	/**
	 * Sends editable=false when typing is off; the page allows typing otherwise.
	 */
	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		if (!directEdit) {
			jo.put("editable", false);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "DirectEdit".equals(reader.getTagName())) {
			// Boolean.valueOf gives false for any text other than "true" in any case, so an
			// unreadable value turns typing off.
			this.directEdit = Boolean.valueOf(reader.getElementValue()).booleanValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Only the off state is written, so a missing tag reads back as the default with typing
		// allowed.
		if (!directEdit) {
			writer.startTAG("DirectEdit").textNode(String.valueOf(directEdit)).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof DirectWriteEditor
				&& super.equals(obj)
				&& directEdit == ((DirectWriteEditor) obj).directEdit;
	}
}
