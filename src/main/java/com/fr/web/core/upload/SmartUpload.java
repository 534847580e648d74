/*
 * Turns the raw body of a servlet upload into SmartFile objects. initialize() must run first to
 * supply the request; upload() reads the whole body into memory, walks it delimiter by delimiter
 * and hands each part's byte range to readPart, which parses the headers and keeps only parts
 * naming a file; save() writes the collected files into one folder. The list belongs to the
 * instance and grows with each upload() call.
 */
package com.fr.web.core.upload;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads a multipart/form-data request (RFC 2388) from its bytes: upload() splits the body at the
 * boundary of the content type and keeps each part with a file name as a SmartFile; plain form
 * fields and a file part whose file name is empty (no file chosen) are left out.
 */
public class SmartUpload {

	private HttpServletRequest request;
	private SmartFiles files = new SmartFiles();

	public SmartUpload() {
	}

	public void initialize(ServletContext context, HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
	}

	public SmartFiles getFiles() {
		return files;
	}

	public void upload() throws IOException {
		String contentType = request.getContentType();
		String boundary = boundaryOf(contentType);
		if (boundary == null) {
			throw new IOException("Not a multipart/form-data request: " + contentType);
		}
		// The charset only decodes the part headers, such as the file name; file contents are
		// copied as raw bytes.
		String encoding = request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding();
		byte[] body = readAll(request.getInputStream());
		// ISO-8859-1 maps each boundary character to one byte, so the delimiter matches the body
		// byte for byte.
		byte[] delimiter = ("--" + boundary).getBytes("ISO-8859-1");

		// Any preamble before the first delimiter is skipped; a body with no delimiter yields no
		// files and no error.
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			// "--" after the boundary closes the body
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			// Skips the CRLF or LF that ends the delimiter line, so start points at the part's
			// first header byte.
			start = skipLineEnd(body, start);
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				throw new IOException("Multipart body not closed by its boundary");
			}
			// the line end before the next boundary belongs to the boundary
			int end = next;
			// Example: for a part ending "...abc\r\n--B" with next at the first dash, end becomes
			// next-2 and the content is abc without the line end.
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(body, start, end, encoding);
			pos = next;
		}
	}

	/**
	 * Saves every file into the folder under its own name; returns how many were saved.
	 */
	public int save(String folder) throws IOException {
		// A failing write stops the loop with its IOException; files written before it remain.
		File dir = new File(folder);
		for (int i = 0; i < files.getSize(); i++) {
			SmartFile file = files.getFile(i);
			file.saveAs(new File(dir, file.getFileName()));
		}
		return files.getSize();
	}

	private void readPart(byte[] body, int start, int end, String encoding) throws IOException {
		// Headers end at the first blank line; CRLF CRLF is tried first, and LF LF is the fallback
		// when none lies inside this part.
		int headerEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, start);
		int bodyStart = headerEnd + 4;
		if (headerEnd < 0 || headerEnd > end) {
			headerEnd = indexOf(body, new byte[] {'\n', '\n'}, start);
			bodyStart = headerEnd + 2;
		}
		// A part with no blank line inside its bounds is ignored.
		if (headerEnd < 0 || headerEnd > end) {
			return;
		}
		String headers = new String(body, start, headerEnd - start, encoding);
		String disposition = null;
		String partType = null;
		String[] lines = headers.split("\r?\n");
		for (int i = 0; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon < 0) {
				continue;
			}
			String name = lines[i].substring(0, colon).trim();
			if ("Content-Disposition".equalsIgnoreCase(name)) {
				disposition = lines[i].substring(colon + 1).trim();
			} else if ("Content-Type".equalsIgnoreCase(name)) {
				partType = lines[i].substring(colon + 1).trim();
			}
		}
		if (disposition == null) {
			return;
		}
		String fileName = attributeOf(disposition, "filename");
		// Clamped at zero because bodyStart can lie past end when the blank line reaches the
		// part's end.
		int length = Math.max(end - bodyStart, 0);
		if (fileName == null) {
			return;
		}
		// Example: C:\docs\a.txt and /tmp/a.txt both become a.txt.
		fileName = baseName(fileName);
		// An empty file name, a name ending in a separator, and . or .. all become empty here and
		// are dropped.
		if (fileName.length() == 0) {
			return;
		}
		byte[] content = new byte[length];
		System.arraycopy(body, bodyStart, content, 0, length);
		files.addFile(new SmartFile(fileName, partType, content));
	}

	/**
	 * The name without the folders that some browsers send with it.
	 */
	private static String baseName(String fileName) {
		// With no separator cut is -1 and the whole name is kept.
		int cut = Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\'));
		String name = fileName.substring(cut + 1);
		return "..".equals(name) || ".".equals(name) ? "" : name;
	}

	private static String boundaryOf(String contentType) {
		if (contentType == null || !contentType.toLowerCase().startsWith("multipart/")) {
			return null;
		}
		String boundary = attributeOf(contentType, "boundary");
		return boundary == null || boundary.length() == 0 ? null : boundary;
	}

	/**
	 * The value of name=value or name="value" among the ;-separated attributes of a header.
	 */
	private static String attributeOf(String header, String name) {
		String[] items = header.split(";");
		// Index 0 is skipped: it is the value before the first semicolon, such as
		// multipart/form-data or form-data.
		for (int i = 1; i < items.length; i++) {
			String item = items[i].trim();
			int eq = item.indexOf('=');
			if (eq > 0 && name.equalsIgnoreCase(item.substring(0, eq).trim())) {
				String value = item.substring(eq + 1).trim();
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				return value;
			}
		}
		return null;
	}

	private static int skipLineEnd(byte[] body, int pos) {
		if (pos < body.length && body[pos] == '\r') {
			pos++;
		}
		if (pos < body.length && body[pos] == '\n') {
			pos++;
		}
		return pos;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		// The bound stops where the pattern would run past the data; a pattern longer than the
		// data returns -1 at once.
		outer: for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
