/*
 * Records painting calls as SVG markup text rather than pixels. The Graphics2D drawing methods all
 * end up in draw, fill, drawString or writeImage, which build one element string from the current
 * paint, composite and transform and hand it to writeElement. writeElement appends the element to
 * a buffer shared by every copy, wrapping it in a group tied to a clipPath when a clip is set. The
 * transform is never applied to coordinates; it is written onto each element instead, while the
 * clip is stored already in device space. Paint everything first, then read the result with
 * getSVGBody or getSVGDocument.
 */
package com.fr.report.io;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ImageObserver;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderableImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.AttributedCharacterIterator;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * A Graphics2D that records what is painted on it as SVG elements: shapes as paths, text as
 * text elements, images as embedded PNG. Every element carries the transform in force and sits
 * in a group clipped to the clip in force. Copies made by create() write to the same document.
 */
public class SVGGraphics2D extends Graphics2D {
	/**
	 * A one-pixel image graphics used only for font metrics and the device configuration; it is
	 * static and shared, so getFontMetrics synchronizes on it.
	 */
	private static final Graphics2D MEASURE = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();

	/**
	 * Shared by reference with every copy made through create, so all copies write into one
	 * document.
	 */
	private StringBuffer body;
	/**
	 * A one-element array so that copies share and advance the same counter, which keeps clipPath
	 * ids unique across the whole document.
	 */
	private int[] idCounter;
	/**
	 * Maps user space to device space; it is written as a matrix attribute on each element.
	 */
	private AffineTransform transform = new AffineTransform();
	/**
	 * The clip in device space, null for none.
	 */
	private Shape deviceClip = null;
	private Paint paint = Color.black;
	private Color background = Color.white;
	private Font font = new Font("Dialog", Font.PLAIN, 12);
	private Stroke stroke = new BasicStroke(1);
	private Composite composite = AlphaComposite.SrcOver;
	private RenderingHints hints = new RenderingHints(null);
	private boolean disposed = false;
	/**
	 * The clip object, and its id, that this instance last defined as a clipPath. It is compared
	 * by identity, so a new clip object, even one of the same shape, gets a new definition, and a
	 * fresh copy defines its inherited clip again.
	 */
	private Shape writtenClip = null;
	private String writtenClipId = null;

	public SVGGraphics2D() {
		this.body = new StringBuffer();
		this.idCounter = new int[]{0};
	}

	/**
	 * @return the elements recorded so far, to be put inside an svg element
	 */
	public String getSVGBody() {
		return body.toString();
	}

	/**
	 * A whole SVG document of the given size holding what was painted.
	 */
	public String getSVGDocument(int width, int height) {
		return new StringBuffer().append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
			.append("<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\" version=\"1.1\"")
			.append(" width=\"").append(width).append("\" height=\"").append(height).append("\"")
			.append(" viewBox=\"0 0 ").append(width).append(' ').append(height).append("\">\n")
			.append(body).append("</svg>\n").toString();
	}

	/**
	 * The transform and hints are copied so that changes on the copy leave this object unchanged.
	 * The clip, paint, font and stroke are shared references; clip and clipRect assign a new shape
	 * rather than changing the old one.
	 */
	public Graphics create() {
		SVGGraphics2D g = new SVGGraphics2D();
		g.body = this.body;
		g.idCounter = this.idCounter;
		g.transform = new AffineTransform(this.transform);
		g.deviceClip = this.deviceClip;
		g.paint = this.paint;
		g.background = this.background;
		g.font = this.font;
		g.stroke = this.stroke;
		g.composite = this.composite;
		g.hints = (RenderingHints) this.hints.clone();
		return g;
	}

	/**
	 * Painting on a disposed copy is ignored; what it painted stays in the document.
	 */
	public void dispose() {
		this.disposed = true;
	}

	/* ---------------- element writing ---------------- */

	private void writeElement(String element) {
		// A disposed copy drops the element, but the shared buffer keeps everything written
		// before.
		if (disposed) {
			return;
		}
		if (deviceClip != null) {
			// a clip is defined once and shared by the elements painted while it holds
			if (deviceClip != writtenClip) {
				writtenClip = deviceClip;
				writtenClipId = "clip" + (idCounter[0]++);
				body.append("<clipPath id=\"").append(writtenClipId).append("\"><path d=\"")
					.append(pathData(deviceClip)).append("\"/></clipPath>\n");
			}
			// Each element gets its own group pointing at the current clipPath.
			body.append("<g clip-path=\"url(#").append(writtenClipId).append(")\">").append(element).append("</g>\n");
		} else {
			body.append(element).append('\n');
		}
	}

	/**
	 * getMatrix yields m00 m10 m01 m11 m02 m12, the same order as SVG matrix(a b c d e f);
	 * translate(0, 800) gives matrix(1 0 0 1 0 800). The identity writes no attribute at all.
	 */
	private String transformAttr() {
		if (transform.isIdentity()) {
			return "";
		}
		double[] m = new double[6];
		transform.getMatrix(m);
		return " transform=\"matrix(" + num(m[0]) + " " + num(m[1]) + " " + num(m[2]) + " " + num(m[3]) + " " + num(m[4]) + " " + num(m[5]) + ")\"";
	}

	/**
	 * Whole numbers below one billion print without a decimal point, so 3.0 becomes 3; other
	 * values round to three decimals, so 2.34567 becomes 2.346.
	 */
	private static String num(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e9) {
			return String.valueOf((long) d);
		}
		return String.valueOf(Math.round(d * 1000) / 1000.0);
	}

	/**
	 * The shape is walked untransformed, so coordinates stay in user space and the transform
	 * attribute places them; each segment type becomes the SVG command with the same meaning.
	 */
	private static String pathData(Shape shape) {
		StringBuffer sb = new StringBuffer();
		double[] c = new double[6];
		for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
			switch (it.currentSegment(c)) {
				case PathIterator.SEG_MOVETO:
					sb.append('M').append(num(c[0])).append(' ').append(num(c[1]));
					break;
				case PathIterator.SEG_LINETO:
					sb.append('L').append(num(c[0])).append(' ').append(num(c[1]));
					break;
				case PathIterator.SEG_QUADTO:
					sb.append('Q').append(num(c[0])).append(' ').append(num(c[1])).append(' ')
						.append(num(c[2])).append(' ').append(num(c[3]));
					break;
				case PathIterator.SEG_CUBICTO:
					sb.append('C').append(num(c[0])).append(' ').append(num(c[1])).append(' ')
						.append(num(c[2])).append(' ').append(num(c[3])).append(' ')
						.append(num(c[4])).append(' ').append(num(c[5]));
					break;
				case PathIterator.SEG_CLOSE:
					sb.append('Z');
					break;
				default:
					break;
			}
		}
		return sb.toString();
	}

	/**
	 * Only a Color paint keeps its colour; any other paint is written as gray. Opacity multiplies
	 * the colour alpha by the AlphaComposite alpha: alpha 128 with a composite of 0.5 gives 0.502
	 * times 0.5, written as 0.251. The opacity attribute is written only when the result is below
	 * 1.
	 */
	private String colorAttr(String name) {
		Color color = paint instanceof Color ? (Color) paint : Color.gray;
		StringBuffer sb = new StringBuffer();
		sb.append(' ').append(name).append("=\"rgb(").append(color.getRed()).append(',')
			.append(color.getGreen()).append(',').append(color.getBlue()).append(")\"");
		float alpha = color.getAlpha() / 255f;
		if (composite instanceof AlphaComposite) {
			alpha *= ((AlphaComposite) composite).getAlpha();
		}
		if (alpha < 1f) {
			sb.append(' ').append(name).append("-opacity=\"").append(num(alpha)).append('"');
		}
		return sb.toString();
	}

	/**
	 * Replaces the XML special characters with entities and control characters other than tab,
	 * newline and carriage return with a space, since XML 1.0 does not allow those characters.
	 */
	static String escape(String text) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char ch = text.charAt(i);
			if (ch == '<') {
				sb.append("&lt;");
			} else if (ch == '>') {
				sb.append("&gt;");
			} else if (ch == '&') {
				sb.append("&amp;");
			} else if (ch == '"') {
				sb.append("&quot;");
			} else if (ch < 0x20 && ch != '\t' && ch != '\n' && ch != '\r') {
				sb.append(' ');
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/* ---------------- shapes ---------------- */

	public void draw(Shape s) {
		// A BasicStroke maps onto SVG stroke attributes; any other stroke is turned into its
		// outline, which is then filled with the current paint.
		if (stroke instanceof BasicStroke) {
			BasicStroke bs = (BasicStroke) stroke;
			StringBuffer sb = new StringBuffer("<path fill=\"none\" d=\"").append(pathData(s)).append('"')
				.append(colorAttr("stroke")).append(" stroke-width=\"").append(num(bs.getLineWidth())).append('"')
				.append(" stroke-linecap=\"").append(bs.getEndCap() == BasicStroke.CAP_BUTT ? "butt" : bs.getEndCap() == BasicStroke.CAP_ROUND ? "round" : "square").append('"')
				.append(" stroke-linejoin=\"").append(bs.getLineJoin() == BasicStroke.JOIN_MITER ? "miter" : bs.getLineJoin() == BasicStroke.JOIN_ROUND ? "round" : "bevel").append('"')
				.append(bs.getLineJoin() == BasicStroke.JOIN_MITER ? " stroke-miterlimit=\"" + num(bs.getMiterLimit()) + "\"" : "");
			float[] dash = bs.getDashArray();
			// The dash offset is written only together with a dash array.
			if (dash != null && dash.length > 0) {
				sb.append(" stroke-dasharray=\"");
				for (int i = 0; i < dash.length; i++) {
					sb.append(i > 0 ? "," : "").append(num(dash[i]));
				}
				sb.append('"');
				sb.append(" stroke-dashoffset=\"").append(num(bs.getDashPhase())).append('"');
			}
			sb.append(transformAttr()).append("/>");
			writeElement(sb.toString());
		} else {
			fill(stroke.createStrokedShape(s));
		}
	}

	public void fill(Shape s) {
		writeElement("<path d=\"" + pathData(s) + "\"" + colorAttr("fill") + transformAttr() + "/>");
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		draw(new Line2D.Float(x1, y1, x2, y2));
	}

	public void fillRect(int x, int y, int width, int height) {
		fill(new Rectangle(x, y, width, height));
	}

	/**
	 * Fills with the background colour by swapping it in as the paint and restoring the paint
	 * afterwards; the composite alpha still applies.
	 */
	public void clearRect(int x, int y, int width, int height) {
		Paint old = paint;
		paint = background;
		fill(new Rectangle(x, y, width, height));
		paint = old;
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		draw(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		fill(new RoundRectangle2D.Float(x, y, width, height, arcWidth, arcHeight));
	}

	public void drawOval(int x, int y, int width, int height) {
		draw(new Ellipse2D.Float(x, y, width, height));
	}

	public void fillOval(int x, int y, int width, int height) {
		fill(new Ellipse2D.Float(x, y, width, height));
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		draw(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.OPEN));
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// PIE closes the arc through the centre for a filled wedge, while drawArc above leaves it
		// OPEN.
		fill(new Arc2D.Float(x, y, width, height, startAngle, arcAngle, Arc2D.PIE));
	}

	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		draw(polygonPath(xPoints, yPoints, nPoints, false));
	}

	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		draw(polygonPath(xPoints, yPoints, nPoints, true));
	}

	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fill(polygonPath(xPoints, yPoints, nPoints, true));
	}

	/**
	 * Uses the first n points; n of zero yields an empty path, and closing is skipped in that
	 * case.
	 */
	private static GeneralPath polygonPath(int[] xs, int[] ys, int n, boolean close) {
		GeneralPath path = new GeneralPath();
		for (int i = 0; i < n; i++) {
			if (i == 0) {
				path.moveTo(xs[i], ys[i]);
			} else {
				path.lineTo(xs[i], ys[i]);
			}
		}
		if (close && n > 0) {
			path.closePath();
		}
		return path;
	}

	/* ---------------- text ---------------- */

	public void drawString(String str, int x, int y) {
		drawString(str, (float) x, (float) y);
	}

	/**
	 * y is the baseline, as in both Graphics2D and SVG text. xml:space keeps runs of spaces, and
	 * the family name is escaped because it goes inside an attribute.
	 */
	public void drawString(String str, float x, float y) {
		if (str == null || str.length() == 0) {
			return;
		}
		StringBuffer sb = new StringBuffer("<text x=\"").append(num(x)).append("\" y=\"").append(num(y)).append('"')
			.append(" font-family=\"").append(escape(font.getFamily())).append('"')
			.append(" font-size=\"").append(num(font.getSize2D())).append('"');
		if (font.isBold()) {
			sb.append(" font-weight=\"bold\"");
		}
		if (font.isItalic()) {
			sb.append(" font-style=\"italic\"");
		}
		sb.append(" xml:space=\"preserve\"").append(colorAttr("fill")).append(transformAttr()).append('>')
			.append(escape(str)).append("</text>");
		writeElement(sb.toString());
	}

	public void drawString(AttributedCharacterIterator iterator, int x, int y) {
		drawString(iterator, (float) x, (float) y);
	}

	/**
	 * Only the characters are kept; their attributes are dropped, so the text is drawn in the
	 * current font.
	 */
	public void drawString(AttributedCharacterIterator iterator, float x, float y) {
		StringBuffer sb = new StringBuffer();
		for (char ch = iterator.first(); ch != AttributedCharacterIterator.DONE; ch = iterator.next()) {
			sb.append(ch);
		}
		drawString(sb.toString(), x, y);
	}

	public void drawGlyphVector(GlyphVector g, float x, float y) {
		fill(g.getOutline(x, y));
	}

	/* ---------------- images ---------------- */

	private void writeImage(RenderedImage image, double x, double y, double width, double height) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			ImageIO.write(image, "png", out);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot encode image as PNG: " + e.getMessage());
		}
		writeElement("<image x=\"" + num(x) + "\" y=\"" + num(y) + "\" width=\"" + num(width) + "\" height=\"" + num(height)
			+ "\" preserveAspectRatio=\"none\" xlink:href=\"data:image/png;base64,"
			+ Base64.getEncoder().encodeToString(out.toByteArray()) + "\"" + transformAttr() + "/>");
	}

	/**
	 * A non-buffered image is redrawn into an ARGB buffer at its own size. When that size is
	 * unknown or zero, the result is null and the drawImage callers return false.
	 */
	private static BufferedImage toBufferedImage(Image img) {
		if (img instanceof BufferedImage) {
			return (BufferedImage) img;
		}
		int w = img.getWidth(null);
		int h = img.getHeight(null);
		if (w <= 0 || h <= 0) {
			return null;
		}
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = bi.createGraphics();
		g.drawImage(img, 0, 0, null);
		g.dispose();
		return bi;
	}

	public boolean drawImage(Image img, int x, int y, ImageObserver observer) {
		BufferedImage bi = toBufferedImage(img);
		if (bi == null) {
			return false;
		}
		writeImage(bi, x, y, bi.getWidth(), bi.getHeight());
		return true;
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, ImageObserver observer) {
		BufferedImage bi = toBufferedImage(img);
		if (bi == null) {
			return false;
		}
		writeImage(bi, x, y, width, height);
		return true;
	}

	public boolean drawImage(Image img, int x, int y, Color bgcolor, ImageObserver observer) {
		BufferedImage bi = toBufferedImage(img);
		if (bi == null) {
			return false;
		}
		return drawImage(img, x, y, bi.getWidth(), bi.getHeight(), bgcolor, observer);
	}

	public boolean drawImage(Image img, int x, int y, int width, int height, Color bgcolor, ImageObserver observer) {
		// The background rectangle is written first, so the image lies on top of it.
		if (bgcolor != null) {
			Paint old = paint;
			paint = bgcolor;
			fill(new Rectangle(x, y, width, height));
			paint = old;
		}
		return drawImage(img, x, y, width, height, observer);
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver observer) {
		BufferedImage bi = toBufferedImage(img);
		if (bi == null) {
			return false;
		}
		// The source corners are put in order and clamped to the image: sx1 30 and sx2 10 on an
		// image 20 wide give sx 10 and sw min(20 - 10, 20) = 10. The destination corners are put
		// in order the same way, and the sub-image is stretched into that box.
		int sx = Math.max(0, Math.min(sx1, sx2));
		int sy = Math.max(0, Math.min(sy1, sy2));
		int sw = Math.min(bi.getWidth() - sx, Math.abs(sx2 - sx1));
		int sh = Math.min(bi.getHeight() - sy, Math.abs(sy2 - sy1));
		if (sw <= 0 || sh <= 0) {
			return false;
		}
		writeImage(bi.getSubimage(sx, sy, sw, sh), Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1));
		return true;
	}

	public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color bgcolor, ImageObserver observer) {
		if (bgcolor != null) {
			Paint old = paint;
			paint = bgcolor;
			fill(new Rectangle(Math.min(dx1, dx2), Math.min(dy1, dy2), Math.abs(dx2 - dx1), Math.abs(dy2 - dy1)));
			paint = old;
		}
		return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, observer);
	}

	public boolean drawImage(Image img, AffineTransform xform, ImageObserver obs) {
		// The extra transform is concatenated onto a copy and the old one is restored after the
		// draw, so only this image carries it.
		AffineTransform old = transform;
		transform = new AffineTransform(transform);
		if (xform != null) {
			transform.concatenate(xform);
		}
		boolean done = drawImage(img, 0, 0, obs);
		transform = old;
		return done;
	}

	public void drawImage(BufferedImage img, BufferedImageOp op, int x, int y) {
		BufferedImage filtered = op == null ? img : op.filter(img, null);
		drawImage(filtered, x, y, null);
	}

	public void drawRenderedImage(RenderedImage img, AffineTransform xform) {
		AffineTransform old = transform;
		transform = new AffineTransform(transform);
		if (xform != null) {
			transform.concatenate(xform);
		}
		writeImage(img, 0, 0, img.getWidth(), img.getHeight());
		transform = old;
	}

	public void drawRenderableImage(RenderableImage img, AffineTransform xform) {
		drawRenderedImage(img.createDefaultRendering(), xform);
	}

	/**
	 * A recording cannot read back what was painted, so copying an area is not possible.
	 */
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
		throw new UnsupportedOperationException("An SVG recording cannot copy painted areas");
	}

	/* ---------------- state ---------------- */

	public boolean hit(Rectangle rect, Shape s, boolean onStroke) {
		// Works in device space: the stroked outline when onStroke is set, then transformed, then
		// cut to the clip, and finally tested against the rectangle.
		Shape shape = onStroke ? stroke.createStrokedShape(s) : s;
		shape = transform.createTransformedShape(shape);
		if (deviceClip != null) {
			Area area = new Area(shape);
			area.intersect(new Area(deviceClip));
			shape = area;
		}
		return shape.intersects(rect);
	}

	public GraphicsConfiguration getDeviceConfiguration() {
		return MEASURE.getDeviceConfiguration();
	}

	public void setComposite(Composite comp) {
		this.composite = comp;
	}

	public Composite getComposite() {
		return composite;
	}

	public void setPaint(Paint paint) {
		// A null paint is ignored and the previous paint stays; setColor below does the same.
		if (paint != null) {
			this.paint = paint;
		}
	}

	public Paint getPaint() {
		return paint;
	}

	public void setColor(Color c) {
		if (c != null) {
			this.paint = c;
		}
	}

	public Color getColor() {
		// A non-Color paint is reported as black.
		return paint instanceof Color ? (Color) paint : Color.black;
	}

	public void setPaintMode() {
		this.composite = AlphaComposite.SrcOver;
	}

	/**
	 * XOR painting has no SVG form; painting goes on in paint mode with the given colour.
	 */
	public void setXORMode(Color c1) {
		setPaintMode();
		setColor(c1);
	}

	public void setBackground(Color color) {
		this.background = color;
	}

	public Color getBackground() {
		return background;
	}

	public void setStroke(Stroke s) {
		this.stroke = s;
	}

	public Stroke getStroke() {
		return stroke;
	}

	public void setFont(Font font) {
		if (font != null) {
			this.font = font;
		}
	}

	public Font getFont() {
		return font;
	}

	public FontMetrics getFontMetrics(Font f) {
		synchronized (MEASURE) {
			return MEASURE.getFontMetrics(f);
		}
	}

	public FontRenderContext getFontRenderContext() {
		// The render context follows the antialiasing and fractional-metrics hints, with an
		// identity transform.
		Object aa = hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
		Object fm = hints.get(RenderingHints.KEY_FRACTIONALMETRICS);
		return new FontRenderContext(null, RenderingHints.VALUE_TEXT_ANTIALIAS_ON.equals(aa),
			RenderingHints.VALUE_FRACTIONALMETRICS_ON.equals(fm));
	}

	public void setRenderingHint(RenderingHints.Key hintKey, Object hintValue) {
		hints.put(hintKey, hintValue);
	}

	public Object getRenderingHint(RenderingHints.Key hintKey) {
		return hints.get(hintKey);
	}

	public void setRenderingHints(Map hints) {
		// Replaces all hints, whereas addRenderingHints below merges into the existing ones.
		this.hints = new RenderingHints(null);
		this.hints.putAll(hints);
	}

	public void addRenderingHints(Map hints) {
		this.hints.putAll(hints);
	}

	public RenderingHints getRenderingHints() {
		return (RenderingHints) hints.clone();
	}

	/**
	 * Transform changes affect only elements painted later; elements already written keep the
	 * matrix they were given.
	 */
	public void translate(int x, int y) {
		transform.translate(x, y);
	}

	public void translate(double tx, double ty) {
		transform.translate(tx, ty);
	}

	public void rotate(double theta) {
		transform.rotate(theta);
	}

	public void rotate(double theta, double x, double y) {
		transform.rotate(theta, x, y);
	}

	public void scale(double sx, double sy) {
		transform.scale(sx, sy);
	}

	public void shear(double shx, double shy) {
		transform.shear(shx, shy);
	}

	public void transform(AffineTransform tx) {
		transform.concatenate(tx);
	}

	public void setTransform(AffineTransform tx) {
		// Stores a copy, so later changes to the caller's object do not alter this transform.
		transform = new AffineTransform(tx);
	}

	public AffineTransform getTransform() {
		return new AffineTransform(transform);
	}

	/**
	 * Maps the device-space clip back into the current user space through the inverse transform. A
	 * non-invertible transform, such as a scale of zero, yields null, so getClip then reports no
	 * clip.
	 */
	private Shape toUser(Shape device) {
		if (device == null) {
			return null;
		}
		try {
			return transform.createInverse().createTransformedShape(device);
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	public Shape getClip() {
		return toUser(deviceClip);
	}

	public Rectangle getClipBounds() {
		Shape clip = getClip();
		return clip == null ? null : clip.getBounds();
	}

	public void setClip(Shape clip) {
		// The clip is stored in device space so that later transforms do not move it: after
		// translate(0, 800), setClip(0, 0, 600, 800) covers y 800 to 1600.
		deviceClip = clip == null ? null : transform.createTransformedShape(clip);
	}

	public void setClip(int x, int y, int width, int height) {
		setClip(new Rectangle(x, y, width, height));
	}

	/**
	 * Intersects the new shape with any clip already set; a null shape removes the clip entirely.
	 */
	public void clip(Shape s) {
		if (s == null) {
			deviceClip = null;
			return;
		}
		Shape device = transform.createTransformedShape(s);
		if (deviceClip == null) {
			deviceClip = device;
		} else {
			Area area = new Area(deviceClip);
			area.intersect(new Area(device));
			deviceClip = area;
		}
	}

	public void clipRect(int x, int y, int width, int height) {
		clip(new Rectangle(x, y, width, height));
	}
}
