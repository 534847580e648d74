package com.fr.report.io.xml;

import java.awt.Color;
import java.awt.Image;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import com.fr.base.FRFont;
import com.fr.base.NameStyle;
import com.fr.base.Style;
import com.fr.base.XMLable;
import com.fr.base.background.Background;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.chart.core.Glyph;
import com.fr.report.AbstractReport;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.Report;
import com.fr.report.WorkSheet;
import com.fr.report.cellElement.Present;
import com.fr.report.cellElement.TextFormat;
import com.fr.report.cellElement.core.RecordGrouper;
import com.fr.report.highlight.Highlight;
import com.fr.report.js.JavaScript;
import com.fr.report.parameter.Parameter;
import com.fr.report.web.ui.Button;
import com.fr.report.web.ui.Widget;
import com.fr.web.core.service.AttachmentService;

/**
 * The XML forms of report values: cell values (the "O" element), styles, formats, parameters,
 * float and cell elements, geometry, and objects written with their class name.
 */
public class ReportXMLUtils {

	// packages searched for a glyph class named by its tag
	private static final String[] GLYPH_PACKAGES = new String[]{
		"com.fr.chart.core.glyph.", "com.fr.chart.core.", "com.fr.chart.plot.",
		"com.fr.chart.shape3d.", "com.fr.chart."};

	// mask of the reversible password form; not a secret, it only keeps passwords unreadable at
	// a glance in the files
	private static final char[] PASSWORD_MASK = "19280417".toCharArray();
	/**
	 * Marks the masked form. Text without it is read as a plain password.
	 */
	private static final String PASSWORD_PREFIX = "___";

	private ReportXMLUtils() {
	}

	// ---------------------------------------------------------------- objects with class name

	/**
	 * Writes the object as an element of the tag whose class attribute names the object's class,
	 * holding the object's own XML; null writes nothing.
	 */
	public static void writeXMLable(XMLPrintWriter writer, XMLable xmlable, String tagName) {
		if (xmlable == null) {
			return;
		}
		// The full class name is written, so a class that is moved or renamed no longer reads back
		// from older files.
		writer.startTAG(tagName).attr("class", xmlable.getClass().getName());
		xmlable.writeXML(writer);
		writer.end();
	}

	/**
	 * Reads the element written by writeXMLable; null when it names no class that can be built.
	 */
	public static XMLable readXMLable(XMLableReader reader) {
		String className = reader.getAttr("class");
		if (className == null) {
			return null;
		}
		Object obj = BaseXMLUtils.newInstance(className);
		// A class that cannot be built, or that is not XMLable, gives null without reading the
		// element.
		if (!(obj instanceof XMLable)) {
			return null;
		}
		reader.readXMLObject((XMLable) obj);
		return (XMLable) obj;
	}

	/**
	 * The typed readers below give null when the element holds an object of another kind.
	 */
	public static Widget readWidget(XMLableReader reader) {
		XMLable x = readXMLable(reader);
		return x instanceof Widget ? (Widget) x : null;
	}

	public static Button readButton(XMLableReader reader) {
		XMLable x = readXMLable(reader);
		return x instanceof Button ? (Button) x : null;
	}

	public static Present readPresent(XMLableReader reader) {
		XMLable x = readXMLable(reader);
		return x instanceof Present ? (Present) x : null;
	}

	public static Highlight readHighlight(XMLableReader reader) {
		XMLable x = readXMLable(reader);
		return x instanceof Highlight ? (Highlight) x : null;
	}

	public static JavaScript readJavaScript(XMLableReader reader) {
		XMLable x = readXMLable(reader);
		return x instanceof JavaScript ? (JavaScript) x : null;
	}

	public static RecordGrouper readXMLRecordGrouper(XMLableReader reader) {
		XMLable x = readXMLable(reader);
		return x instanceof RecordGrouper ? (RecordGrouper) x : null;
	}

	/**
	 * Reads a glyph from a child element named after the glyph's class (its XML tag); null on
	 * other events and for unknown tags.
	 */
	public static Glyph readGlyph(XMLableReader reader) {
		if (!reader.isChildNode()) {
			return null;
		}
		String tag = reader.getTagName();
		// Packages are tried in order, and the first one that has a Glyph class of the tag's name
		// wins.
		for (int i = 0; i < GLYPH_PACKAGES.length; i++) {
			Object obj = BaseXMLUtils.newInstance(GLYPH_PACKAGES[i] + tag);
			if (obj instanceof Glyph) {
				reader.readXMLObject((Glyph) obj);
				return (Glyph) obj;
			}
		}
		return null;
	}

	/**
	 * A new report of the named class; WorkSheet for an unknown or missing class.
	 */
	public static Report readReportFromClassName(String className) {
		if (className != null) {
			Object obj = BaseXMLUtils.newInstance(className);
			if (obj instanceof Report) {
				return (Report) obj;
			}
		}
		// A missing or unknown class gives an empty WorkSheet instead of failing the read.
		return new WorkSheet();
	}

	// ---------------------------------------------------------------- values

	/**
	 * Writes a value as an O element: its t attribute gives the kind, the text or the children
	 * the value. Null writes nothing.
	 */
	public static void writeObject(XMLPrintWriter writer, Object value) {
		if (value == null) {
			return;
		}
		writer.startTAG("O");
		// The order of the tests matters. Timestamp, Time and java.sql.Date come before
		// java.util.Date, which they extend. XMLable and Image come before the constant and
		// Serializable tests.
		if (value instanceof String) {
			writer.attr("t", "S").textNode((String) value);
		} else if (value instanceof Integer) {
			writer.attr("t", "I").textNode(value.toString());
		} else if (value instanceof Long) {
			writer.attr("t", "L").textNode(value.toString());
		} else if (value instanceof Double) {
			writer.attr("t", "D").textNode(value.toString());
		} else if (value instanceof Float) {
			writer.attr("t", "F").textNode(value.toString());
		} else if (value instanceof Short) {
			writer.attr("t", "SH").textNode(value.toString());
		} else if (value instanceof Byte) {
			writer.attr("t", "BY").textNode(value.toString());
		} else if (value instanceof BigDecimal) {
			writer.attr("t", "BD").textNode(value.toString());
		} else if (value instanceof BigInteger) {
			writer.attr("t", "BI").textNode(value.toString());
		} else if (value instanceof Boolean) {
			writer.attr("t", "B").textNode(value.toString());
		} else if (value instanceof Character) {
			writer.attr("t", "C").textNode(value.toString());
		} else if (value instanceof java.sql.Timestamp) {
			// Dates are written as milliseconds since the epoch, with no zone.
			writer.attr("t", "TS").textNode(String.valueOf(((java.util.Date) value).getTime()));
		} else if (value instanceof java.sql.Time) {
			writer.attr("t", "TM").textNode(String.valueOf(((java.util.Date) value).getTime()));
		} else if (value instanceof java.sql.Date) {
			writer.attr("t", "SD").textNode(String.valueOf(((java.util.Date) value).getTime()));
		} else if (value instanceof java.util.Date) {
			writer.attr("t", "DT").textNode(String.valueOf(((java.util.Date) value).getTime()));
		} else if (value instanceof Color) {
			// The color is written as its ARGB int, alpha included, so opaque red is -65536.
			writer.attr("t", "Color").textNode(String.valueOf(((Color) value).getRGB()));
		} else if (value instanceof XMLable) {
			writer.attr("t", "XMLable").attr("class", value.getClass().getName());
			((XMLable) value).writeXML(writer);
		} else if (value instanceof Image) {
			writer.attr("t", "Image");
			BaseXMLUtils.writeImage(writer, (Image) value);
		} else if (constantName(value) != null) {
			// A public static final constant is written by class and field name, so reading it
			// gives back that same instance instead of a copy.
			writer.attr("t", "Const").attr("class", value.getClass().getName()).attr("field", constantName(value));
		} else if (value instanceof Serializable) {
			writer.attr("t", "Serial").attr("class", value.getClass().getName());
			writer.textNode(BaseXMLUtils.serializableToString((Serializable) value));
		} else {
			// Anything else is written by its toString and reads back as a String.
			writer.attr("t", "S").textNode(value.toString());
		}
		writer.end();
	}

	// the name of the public static final field of the value's class that holds the value
	private static String constantName(Object value) {
		Field[] fields = value.getClass().getFields();
		for (int i = 0; i < fields.length; i++) {
			int mod = fields[i].getModifiers();
			// The field's type must be exactly the value's class, so a constant declared with a
			// supertype or an interface type is not found.
			if (Modifier.isStatic(mod) && Modifier.isFinal(mod) && fields[i].getType() == value.getClass()) {
				try {
					// Compares identity, not equals: an equal value that is not the constant
					// instance is not written by name.
					if (fields[i].get(null) == value) {
						return fields[i].getName();
					}
				} catch (IllegalAccessException e) {
					// not readable, not a constant for us
				}
			}
		}
		return null;
	}

	/**
	 * Reads the O element written by writeObject; an element without value gives "".
	 */
	public static Object readObject(XMLableReader reader) {
		// Not nullable: an element with no value gives "".
		return readObject(reader, false, null);
	}

	/**
	 * Reads the O element written by writeObject, or an uploaded file's Attachment by its id
	 * (t="Attachment"). An element that holds no value gives the default value when nullable,
	 * else the empty string.
	 */
	public static Object readObject(XMLableReader reader, boolean nullable, Object defaultValue) {
		String type = reader.getAttr("t");
		// Without a t attribute the element's text is taken as a String.
		if (type == null) {
			String text = reader.getElementValue();
			if (text != null) {
				return text;
			}
			return nullable ? defaultValue : "";
		}
		if ("XMLable".equals(type)) {
			XMLable x = readXMLable(reader);
			// A class that cannot be built gives the default when nullable, else null rather than
			// "".
			return x == null && nullable ? defaultValue : x;
		}
		if ("Const".equals(type)) {
			try {
				// A class or field that cannot be found gives the default when nullable, else
				// null.
				return Class.forName(reader.getAttr("class")).getField(reader.getAttr("field")).get(null);
			} catch (Exception e) {
				return nullable ? defaultValue : null;
			}
		}
		if ("Image".equals(type)) {
			return BaseXMLUtils.readImage(reader);
		}
		if ("Attachment".equals(type)) {
			return AttachmentService.getAttachment(reader.getElementValue());
		}
		String text = reader.getElementValue();
		if ("S".equals(type)) {
			// Strings are read untrimmed, and a missing text gives "" even when nullable.
			return text == null ? "" : text;
		}
		if (text == null) {
			return nullable ? defaultValue : "";
		}
		// Other kinds are trimmed, so " 12 " reads as 12. Text that does not parse throws
		// NumberFormatException.
		text = text.trim();
		if ("I".equals(type)) {
			return Integer.valueOf(text);
		} else if ("L".equals(type)) {
			return Long.valueOf(text);
		} else if ("D".equals(type)) {
			return Double.valueOf(text);
		} else if ("F".equals(type)) {
			return Float.valueOf(text);
		} else if ("SH".equals(type)) {
			return Short.valueOf(text);
		} else if ("BY".equals(type)) {
			return Byte.valueOf(text);
		} else if ("BD".equals(type)) {
			return new BigDecimal(text);
		} else if ("BI".equals(type)) {
			return new BigInteger(text);
		} else if ("B".equals(type)) {
			return Boolean.valueOf(text);
		} else if ("C".equals(type)) {
			// An empty text gives null, and longer text keeps only its first character.
			return text.length() == 0 ? null : new Character(text.charAt(0));
		} else if ("TS".equals(type)) {
			return new java.sql.Timestamp(Long.parseLong(text));
		} else if ("TM".equals(type)) {
			return new java.sql.Time(Long.parseLong(text));
		} else if ("SD".equals(type)) {
			return new java.sql.Date(Long.parseLong(text));
		} else if ("DT".equals(type)) {
			return new java.util.Date(Long.parseLong(text));
		} else if ("Color".equals(type)) {
			return BaseXMLUtils.stringToColor(text);
		} else if ("Serial".equals(type)) {
			return BaseXMLUtils.stringToSerializable(text);
		}
		// An unknown kind gives its trimmed text.
		return text;
	}

	// ---------------------------------------------------------------- parameters

	/**
	 * Writes a Parameter element.
	 */
	public static void writeParameter(XMLPrintWriter writer, Parameter parameter) {
		if (parameter == null) {
			return;
		}
		writer.startTAG("Parameter");
		parameter.writeXML(writer);
		writer.end();
	}

	/**
	 * Reads the Parameter element the reader stands on.
	 */
	public static Parameter readParameter(XMLableReader reader) {
		Parameter parameter = new Parameter();
		reader.readXMLObject(parameter);
		return parameter;
	}

	/**
	 * Writes a Parameters element holding one Parameter element each; null writes nothing.
	 */
	public static void writeParameters(XMLPrintWriter writer, Parameter[] parameters) {
		// Null entries in the array write nothing, so they are lost on reading.
		if (parameters == null) {
			return;
		}
		writer.startTAG("Parameters");
		for (int i = 0; i < parameters.length; i++) {
			writeParameter(writer, parameters[i]);
		}
		writer.end();
	}

	/**
	 * Reads the Parameter children of the element the reader stands on, in order.
	 */
	public static Parameter[] readParameters(XMLableReader reader) {
		final List list = new ArrayList();
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				// Children other than Parameter are skipped.
				if (reader.isChildNode() && "Parameter".equals(reader.getTagName())) {
					list.add(readParameter(reader));
				}
			}
		});
		return (Parameter[]) list.toArray(new Parameter[list.size()]);
	}

	// ---------------------------------------------------------------- styles

	/**
	 * Writes the style as a Style element: plain properties as attributes, font, background,
	 * border and format as children. A named style writes its name only.
	 */
	public static void writeStyle(XMLPrintWriter writer, Style style) {
		if (style == null) {
			return;
		}
		writer.startTAG("Style");
		// A named style keeps only its name. Reading looks the name up again through
		// NameStyle.getInstance.
		if (style instanceof NameStyle) {
			writer.attr("styleName", ((NameStyle) style).getName());
			writer.end();
			return;
		}
		writer.attr("horizontal_alignment", style.getHorizontalAlignment())
				.attr("vertical_alignment", style.getVerticalAlignment())
				.attr("textStyle", style.getTextStyle())
				.attr("verticalText", style.getVerticalText())
				.attr("textDirection", style.getTextDirection())
				.attr("rotation", style.getRotation())
				.attr("imageLayout", style.getImageLayout())
				.attr("paddingLeft", style.getPaddingLeft())
				.attr("paddingRight", style.getPaddingRight())
				.attr("spacingBefore", style.getSpacingBefore())
				.attr("spacingAfter", style.getSpacingAfter())
				.attr("lineSpacing", style.getLineSpacing());
		BaseXMLUtils.writeFRFont(writer, style.getFRFont());
		BaseXMLUtils.writeBackground(writer, style.getBackground());
		writer.startTAG("Border");
		// All four sides are always written, in the order top, bottom, left, right.
		writeBorderSide(writer, "Top", style.getBorderTop(), style.getBorderTopColor());
		writeBorderSide(writer, "Bottom", style.getBorderBottom(), style.getBorderBottomColor());
		writeBorderSide(writer, "Left", style.getBorderLeft(), style.getBorderLeftColor());
		writeBorderSide(writer, "Right", style.getBorderRight(), style.getBorderRightColor());
		writer.end();
		writeFormat(writer, style.getFormat());
		writer.end();
	}

	private static void writeBorderSide(XMLPrintWriter writer, String side, int lineStyle, Color color) {
		writer.startTAG(side).attr("style", lineStyle).attr("color", BaseXMLUtils.colorToString(color)).end();
	}

	/**
	 * Reads the Style element written by writeStyle; attributes it lacks keep the values of
	 * a new style.
	 */
	public static Style readFullStyle(XMLableReader reader) {
		// A styleName attribute wins over every other attribute and child.
		String styleName = reader.getAttr("styleName");
		if (styleName != null) {
			return NameStyle.getInstance(styleName);
		}
		// Every attribute falls back to the value of a new style, so an element with no attributes
		// gives a new style.
		Style s = Style.getInstance();
		s = s.deriveHorizontalAlignment(reader.getAttrAsInt("horizontal_alignment", s.getHorizontalAlignment()));
		s = s.deriveVerticalAlignment(reader.getAttrAsInt("vertical_alignment", s.getVerticalAlignment()));
		s = s.deriveTextStyle(reader.getAttrAsInt("textStyle", s.getTextStyle()));
		s = s.deriveVerticalText(reader.getAttrAsInt("verticalText", s.getVerticalText()));
		s = s.deriveTextDirection(reader.getAttrAsInt("textDirection", s.getTextDirection()));
		s = s.deriveRotation(reader.getAttrAsInt("rotation", s.getRotation()));
		s = s.deriveImageLayout(reader.getAttrAsInt("imageLayout", s.getImageLayout()));
		// Both paddings are set in one derive. A missing side keeps the value of a new style.
		s = s.derivePadding(reader.getAttrAsInt("paddingLeft", s.getPaddingLeft()),
				reader.getAttrAsInt("paddingRight", s.getPaddingRight()));
		s = s.deriveSpacingBefore(reader.getAttrAsInt("spacingBefore", s.getSpacingBefore()));
		s = s.deriveSpacingAfter(reader.getAttrAsInt("spacingAfter", s.getSpacingAfter()));
		s = s.deriveLineSpacing(reader.getAttrAsInt("lineSpacing", s.getLineSpacing()));

		// A one-slot array, so the anonymous reader can replace the style as it derives it.
		final Style[] holder = new Style[]{s};
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (!reader.isChildNode()) {
					return;
				}
				String tag = reader.getTagName();
				if (BaseXMLUtils.isFRFontTagName(tag)) {
					FRFont font = BaseXMLUtils.readFRFont(reader);
					holder[0] = holder[0].deriveFRFont(font);
				} else if ("Background".equals(tag)) {
					Background bg = BaseXMLUtils.readBackground(reader);
					holder[0] = holder[0].deriveBackground(bg);
				} else if ("Format".equals(tag)) {
					holder[0] = holder[0].deriveFormat(readFormat(reader));
				} else if ("Border".equals(tag)) {
					final Style base = holder[0];
					// A side missing from Border keeps its line style from the style as read so
					// far.
					final int[] styles = new int[]{base.getBorderTop(), base.getBorderBottom(),
						base.getBorderLeft(), base.getBorderRight()};
					final Color[] colors = new Color[]{base.getBorderTopColor(), base.getBorderBottomColor(),
						base.getBorderLeftColor(), base.getBorderRightColor()};
					reader.readXMLObject(new XMLReadable() {
						public void readXML(XMLableReader reader) {
							if (!reader.isChildNode()) {
								return;
							}
							int i = "Top".equals(reader.getTagName()) ? 0
									: "Bottom".equals(reader.getTagName()) ? 1
									: "Left".equals(reader.getTagName()) ? 2
									: "Right".equals(reader.getTagName()) ? 3 : -1;
							if (i >= 0) {
								styles[i] = reader.getAttrAsInt("style", styles[i]);
								colors[i] = BaseXMLUtils.readColor(reader, "color");
							}
						}
					});
					holder[0] = base.deriveBorder(styles[0], colors[0], styles[1], colors[1],
							styles[2], colors[2], styles[3], colors[3]);
				}
			}
		});
		return holder[0];
	}

	/**
	 * Writes a Style element naming the index of the style in the thread's style list, adding
	 * the style to the list when it is new there.
	 */
	public static void writeIndexStyle(XMLPrintWriter writer, Style style) {
		if (style == null) {
			return;
		}
		// The index only has meaning against the style list of this thread. TemplateExporter
		// writes that list after the workbook and then clears it.
		int index = SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).indexOfStyle(style);
		writer.startTAG("Style").attr("index", index).end();
	}

	/**
	 * The index of the style in the current thread's style list, added when new; for cell
	 * elements that write their style by index.
	 */
	public static int getStyleIndex(Style style) {
		return SynchronizedStyleList.getSynchronizedStyleList(Thread.currentThread()).indexOfStyle(style);
	}

	// ---------------------------------------------------------------- formats

	/**
	 * Writes a Format element: the class attribute names the format, the text is its pattern.
	 */
	public static void writeFormat(XMLPrintWriter writer, Format format) {
		if (format == null) {
			return;
		}
		writer.startTAG("Format").attr("class", format.getClass().getName());
		// Only the pattern is written. Symbols the pattern cannot express are rebuilt from the
		// reading JVM's default locale.
		if (format instanceof DecimalFormat) {
			writer.textNode(((DecimalFormat) format).toPattern());
		} else if (format instanceof SimpleDateFormat) {
			writer.textNode(((SimpleDateFormat) format).toPattern());
		} else if (!(format instanceof TextFormat)) {
			writer.attr("serial", true);
			writer.textNode(BaseXMLUtils.serializableToString(format));
		}
		writer.end();
	}

	/**
	 * Reads the Format element written by writeFormat; null when it names no known format.
	 */
	public static Format readFormat(XMLableReader reader) {
		String className = reader.getAttr("class");
		String text = reader.getElementValue();
		// A serialized format is read back as it was, whatever the class attribute says.
		if (reader.getAttrAsBoolean("serial", false)) {
			Object obj = BaseXMLUtils.stringToSerializable(text);
			return obj instanceof Format ? (Format) obj : null;
		}
		if (className == null) {
			// With no class attribute, the text is taken as a DecimalFormat pattern.
			return text == null ? null : new DecimalFormat(text);
		}
		// Any class whose name ends in TextFormat gives the shared TextFormat instance.
		if (className.endsWith("TextFormat")) {
			return TextFormat.getInstance();
		}
		Format format;
		// A class name ending in .NumberFormat or .DateFormat, the java.text classes included, is
		// built as DecimalFormat or SimpleDateFormat.
		if ("java.text.DecimalFormat".equals(className) || className.endsWith(".NumberFormat")) {
			format = new DecimalFormat();
		} else if ("java.text.SimpleDateFormat".equals(className) || className.endsWith(".DateFormat")) {
			format = new SimpleDateFormat();
		} else {
			Object obj = BaseXMLUtils.newInstance(className);
			// A class that cannot be built, or that is not a Format, gives null.
			format = obj instanceof Format ? (Format) obj : null;
		}
		// subclasses of the pattern formats take their pattern as well
		if (text != null && format instanceof DecimalFormat) {
			((DecimalFormat) format).applyPattern(text);
		} else if (text != null && format instanceof SimpleDateFormat) {
			((SimpleDateFormat) format).applyPattern(text);
		}
		return format;
	}

	// ---------------------------------------------------------------- geometry

	public static void writeBounds(XMLPrintWriter writer, Rectangle2D bounds) {
		writeRect(writer, "Bounds", bounds);
	}

	/**
	 * Reads any element's x, y, width and height, each 0 when missing. Only the writer decides the
	 * tag.
	 */
	public static Rectangle2D readBounds(XMLableReader reader) {
		return readRect(reader);
	}

	public static void writeRectangle2D(XMLPrintWriter writer, Rectangle2D rect) {
		writeRect(writer, "Rectangle2D", rect);
	}

	public static Rectangle2D readRectangle2D(XMLableReader reader) {
		return readRect(reader);
	}

	private static void writeRect(XMLPrintWriter writer, String tag, Rectangle2D rect) {
		if (rect == null) {
			return;
		}
		writer.startTAG(tag).attr("x", rect.getX()).attr("y", rect.getY())
				.attr("width", rect.getWidth()).attr("height", rect.getHeight()).end();
	}

	private static Rectangle2D readRect(XMLableReader reader) {
		return new Rectangle2D.Double(reader.getAttrAsDouble("x", 0), reader.getAttrAsDouble("y", 0),
				reader.getAttrAsDouble("width", 0), reader.getAttrAsDouble("height", 0));
	}

	/**
	 * Writes a GeneralPath element: its winding rule and one P child per segment, with the
	 * segment type and its coordinates.
	 */
	public static void writeGeneralPath(XMLPrintWriter writer, GeneralPath path) {
		if (path == null) {
			return;
		}
		writer.startTAG("GeneralPath").attr("rule", path.getWindingRule());
		// Six slots are enough for the longest segment, a cubic curve.
		double[] coords = new double[6];
		for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
			int type = it.currentSegment(coords);
			// A segment writes its type and coordinates: lineTo(3, 4) writes t="1" and
			// v="3.0,4.0", and a close writes an empty v.
			int count = type == PathIterator.SEG_MOVETO || type == PathIterator.SEG_LINETO ? 2
					: type == PathIterator.SEG_QUADTO ? 4 : type == PathIterator.SEG_CUBICTO ? 6 : 0;
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < count; i++) {
				if (i > 0) {
					sb.append(',');
				}
				sb.append(coords[i]);
			}
			writer.startTAG("P").attr("t", type).attr("v", sb.toString()).end();
		}
		writer.end();
	}

	/**
	 * Reads the GeneralPath element written by writeGeneralPath.
	 */
	public static GeneralPath readGeneralPath(XMLableReader reader) {
		// A missing rule gives the non-zero winding rule.
		final GeneralPath path = new GeneralPath(reader.getAttrAsInt("rule", GeneralPath.WIND_NON_ZERO));
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (!reader.isChildNode() || !"P".equals(reader.getTagName())) {
					return;
				}
				int type = reader.getAttrAsInt("t", -1);
				String v = reader.getAttr("v");
				String[] parts = v == null || v.length() == 0 ? new String[0] : v.split(",");
				float[] c = new float[parts.length];
				for (int i = 0; i < parts.length; i++) {
					// Coordinates are written as doubles but read back as floats, so precision
					// beyond float is lost.
					c[i] = Float.parseFloat(parts[i]);
				}
				// An unknown segment type adds nothing to the path.
				if (type == PathIterator.SEG_MOVETO) {
					path.moveTo(c[0], c[1]);
				} else if (type == PathIterator.SEG_LINETO) {
					path.lineTo(c[0], c[1]);
				} else if (type == PathIterator.SEG_QUADTO) {
					path.quadTo(c[0], c[1], c[2], c[3]);
				} else if (type == PathIterator.SEG_CUBICTO) {
					path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
				} else if (type == PathIterator.SEG_CLOSE) {
					path.closePath();
				}
			}
		});
		return path;
	}

	// ---------------------------------------------------------------- report elements

	/**
	 * Writes a cell element as a C element holding the cell's own XML.
	 */
	public static void writeCellElement(XMLPrintWriter writer, CellElement cellElement) {
		if (cellElement == null) {
			return;
		}
		writer.startTAG("C");
		cellElement.writeXML(writer);
		writer.end();
	}

	/**
	 * Writes a float element as a FloatElement element holding the element's own XML.
	 */
	public static void writeFloatElement(XMLPrintWriter writer, FloatElement floatElement) {
		if (floatElement == null) {
			return;
		}
		writer.startTAG("FloatElement");
		floatElement.writeXML(writer);
		writer.end();
	}

	/**
	 * Reads the FloatElement children of the element the reader stands on into the report.
	 */
	public static void readReportFloatElementList(XMLableReader reader, final AbstractReport report) {
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				// Other children are skipped. Float elements are added in file order.
				if (reader.isChildNode() && "FloatElement".equals(reader.getTagName())) {
					FloatElement fe = new FloatElement();
					reader.readXMLObject(fe);
					report.addFloatElement(fe);
				}
			}
		});
	}

	// ---------------------------------------------------------------- passwords

	/**
	 * The reversible form in which passwords are stored in XML files: a prefix and the hex
	 * digits of the masked characters. Null stays null.
	 */
	public static String passwordString(String password) {
		if (password == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(PASSWORD_PREFIX);
		for (int i = 0; i < password.length(); i++) {
			// Each character is XORed with the next mask character, and the mask repeats along the
			// password.
			int c = password.charAt(i) ^ PASSWORD_MASK[i % PASSWORD_MASK.length];
			String hex = Integer.toHexString(c);
			// Pads to four hex digits, so every character takes exactly four digits: 0x41 is
			// written 0041. A Java char never needs more than four.
			for (int k = hex.length(); k < 4; k++) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * The password of a text written by passwordString; text without the prefix is taken as a
	 * plain password, as older files hold them.
	 */
	public static String unPasswordString(String text) {
		// The part after the prefix must be whole groups of four, so "___abc" comes back as it is.
		// A plain password that happens to start with the prefix and go on in hex fours is
		// unmasked.
		if (text == null || !text.startsWith(PASSWORD_PREFIX)
				|| (text.length() - PASSWORD_PREFIX.length()) % 4 != 0) {
			return text;
		}
		String body = text.substring(PASSWORD_PREFIX.length());
		StringBuffer sb = new StringBuffer();
		try {
			for (int i = 0; i < body.length() / 4; i++) {
				int c = Integer.parseInt(body.substring(i * 4, i * 4 + 4), 16);
				sb.append((char) (c ^ PASSWORD_MASK[i % PASSWORD_MASK.length]));
			}
		} catch (NumberFormatException e) {
			// A group that is not hex means the text is taken as a plain password.
			return text;
		}
		return sb.toString();
	}
}
