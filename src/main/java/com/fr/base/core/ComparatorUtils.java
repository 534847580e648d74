package com.fr.base.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Null-safe equality and ordering of report values: numbers of any class compare by value,
 * dates by time, text by its characters, and other values by their own comparison or their text.
 */
public class ComparatorUtils {

	private ComparatorUtils() {
	}

	/**
	 * Whether both objects are equal; two nulls are equal, null equals nothing else,
	 * and numbers are equal when their values are (1 equals 1.0).
	 */
	public static boolean equals(Object obj1, Object obj2) {
		// The same reference, including two nulls, is equal without any further checks.
		if (obj1 == obj2) {
			return true;
		}
		if (obj1 == null || obj2 == null) {
			return false;
		}
		// Numbers are checked before equals, because
		// Integer.valueOf(1).equals(Double.valueOf(1.0)) is false while their values match.
		if (obj1 instanceof Number && obj2 instanceof Number) {
			return compareNumber((Number) obj1, (Number) obj2) == 0;
		}
		// Arrays compare element by element through this method, so nested numbers also compare by
		// value, where Object.equals would only match the same array.
		if (obj1.getClass().isArray() && obj2.getClass().isArray()) {
			return arrayEquals(obj1, obj2);
		}
		return obj1.equals(obj2);
	}

	/**
	 * Whether two column names of a table data name the same column; column names ignore case.
	 */
	public static boolean tableDataColumnNameEquals(String name1, String name2) {
		if (name1 == null || name2 == null) {
			// Two null names match, and a single null matches nothing.
			return name1 == name2;
		}
		return name1.equalsIgnoreCase(name2);
	}

	/**
	 * Orders two values: null comes first, numbers by value, dates by time,
	 * values of the same comparable class by their own order, anything else by its text.
	 */
	public static int compare(Object obj1, Object obj2) {
		if (obj1 == obj2) {
			return 0;
		}
		if (obj1 == null) {
			return -1;
		}
		if (obj2 == null) {
			return 1;
		}
		if (obj1 instanceof Number && obj2 instanceof Number) {
			return compareNumber((Number) obj1, (Number) obj2);
		}
		if (obj1 instanceof Date && obj2 instanceof Date) {
			long t1 = ((Date) obj1).getTime();
			long t2 = ((Date) obj2).getTime();
			return t1 < t2 ? -1 : (t1 == t2 ? 0 : 1);
		}
		// Text that reads as a decimal after trimming compares by value: 10 against " 9.5" gives
		// 1. Other text falls through to the text order below.
		if (obj1 instanceof Number && obj2 instanceof String) {
			BigDecimal d2 = toBigDecimal((String) obj2);
			if (d2 != null) {
				return toBigDecimal((Number) obj1).compareTo(d2);
			}
		} else if (obj1 instanceof String && obj2 instanceof Number) {
			BigDecimal d1 = toBigDecimal((String) obj1);
			if (d1 != null) {
				return d1.compareTo(toBigDecimal((Number) obj2));
			}
		}
		// compareTo runs only when the other value is an instance of this value's class, so it
		// always receives its own kind.
		if (obj1 instanceof Comparable && obj1.getClass().isInstance(obj2)) {
			return ((Comparable) obj1).compareTo(obj2);
		}
		if (obj2 instanceof Comparable && obj2.getClass().isInstance(obj1)) {
			// Negated so the sign still describes obj1 against obj2.
			return -((Comparable) obj2).compareTo(obj1);
		}
		// Text order, so "10" sorts before "9".
		return obj1.toString().compareTo(obj2.toString());
	}

	/**
	 * Whether both images hold the same pixels.
	 */
	public static boolean imageEquals(Image img1, Image img2) {
		if (img1 == img2) {
			return true;
		}
		if (img1 == null || img2 == null) {
			return false;
		}
		return imageEquals(GraphHelper.createBufferedImageFromImage(img1), GraphHelper.createBufferedImageFromImage(img2));
	}

	/**
	 * Whether both buffered images have the same size and the same colour at each pixel.
	 */
	public static boolean imageEquals(BufferedImage img1, BufferedImage img2) {
		if (img1 == img2) {
			return true;
		}
		if (img1 == null || img2 == null) {
			return false;
		}
		int width = img1.getWidth();
		int height = img1.getHeight();
		if (width != img2.getWidth() || height != img2.getHeight()) {
			return false;
		}
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				if (img1.getRGB(x, y) != img2.getRGB(x, y)) {
					return false;
				}
			}
		}
		return true;
	}

	private static boolean arrayEquals(Object array1, Object array2) {
		int len = java.lang.reflect.Array.getLength(array1);
		if (len != java.lang.reflect.Array.getLength(array2)) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			if (!equals(java.lang.reflect.Array.get(array1, i), java.lang.reflect.Array.get(array2, i))) {
				return false;
			}
		}
		return true;
	}

	private static int compareNumber(Number n1, Number n2) {
		// Integral kinds compare exactly as longs; a long above 2^53 would lose precision as a
		// double.
		if (isIntegral(n1) && isIntegral(n2)) {
			long l1 = n1.longValue();
			long l2 = n2.longValue();
			return l1 < l2 ? -1 : (l1 == l2 ? 0 : 1);
		}
		double d1 = n1.doubleValue();
		double d2 = n2.doubleValue();
		// NaN and the infinities have no BigDecimal form. Double.compare ranks NaN above positive
		// infinity.
		if (Double.isNaN(d1) || Double.isNaN(d2) || Double.isInfinite(d1) || Double.isInfinite(d2)) {
			return Double.compare(d1, d2);
		}
		return toBigDecimal(n1).compareTo(toBigDecimal(n2));
	}

	private static boolean isIntegral(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}

	private static BigDecimal toBigDecimal(Number n) {
		if (n instanceof BigDecimal) {
			return (BigDecimal) n;
		}
		if (isIntegral(n)) {
			return BigDecimal.valueOf(n.longValue());
		}
		if (n instanceof java.math.BigInteger) {
			return new BigDecimal((java.math.BigInteger) n);
		}
		// Double.toString gives the shortest decimal, so Double 0.1 becomes 0.1 rather than its
		// full binary expansion, and it equals BigDecimal 0.1.
		return new BigDecimal(Double.toString(n.doubleValue()));
	}

	private static BigDecimal toBigDecimal(String s) {
		try {
			// Trimmed so " 12 " reads as 12. Unreadable text gives null rather than an exception.
			return new BigDecimal(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
