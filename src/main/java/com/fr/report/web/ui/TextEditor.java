package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.web.ui.reg.RegExp;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A one-line text field. Its value may have to match a rule of report.web.ui.reg (length,
 * phone, post code, a custom pattern...), with the message shown when it does not; a water
 * mark is the grey hint shown while the field is empty.
 */
public class TextEditor extends FieldEditor {

	protected RegExp regex;
	protected String regErrorMessage;
	protected String waterMark;

	public TextEditor() {
	}

	public String getXType() {
		return "text";
	}

	public RegExp getRegex() {
		return regex;
	}

	public void setRegex(RegExp regex) {
		this.regex = regex;
	}

	public String getRegErrorMessage() {
		return regErrorMessage;
	}

	public void setRegErrorMessage(String regErrorMessage) {
		this.regErrorMessage = regErrorMessage;
	}

	public String getWaterMark() {
		return waterMark;
	}

	public void setWaterMark(String waterMark) {
		this.waterMark = waterMark;
	}

	/**
	 * Adds the rule's pattern as "regex" (with "regErrorMsg") when the rule gives one, and the
	 * water mark when set.
	 */
	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		// A rule whose toRegText is null or empty sends neither the regex nor its message.
		String regText = regex == null ? null : regex.toRegText();
		if (StringUtils.isNotEmpty(regText)) {
			jo.put("regex", regText);
			// The message goes only with a pattern. Set without one, it is saved but not sent.
			if (StringUtils.isNotEmpty(regErrorMessage)) {
				jo.put("regErrorMsg", regErrorMessage);
			}
		}
		if (StringUtils.isNotEmpty(waterMark)) {
			jo.put("watermark", waterMark);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// super.readXML has already seen this same tag for FieldEditor's children. Only the
			// tags of this class are taken here.
			if (RegExp.XML_TAG.equals(tagName)) {
				this.regex = DataXMLUtils.readXMLReg(reader);
			} else if ("RegErrorMessage".equals(tagName)) {
				this.regErrorMessage = reader.getAttr("msg");
			} else if ("WaterMark".equals(tagName)) {
				// The water mark is element text, not an attribute like the two messages.
				this.waterMark = reader.getElementValue();
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The rule is saved even when its pattern text is empty, although the config leaves it
		// out.
		if (regex != null) {
			ReportXMLUtils.writeXMLable(writer, regex, RegExp.XML_TAG);
		}
		if (StringUtils.isNotEmpty(regErrorMessage)) {
			writer.startTAG("RegErrorMessage").attr("msg", regErrorMessage).end();
		}
		if (StringUtils.isNotEmpty(waterMark)) {
			writer.startTAG("WaterMark").textNode(waterMark).end();
		}
	}

	public boolean equals(Object obj) {
		return obj instanceof TextEditor
				&& super.equals(obj)
				&& ComparatorUtils.equals(regex, ((TextEditor) obj).regex)
				&& ComparatorUtils.equals(regErrorMessage, ((TextEditor) obj).regErrorMessage)
				&& ComparatorUtils.equals(waterMark, ((TextEditor) obj).waterMark);
	}

	public Object clone() throws CloneNotSupportedException {
		TextEditor cloned = (TextEditor) super.clone();
		if (regex != null) {
			// The rule is deep-copied. The messages and the water mark are strings and stay
			// shared.
			cloned.regex = (RegExp) regex.clone();
		}
		return cloned;
	}
}
