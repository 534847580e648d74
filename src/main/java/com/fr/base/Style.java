package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;
import com.fr.util.Utils;

import java.awt.Color;
import java.awt.Font;
import java.io.Serializable;
import java.text.Format;
import java.util.HashMap;
import java.util.Map;

/**
 * The look of a cell: font, background, format, the four borders (line style and colour),
 * horizontal and vertical alignment, wrapping, vertical text, text direction, rotation, image
 * layout, padding and line spacing.
 * <p>
 * A Style never changes. Each deriveXxx method returns a new Style that differs from this one in
 * that attribute only, so one instance can be shared by many cells.
 * <p>
 * Codes: alignments use the javax.swing.SwingConstants values (CENTER 0, TOP 1, LEFT 2,
 * BOTTOM 3, RIGHT 4); border line styles are those of Excel (0 none, 1 thin, 2 medium,
 * 3 dashed, 4 hair, 5 thick, 6 double, 7 dotted, 8 medium dashed, 9 dash-dot, 10 medium
 * dash-dot, 11 dash-dot-dot, 12 medium dash-dot-dot, 13 slanted dash-dot); text style 0 wraps
 * text and 1 keeps it on one line; vertical text 1 writes the characters top to bottom.
 */
public class Style implements Serializable, FCloneable {
	private static final long serialVersionUID = 1L;

	public static final int TEXTSTYLE_WRAPTEXT = 0;
	public static final int TEXTSTYLE_SINGLELINE = 1;

	public static final int VERTICALTEXT = 1;
	public static final int HORIZONTALTEXT = 0;

	/**
	 * Image layout that shows an image at its own size.
	 */
	public static final int IMAGE_DEFAULT = 3;

	public static final int DEFAULT_PADDING = 2;

	/**
	 * The plain style: default font, no background, no format and no borders, left and middle
	 * aligned, wrapping, padding 2 on both sides.
	 */
	public static final Style DEFAULT_STYLE = new Style();

	/**
	 * Fields are set only in copy() and in derive methods, on the fresh copy, so a Style that has
	 * been handed out never changes. A new attribute must go into copy() and equals, or derives
	 * will drop it and equal styles will no longer compare equal.
	 */
	private FRFont frFont = FRFont.getInstance();
	private Background background = null;
	private Format format = null;

	private int borderTop = 0;
	private Color borderTopColor = Color.black;
	private int borderLeft = 0;
	private Color borderLeftColor = Color.black;
	private int borderBottom = 0;
	private Color borderBottomColor = Color.black;
	private int borderRight = 0;
	private Color borderRightColor = Color.black;

	/**
	 * 2 is LEFT and vertical 0 is CENTER, so the default is left and middle.
	 */
	private int horizontalAlignment = 2;
	private int verticalAlignment = 0;
	private int textStyle = TEXTSTYLE_WRAPTEXT;
	private int verticalText = HORIZONTALTEXT;
	private int textDirection = 0;
	private int rotation = 0;
	private int imageLayout = IMAGE_DEFAULT;

	private int paddingLeft = DEFAULT_PADDING;
	private int paddingRight = DEFAULT_PADDING;
	private byte lineSpacing = 0;
	private byte spacingBefore = 0;
	private byte spacingAfter = 0;

	protected Style() {
	}

	/**
	 * The default style.
	 */
	public static Style getInstance() {
		return DEFAULT_STYLE;
	}

	/**
	 * The default style with the given font (the default font when null).
	 */
	public static Style getInstance(FRFont frFont) {
		// A new Style on each call: two calls give equal but separate objects.
		return DEFAULT_STYLE.deriveFRFont(frFont);
	}

	/**
	 * A field-by-field copy of this style's own values, the base of every derive. Subclasses
	 * that stand for another style (NameStyle) derive from that style, not through this.
	 */
	private Style copy() {
		// Always a plain Style, so deriving from a subclass instance returns a Style of this
		// class, not of the subclass.
		Style s = new Style();
		s.frFont = this.frFont;
		s.background = this.background;
		s.format = this.format;
		s.borderTop = this.borderTop;
		s.borderTopColor = this.borderTopColor;
		s.borderLeft = this.borderLeft;
		s.borderLeftColor = this.borderLeftColor;
		s.borderBottom = this.borderBottom;
		s.borderBottomColor = this.borderBottomColor;
		s.borderRight = this.borderRight;
		s.borderRightColor = this.borderRightColor;
		s.horizontalAlignment = this.horizontalAlignment;
		s.verticalAlignment = this.verticalAlignment;
		s.textStyle = this.textStyle;
		s.verticalText = this.verticalText;
		s.textDirection = this.textDirection;
		s.rotation = this.rotation;
		s.imageLayout = this.imageLayout;
		s.paddingLeft = this.paddingLeft;
		s.paddingRight = this.paddingRight;
		s.lineSpacing = this.lineSpacing;
		s.spacingBefore = this.spacingBefore;
		s.spacingAfter = this.spacingAfter;
		return s;
	}

	public FRFont getFRFont() {
		return frFont;
	}

	/**
	 * A null font means the default font.
	 */
	public Style deriveFRFont(FRFont frFont) {
		Style s = copy();
		s.frFont = frFont == null ? FRFont.getInstance() : frFont;
		return s;
	}

	public Background getBackground() {
		return background;
	}

	/**
	 * A null background means none.
	 */
	public Style deriveBackground(Background background) {
		Style s = copy();
		s.background = background;
		return s;
	}

	public Format getFormat() {
		return format;
	}

	/**
	 * A null format shows values as they are.
	 */
	public Style deriveFormat(Format format) {
		Style s = copy();
		s.format = format;
		return s;
	}

	public int getBorderTop() {
		return borderTop;
	}

	public Color getBorderTopColor() {
		return borderTopColor;
	}

	public int getBorderLeft() {
		return borderLeft;
	}

	public Color getBorderLeftColor() {
		return borderLeftColor;
	}

	public int getBorderBottom() {
		return borderBottom;
	}

	public Color getBorderBottomColor() {
		return borderBottomColor;
	}

	public int getBorderRight() {
		return borderRight;
	}

	public Color getBorderRightColor() {
		return borderRightColor;
	}

	/**
	 * All four borders at once, in the order top, left, bottom, right.
	 */
	public Style deriveBorder(int borderTop, Color borderTopColor,
							  int borderLeft, Color borderLeftColor,
							  int borderBottom, Color borderBottomColor,
							  int borderRight, Color borderRightColor) {
		Style s = copy();
		s.borderTop = borderTop;
		// Colours are stored as given; a null colour is drawn black in the border CSS.
		s.borderTopColor = borderTopColor;
		s.borderLeft = borderLeft;
		s.borderLeftColor = borderLeftColor;
		s.borderBottom = borderBottom;
		s.borderBottomColor = borderBottomColor;
		s.borderRight = borderRight;
		s.borderRightColor = borderRightColor;
		return s;
	}

	public Style deriveBorderTop(int borderTop, Color color) {
		Style s = copy();
		s.borderTop = borderTop;
		s.borderTopColor = color;
		return s;
	}

	public Style deriveBorderLeft(int borderLeft, Color color) {
		Style s = copy();
		s.borderLeft = borderLeft;
		s.borderLeftColor = color;
		return s;
	}

	public Style deriveBorderBottom(int borderBottom, Color color) {
		Style s = copy();
		s.borderBottom = borderBottom;
		s.borderBottomColor = color;
		return s;
	}

	public Style deriveBorderRight(int borderRight, Color color) {
		Style s = copy();
		s.borderRight = borderRight;
		s.borderRightColor = color;
		return s;
	}

	/**
	 * This style without any border and without background; border colours are kept.
	 */
	public Style deriveBorderBackgroundNone() {
		Style s = copy();
		// Colours are kept, so setting a line style again later brings back the old colour.
		s.borderTop = 0;
		s.borderLeft = 0;
		s.borderBottom = 0;
		s.borderRight = 0;
		s.background = null;
		return s;
	}

	public int getHorizontalAlignment() {
		return horizontalAlignment;
	}

	public Style deriveHorizontalAlignment(int horizontalAlignment) {
		Style s = copy();
		s.horizontalAlignment = horizontalAlignment;
		return s;
	}

	public int getVerticalAlignment() {
		return verticalAlignment;
	}

	public Style deriveVerticalAlignment(int verticalAlignment) {
		Style s = copy();
		s.verticalAlignment = verticalAlignment;
		return s;
	}

	public int getTextStyle() {
		return textStyle;
	}

	public Style deriveTextStyle(int textStyle) {
		Style s = copy();
		s.textStyle = textStyle;
		return s;
	}

	public int getVerticalText() {
		return verticalText;
	}

	public Style deriveVerticalText(int verticalText) {
		Style s = copy();
		s.verticalText = verticalText;
		return s;
	}

	public int getTextDirection() {
		return textDirection;
	}

	public Style deriveTextDirection(int textDirection) {
		Style s = copy();
		s.textDirection = textDirection;
		return s;
	}

	/**
	 * Text rotation in degrees.
	 */
	public int getRotation() {
		return rotation;
	}

	public Style deriveRotation(int rotation) {
		Style s = copy();
		s.rotation = rotation;
		return s;
	}

	public int getImageLayout() {
		return imageLayout;
	}

	public Style deriveImageLayout(int imageLayout) {
		Style s = copy();
		s.imageLayout = imageLayout;
		return s;
	}

	public int getPaddingLeft() {
		return paddingLeft;
	}

	public int getPaddingRight() {
		return paddingRight;
	}

	public Style derivePadding(int paddingLeft, int paddingRight) {
		Style s = copy();
		s.paddingLeft = paddingLeft;
		s.paddingRight = paddingRight;
		return s;
	}

	public Style derivePaddingLeft(int paddingLeft) {
		Style s = copy();
		s.paddingLeft = paddingLeft;
		return s;
	}

	public Style derivePaddingRight(int paddingRight) {
		Style s = copy();
		s.paddingRight = paddingRight;
		return s;
	}

	/**
	 * Extra space between lines, in pixels.
	 */
	public byte getLineSpacing() {
		return lineSpacing;
	}

	public Style deriveLineSpacing(int lineSpacing) {
		Style s = copy();
		// The cast keeps the low 8 bits, so values run from -128 to 127, and 200 would be stored
		// as -56.
		s.lineSpacing = (byte) lineSpacing;
		return s;
	}

	/**
	 * Space above the first line, in pixels.
	 */
	public byte getSpacingBefore() {
		return spacingBefore;
	}

	public Style deriveSpacingBefore(int spacingBefore) {
		Style s = copy();
		// The same byte cast as in deriveLineSpacing.
		s.spacingBefore = (byte) spacingBefore;
		return s;
	}

	/**
	 * Space below the last line, in pixels.
	 */
	public byte getSpacingAfter() {
		return spacingAfter;
	}

	public Style deriveSpacingAfter(int spacingAfter) {
		Style s = copy();
		// The same byte cast as in deriveLineSpacing.
		s.spacingAfter = (byte) spacingAfter;
		return s;
	}

	/**
	 * The CSS of the cell's content: font (family, size in pixels as Java draws it, weight, slant, colour,
	 * underline and strike-through), alignment, padding and wrapping. Only values that differ
	 * from the browser defaults are put in.
	 */
	public Map getContentStyleCssMap() {
		Map map = new HashMap();
		FRFont font = getFRFont();
		if (font != null) {
			map.put("font-family", font.getName());
			// The font size is written as pixels unchanged: 12 becomes "12px".
			map.put("font-size", font.getSize() + "px");
			if ((font.getStyle() & Font.BOLD) != 0) {
				map.put("font-weight", "bold");
			}
			if ((font.getStyle() & Font.ITALIC) != 0) {
				map.put("font-style", "italic");
			}
			Color fg = font.getForeground();
			// Black is left out, so such text takes the page's own colour.
			if (fg != null && !Color.black.equals(fg)) {
				map.put("color", Utils.javaColorToCSSColor(fg));
			}
			String decoration = "";
			// Any non-zero underline code gives a plain "underline"; the kind of underline is not
			// carried over.
			if (font.getUnderline() != 0) {
				decoration = "underline";
			}
			if (font.isStrikethrough()) {
				// With both set the value is "underline line-through".
				decoration = decoration.length() == 0 ? "line-through" : decoration + " line-through";
			}
			if (decoration.length() > 0) {
				map.put("text-decoration", decoration);
			}
		}
		// Only CENTER (0) and RIGHT (4) are mapped; every other code, LEFT included, gives "left".
		switch (getHorizontalAlignment()) {
			case 0:
				map.put("text-align", "center");
				break;
			case 4:
				map.put("text-align", "right");
				break;
			default:
				map.put("text-align", "left");
		}
		// Only TOP (1) and BOTTOM (3) are mapped; CENTER (0) and any other code give "middle".
		switch (getVerticalAlignment()) {
			case 1:
				map.put("vertical-align", "top");
				break;
			case 3:
				map.put("vertical-align", "bottom");
				break;
			default:
				map.put("vertical-align", "middle");
		}
		// Padding is always written, even the default 2.
		map.put("padding-left", getPaddingLeft() + "px");
		map.put("padding-right", getPaddingRight() + "px");
		// Wrapping text adds no white-space entry and keeps the browser's normal wrapping.
		if (getTextStyle() == TEXTSTYLE_SINGLELINE) {
			map.put("white-space", "nowrap");
		}
		if (getVerticalText() == VERTICALTEXT) {
			// vertical-rl sets the characters top to bottom, with columns running right to left.
			map.put("writing-mode", "vertical-rl");
		}
		return map;
	}

	/**
	 * The CSS of the four borders: "width style colour" for each side that has a line.
	 */
	public Map getBorderStyleCssMap() {
		Map map = new HashMap();
		putBorderCss(map, "border-top", getBorderTop(), getBorderTopColor());
		putBorderCss(map, "border-left", getBorderLeft(), getBorderLeftColor());
		putBorderCss(map, "border-bottom", getBorderBottom(), getBorderBottomColor());
		putBorderCss(map, "border-right", getBorderRight(), getBorderRightColor());
		return map;
	}

	private static void putBorderCss(Map map, String side, int lineStyle, Color color) {
		// 0, and any negative code, means no line, so that side gets no entry.
		if (lineStyle <= 0) {
			return;
		}
		map.put(side, borderCss(lineStyle) + " " + Utils.javaColorToCSSColor(color == null ? Color.black : color));
	}

	/**
	 * Width and CSS line of an Excel border line style.
	 */
	private static String borderCss(int lineStyle) {
		// CSS has no dash-dot lines, so those are drawn dashed, and the medium ones at 2px. Hair
		// (4) is drawn dotted. The default covers thin (1) and any unknown code.
		switch (lineStyle) {
			case 2:
				return "2px solid";
			case 3:
			case 9:
			case 11:
				return "1px dashed";
			case 4:
			case 7:
				return "1px dotted";
			case 5:
				return "3px solid";
			case 6:
				return "3px double";
			case 8:
			case 10:
			case 12:
			case 13:
				return "2px dashed";
			default:
				return "1px solid";
		}
	}

	/**
	 * A class name shared by every cell whose content CSS is the same, so the page can address
	 * them together.
	 */
	public String getContentClsCss() {
		// A HashMap's hash is the sum of its entries' hashes, so the name does not depend on the
		// order of insertion. A negative hash gives 8 hex digits: -1 gives "fcffffffff".
		return "fc" + Integer.toHexString(getContentStyleCssMap().hashCode());
	}

	/**
	 * A class name shared by every cell whose border CSS is the same; "fb0" for no borders.
	 */
	public String getBorderClsCss() {
		Map map = getBorderStyleCssMap();
		return map.isEmpty() ? "fb0" : "fb" + Integer.toHexString(map.hashCode());
	}

	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		// The classes must match exactly, so a Style never equals a subclass instance with the
		// same values; this keeps equals symmetric.
		if (!(obj instanceof Style) || obj.getClass() != this.getClass()) {
			return false;
		}
		Style s = (Style) obj;
		return ComparatorUtils.equals(frFont, s.frFont)
				&& ComparatorUtils.equals(background, s.background)
				&& ComparatorUtils.equals(format, s.format)
				&& borderTop == s.borderTop && ComparatorUtils.equals(borderTopColor, s.borderTopColor)
				&& borderLeft == s.borderLeft && ComparatorUtils.equals(borderLeftColor, s.borderLeftColor)
				&& borderBottom == s.borderBottom && ComparatorUtils.equals(borderBottomColor, s.borderBottomColor)
				&& borderRight == s.borderRight && ComparatorUtils.equals(borderRightColor, s.borderRightColor)
				&& horizontalAlignment == s.horizontalAlignment
				&& verticalAlignment == s.verticalAlignment
				&& textStyle == s.textStyle
				&& verticalText == s.verticalText
				&& textDirection == s.textDirection
				&& rotation == s.rotation
				&& imageLayout == s.imageLayout
				&& paddingLeft == s.paddingLeft
				&& paddingRight == s.paddingRight
				&& lineSpacing == s.lineSpacing
				&& spacingBefore == s.spacingBefore
				&& spacingAfter == s.spacingAfter;
	}

	public int hashCode() {
		// Only some of the fields that equals compares are mixed in. Equal styles still get equal
		// hashes; unequal ones simply collide more often.
		int h = frFont == null ? 0 : frFont.hashCode();
		h = h * 31 + borderTop + borderLeft * 3 + borderBottom * 7 + borderRight * 13;
		h = h * 31 + horizontalAlignment * 5 + verticalAlignment;
		h = h * 31 + textStyle + verticalText * 2 + rotation * 3 + paddingLeft * 7 + paddingRight * 11;
		return h;
	}

	/**
	 * Styles never change, but a copy is still a separate object of the same values.
	 */
	public Object clone() throws CloneNotSupportedException {
		// No exception is ever thrown here, and the copy is a plain Style even for a subclass.
		return copy();
	}

	public String toString() {
		return "Style[font=" + frFont + ",background=" + background + ",format=" + format
				+ ",border=" + borderTop + "," + borderLeft + "," + borderBottom + "," + borderRight
				+ ",align=" + horizontalAlignment + "," + verticalAlignment + "]";
	}
}
