package com.fr.report.io.pdf;

import com.fr.base.FRContext;

import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

/**
 * Maps the fonts of the JVM to PDF fonts: a font whose file was registered through
 * insertDirectory is embedded with Unicode (Identity-H) encoding, so any text it can show
 * reaches the PDF; an unknown font takes defaultFont when set (an Asian font for Asian locales),
 * else iText's standard font of its family.
 */
public class MyFontMapper extends DefaultFontMapper {
	/**
	 * The font of fonts not found among the registered files; null for iText's standard fonts.
	 */
	public static BaseFont defaultFont = null;

	private Map baseFontCache = new HashMap();

	public MyFontMapper() {
	}

	public BaseFont awtToPdf(Font font) {
		// Tries the font name, then the logical name, then the family. The first one that maps to
		// a registered file wins.
		String[] names = new String[]{font.getFontName(), font.getName(), font.getFamily()};
		for (int i = 0; i < names.length; i++) {
			BaseFontParameters params = names[i] == null ? null : getBaseFontParameters(names[i]);
			if (params != null) {
				BaseFont bf = createBaseFont(params);
				if (bf != null) {
					return bf;
				}
			}
		}
		// The shared defaultFont is tried before iText's standard fonts.
		if (defaultFont != null) {
			return defaultFont;
		}
		return super.awtToPdf(font);
	}

	/**
	 * Synchronized so only one thread at a time uses the cache's HashMap. Fonts are cached by file
	 * name, so each file is loaded once.
	 */
	private synchronized BaseFont createBaseFont(BaseFontParameters params) {
		BaseFont bf = (BaseFont) baseFontCache.get(params.fontName);
		if (bf != null) {
			return bf;
		}
		try {
			String lower = params.fontName.toLowerCase();
			// A .ttc name carries a font index after a comma, as in fonts.ttc,1.
			boolean trueType = lower.endsWith(".ttf") || lower.endsWith(".otf") || lower.indexOf(".ttc,") > 0;
			if (trueType) {
				// TrueType and OpenType files are always embedded with Identity-H, whatever the
				// parameters say.
				bf = BaseFont.createFont(params.fontName, BaseFont.IDENTITY_H, BaseFont.EMBEDDED, params.cached, params.ttfAfm, params.pfb);
			} else {
				bf = BaseFont.createFont(params.fontName, params.encoding, params.embedded, params.cached, params.ttfAfm, params.pfb);
			}
			baseFontCache.put(params.fontName, bf);
		} catch (Exception e) {
			// A failure is logged and gives null, so awtToPdf moves on to the next name. Failures
			// are not cached, so they are tried again on every call.
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
		return bf;
	}
}
