package com.fr.report.core;

import com.fr.base.FRFont;
import com.fr.base.Painter;
import com.fr.base.Style;
import com.fr.base.background.Background;
import com.fr.base.core.GraphHelper;
import com.fr.report.CellElement;
import com.fr.report.FloatElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.script.Primitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.text.Format;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Paints cells and float elements: background, borders and content (text by the style's font,
 * alignment, wrapping, padding and rotation; images; painters), and measures the room text needs.
 */
public class PaintUtils {

	private PaintUtils() {
	}

	/**
	 * The text a value shows: formatted by format when it has one, formulas by their result, none
	 * for bytes.
	 *
	 * @param value  the value
	 * @param format the format, may be null
	 * @return the text, never null
	 */
	public static String valueToText(Object value, Format format) {
		// Formulas can nest, so unwrap until the result is no longer a formula.
		while (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		// Null, Primitive.NULL and byte arrays all give the empty string, never null.
		if (value == null || value == Primitive.NULL || value instanceof byte[]) {
			// bytes, such as a file cell's, have no text
			return "";
		}
		if (format != null) {
			try {
				// A string is formatted only when it parses as a number and the format is a
				// NumberFormat. Any other string, including a string under a date format, shows
				// unchanged.
				if (value instanceof String && !(format instanceof java.text.MessageFormat)) {
					Number n = toNumber((String) value);
					if (n != null && format instanceof java.text.NumberFormat) {
						return format.format(n);
					}
					return (String) value;
				}
				// Values other than numbers and dates skip the format and show by toString.
				if (value instanceof Number || value instanceof Date) {
					return format.format(value);
				}
			} catch (IllegalArgumentException e) {
				// a value the format cannot take shows as it is
			}
		}
		return value.toString();
	}

	private static Number toNumber(String s) {
		try {
			// The string is trimmed first, so " 3 " parses as 3.0.
			return Double.valueOf(s.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * Paints the background of an area of width x height at the origin.
	 */
	public static void paintBackground(Graphics2D g2d, Style style, int width, int height) {
		// A null style or background paints nothing; there is no default background.
		if (style == null || style.getBackground() == null) {
			return;
		}
		style.getBackground().paint(g2d, new Rectangle2D.Double(0, 0, width, height));
	}

	/**
	 * Paints the background of paintRect, limited to clip (given relative to paintRect).
	 */
	public static void paintBackground(Graphics2D g2d, Style style, Rectangle paintRect, Rectangle clip) {
		Graphics2D g = translate(g2d, paintRect, clip);
		paintBackground(g, style, paintRect.width, paintRect.height);
		g.dispose();
	}

	/**
	 * Paints the four borders of an area of width x height at the origin.
	 */
	public static void paintBorder(Graphics2D g2d, Style style, int width, int height) {
		// Unlike paintContent, a null style paints no border rather than the default style's.
		if (style == null) {
			return;
		}
		Color old = g2d.getColor();
		// A border value of 0 means no line on that side. Each side sets its own colour, and the
		// caller's colour is restored at the end.
		if (style.getBorderTop() != 0) {
			g2d.setColor(style.getBorderTopColor());
			GraphHelper.drawLine(g2d, 0, 0, width, 0, style.getBorderTop());
		}
		if (style.getBorderLeft() != 0) {
			g2d.setColor(style.getBorderLeftColor());
			GraphHelper.drawLine(g2d, 0, 0, 0, height, style.getBorderLeft());
		}
		if (style.getBorderBottom() != 0) {
			g2d.setColor(style.getBorderBottomColor());
			GraphHelper.drawLine(g2d, 0, height, width, height, style.getBorderBottom());
		}
		if (style.getBorderRight() != 0) {
			g2d.setColor(style.getBorderRightColor());
			GraphHelper.drawLine(g2d, width, 0, width, height, style.getBorderRight());
		}
		g2d.setColor(old);
	}

	/**
	 * Paints the borders of paintRect; borders are not clipped to the cell so that they show on
	 * both sides of the grid line.
	 */
	public static void paintBorder(Graphics2D g2d, Style style, Rectangle paintRect, Rectangle clip) {
		// The clip argument is not used here. The copy keeps only the caller's clip, so a thick
		// line can reach past the cell.
		Graphics2D g = (Graphics2D) g2d.create();
		g.translate(paintRect.x, paintRect.y);
		paintBorder(g, style, paintRect.width, paintRect.height);
		g.dispose();
	}

	/**
	 * Paints a value in an area of width x height at the origin.
	 */
	public static void paintContent(Graphics2D g2d, Object value, Style style, int width, int height) {
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		while (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		if (value == null || value == Primitive.NULL) {
			return;
		}
		// Painters, images and backgrounds draw themselves; every other value is shown as text
		// formatted by the style.
		if (value instanceof Painter) {
			((Painter) value).paint(g2d, width, height, style);
		} else if (value instanceof Image) {
			GraphHelper.paintImage(g2d, width, height, (Image) value, style, style.getImageLayout(), -1, -1);
		} else if (value instanceof Background) {
			((Background) value).paint(g2d, new Rectangle2D.Double(0, 0, width, height));
		} else {
			paintCellStyleString(g2d, width, height, valueToText(value, style.getFormat()), style);
		}
	}

	/**
	 * Paints a value of a cell at paintRect, limited to clip (given relative to paintRect).
	 */
	public static void paintContent(Graphics2D g2d, Object value, Style style, Rectangle paintRect, Rectangle clip) {
		Graphics2D g = translate(g2d, paintRect, clip);
		paintContent(g, value, style, paintRect.width, paintRect.height);
		g.dispose();
	}

	/**
	 * Returns a copy moved to paintRect's corner. The clip is applied after the move, so it is
	 * read relative to paintRect. The caller must dispose the copy.
	 */
	private static Graphics2D translate(Graphics2D g2d, Rectangle paintRect, Rectangle clip) {
		Graphics2D g = (Graphics2D) g2d.create();
		g.translate(paintRect.x, paintRect.y);
		if (clip != null) {
			g.clip(clip);
		}
		return g;
	}

	/**
	 * Paints a float element, background and border included, in an area of width x height.
	 */
	public static void paintFloatElement(Graphics2D g2d, FloatElement fe, int width, int height) {
		Style style = fe.getStyle();
		// The border is painted last so that it lies over the content.
		paintBackground(g2d, style, width, height);
		paintContent(g2d, fe.getValue(), style, width, height);
		paintBorder(g2d, style, width, height);
	}

	/**
	 * Paints a float element at paintRect, limited to clip.
	 */
	public static void paintFloatElement(Graphics2D g2d, FloatElement fe, Rectangle paintRect, Rectangle clip) {
		Graphics2D g = translate(g2d, paintRect, clip);
		paintFloatElement(g, fe, paintRect.width, paintRect.height);
		g.dispose();
	}

	/**
	 * Paints text by the style: font and colour, padding, horizontal and vertical alignment,
	 * wrapping (text style 0) and rotation.
	 */
	public static void paintCellStyleString(Graphics2D g2d, int width, int height, String text, Style style) {
		if (text == null || text.length() == 0) {
			return;
		}
		if (style == null) {
			style = Style.DEFAULT_STYLE;
		}
		// Font, colour, clip and transform are changed only on this copy, so the caller's graphics
		// are left as they were.
		Graphics2D g = (Graphics2D) g2d.create();
		// iText's PdfGraphics2D does not hand its alpha on to the copy: set the composite again
		g.setComposite(g2d.getComposite());
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		FRFont font = style.getFRFont();
		// A style without a font draws in 12 pt Dialog and black.
		Font useFont = font == null ? new Font("Dialog", Font.PLAIN, 12) : font;
		g.setFont(useFont);
		Color fg = font == null ? null : font.getForeground();
		g.setColor(fg == null ? Color.black : fg);
		Shape oldClip = g.getClip();
		// A negative size clips to an empty area, so nothing shows.
		g.clip(new Rectangle(0, 0, Math.max(width, 0), Math.max(height, 0)));

		int rotation = style.getRotation();
		int w = width;
		int h = height;
		// The text is turned about the cell's centre, rotation degrees counter-clockwise. At ±90
		// width and height swap, so a 100 x 20 cell lays its text out in 20 wide by 100 high.
		// Other angles keep the unrotated box.
		if (rotation != 0) {
			AffineTransform at = new AffineTransform();
			at.translate(width / 2.0, height / 2.0);
			at.rotate(-Math.toRadians(rotation));
			g.transform(at);
			if (Math.abs(rotation) == 90) {
				w = height;
				h = width;
			}
			g.translate(-w / 2.0, -h / 2.0);
		}

		int left = style.getPaddingLeft();
		int right = style.getPaddingRight();
		FontMetrics fm = g.getFontMetrics();
		// Only the wrap style wraps, within the width less padding. Other styles keep each line
		// whole, and the clip cuts it.
		List lines = lines(text, fm, style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT ? w - left - right : -1);
		int lineHeight = fm.getHeight() + style.getLineSpacing();
		// Spacing goes between lines, not after the last. For example, 3 lines of height 15 with
		// spacing 2 give 17 * 3 - 2 = 49.
		int textHeight = lineHeight * lines.size() - style.getLineSpacing();

		int y;
		int vAlign = style.getVerticalAlignment();
		if (vAlign == SwingConstants.TOP) {
			y = 0;
		} else if (vAlign == SwingConstants.BOTTOM) {
			// Text taller than the cell gets a negative y here, so its top is cut; centred text is
			// cut at both ends.
			y = h - textHeight;
		} else {
			y = (h - textHeight) / 2;
		}
		int hAlign = style.getHorizontalAlignment();
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			int lw = fm.stringWidth(line);
			int x;
			// TRAILING counts as right, and every other value as left. A line wider than the room
			// starts left of the padding when right or centred.
			if (hAlign == SwingConstants.CENTER) {
				x = left + (w - left - right - lw) / 2;
			} else if (hAlign == SwingConstants.RIGHT || hAlign == SwingConstants.TRAILING) {
				x = w - right - lw;
			} else {
				x = left;
			}
			// y is the top of the line; the text is drawn on its baseline, an ascent lower.
			GraphHelper.drawString(g, line, x, y + fm.getAscent());
			y += lineHeight;
		}
		g.setClip(oldClip);
		g.dispose();
	}

	/**
	 * Splits text at line breaks and, when width is not negative, wraps it to width.
	 */
	static List lines(String text, FontMetrics fm, int width) {
		List result = new ArrayList();
		// The -1 limit keeps trailing empty strings, so "a\n" gives two lines and the blank one
		// takes height. \r\n is listed first so that it counts as one break.
		String[] paragraphs = text.split("\r\n|\n|\r", -1);
		for (int p = 0; p < paragraphs.length; p++) {
			String para = paragraphs[p];
			if (width < 0 || fm.stringWidth(para) <= width) {
				result.add(para);
				continue;
			}
			StringBuffer line = new StringBuffer();
			for (int i = 0; i < para.length(); i++) {
				char c = para.charAt(i);
				// When c would overflow, the line breaks at its last space (one at index 0 does
				// not count) and the word after it carries over. Without such a space the line
				// breaks before c. The space at a break is dropped. For example, if "ab cd" fits
				// but "ab cde" does not, the lines are "ab" and "cde". A character wider than
				// width still gets its own line.
				if (line.length() > 0 && fm.stringWidth(line.toString() + c) > width) {
					int space = line.toString().lastIndexOf(' ');
					if (c != ' ' && space > 0) {
						result.add(line.substring(0, space));
						line = new StringBuffer(line.substring(space + 1));
					} else {
						result.add(line.toString());
						line = new StringBuffer();
					}
					if (c == ' ') {
						continue;
					}
				}
				line.append(c);
			}
			// The last line is added even when empty, so every paragraph yields at least one line.
			result.add(line.toString());
		}
		return result;
	}

	/**
	 * The height a cell needs to show all its text in width.
	 *
	 * @param ce    the cell
	 * @param width the width it has
	 * @return the height, at least one line
	 */
	public static int analyzeCellElementPreferredHeight(CellElement ce, int width) {
		Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
		Object value = ce.getValue();
		while (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		if (value instanceof Image) {
			// Image sizes are the image's pixels, without padding or spacing; AWT gives -1 while
			// the size is not yet known.
			return ((Image) value).getHeight(null);
		}
		FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont());
		String text = valueToText(value, style.getFormat());
		int avail = style.getTextStyle() == Style.TEXTSTYLE_WRAPTEXT
				? width - style.getPaddingLeft() - style.getPaddingRight() : -1;
		List lines = lines(text, fm, avail);
		int lineHeight = fm.getHeight() + style.getLineSpacing();
		// Empty text still counts one line, and 2 is added. For example, 2 lines of height 15 with
		// no spacing give 2 * 15 + 2 = 32.
		return Math.max(lines.size(), 1) * lineHeight + style.getSpacingBefore() + style.getSpacingAfter() + 2;
	}

	/**
	 * The width a cell needs to show its text without wrapping.
	 *
	 * @param ce     the cell
	 * @param height the height it has, not used for text
	 * @return the width
	 */
	public static double getPreferredWidth(CellElement ce, int height) {
		Style style = ce.getStyle() == null ? Style.DEFAULT_STYLE : ce.getStyle();
		Object value = ce.getValue();
		while (value instanceof Formula) {
			value = ((Formula) value).getResult();
		}
		if (value instanceof Image) {
			return ((Image) value).getWidth(null);
		}
		FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont());
		List lines = lines(valueToText(value, style.getFormat()), fm, -1);
		int max = 0;
		for (int i = 0; i < lines.size(); i++) {
			max = Math.max(max, fm.stringWidth((String) lines.get(i)));
		}
		// For example, a widest line of 80 with padding 2 + 2 gives 86.
		return max + style.getPaddingLeft() + style.getPaddingRight() + 2;
	}

	/**
	 * The style to show text with in a cell of width x height: a one-line text too wide for its
	 * cell loses its padding before it is cut.
	 *
	 * @return the style, the same one when the text fits
	 */
	public static Style modCellStyleString(int width, int height, String text, Style style) {
		// Only single-line text is adjusted; wrapping styles and null input are returned as they
		// are.
		if (style == null || text == null || style.getTextStyle() != Style.TEXTSTYLE_SINGLELINE) {
			return style;
		}
		FontMetrics fm = GraphHelper.getFontMetrics(style.getFRFont());
		if (fm.stringWidth(text) + style.getPaddingLeft() + style.getPaddingRight() > width) {
			// Both paddings are dropped. For example, text 95 wide with padding 4 + 4 in a width
			// of 100 needs 103, so it loses its padding and fits.
			return style.derivePadding(0, 0);
		}
		return style;
	}
}
