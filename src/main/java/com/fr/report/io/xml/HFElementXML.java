/*
 * Converts header and footer elements to and from XML. writeXML records the element's class name
 * and the parts its kind carries: formula, stored text, font, date or time format, image. readXML
 * builds an instance from that name by reflection and fills the same parts back from the child
 * elements. Both sides must agree on the tags Text, Formula, Format, Image and the font tag.
 */
package com.fr.report.io.xml;

import java.text.DateFormat;
import java.text.Format;

import com.fr.base.FRFont;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.core.headerfooter.DateHFElement;
import com.fr.report.core.headerfooter.FormulaHFElement;
import com.fr.report.core.headerfooter.HFElement;
import com.fr.report.core.headerfooter.ImageHFElement;
import com.fr.report.core.headerfooter.NewLineHFElement;
import com.fr.report.core.headerfooter.NumberOfPageHFElement;
import com.fr.report.core.headerfooter.PageNumberHFElement;
import com.fr.report.core.headerfooter.TextHFElement;
import com.fr.report.core.headerfooter.TimeHFElement;

/**
 * The XML form of header and footer elements: an HFElement element whose className attribute
 * names the kind, with the text, font, date format, formula or image of the element.
 */
public class HFElementXML {

	private static final String PACKAGE = "com.fr.report.core.headerfooter.";

	private HFElementXML() {
	}

	/**
	 * Writes the element as an HFElement element; null writes nothing.
	 */
	public static void writeXML(XMLPrintWriter writer, HFElement element) {
		if (element == null) {
			return;
		}
		String className = element.getClass().getName();
		// A class in the headerfooter package is written by its simple name, e.g. "TextHFElement";
		// readXML restores the prefix for any name without a dot.
		if (className.startsWith(PACKAGE)) {
			className = className.substring(PACKAGE.length());
		}
		writer.startTAG("HFElement").attr("className", className);
		if (element instanceof FormulaHFElement) {
			String content = ((FormulaHFElement) element).getFormulaContent();
			if (content != null) {
				writer.startTAG("Formula").textNode(content).end();
			}
		} else if (element instanceof TextHFElement && isPlainText(element)) {
			String text = ((TextHFElement) element).getText();
			if (text != null) {
				writer.startTAG("Text").textNode(text).end();
			}
		}
		// The font is written for every TextHFElement, computed kinds included.
		if (element instanceof TextHFElement) {
			BaseXMLUtils.writeFRFont(writer, ((TextHFElement) element).getFRFont());
		}
		Format format = null;
		if (element instanceof DateHFElement) {
			format = ((DateHFElement) element).getFormat();
		} else if (element instanceof TimeHFElement) {
			format = ((TimeHFElement) element).getFormat();
		}
		if (format != null) {
			ReportXMLUtils.writeFormat(writer, format);
		}
		// An image element without an image writes no Image child, so reading it back leaves the
		// image unset.
		if (element instanceof ImageHFElement && ((ImageHFElement) element).getImage() != null) {
			writer.startTAG("Image");
			BaseXMLUtils.writeImage(writer, ((ImageHFElement) element).getImage());
			writer.end();
		}
		writer.end();
	}

	// the text of page numbers, dates and formulas is computed, not stored
	private static boolean isPlainText(HFElement element) {
		return !(element instanceof PageNumberHFElement || element instanceof NumberOfPageHFElement
				|| element instanceof DateHFElement || element instanceof TimeHFElement
				|| element instanceof FormulaHFElement);
	}

	/**
	 * Reads the HFElement element the reader stands on; null when its kind is unknown.
	 */
	public static HFElement readXML(XMLableReader reader) {
		String className = reader.getAttr("className");
		if (className == null) {
			return null;
		}
		if (className.indexOf('.') < 0) {
			className = PACKAGE + className;
		}
		Object obj = BaseXMLUtils.newInstance(className);
		// A class name that does not yield an HFElement gives null.
		if (!(obj instanceof HFElement)) {
			return null;
		}
		final HFElement element = (HFElement) obj;
		// A new-line element carries no children, so its element is not walked.
		if (element instanceof NewLineHFElement) {
			return element;
		}
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				// The callback also sees events that are not child elements; those are ignored.
				if (!reader.isChildNode()) {
					return;
				}
				String tag = reader.getTagName();
				if ("Text".equals(tag) && element instanceof TextHFElement) {
					// An empty Text element sets "" rather than null.
					String text = reader.getElementValue();
					((TextHFElement) element).setText(text == null ? "" : text);
				} else if ("Formula".equals(tag) && element instanceof FormulaHFElement) {
					((FormulaHFElement) element).setFormulaContent(reader.getElementValue());
				} else if (BaseXMLUtils.isFRFontTagName(tag) && element instanceof TextHFElement) {
					FRFont font = BaseXMLUtils.readFRFont(reader);
					((TextHFElement) element).setFRFont(font);
				} else if ("Format".equals(tag)) {
					Format format = ReportXMLUtils.readFormat(reader);
					// Only a DateFormat is applied, and only to date or time elements; any other
					// format that is read is dropped.
					if (format instanceof DateFormat) {
						if (element instanceof DateHFElement) {
							((DateHFElement) element).setFormat((DateFormat) format);
						} else if (element instanceof TimeHFElement) {
							((TimeHFElement) element).setFormat((DateFormat) format);
						}
					}
				} else if ("Image".equals(tag) && element instanceof ImageHFElement) {
					((ImageHFElement) element).setImage(BaseXMLUtils.readImage(reader));
				}
			}
		});
		return element;
	}
}
