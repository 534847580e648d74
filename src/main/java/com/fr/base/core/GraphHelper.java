package com.fr.base.core;

import com.fr.base.Style;

import java.awt.BasicStroke;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Arc2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;

/**
 * Drawing helpers: lines and shapes in the report's line styles (none, thin, medium, dash,
 * hair, thick, double, dot and the dash-dot kinds), rectangles, arcs, strings, image layouts,
 * font measures and buffered images.
 */
public class GraphHelper {

	/** Line style codes, the same numbers as the cell border styles. */
	private static final int LINE_NONE = 0;
	private static final int LINE_THIN = 1;
	private static final int LINE_MEDIUM = 2;
	private static final int LINE_DASH = 3;
	private static final int LINE_HAIR = 4;
	private static final int LINE_THICK = 5;
	private static final int LINE_DOUBLE = 6;
	private static final int LINE_DOT = 7;
	private static final int LINE_MEDIUM_DASH = 8;
	private static final int LINE_DASH_DOT = 9;
	private static final int LINE_MEDIUM_DASH_DOT = 10;
	private static final int LINE_DASH_DOT_DOT = 11;
	private static final int LINE_MEDIUM_DASH_DOT_DOT = 12;
	private static final int LINE_SLANTED_DASH_DOT = 13;
	private static final int LINE_LARGE = 14;
	private static final int LINE_DOUBLE_DOT = 15;

	/** Image layouts: tiled, centred, stretched to the area, or at its own size at the aligned corner. */
	private static final int IMAGE_TILED = 0;
	private static final int IMAGE_CENTER = 1;
	private static final int IMAGE_EXTEND = 2;

	/** Swing alignment codes used by styles. */
	private static final int ALIGN_CENTER = 0;
	private static final int ALIGN_TOP = 1;
	private static final int ALIGN_LEFT = 2;
	private static final int ALIGN_BOTTOM = 3;
	private static final int ALIGN_RIGHT = 4;

	/**
	 * Created on first use and shared; it is touched only inside the synchronized getFontMetrics.
	 */
	private static Graphics2D measureGraphics = null;

	private GraphHelper() {
	}

	/**
	 * Width in pixels of a line drawn in the given style; 0 for no line.
	 */
	public static int getLineStyleSize(int lineStyle) {
		// Unknown style codes count as thin, 1 pixel, as in getStroke.
		switch (lineStyle) {
			case LINE_NONE:
				return 0;
			case LINE_MEDIUM:
			case LINE_MEDIUM_DASH:
			case LINE_MEDIUM_DASH_DOT:
			case LINE_MEDIUM_DASH_DOT_DOT:
			case LINE_SLANTED_DASH_DOT:
				return 2;
			case LINE_THICK:
			case LINE_DOUBLE:
			case LINE_DOUBLE_DOT:
				return 3;
			default:
				return 1;
		}
	}

	/**
	 * The stroke that draws one line of the given style. A double line draws two such strokes,
	 * see {@link #draw(Graphics, Shape, int)}.
	 */
	public static Stroke getStroke(int lineStyle) {
		// Dash arrays alternate on and off lengths in pixels: {4, 2} is 4 drawn, 2 skipped. Thin,
		// double and unknown codes get a solid 1-pixel stroke.
		switch (lineStyle) {
			case LINE_MEDIUM:
				return new BasicStroke(2);
			case LINE_THICK:
				return new BasicStroke(3);
			case LINE_DASH:
				return dashStroke(1, new float[]{4, 2});
			case LINE_HAIR:
				return dashStroke(1, new float[]{1, 1});
			case LINE_DOT:
			case LINE_DOUBLE_DOT:
				return dashStroke(1, new float[]{1, 2});
			case LINE_MEDIUM_DASH:
				return dashStroke(2, new float[]{6, 3});
			case LINE_DASH_DOT:
				return dashStroke(1, new float[]{6, 2, 2, 2});
			case LINE_MEDIUM_DASH_DOT:
				return dashStroke(2, new float[]{6, 3, 2, 3});
			case LINE_DASH_DOT_DOT:
				return dashStroke(1, new float[]{6, 2, 2, 2, 2, 2});
			case LINE_MEDIUM_DASH_DOT_DOT:
				return dashStroke(2, new float[]{6, 3, 2, 3, 2, 3});
			case LINE_SLANTED_DASH_DOT:
				return dashStroke(2, new float[]{8, 2, 3, 2});
			case LINE_LARGE:
				return dashStroke(1, new float[]{10, 4});
			default:
				return new BasicStroke(1);
		}
	}

	private static Stroke dashStroke(float width, float[] dash) {
		// Butt caps keep each dash exactly its pattern length; 10 is BasicStroke's usual miter
		// limit.
		return new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, dash, 0f);
	}

	/**
	 * Draws the shape with the current stroke.
	 */
	public static void draw(Graphics g, Shape shape) {
		((Graphics2D) g).draw(shape);
	}

	/**
	 * Draws the outline of the shape in the given line style; nothing for style none.
	 * A double line is two thin lines, one pixel either side of the outline.
	 */
	public static void draw(Graphics g, Shape shape, int lineStyle) {
		// No style or no shape draws nothing and leaves the stroke untouched.
		if (lineStyle == LINE_NONE || shape == null) {
			return;
		}
		Graphics2D g2d = (Graphics2D) g;
		Stroke oldStroke = g2d.getStroke();
		if (lineStyle == LINE_DOUBLE || lineStyle == LINE_DOUBLE_DOT) {
			// The outline of a 2-pixel band around the shape has two edges, one pixel either side.
			// Drawing that outline with the 1-pixel stroke gives the two lines, 3 pixels in all as
			// getLineStyleSize says.
			Shape outline = new BasicStroke(2).createStrokedShape(shape);
			g2d.setStroke(getStroke(lineStyle));
			g2d.draw(outline);
		} else {
			g2d.setStroke(getStroke(lineStyle));
			g2d.draw(shape);
		}
		// Restored so the caller's Graphics keeps its own stroke.
		g2d.setStroke(oldStroke);
	}

	/**
	 * Fills the shape with the current paint.
	 */
	public static void fill(Graphics g, Shape shape) {
		((Graphics2D) g).fill(shape);
	}

	/**
	 * Draws a line with the current stroke.
	 */
	public static void drawLine(Graphics g, double x1, double y1, double x2, double y2) {
		((Graphics2D) g).draw(new Line2D.Double(x1, y1, x2, y2));
	}

	/**
	 * Draws a line in the given line style.
	 */
	public static void drawLine(Graphics g, double x1, double y1, double x2, double y2, int lineStyle) {
		draw(g, new Line2D.Double(x1, y1, x2, y2), lineStyle);
	}

	/**
	 * Draws the outline of a rectangle with the current stroke.
	 */
	public static void drawRect(Graphics g, double x, double y, double width, double height) {
		((Graphics2D) g).draw(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * Fills a rectangle with the current paint.
	 */
	public static void fillRect(Graphics g, double x, double y, double width, double height) {
		((Graphics2D) g).fill(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * Draws an open arc of the ellipse in the given bounds, angles in degrees.
	 */
	public static void drawArc(Graphics g, double x, double y, double width, double height, int startAngle, int arcAngle) {
		((Graphics2D) g).draw(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	/**
	 * Fills a pie of the ellipse in the given bounds, angles in degrees.
	 */
	public static void fillArc(Graphics g, double x, double y, double width, double height, int startAngle, int arcAngle) {
		((Graphics2D) g).fill(new Arc2D.Double(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	/**
	 * Draws a string with its baseline starting at (x, y).
	 */
	public static void drawString(Graphics g, String str, double x, double y) {
		// Graphics2D.drawString rejects a null string, so null draws nothing.
		if (str == null) {
			return;
		}
		((Graphics2D) g).drawString(str, (float) x, (float) y);
	}

	/**
	 * Font metrics of the font, measured without a screen.
	 */
	public static synchronized FontMetrics getFontMetrics(Font font) {
		if (measureGraphics == null) {
			// A 1x1 image's graphics measures fonts without needing a display.
			measureGraphics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
		}
		return measureGraphics.getFontMetrics(font);
	}

	/**
	 * Width of the string drawn in the font.
	 */
	public static double stringWidth(String str, Font font, FontRenderContext frc) {
		// An empty string is width 0 without asking the font.
		if (str == null || str.length() == 0) {
			return 0;
		}
		return font.getStringBounds(str, frc).getWidth();
	}

	/**
	 * Size of the box that holds the string turned by the given angle in degrees.
	 */
	public static Dimension2D stringDimension(String str, Font font, int rotation, FontRenderContext frc) {
		if (str == null) {
			str = "";
		}
		double width = stringWidth(str, font, frc);
		LineMetrics lm = font.getLineMetrics(str, frc);
		// Leading is left out: this is the height of one line of glyphs.
		double height = lm.getAscent() + lm.getDescent();
		if (rotation % 360 != 0) {
			double angle = Math.toRadians(rotation);
			double sin = Math.abs(Math.sin(angle));
			double cos = Math.abs(Math.cos(angle));
			// Bounds of the turned box. Width 100 and height 20 become 20 x 100 at 90 degrees, and
			// about 84.9 x 84.9 at 45 degrees.
			double w = width * cos + height * sin;
			double h = width * sin + height * cos;
			width = w;
			height = h;
		}
		return new DoubleDimension(width, height);
	}

	/**
	 * A transparent image of the given size; a size under one pixel becomes one pixel.
	 */
	public static BufferedImage createBufferedImage(int width, int height) {
		return createBufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
	}

	/**
	 * An image of the given size and BufferedImage type; a size under one pixel becomes one pixel.
	 */
	public static BufferedImage createBufferedImage(int width, int height, int imageType) {
		// BufferedImage refuses sizes of 0 or below. An image whose size is still unknown (-1)
		// becomes 1x1.
		return new BufferedImage(Math.max(width, 1), Math.max(height, 1), imageType);
	}

	/**
	 * The image as a BufferedImage: itself when it is one, else a copy drawn once it has loaded.
	 */
	public static BufferedImage createBufferedImageFromImage(Image image) {
		if (image == null) {
			return null;
		}
		if (image instanceof BufferedImage) {
			return (BufferedImage) image;
		}
		// ImageIcon waits for the image to load, so its width and height are known here rather
		// than -1.
		Image loaded = new ImageIcon(image).getImage();
		BufferedImage bi = createBufferedImage(loaded.getWidth(null), loaded.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		Graphics2D g2d = bi.createGraphics();
		g2d.drawImage(loaded, 0, 0, null);
		g2d.dispose();
		return bi;
	}

	/**
	 * Paints the image into a width x height area from (0, 0) in the given layout: tiled, centred,
	 * stretched, or else at its own (or the given) size placed by the style's alignment
	 * (top-left when there is no style).
	 */
	public static void paintImage(Graphics g, int width, int height, Image image, Style style,
			int layout, int imageWidth, int imageHeight) {
		// With no style, the image sits at the top-left.
		int hAlign = ALIGN_LEFT;
		int vAlign = ALIGN_TOP;
		if (style != null) {
			hAlign = style.getHorizontalAlignment();
			vAlign = style.getVerticalAlignment();
		}
		paintImage2(g, width, height, image, style, layout, imageWidth, imageHeight, hAlign, vAlign);
	}

	/**
	 * As {@link #paintImage}, with the horizontal and vertical alignment given. An image size of
	 * -1 means the image's own size on that side.
	 */
	public static void paintImage2(Graphics g, int width, int height, Image image, Style style,
			int layout, int imageWidth, int imageHeight, int hAlign, int vAlign) {
		if (image == null) {
			return;
		}
		// Loaded first so that the image's own size is known when -1 asks for it.
		image = new ImageIcon(image).getImage();
		int iw = imageWidth < 0 ? image.getWidth(null) : imageWidth;
		int ih = imageHeight < 0 ? image.getHeight(null) : imageHeight;
		// Also stops the tiling loops, which would never advance with a step of 0.
		if (iw <= 0 || ih <= 0) {
			return;
		}
		if (layout == IMAGE_TILED) {
			// Tiles start at (0, 0); the last row and column may reach past width and height.
			for (int x = 0; x < width; x += iw) {
				for (int y = 0; y < height; y += ih) {
					g.drawImage(image, x, y, iw, ih, null);
				}
			}
		} else if (layout == IMAGE_CENTER) {
			// An image larger than the area gets negative offsets and overhangs every side
			// equally.
			g.drawImage(image, (width - iw) / 2, (height - ih) / 2, iw, ih, null);
		} else if (layout == IMAGE_EXTEND) {
			// The image size is ignored; the image fills the area exactly.
			g.drawImage(image, 0, 0, width, height, null);
		} else {
			int x = 0;
			// Any other alignment code keeps the left or top edge.
			if (hAlign == ALIGN_CENTER) {
				x = (width - iw) / 2;
			} else if (hAlign == ALIGN_RIGHT) {
				x = width - iw;
			}
			int y = 0;
			if (vAlign == ALIGN_CENTER) {
				y = (height - ih) / 2;
			} else if (vAlign == ALIGN_BOTTOM) {
				y = height - ih;
			}
			g.drawImage(image, x, y, iw, ih, null);
		}
	}

	/**
	 * A width and height in double precision.
	 */
	private static class DoubleDimension extends Dimension2D {
		/**
		 * Kept as doubles so fractional font measures are not rounded to whole pixels.
		 */
		private double width;
		private double height;

		DoubleDimension(double width, double height) {
			this.width = width;
			this.height = height;
		}

		public double getWidth() {
			return width;
		}

		public double getHeight() {
			return height;
		}

		public void setSize(double width, double height) {
			this.width = width;
			this.height = height;
		}
	}
}
