/*
 * Data source read from a local file path, saved in XML as a FileAttr element with a filePath
 * attribute.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 以本地文件为来源的数据.
 */
public class FileDataSource implements DataSource {
	private static final long serialVersionUID = 1L;

	private String filePath;

	public FileDataSource() {
	}

	public String getFilePath() {
		return this.filePath;
	}

	public InputStream getInputStream() throws Exception {
		// Each call opens the file again; a null path makes the FileInputStream constructor throw
		// NullPointerException.
		return new FileInputStream(this.filePath);
	}

	public void readXML(XMLableReader reader) {
		// Only a FileAttr child is recognised, and a missing filePath attribute keeps the current
		// path.
		if (reader.isChildNode() && "FileAttr".equals(reader.getTagName())) {
			String value = reader.getAttr("filePath");
			if (value != null) {
				this.filePath = value;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("FileAttr").attr("filePath", this.filePath).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof FileDataSource && ComparatorUtils.equals(this.filePath, ((FileDataSource) obj).filePath);
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because the only field is an immutable String.
		return super.clone();
	}
}
