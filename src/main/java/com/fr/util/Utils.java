package com.fr.util;

import com.fr.base.StringUtils;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * General helpers: number and text conversion, files and streams, and values read from
 * database LOBs.
 */
public class Utils {

	private Utils() {
	}

	/**
	 * Parses text as a number: an Integer when it is a whole number in int range, a Long when
	 * it is a larger whole number, otherwise a Double. Blank or non-numeric text gives null.
	 */
	public static Number string2Number(String str) {
		if (StringUtils.isBlank(str)) {
			return null;
		}
		String s = str.trim();
		try {
			// Only text without '.', 'e' or 'E' is tried as a whole number, so "1.0" gives Double
			// 1.0. Text like "0x1F" fails both parses and gives null.
			if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
				long l = Long.parseLong(s.startsWith("+") ? s.substring(1) : s);
				// For example "3000000000" is past int range and gives Long 3000000000, while "42"
				// gives Integer 42.
				if (l >= Integer.MIN_VALUE && l <= Integer.MAX_VALUE) {
					return Integer.valueOf((int) l);
				}
				return Long.valueOf(l);
			}
		} catch (NumberFormatException e) {
			// too long for a long, or not a whole number: try as a decimal below
		}
		try {
			double d = Double.parseDouble(s);
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				// "NaN" and "Infinity" are words, not numbers typed by a user
				char c = s.charAt(s.length() - 1);
				if (c < '0' || c > '9') {
					return null;
				}
			}
			return Double.valueOf(d);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * The shortest plain text of a double: no exponent, no trailing zeros, and no ".0" for whole
	 * numbers, so 3.0 gives "3" and 0.1 gives "0.1".
	 */
	public static String doubleToString(double d) {
		if (Double.isNaN(d) || Double.isInfinite(d)) {
			return String.valueOf(d);
		}
		// Zero, including -0.0, is answered directly as "0".
		if (d == 0) {
			return "0";
		}
		// BigDecimal.valueOf goes through Double.toString, so 0.1 gives "0.1" rather than its
		// binary expansion, and 1e20 gives "100000000000000000000".
		String s = BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
		return s;
	}

	/**
	 * The text of a value: "" for null, doubleToString for Double and Float, else toString().
	 */
	public static String objectToString(Object obj) {
		if (obj == null) {
			return "";
		}
		if (obj instanceof Double || obj instanceof Float) {
			return doubleToString(((Number) obj).doubleValue());
		}
		return obj.toString();
	}

	/**
	 * A value as a Number: Numbers are returned as they are, Booleans give 1 or 0, other values
	 * are parsed from their text. What does not convert gives null when returnNull is set,
	 * otherwise Integer 0.
	 */
	public static Number objectToNumber(Object obj, boolean returnNull) {
		if (obj instanceof Number) {
			return (Number) obj;
		}
		if (obj instanceof Boolean) {
			return Integer.valueOf(((Boolean) obj).booleanValue() ? 1 : 0);
		}
		Number n = null;
		if (obj != null) {
			n = string2Number(obj.toString());
		}
		// For example objectToNumber("abc", false) gives Integer 0, and objectToNumber(null, true)
		// gives null.
		if (n == null && !returnNull) {
			n = Integer.valueOf(0);
		}
		return n;
	}

	/**
	 * Deletes a file, or a directory with everything in it. Returns true when nothing is left
	 * there (also when it never existed).
	 */
	public static boolean deleteFile(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (int i = 0; i < children.length; i++) {
					// Failures on children are not reported directly; they show when the directory
					// itself cannot be deleted.
					deleteFile(children[i]);
				}
			}
		}
		// A file that is gone anyway, for instance removed by someone else meanwhile, still counts
		// as success.
		return file.delete() || !file.exists();
	}

	/**
	 * Creates the directory and its missing parents. Returns true when the directory exists
	 * afterwards.
	 */
	public static boolean mkdirs(File file) {
		if (file == null) {
			return false;
		}
		if (file.isDirectory()) {
			return true;
		}
		// isDirectory covers mkdirs returning false because the directory appeared meanwhile.
		return file.mkdirs() || file.isDirectory();
	}

	/**
	 * Replaces every occurrence of the literal text oldStr (no regular expression) with newStr.
	 */
	public static String replaceAllString(String str, String oldStr, String newStr) {
		// An empty oldStr would match at every position and never advance, so the text is returned
		// unchanged.
		if (str == null || oldStr == null || oldStr.length() == 0) {
			return str;
		}
		if (newStr == null) {
			newStr = "";
		}
		StringBuffer sb = new StringBuffer();
		int from = 0;
		int idx;
		while ((idx = str.indexOf(oldStr, from)) >= 0) {
			sb.append(str.substring(from, idx)).append(newStr);
			// The search resumes after the inserted text, so newStr is never searched again:
			// replacing "a" with "aa" in "aa" gives "aaaa".
			from = idx + oldStr.length();
		}
		sb.append(str.substring(from));
		return sb.toString();
	}

	/**
	 * Splits at each occurrence of the literal delimiter; empty pieces are kept, so "a,,b" gives
	 * three pieces. Null text gives an empty array.
	 */
	public static String[] splitString(String str, String delimiter) {
		if (str == null) {
			return new String[0];
		}
		if (delimiter == null || delimiter.length() == 0) {
			return new String[]{str};
		}
		List list = new ArrayList();
		int from = 0;
		int idx;
		while ((idx = str.indexOf(delimiter, from)) >= 0) {
			list.add(str.substring(from, idx));
			from = idx + delimiter.length();
		}
		// The last piece is always added, even when empty: "a," gives "a" and "".
		list.add(str.substring(from));
		return (String[]) list.toArray(new String[list.size()]);
	}

	public static String[] splitString(String str, char delimiter) {
		return splitString(str, String.valueOf(delimiter));
	}

	/**
	 * Exchanges the elements at the two indexes.
	 */
	public static void swap(List list, int i, int j) {
		Object tmp = list.get(i);
		list.set(i, list.get(j));
		list.set(j, tmp);
	}

	/**
	 * The CSS form of a colour: "#rrggbb" when opaque, "transparent" for null or fully
	 * transparent colours, else "rgba(r,g,b,a)".
	 */
	public static String javaColorToCSSColor(Color color) {
		if (color == null || color.getAlpha() == 0) {
			return "transparent";
		}
		if (color.getAlpha() == 255) {
			// The mask drops the alpha byte. Short hex is left-padded: pure blue gives "ff", which
			// becomes "#0000ff".
			String hex = Integer.toHexString(color.getRGB() & 0xFFFFFF);
			StringBuffer sb = new StringBuffer("#");
			for (int i = hex.length(); i < 6; i++) {
				sb.append('0');
			}
			return sb.append(hex).toString();
		}
		// Alpha is rounded to two decimals: 128 gives 0.5.
		return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ","
				+ doubleToString(Math.round(color.getAlpha() / 255.0 * 100) / 100.0) + ")";
	}

	/**
	 * Copies everything from in to out; neither stream is closed.
	 */
	public static void copyBinaryTo(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int len;
		while ((len = in.read(buf)) != -1) {
			out.write(buf, 0, len);
		}
	}

	/**
	 * Reads the stream to its end and closes it.
	 */
	public static byte[] inputStream2Bytes(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copyBinaryTo(in, out);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	/**
	 * The value held in binary data: the Java object when the bytes are a serialized object of
	 * java.lang, java.util, java.math or java.sql classes (or arrays of them or of primitives),
	 * otherwise the bytes as text. Null for null or unreadable streams.
	 */
	public static Object inputStream2Object(InputStream in) {
		if (in == null) {
			return null;
		}
		byte[] bytes;
		try {
			bytes = inputStream2Bytes(in);
		} catch (IOException e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(bytes)) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Classes outside the plain value packages are refused before any object of
					// them is built, so such data falls back to text.
					if (!isPlainValueClass(desc.getName())) {
						throw new InvalidClassException(desc.getName(), "class not allowed");
					}
					return super.resolveClass(desc);
				}
			};
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			// Any failure, including bytes that are no serialized object, gives the bytes decoded
			// with the platform charset.
			return new String(bytes);
		}
	}

	private static boolean isPlainValueClass(String name) {
		int i = 0;
		// Array class names start with one '[' per dimension.
		while (i < name.length() && name.charAt(i) == '[') {
			i++;
		}
		if (i > 0) {
			if (i >= name.length() || name.charAt(i) != 'L') {
				// After the brackets, a code other than 'L' is a primitive element type such as
				// "[I", which is allowed.
				return i < name.length();
			}
			// Strips the 'L' and the trailing ';': "[Ljava.lang.String;" gives "java.lang.String".
			name = name.substring(i + 1, name.length() - 1);
		}
		int dot = name.lastIndexOf('.');
		String pkg = dot < 0 ? "" : name.substring(0, dot);
		// Packages are compared whole, so subpackages such as java.util.concurrent are not
		// allowed.
		return pkg.equals("java.lang") || pkg.equals("java.util") || pkg.equals("java.math")
				|| pkg.equals("java.sql");
	}

	/**
	 * The value of a database BLOB: an Image when showAsImage is set (null when the bytes are no
	 * image), else as inputStream2Object reads it.
	 */
	public static Object blob2Object(Blob blob, boolean showAsImage) {
		if (blob == null) {
			return null;
		}
		try {
			if (showAsImage) {
				InputStream in = blob.getBinaryStream();
				try {
					// ImageIO.read gives null when no reader recognises the bytes.
					return ImageIO.read(in);
				} finally {
					in.close();
				}
			}
			return inputStream2Object(blob.getBinaryStream());
		} catch (Exception e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The whole text of a database CLOB; "" when it cannot be read.
	 */
	public static String clob2String(Clob clob) {
		if (clob == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		try {
			Reader reader = clob.getCharacterStream();
			try {
				char[] buf = new char[4096];
				int len;
				while ((len = reader.read(buf)) != -1) {
					sb.append(buf, 0, len);
				}
			} finally {
				reader.close();
			}
		} catch (SQLException e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
		} catch (IOException e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
		}
		return sb.toString();
	}

	/**
	 * Adds file to the archive under the path prefix; a directory adds its contents
	 * recursively, each under prefix + its name + "/".
	 */
	public static void zip(ZipOutputStream out, File file, String prefix) throws IOException {
		if (prefix == null) {
			prefix = "";
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null) {
				return;
			}
			for (int i = 0; i < children.length; i++) {
				if (children[i].isDirectory()) {
					zip(out, children[i], prefix + children[i].getName() + "/");
				} else {
					// Files go under the prefix without the name of the directory given. For
					// example, a directory holding b/c.txt zipped with prefix "" gives the entry
					// "b/c.txt".
					zip(out, children[i], prefix);
				}
			}
			return;
		}
		// No entries are made for directories themselves, so empty directories do not appear in
		// the archive.
		out.putNextEntry(new ZipEntry(prefix + file.getName()));
		FileInputStream in = new FileInputStream(file);
		try {
			copyBinaryTo(in, out);
		} finally {
			in.close();
		}
		out.closeEntry();
	}

	/**
	 * The font families that reports can use: those of the local graphics environment, or the
	 * logical Java fonts when there is no display.
	 */
	public static String[] getAvailableFontFamilyNames4Report() {
		try {
			return GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		} catch (Throwable e) {
			return new String[]{"Dialog", "DialogInput", "Monospaced", "Serif", "SansSerif"};
		}
	}
}
