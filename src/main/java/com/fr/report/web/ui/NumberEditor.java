/*
 * Extends the text field with number rules: whether decimals and negative numbers are allowed, a
 * cap on decimal places, and a lowest and highest value. Each rule has a default of true, true,
 * 16, -Double.MAX_VALUE and Double.MAX_VALUE. Both createJSONConfig and writeXML emit only the
 * rules that differ from these defaults. readXML changes only the rules whose attributes are
 * present and keeps the others as they are.
 */
package com.fr.report.web.ui;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A text field that takes numbers only: decimals and negative numbers can be refused, the
 * count of decimals limited, and the value kept within a minimum and a maximum.
 */
public class NumberEditor extends TextEditor {

	/**
	 * Besides being the default cap, 16 acts as the "not set" mark, so a cap of exactly 16 is
	 * never written or sent.
	 */
	public static final int DEFAULT_DECIMAL_LENGTH = 16;

	private boolean allowDecimals = true;
	private boolean allowNegative = true;
	private int maxDecimalLength = DEFAULT_DECIMAL_LENGTH;
	/**
	 * -Double.MAX_VALUE is the lowest finite double (Double.MIN_VALUE is the smallest positive
	 * one), so the default range covers every finite number.
	 */
	private double minValue = -Double.MAX_VALUE;
	private double maxValue = Double.MAX_VALUE;

	public NumberEditor() {
	}

	public String getXType() {
		return "number";
	}

	public boolean isAllowDecimals() {
		return allowDecimals;
	}

	public void setAllowDecimals(boolean allowDecimals) {
		this.allowDecimals = allowDecimals;
	}

	public boolean isAllowNegative() {
		return allowNegative;
	}

	public void setAllowNegative(boolean allowNegative) {
		this.allowNegative = allowNegative;
	}

	public int getMaxDecimalLength() {
		return maxDecimalLength;
	}

	public void setMaxDecimalLength(int maxDecimalLength) {
		this.maxDecimalLength = maxDecimalLength;
	}

	public double getMinValue() {
		return minValue;
	}

	public void setMinValue(double minValue) {
		this.minValue = minValue;
	}

	public double getMaxValue() {
		return maxValue;
	}

	public void setMaxValue(double maxValue) {
		this.maxValue = maxValue;
	}

	/**
	 * Only the rules that differ from the defaults are sent.
	 */
	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		// The decimal cap is sent only while decimals are allowed. For example, allowDecimals
		// false with a cap of 2 sends just allowDecimals:false.
		if (!allowDecimals) {
			jo.put("allowDecimals", false);
		} else if (maxDecimalLength != DEFAULT_DECIMAL_LENGTH) {
			jo.put("maxDecimalLength", maxDecimalLength);
		}
		if (!allowNegative) {
			jo.put("allowNegative", false);
		}
		// Exact comparison works because the default is stored unchanged; any other minimum, such
		// as 0, is sent.
		if (minValue != -Double.MAX_VALUE) {
			jo.put("minValue", minValue);
		}
		if (maxValue != Double.MAX_VALUE) {
			jo.put("maxValue", maxValue);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "NumberAttr".equals(reader.getTagName())) {
			String v;
			if ((v = reader.getAttr("allowDecimals")) != null) {
				this.allowDecimals = Boolean.valueOf(v).booleanValue();
			}
			if ((v = reader.getAttr("allowNegative")) != null) {
				this.allowNegative = Boolean.valueOf(v).booleanValue();
			}
			if ((v = reader.getAttr("maxDecimalLength")) != null) {
				// Integer.parseInt and Double.parseDouble throw NumberFormatException on an
				// attribute that is not a number, and nothing here catches it.
				this.maxDecimalLength = Integer.parseInt(v);
			}
			if ((v = reader.getAttr("minValue")) != null) {
				this.minValue = Double.parseDouble(v);
			}
			if ((v = reader.getAttr("maxValue")) != null) {
				this.maxValue = Double.parseDouble(v);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// With all five rules at their defaults no NumberAttr node is written. A field that only
		// refuses negatives writes NumberAttr with allowNegative="false" alone.
		if (allowDecimals && allowNegative && maxDecimalLength == DEFAULT_DECIMAL_LENGTH
				&& minValue == -Double.MAX_VALUE && maxValue == Double.MAX_VALUE) {
			return;
		}
		writer.startTAG("NumberAttr");
		if (!allowDecimals) {
			writer.attr("allowDecimals", allowDecimals);
		}
		if (!allowNegative) {
			writer.attr("allowNegative", allowNegative);
		}
		// Unlike the page config, the cap is written even when decimals are refused, so it
		// survives a save and reload.
		if (maxDecimalLength != DEFAULT_DECIMAL_LENGTH) {
			writer.attr("maxDecimalLength", maxDecimalLength);
		}
		if (minValue != -Double.MAX_VALUE) {
			writer.attr("minValue", minValue);
		}
		if (maxValue != Double.MAX_VALUE) {
			writer.attr("maxValue", maxValue);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof NumberEditor) || !super.equals(obj)) {
			return false;
		}
		NumberEditor other = (NumberEditor) obj;
		return allowDecimals == other.allowDecimals
				&& allowNegative == other.allowNegative
				&& maxDecimalLength == other.maxDecimalLength
				&& minValue == other.minValue
				&& maxValue == other.maxValue;
	}
}
