package com.fr.base.core.util;

import com.fr.base.FRContext;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletResponse;

/**
 * Fills templates: each ${name} in the text is replaced by the text of the map's value for name,
 * or by nothing when the map has no value. Templates are read from class path resources
 * (UTF-8 unless a charset is given) and written to a string, a writer or a response.
 */
public class TemplateUtils {

	private static final String DEFAULT_CHARSET = "UTF-8";

	private TemplateUtils() {
	}

	/**
	 * The template with each ${name} filled from the map.
	 */
	public static String render(String template, Map map) {
		if (template == null) {
			return null;
		}
		if (map == null) {
			map = new HashMap();
		}
		StringBuffer sb = new StringBuffer();
		int pos = 0;
		int len = template.length();
		while (pos < len) {
			// With no ${ left, the rest of the text is copied as it is.
			int start = template.indexOf("${", pos);
			if (start == -1) {
				break;
			}
			// The first } after ${ ends the name, so placeholders do not nest.
			int end = template.indexOf('}', start + 2);
			if (end == -1) {
				// An unclosed ${ and everything after it are copied unchanged.
				break;
			}
			sb.append(template.substring(pos, start));
			// The name is trimmed, so ${ name } matches name. For example, "Hi ${name}!" with name
			// = Ann gives "Hi Ann!".
			Object value = map.get(template.substring(start + 2, end).trim());
			// A missing or null value inserts nothing.
			if (value != null) {
				sb.append(value.toString());
			}
			pos = end + 1;
		}
		// Appends the text after the last placeholder, or the whole template when there is none.
		sb.append(template.substring(pos));
		return sb.toString();
	}

	/**
	 * The template with ${key} filled by the value.
	 */
	public static String render(String template, String key, String value) {
		Map map = new HashMap();
		map.put(key, value);
		return render(template, map);
	}

	/**
	 * The template with ${keys[i]} filled by values[i].
	 */
	public static String render(String template, String[] keys, String[] values) {
		Map map = new HashMap();
		// Pairs up to the shorter array. Extra keys or values are ignored.
		for (int i = 0; i < keys.length && i < values.length; i++) {
			map.put(keys[i], values[i]);
		}
		return render(template, map);
	}

	/**
	 * Reads the class path resource as text in the charset; an unreadable resource is logged
	 * and gives null.
	 */
	public static String readTemplate2String(String resource, String charset) {
		try {
			return readResource(resource, charset);
		} catch (IOException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The class path resource template filled from the map.
	 */
	public static String renderTemplate(String resource, Map map) throws IOException {
		return render(readResource(resource, DEFAULT_CHARSET), map);
	}

	/**
	 * Writes the filled resource template to the response, in the server charset, as HTML
	 * unless the response already has a content type.
	 */
	public static void dealWithTemplate(String resource, HttpServletResponse res, Map map) throws IOException {
		String charset = FRContext.getConfigManager().getServerCharset();
		String contentType = res.getContentType();
		// A charset is added only where the type lacks one. With a UTF-8 server, "text/xml"
		// becomes "text/xml;charset=UTF-8".
		if (contentType == null || contentType.trim().length() == 0) {
			res.setContentType("text/html;charset=" + charset);
		} else if (contentType.indexOf("charset=") == -1) {
			res.setContentType(contentType + ";charset=" + charset);
		}
		// The writer encodes in the same charset the header announces.
		PrintWriter writer = new PrintWriter(new OutputStreamWriter(res.getOutputStream(), charset));
		dealWithTemplate(resource, writer, map);
		// Flushed so the bytes reach the response.
		writer.flush();
	}

	/**
	 * Writes the filled resource template to the writer.
	 */
	public static void dealWithTemplate(String resource, PrintWriter writer, Map map) throws IOException {
		writer.write(renderTemplate(resource, map));
		writer.flush();
	}

	/**
	 * Writes the filled template read from the reader to the writer.
	 */
	public static void dealWithTemplate(Reader reader, PrintWriter writer, Map map) throws IOException {
		writer.write(render(readAll(reader), map));
		writer.flush();
	}

	private static String readResource(String resource, String charset) throws IOException {
		// A leading / makes the name resolve from the class path root, not from this class's
		// package.
		String path = resource.startsWith("/") ? resource : "/" + resource;
		InputStream in = TemplateUtils.class.getResourceAsStream(path);
		if (in == null) {
			// A missing resource becomes an IOException, which readTemplate2String logs and turns
			// into null.
			throw new IOException("Template not found: " + resource);
		}
		try {
			// A null charset means UTF-8.
			return readAll(new InputStreamReader(in, charset == null ? DEFAULT_CHARSET : charset));
		} finally {
			in.close();
		}
	}

	private static String readAll(Reader reader) throws IOException {
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[4096];
		int count;
		while ((count = reader.read(buf)) != -1) {
			sb.append(buf, 0, count);
		}
		return sb.toString();
	}
}
