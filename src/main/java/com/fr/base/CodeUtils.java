package com.fr.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Encodings of text for the browser: HTML text, JavaScript string literals, URI components,
 * JSON, and the "CJK" form that keeps non-ASCII text safe in URLs of any charset.
 * <p>
 * CJK form: each run of characters above 127 (and of '[' and ']') is written as its hex
 * code points inside brackets, separated by commas; ASCII text stays as it is. So "a\u4e2d\u6587b"
 * becomes "a[4e2d,6587]b". cjkDecode reverses it.
 */
public class CodeUtils {

	private CodeUtils() {
	}

	private static boolean needsCJK(char c) {
		// Brackets are encoded too, so a literal "[" in the text cannot be read back as the start
		// of a code group.
		return c > 127 || c == '[' || c == ']';
	}

	/**
	 * The CJK form of text (see the class comment); null stays null.
	 */
	public static String cjkEncode(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		boolean inRun = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (needsCJK(c)) {
				// ',' continues an open run; '[' starts a new one.
				sb.append(inRun ? ',' : '[');
				// No zero padding: 0xe9 is written "e9". A char has at most 4 hex digits, which
				// isHexGroup relies on; a surrogate pair is written as two codes.
				sb.append(Integer.toHexString(c));
				inRun = true;
			} else {
				if (inRun) {
					sb.append(']');
					inRun = false;
				}
				sb.append(c);
			}
		}
		if (inRun) {
			sb.append(']');
		}
		return sb.toString();
	}

	/**
	 * True when text holds at least one bracketed group of hex codes, as cjkEncode writes them.
	 */
	public static boolean isCJKEncoded(String text) {
		if (text == null) {
			return false;
		}
		int from = 0;
		int open;
		while ((open = text.indexOf('[', from)) >= 0) {
			int close = text.indexOf(']', open);
			if (close < 0) {
				return false;
			}
			if (isHexGroup(text.substring(open + 1, close))) {
				return true;
			}
			// The search resumes just after this '[', so in "[[4e2d]" the inner group is still
			// found.
			from = open + 1;
		}
		return false;
	}

	private static boolean isHexGroup(String group) {
		if (group.length() == 0) {
			return false;
		}
		// The -1 limit keeps trailing empty codes, so "4e2d," is rejected instead of being read as
		// one code.
		String[] codes = group.split(",", -1);
		for (int i = 0; i < codes.length; i++) {
			String code = codes[i];
			// More than 4 hex digits cannot fit in one char.
			if (code.length() == 0 || code.length() > 4) {
				return false;
			}
			for (int j = 0; j < code.length(); j++) {
				if (Character.digit(code.charAt(j), 16) < 0) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Turns every bracketed hex group back into its characters; other text is kept.
	 */
	public static String cjkDecode(String text) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '[') {
				int close = text.indexOf(']', i);
				// Any bracketed group of hex codes is decoded, even one cjkEncode did not write:
				// "[ab]" becomes the single char 0xab. A '[' that starts no valid group is copied
				// as it is.
				if (close > i && isHexGroup(text.substring(i + 1, close))) {
					String[] codes = text.substring(i + 1, close).split(",");
					for (int j = 0; j < codes.length; j++) {
						sb.append((char) Integer.parseInt(codes[j], 16));
					}
					i = close + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	/**
	 * Text for HTML content: &amp;, &lt;, &gt; and &quot; become entities, line breaks become
	 * &lt;br&gt;, and a space that follows another space becomes &amp;nbsp; so runs of spaces
	 * keep their width.
	 */
	public static String htmlEncode(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&':
					sb.append("&amp;");
					break;
				case '<':
					sb.append("&lt;");
					break;
				case '>':
					sb.append("&gt;");
					break;
				case '"':
					sb.append("&quot;");
					break;
				case '\r':
					// "\r\n" counts as one line break, and a lone "\r" counts as one too.
					if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
						i++;
					}
					sb.append("<br>");
					break;
				case '\n':
					sb.append("<br>");
					break;
				case ' ':
					// The previous char of the input is checked, so "a   b" becomes "a
					// &nbsp;&nbsp;b": the first space of a run stays plain.
					if (i > 0 && text.charAt(i - 1) == ' ') {
						sb.append("&nbsp;");
					} else {
						sb.append(' ');
					}
					break;
				default:
					sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Text to place inside a quoted JavaScript string: backslashes, both quotes and control
	 * characters are escaped, and "&lt;/" becomes "&lt;\/" so it cannot end a script block.
	 */
	public static String javascriptEncode(String text) {
		if (text == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\':
					sb.append("\\\\");
					break;
				case '\'':
					sb.append("\\'");
					break;
				case '"':
					sb.append("\\\"");
					break;
				case '\n':
					sb.append("\\n");
					break;
				case '\r':
					sb.append("\\r");
					break;
				case '\t':
					sb.append("\\t");
					break;
				case '/':
					// Only a "/" right after "<" is escaped, which is enough to break up
					// "</script"; any other "/" stays as it is.
					if (i > 0 && text.charAt(i - 1) == '<') {
						sb.append("\\/");
					} else {
						sb.append(c);
					}
					break;
				default:
					if (c < 0x20) {
						String hex = Integer.toHexString(c);
						sb.append("\\u00").append(hex.length() < 2 ? "0" : "").append(hex);
					} else {
						sb.append(c);
					}
			}
		}
		return sb.toString();
	}

	/**
	 * Like JavaScript's encodeURIComponent: UTF-8 percent escapes for everything except letters,
	 * digits and - _ . ! ~ * ' ( ).
	 */
	public static String encodeURIComponent(String text) {
		if (text == null) {
			return "";
		}
		try {
			// URLEncoder writes a space as '+' and escapes ! ' ( ) ~, which encodeURIComponent
			// keeps. The loop undoes that, so "a b!" becomes "a+b%21" here and "a%20b!" in the
			// end.
			String s = URLEncoder.encode(text, "UTF-8");
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				if (c == '+') {
					sb.append("%20");
				} else if (c == '%' && i + 2 < s.length()) {
					String code = s.substring(i + 1, i + 3);
					if ("21".equals(code)) {
						sb.append('!');
					} else if ("27".equals(code)) {
						sb.append('\'');
					} else if ("28".equals(code)) {
						sb.append('(');
					} else if ("29".equals(code)) {
						sb.append(')');
					} else if ("7E".equals(code)) {
						sb.append('~');
					} else {
						sb.append(s.substring(i, i + 3));
					}
					i += 2;
				} else {
					sb.append(c);
				}
			}
			return sb.toString();
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this branch is not expected to run.
			return text;
		}
	}

	/**
	 * A value that JSON can hold: null becomes JSONObject.NULL; strings, numbers, booleans and
	 * JSON objects stay; dates become "yyyy-MM-dd HH:mm:ss" text; arrays and collections become
	 * JSONArrays and maps JSONObjects, their members converted the same way; anything else
	 * becomes its text.
	 */
	public static Object object2JSONable(Object obj) throws JSONException {
		// JSONObject.NULL is checked first so it is kept and not turned into its text.
		if (obj == null || obj == JSONObject.NULL) {
			return JSONObject.NULL;
		}
		if (obj instanceof String || obj instanceof Number || obj instanceof Boolean
				|| obj instanceof JSONObject || obj instanceof JSONArray) {
			return obj;
		}
		if (obj instanceof Date) {
			// The date uses the local time zone. A new format is made on each call because
			// SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) obj);
		}
		// Only object arrays match here; a primitive array such as int[] falls through to
		// toString.
		if (obj instanceof Object[]) {
			Object[] array = (Object[]) obj;
			JSONArray ja = new JSONArray();
			for (int i = 0; i < array.length; i++) {
				ja.put(object2JSONable(array[i]));
			}
			return ja;
		}
		if (obj instanceof Collection) {
			JSONArray ja = new JSONArray();
			for (Iterator it = ((Collection) obj).iterator(); it.hasNext();) {
				ja.put(object2JSONable(it.next()));
			}
			return ja;
		}
		if (obj instanceof Map) {
			JSONObject jo = new JSONObject();
			for (Iterator it = ((Map) obj).entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				// Keys are turned into text, so a null key becomes "null", and keys 1 and "1"
				// share one entry, where the later value wins.
				jo.put(String.valueOf(entry.getKey()), object2JSONable(entry.getValue()));
			}
			return jo;
		}
		return obj.toString();
	}

	/**
	 * The JSON text of a value: strings quoted and escaped, JSON objects and arrays written out,
	 * null as "null".
	 */
	public static String jsonEncode(Object obj) throws JSONException {
		return JSONObject.valueToString(obj);
	}

	/**
	 * Reads JSON text: a JSONObject, a JSONArray, a string, number, boolean or JSONObject.NULL.
	 * Blank text gives null.
	 */
	public static Object jsonDecode(String text) throws JSONException {
		// Blank text gives Java null, not JSONObject.NULL; the text "null" gives JSONObject.NULL.
		if (StringUtils.isBlank(text)) {
			return null;
		}
		return new JSONTokener(text).nextValue();
	}
}
