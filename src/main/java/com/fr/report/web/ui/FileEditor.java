/*
 * Adds to the field editor an optional list of accepted file types. The list is sent to the page
 * as allowTypes and saved as a FileAttr node, and both steps treat a blank list as unset.
 */
package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A field that uploads a file as the cell's attachment; the accepted file types can be limited
 * to a list of extensions such as ".jpg,.png".
 */
public class FileEditor extends FieldEditor {

	private String allowTypes;

	public FileEditor() {
	}

	public String getXType() {
		return "file";
	}

	public String getAllowTypes() {
		return allowTypes;
	}

	public void setAllowTypes(String allowTypes) {
		this.allowTypes = allowTypes;
	}

	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		// isNotBlank also skips a list of only spaces, so a value like " " gives no allowTypes
		// key.
		if (StringUtils.isNotBlank(allowTypes)) {
			jo.put("allowTypes", allowTypes);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "FileAttr".equals(reader.getTagName())) {
			this.allowTypes = reader.getAttr("allowTypes");
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		if (StringUtils.isNotBlank(allowTypes)) {
			// The node is written only for a non-blank list, matching the check in
			// createJSONConfig.
			writer.startTAG("FileAttr").attr("allowTypes", allowTypes).end();
		}
	}

	/**
	 * The raw field is compared, so a null list and a blank one count as different even though
	 * both write and send nothing.
	 */
	public boolean equals(Object obj) {
		return obj instanceof FileEditor
				&& super.equals(obj)
				&& ComparatorUtils.equals(allowTypes, ((FileEditor) obj).allowTypes);
	}
}
