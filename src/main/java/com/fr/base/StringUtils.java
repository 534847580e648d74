package com.fr.base;

/**
 * Null-safe checks and small conversions of strings. "Empty" means null or of length 0;
 * "blank" also counts strings of whitespace only.
 */
public class StringUtils {
	public static final String EMPTY = "";

	private StringUtils() {
	}

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		for (int i = 0; i < str.length(); i++) {
			// Character.isWhitespace does not count the no-break space (U+00A0), so a string made
			// only of those is not blank.
			if (!Character.isWhitespace(str.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isNotBlank(String str) {
		return !isBlank(str);
	}

	/**
	 * Returns str starting with prefix: str itself when it already does, else prefix + str.
	 * A null str gives the prefix.
	 */
	public static String perfectStart(String str, String prefix) {
		if (str == null) {
			return prefix;
		}
		// A null prefix leaves str as it is; when both are null the result is null.
		if (prefix == null || str.startsWith(prefix)) {
			return str;
		}
		return prefix + str;
	}

	/**
	 * Returns str ending with suffix: str itself when it already does, else str + suffix.
	 * A null str gives the suffix.
	 */
	public static String perfectEnd(String str, String suffix) {
		if (str == null) {
			return suffix;
		}
		if (suffix == null || str.endsWith(suffix)) {
			return str;
		}
		return str + suffix;
	}

	/**
	 * Parses str (trimmed) as an int; blank or unparsable text gives defaultValue.
	 */
	public static int stringToInt(String str, int defaultValue) {
		if (isBlank(str)) {
			return defaultValue;
		}
		try {
			// trim() because parseInt rejects spaces around the number: " 12 " gives 12. Values
			// outside the int range give defaultValue.
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * True when str holds at least one CJK ideograph or CJK punctuation/full-width character.
	 */
	public static boolean containChinese(String str) {
		if (str == null) {
			return false;
		}
		for (int i = 0; i < str.length(); i++) {
			// Each char is checked on its own, so an ideograph outside the BMP is seen as two
			// surrogates and does not match.
			Character.UnicodeBlock ub = Character.UnicodeBlock.of(str.charAt(i));
			if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
					|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
					|| ub == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
					|| ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
				return true;
			}
		}
		return false;
	}
}
