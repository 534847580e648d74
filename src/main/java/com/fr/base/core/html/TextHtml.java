package com.fr.base.core.html;

import java.io.PrintWriter;

/**
 * A piece of HTML text inside a {@link Tag}, written as it is: callers encode plain text
 * themselves, and may pass markup.
 */
public class TextHtml extends Tag {

	private String text;

	public TextHtml(String text) {
		super(null);
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void writeHtml(PrintWriter writer) {
		// Null text writes nothing.
		if (text != null) {
			writer.write(text);
		}
	}
}
