package com.fr.web.core.upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * One file of a multipart upload: its file name (without the client's folders), its content
 * type and its bytes.
 */
public class SmartFile {

	private String fileName;
	private String contentType;
	private byte[] bytes;

	public SmartFile(String fileName, String contentType, byte[] bytes) {
		this.fileName = fileName;
		this.contentType = contentType;
		this.bytes = bytes;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * The part's content type; an empty string when the client sent none.
	 */
	public String getContentType() {
		// Never null, so callers can call string methods on it directly.
		return contentType == null ? "" : contentType;
	}

	/**
	 * Returns the stored array itself, the same one given to the constructor.
	 */
	public byte[] getBytes() {
		return bytes;
	}

	/**
	 * Writes the bytes to the file, replacing what it held.
	 */
	public void saveAs(File file) throws IOException {
		// FileOutputStream creates a missing file and truncates an existing one; the folder must
		// already exist.
		OutputStream out = new FileOutputStream(file);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
	}
}
