package com.fr.report.web.ui;

import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.Repository;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date field with a calendar. The format text (a SimpleDateFormat pattern) shows the date and
 * is the form the cell keeps; the pick can be kept between a start and an end date, and the
 * value returned as a date or as the formatted text.
 */
public class DateEditor extends DirectWriteEditor {

	public static final String DEFAULT_FORMAT = "yyyy-MM-dd";

	private String formatText = DEFAULT_FORMAT;
	private String startDate;
	private String endDate;
	private boolean returnDate = false;

	public DateEditor() {
	}

	public String getXType() {
		return "date";
	}

	/**
	 * @return the pattern of the date, never blank
	 */
	public String getFormatText() {
		// A blank pattern (null, empty or spaces) falls back to the class default, so
		// DateTimeEditor gets its own pattern with seconds.
		return StringUtils.isBlank(formatText) ? defaultFormatText() : formatText;
	}

	public void setFormatText(String formatText) {
		this.formatText = formatText;
	}

	protected String defaultFormatText() {
		return DEFAULT_FORMAT;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public boolean isReturnDate() {
		return returnDate;
	}

	public void setReturnDate(boolean returnDate) {
		this.returnDate = returnDate;
	}

	/**
	 * A date value goes to the page in the editor's format; other values as they are.
	 */
	protected Object value2Config(Object value) {
		if (value instanceof Date) {
			// A fresh SimpleDateFormat on each call, because that class is not thread-safe and
			// cannot be shared.
			return new SimpleDateFormat(getFormatText()).format((Date) value);
		}
		return value;
	}

	public JSONObject createJSONConfig(Object value, Repository repository) throws JSONException {
		JSONObject jo = super.createJSONConfig(value, repository);
		jo.put("format", getFormatText());
		if (StringUtils.isNotEmpty(startDate)) {
			jo.put("startDate", startDate);
		}
		if (StringUtils.isNotEmpty(endDate)) {
			jo.put("endDate", endDate);
		}
		if (returnDate) {
			jo.put("returnDate", true);
		}
		return jo;
	}

	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		if (reader.isChildNode() && "DateAttr".equals(reader.getTagName())) {
			String v;
			// A missing format attribute keeps the current pattern. Start, end and returnDate have
			// no such guard and reset to null or false.
			if ((v = reader.getAttr("format")) != null) {
				this.formatText = v;
			}
			this.startDate = reader.getAttr("start");
			this.endDate = reader.getAttr("end");
			this.returnDate = Boolean.valueOf(reader.getAttr("returnDate")).booleanValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// The format is always written, resolved through getFormatText, so a blank field is saved
		// as the default pattern.
		writer.startTAG("DateAttr").attr("format", getFormatText());
		if (StringUtils.isNotEmpty(startDate)) {
			writer.attr("start", startDate);
		}
		if (StringUtils.isNotEmpty(endDate)) {
			writer.attr("end", endDate);
		}
		if (returnDate) {
			writer.attr("returnDate", returnDate);
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof DateEditor) || !super.equals(obj)) {
			return false;
		}
		DateEditor other = (DateEditor) obj;
		// Comparing resolved patterns makes a blank pattern equal to the explicit default.
		return ComparatorUtils.equals(getFormatText(), other.getFormatText())
				&& ComparatorUtils.equals(startDate, other.startDate)
				&& ComparatorUtils.equals(endDate, other.endDate)
				&& returnDate == other.returnDate;
	}
}
