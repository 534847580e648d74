package com.fr.base.xml;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Base64;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import com.fr.base.ColumnRow;
import com.fr.base.FRFont;
import com.fr.base.background.Background;
import com.fr.base.background.ColorBackground;
import com.fr.base.background.GradientBackground;
import com.fr.base.background.ImageBackground;
import com.fr.base.background.IntervalColorBackground;
import com.fr.base.background.PatternBackground;
import com.fr.base.background.Simulation3DBackground;
import com.fr.base.background.TextureBackground;
import com.fr.chart.marker.Marker;
import com.fr.util.Utils;

/**
 * Shared XML forms of the base values: colours, fonts, backgrounds, markers, images, byte
 * arrays, cell positions, and whole XML files.
 * <p>
 * Colours are written as the signed ARGB int of Color.getRGB, images as base64 PNG text.
 */
public class BaseXMLUtils {

	private BaseXMLUtils() {
	}

	// ---------------------------------------------------------------- files

	/**
	 * Writes the writer's XML to the stream as a UTF-8 file and flushes it; the stream stays
	 * open.
	 */
	public static void writeXMLFile(OutputStream out, XMLWriter xmlWriter) {
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		xmlWriter.writeXML(writer);
		writer.flush();
	}

	/**
	 * Reads a UTF-8 XML file with the file reader, which stands on the root element. An empty
	 * stream gives the reader's error value; malformed XML throws.
	 */
	public static Object readXMLFile(InputStream in, XMLFileReader fileReader) throws Exception {
		// A null stream is treated like an empty file.
		if (in == null) {
			return fileReader.errorHandler();
		}
		// The whole stream is buffered first so blankness can be checked before parsing. A
		// whitespace-only file then gives the error value instead of a parse failure.
		ByteArrayOutputStream all = new ByteArrayOutputStream();
		Utils.copyBinaryTo(in, all);
		byte[] bytes = all.toByteArray();
		if (isBlank(bytes)) {
			return fileReader.errorHandler();
		}
		XMLableReader reader = XMLableReader.createXMLableReader(
				new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8"));
		// A null reader from the factory is also treated as unreadable content.
		if (reader == null) {
			return fileReader.errorHandler();
		}
		return fileReader.readFileContent(reader);
	}

	private static boolean isBlank(byte[] bytes) {
		for (int i = 0; i < bytes.length; i++) {
			// Each byte is tested as a char on its own. A byte above 0x7F sign-extends to a char
			// of 0xFF80 or more, which is not whitespace, so only single-byte whitespace counts as
			// blank.
			if (!Character.isWhitespace((char) bytes[i])) {
				return false;
			}
		}
		return true;
	}

	// ---------------------------------------------------------------- colours

	/**
	 * The colour as the text of its signed ARGB int, null for null.
	 */
	public static String colorToString(Color color) {
		// getRGB keeps alpha in the top byte, so opaque colours are negative: opaque red is
		// -65536.
		return color == null ? null : String.valueOf(color.getRGB());
	}

	/**
	 * The colour of a signed ARGB int text, with alpha; null for null or empty text.
	 */
	public static Color stringToColor(String value) {
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		// The text is parsed as a long and then cast, so the unsigned text 4294901760 gives the
		// same opaque red as -65536. The true flag keeps the alpha. Text that is not a number
		// throws NumberFormatException.
		return new Color((int) Long.parseLong(value.trim()), true);
	}

	/**
	 * The colour in the attribute, or null when it is absent.
	 */
	public static Color readColor(XMLableReader reader, String attrName) {
		return stringToColor(reader.getAttr(attrName));
	}

	// ---------------------------------------------------------------- xml text

	/**
	 * Escapes the text for an attribute value.
	 */
	public static String xmlAttrEncode(String value) {
		if (value == null) {
			return null;
		}
		return XMLPrintWriter.escape(value, true);
	}

	// ---------------------------------------------------------------- fonts

	public static boolean isFRFontTagName(String tagName) {
		// Both element names are read as fonts, but writeFRFont only ever writes FRFont.
		return "FRFont".equals(tagName) || "Font".equals(tagName);
	}

	/**
	 * Writes the font as an FRFont element.
	 */
	public static void writeFRFont(XMLPrintWriter writer, FRFont font) {
		if (font == null) {
			return;
		}
		writer.startTAG("FRFont").attr("name", font.getName()).attr("style", font.getStyle())
				.attr("size", font.getSize());
		if (font.getForeground() != null) {
			// The foreground is written as the raw int, the same form as colorToString, so
			// readColor reads it back.
			writer.attr("foreground", font.getForeground().getRGB());
		}
		// Default values are left out, and readFRFont restores them as 0 or false, so a round trip
		// keeps them.
		if (font.getUnderline() != 0) {
			writer.attr("underline", font.getUnderline());
		}
		if (font.isStrikethrough()) {
			writer.attr("isStrikethrough", true);
		}
		if (font.isShadow()) {
			writer.attr("isShadow", true);
		}
		if (font.isSuperscript()) {
			writer.attr("isSuperscript", true);
		}
		if (font.isSubscript()) {
			writer.attr("isSubscript", true);
		}
		writer.end();
	}

	/**
	 * Reads the FRFont element the reader stands on; absent attributes take the default font's
	 * values.
	 */
	public static FRFont readFRFont(XMLableReader reader) {
		FRFont def = FRFont.getInstance();
		String name = reader.getAttr("name");
		if (name == null) {
			name = def.getName();
		}
		int style = reader.getAttrAsInt("style", def.getStyle());
		int size = reader.getAttrAsInt("size", def.getSize());
		Color foreground = readColor(reader, "foreground");
		// An absent foreground always reads as black.
		if (foreground == null) {
			foreground = Color.black;
		}
		int underline = reader.getAttrAsInt("underline", 0);
		return FRFont.getInstance(name, style, size, foreground, underline,
				reader.getAttrAsBoolean("isStrikethrough", false),
				reader.getAttrAsBoolean("isShadow", false),
				reader.getAttrAsBoolean("isSuperscript", false),
				reader.getAttrAsBoolean("isSubscript", false));
	}

	// ---------------------------------------------------------------- backgrounds

	/**
	 * Writes the background as a Background element whose name attribute gives its kind.
	 */
	public static void writeBackground(XMLPrintWriter writer, Background background) {
		if (background == null) {
			return;
		}
		writer.startTAG("Background");
		if (background instanceof ColorBackground) {
			writer.attr("name", "ColorBackground");
			writer.attr("color", colorToString(((ColorBackground) background).getColor()));
		} else if (background instanceof GradientBackground) {
			GradientBackground gb = (GradientBackground) background;
			writer.attr("name", "GradientBackground")
					.attr("color1", colorToString(gb.getColor1()))
					.attr("color2", colorToString(gb.getColor2()))
					.attr("direction", gb.getDirection())
					.attr("useCell", gb.isUseCell())
					.attr("cyclic", gb.isCyclic())
					.attr("begin", gb.getBeginPlace())
					.attr("finish", gb.getFinishPlace());
		} else if (background instanceof PatternBackground) {
			PatternBackground pb = (PatternBackground) background;
			writer.attr("name", "PatternBackground")
					.attr("pattern", pb.getPattern())
					.attr("foreground", colorToString(pb.getForeground()))
					.attr("background", colorToString(pb.getBackground()));
		} else if (background instanceof IntervalColorBackground) {
			IntervalColorBackground ib = (IntervalColorBackground) background;
			writer.attr("name", "IntervalColorBackground")
					.attr("color", colorToString(ib.getColor()))
					.attr("position", ib.getPosition())
					.attr("intervalLength", ib.getIntervalLength());
		} else if (background instanceof Simulation3DBackground) {
			Simulation3DBackground sb = (Simulation3DBackground) background;
			writer.attr("name", "Simulation3DBackground")
					.attr("color", colorToString(sb.getColor()))
					.attr("transparency", sb.isTransparency())
					.attr("horizontal", sb.isHorizontal())
					.attr("alpha", sb.getAlpha());
		} else if (background instanceof ImageBackground) {
			ImageBackground ib = (ImageBackground) background;
			writer.attr("name", "ImageBackground")
					.attr("layout", ib.getLayout())
					.attr("specifiedImageWidth", ib.getSpecifiedImageWidth())
					.attr("specifiedImageHeight", ib.getSpecifiedImageHeight());
			writeImage(writer, ib.getImage());
		} else if (background instanceof TextureBackground) {
			TexturePaint paint = ((TextureBackground) background).getTexturePaint();
			writer.attr("name", "TextureBackground");
			// A texture without a paint is written with only its name and reads back as an empty
			// TextureBackground.
			if (paint != null) {
				Rectangle2D anchor = paint.getAnchorRect();
				writer.attr("x", anchor.getX()).attr("y", anchor.getY())
						.attr("width", anchor.getWidth()).attr("height", anchor.getHeight());
				writeImage(writer, paint.getImage());
			}
		} else {
			// Any other kind is stored as serialized bytes. Reading it back accepts only classes
			// that pass isReadableClassName.
			writer.attr("name", "Serializable").attr("class", background.getClass().getName());
			writer.textNode(serializableToString(background));
		}
		writer.end();
	}

	/**
	 * Reads the Background element the reader stands on; null for an unknown kind.
	 */
	public static Background readBackground(XMLableReader reader) {
		String name = reader.getAttr("name");
		if (name == null) {
			return null;
		}
		// A colour background without a color attribute reads as the default instance.
		if ("ColorBackground".equals(name)) {
			Color color = readColor(reader, "color");
			return color == null ? ColorBackground.getInstance() : ColorBackground.getInstance(color);
		} else if ("GradientBackground".equals(name)) {
			// Every attribute below falls back to the fresh object's own value, so absent
			// attributes keep the class defaults.
			GradientBackground gb = new GradientBackground();
			Color c;
			if ((c = readColor(reader, "color1")) != null) {
				gb.setColor1(c);
			}
			if ((c = readColor(reader, "color2")) != null) {
				gb.setColor2(c);
			}
			gb.setDirection(reader.getAttrAsInt("direction", gb.getDirection()));
			gb.setUseCell(reader.getAttrAsBoolean("useCell", gb.isUseCell()));
			gb.setCyclic(reader.getAttrAsBoolean("cyclic", gb.isCyclic()));
			// These values are written from float, read as double and narrowed back to float.
			gb.setBeginPlace((float) reader.getAttrAsDouble("begin", gb.getBeginPlace()));
			gb.setFinishPlace((float) reader.getAttrAsDouble("finish", gb.getFinishPlace()));
			return gb;
		} else if ("PatternBackground".equals(name)) {
			PatternBackground pb = new PatternBackground();
			pb.setPattern(reader.getAttrAsInt("pattern", pb.getPattern()));
			Color c;
			if ((c = readColor(reader, "foreground")) != null) {
				pb.setForeground(c);
			}
			if ((c = readColor(reader, "background")) != null) {
				pb.setBackground(c);
			}
			return pb;
		} else if ("IntervalColorBackground".equals(name)) {
			IntervalColorBackground ib = new IntervalColorBackground();
			Color c;
			if ((c = readColor(reader, "color")) != null) {
				ib.setColor(c);
			}
			ib.setPosition(reader.getAttrAsInt("position", ib.getPosition()));
			ib.setIntervalLength(reader.getAttrAsDouble("intervalLength", ib.getIntervalLength()));
			return ib;
		} else if ("Simulation3DBackground".equals(name)) {
			Simulation3DBackground sb = new Simulation3DBackground();
			Color c;
			if ((c = readColor(reader, "color")) != null) {
				sb.setColor(c);
			}
			sb.setTransparency(reader.getAttrAsBoolean("transparency", sb.isTransparency()));
			sb.setHorizontal(reader.getAttrAsBoolean("horizontal", sb.isHorizontal()));
			sb.setAlpha((float) reader.getAttrAsDouble("alpha", sb.getAlpha()));
			return sb;
		} else if ("ImageBackground".equals(name)) {
			ImageBackground ib = new ImageBackground();
			ib.setLayout(reader.getAttrAsInt("layout", ib.getLayout()));
			ib.setSpecifiedImageWidth(reader.getAttrAsDouble("specifiedImageWidth", ib.getSpecifiedImageWidth()));
			ib.setSpecifiedImageHeight(reader.getAttrAsDouble("specifiedImageHeight", ib.getSpecifiedImageHeight()));
			ib.setImage(readImage(reader));
			return ib;
		} else if ("TextureBackground".equals(name)) {
			BufferedImage image = toBufferedImage(readImage(reader));
			if (image == null) {
				return new TextureBackground();
			}
			// Missing anchor attributes place the image at the origin at its own size.
			Rectangle2D anchor = new Rectangle2D.Double(reader.getAttrAsDouble("x", 0),
					reader.getAttrAsDouble("y", 0),
					reader.getAttrAsDouble("width", image.getWidth()),
					reader.getAttrAsDouble("height", image.getHeight()));
			return new TextureBackground(new TexturePaint(image, anchor));
		} else if ("Serializable".equals(name)) {
			Object obj = stringToSerializable(reader.getElementValue());
			// A readable object of another type gives null instead of a ClassCastException.
			return obj instanceof Background ? (Background) obj : null;
		}
		return null;
	}

	// ---------------------------------------------------------------- markers

	/**
	 * Writes the marker as a Marker element naming its class, holding the marker's own XML.
	 */
	public static void writeMarker(XMLPrintWriter writer, Marker marker) {
		if (marker == null) {
			return;
		}
		// The class name lets readMarker rebuild the same subclass through its no-argument
		// constructor.
		writer.startTAG("Marker").attr("class", marker.getClass().getName());
		marker.writeXML(writer);
		writer.end();
	}

	/**
	 * Reads the Marker element written by writeMarker; null when its class cannot be built.
	 */
	public static Marker readMarker(XMLableReader reader) {
		String className = reader.getAttr("class");
		if (className == null) {
			return null;
		}
		Object obj = newInstance(className);
		if (!(obj instanceof Marker)) {
			return null;
		}
		final Marker marker = (Marker) obj;
		// The marker's own XML sits in a child element. Only a child tagged Marker.XML_TAG is
		// handed to the marker; other children are skipped.
		reader.readXMLObject(new XMLReadable() {
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode() && Marker.XML_TAG.equals(reader.getTagName())) {
					reader.readXMLObject(marker);
				}
			}
		});
		return marker;
	}

	// ---------------------------------------------------------------- positions, arrays

	/**
	 * Writes a ColumnRow element with column and row attributes.
	 */
	public static void writeColumnRow(XMLPrintWriter writer, ColumnRow columnRow) {
		if (columnRow == null) {
			return;
		}
		writer.startTAG("ColumnRow").attr("column", columnRow.getColumn()).attr("row", columnRow.getRow()).end();
	}

	/**
	 * Reads the ColumnRow element; a missing attribute counts as 0.
	 */
	public static ColumnRow readColumnRow(XMLableReader reader) {
		return ColumnRow.valueOf(reader.getAttrAsInt("column", 0), reader.getAttrAsInt("row", 0));
	}

	/**
	 * Writes the bytes as comma separated numbers into the current element.
	 */
	public static void writeByteArray(XMLPrintWriter writer, byte[] bytes) {
		if (bytes == null) {
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(',');
			}
			// Values are written signed, so the bytes 0x01 and 0xFF become the text 1,-1.
			sb.append(bytes[i]);
		}
		writer.textNode(sb.toString());
	}

	/**
	 * Reads the bytes written by writeByteArray; an element without text gives an empty array.
	 */
	public static byte[] readByteArray(XMLableReader reader) {
		String text = reader.getElementValue();
		if (text == null || text.trim().length() == 0) {
			return new byte[0];
		}
		// Byte.parseByte accepts only -128 to 127. A value out of range or not a number throws
		// NumberFormatException.
		String[] parts = text.trim().split(",");
		byte[] bytes = new byte[parts.length];
		for (int i = 0; i < parts.length; i++) {
			bytes[i] = Byte.parseByte(parts[i].trim());
		}
		return bytes;
	}

	// ---------------------------------------------------------------- images, objects

	/**
	 * Writes the image as base64 PNG text into the current element.
	 */
	public static void writeImage(XMLPrintWriter writer, Image image) {
		String text = imageToString(image);
		if (text != null) {
			writer.textNode(text);
		}
	}

	/**
	 * Reads the image written by writeImage, null when the element has none.
	 */
	public static Image readImage(XMLableReader reader) {
		return stringToImage(reader.getElementValue());
	}

	public static String imageToString(Image image) {
		BufferedImage bi = toBufferedImage(image);
		if (bi == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// PNG keeps the alpha channel of the ARGB copy.
			ImageIO.write(bi, "png", out);
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot encode image: " + e.getMessage());
		}
	}

	public static Image stringToImage(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			// The MIME decoder skips line breaks and other characters outside the base64 alphabet,
			// so wrapped text in the element still decodes.
			byte[] bytes = Base64.getMimeDecoder().decode(text.trim());
			// ImageIO.read gives null for bytes in no known image format.
			return ImageIO.read(new ByteArrayInputStream(bytes));
		} catch (IOException e) {
			throw new IllegalStateException("Cannot decode image: " + e.getMessage());
		}
	}

	static BufferedImage toBufferedImage(Image image) {
		if (image == null) {
			return null;
		}
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		// Passing the image through ImageIcon waits for it to load, so its width and height are
		// known instead of -1.
		image = new ImageIcon(image).getImage();
		int w = image.getWidth(null);
		int h = image.getHeight(null);
		// An image that failed to load has no size and gives null.
		if (w <= 0 || h <= 0) {
			return null;
		}
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return bi;
	}

	/**
	 * The object as base64 of its Java serialization.
	 */
	public static String serializableToString(Serializable obj) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(out);
			oos.writeObject(obj);
			// Closing flushes the object stream's buffer, so the bytes are taken only after it.
			oos.close();
			return Base64.getEncoder().encodeToString(out.toByteArray());
		} catch (IOException e) {
			throw new IllegalStateException("Cannot serialize " + obj.getClass().getName() + ": " + e.getMessage());
		}
	}

	/**
	 * The object serialized by serializableToString, null for empty text. Only java.*, com.fr.*
	 * and sun.util.calendar.ZoneInfo classes, their arrays and primitive arrays are read.
	 */
	public static Object stringToSerializable(String text) {
		if (text == null || text.trim().length() == 0) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(
					new ByteArrayInputStream(Base64.getMimeDecoder().decode(text.trim()))) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Names are checked before any class is loaded. A refused class throws
					// InvalidClassException, which is reported as IllegalStateException.
					if (!isReadableClassName(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not allowed");
					}
					return super.resolveClass(desc);
				}
			};
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read serialized object: " + e.getMessage());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Cannot read serialized object: " + e.getMessage());
		}
	}

	private static boolean isReadableClassName(String name) {
		String n = name;
		// Array names are JVM descriptors. "[[I" is a primitive array and passes.
		// "[Ljava.lang.String;" is stripped of its brackets, L and semicolon, and java.lang.String
		// is checked.
		if (n.startsWith("[")) {
			while (n.startsWith("[")) {
				n = n.substring(1);
			}
			if (!n.startsWith("L")) {
				return true;
			}
			n = n.substring(1, n.length() - 1);
		}
		// the JDK's time zone inside every Calendar, as in a saved date format
		return n.startsWith("java.") || n.startsWith("com.fr.") || n.equals("sun.util.calendar.ZoneInfo");
	}

	/**
	 * A new instance of the named class through its no-argument constructor, null when the
	 * class is unknown or cannot be built.
	 */
	public static Object newInstance(String className) {
		try {
			// Trimming lets names with stray whitespace from attribute text still resolve.
			Class clazz = Class.forName(className.trim());
			java.lang.reflect.Constructor c = clazz.getDeclaredConstructor(new Class[0]);
			// This lets classes whose no-argument constructor is private be built too.
			c.setAccessible(true);
			return c.newInstance(new Object[0]);
		} catch (Exception e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
	}
}
