/*
 * Data source fetched from a URL string, saved in XML as a URLAttr element with a url attribute.
 */
package com.fr.data.core.define;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.io.InputStream;
import java.net.URL;

/**
 * 以网址为来源的数据.
 */
public class URLDataSource implements DataSource {
	private static final long serialVersionUID = 1L;

	private String url;

	public URLDataSource() {
	}

	public String getURL() {
		return this.url;
	}

	public InputStream getInputStream() throws Exception {
		// Each call opens a new connection to the URL; a malformed url string makes the URL
		// constructor throw.
		return new URL(this.url).openStream();
	}

	public void readXML(XMLableReader reader) {
		// Only a URLAttr child is recognised, and a missing url attribute keeps the current value.
		if (reader.isChildNode() && "URLAttr".equals(reader.getTagName())) {
			String value = reader.getAttr("url");
			if (value != null) {
				this.url = value;
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("URLAttr").attr("url", this.url).end();
	}

	public boolean equals(Object obj) {
		return obj instanceof URLDataSource && ComparatorUtils.equals(this.url, ((URLDataSource) obj).url);
	}

	public Object clone() throws CloneNotSupportedException {
		// A shallow copy is enough because the only field is an immutable String.
		return super.clone();
	}
}
