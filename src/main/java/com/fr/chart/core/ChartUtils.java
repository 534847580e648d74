/*
 * Static helpers for chart drawing and the web page's script. They cover shaded 3D-looking fills
 * of rectangles, ellipses and cylinders on a Graphics2D, and parse comma-separated cell references
 * and colon ranges into an ordered, duplicate-free ColumnRow array. They also find where two lines
 * cross and turn a Color, Format or font style into a short string for JavaScript. The methods
 * share no state: draw3DCylinder builds on draw3DEllipse and draw3DRectangle, and
 * convertStringToColumnRow feeds each comma piece to dealStringWithOutComma, which appends into
 * one list.
 */
package com.fr.chart.core;

import com.fr.base.BaseUtils;
import com.fr.base.ColumnRow;
import com.fr.base.core.GraphHelper;
import com.fr.report.cellElement.TextFormat;
import com.fr.util.Utils;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ChartUtils {
	private ChartUtils() {
	}

	// 按IEEE 754的位表示拆出符号、指数、尾数后重新计算double值
	public static double fixDoubleValue(double a) {
		long v = Double.doubleToRawLongBits(a);
		int s = (v >> 63) == 0 ? 1 : -1; // 符号
		int e = (int) ((v >> 52) & 0x7ffL); // 指数
		long m = (e == 0) ? (v & 0xfffffffffffffL) << 1 : (v & 0xfffffffffffffL) | 0x10000000000000L; // 尾数
		// m times 2^(e - 1075) rebuilds the magnitude, since 1075 is the bias 1023 plus the 52
		// fraction bits; for 1.0, e = 1023 and m = 2^52, giving 2^52 * 2^-52 = 1.0. For subnormal
		// input (e == 0) the fraction gets no hidden bit but is doubled, which gives the 2^-1074
		// scale those values use.
		return s * m * Math.pow(2, e - 1075);

	}

	/**
	 * 总返回数组中的第i个元素，如果i越界则返回一个轮回的元素, 如果数组为null或长度为0则返回null
	 * @param i 索引
	 * @param colorArray 颜色数组
	 * @return 返回颜色
	 */
	public static Object getObject(int i, Object[] colorArray) {
		if (colorArray == null || colorArray.length <= 0) {
			return null;
		}
		// The index wraps around, so with 3 colors i = 4 returns element 1; i must not be
		// negative, because % keeps the sign and the array access would then throw.
		return colorArray[i % colorArray.length];
	}

	/**
	 * 画三维矩形
	 * @param alpha
	 *            是否画透明
	 * @param horizontal
	 *            是否按横向画
	 */
	public static void draw3DRectangle(Graphics2D g2d, double x, double y, double width, double height, Color color,
									   boolean alpha, boolean horizontal) {
		// A null color falls back to the first chart palette color.
		color = color == null ? ChartCoreConstants.CHART_COLOR_ARRAY[0] : color;
		Color oneThirdColor = color.brighter();
		// Horizontal means the gradient runs down the y axis in two bands, the top third shading
		// from color to its brighter tint and the lower two thirds back; for height 90 the bands
		// are y..y+30 and y+30..y+90.
		if (horizontal) {
			if (alpha) {
				// The 0.7 composite is not restored afterwards, so later drawing on g2d keeps that
				// opacity unless a caller resets it.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g2d.setPaint(new GradientPaint((float) x, (float) y, color, (float) x, (float) (y + height / 3.0f),
						oneThirdColor));
				GraphHelper.fillRect(g2d, x, y, width, height / 3.0);

				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g2d.setPaint(new GradientPaint((float) x, (float) (y + height / 3.0f), oneThirdColor, (float) x,
						(float) (y + height), color));
				GraphHelper.fillRect(g2d, x, y + height / 3.0, width, 2 * height / 3.0);
			} else {
				// The first band is one unit taller than a third, so it overlaps the second band
				// by one unit.
				g2d.setPaint(new GradientPaint((float) x, (float) y, color, (float) x, (float) (y + height / 3.0f + 1),
						oneThirdColor));
				GraphHelper.fillRect(g2d, x, y, width, height / 3.0 + 1);

				// Only the second band is forced opaque here; the first band uses whatever
				// composite g2d already had.
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

				g2d.setPaint(new GradientPaint((float) x, (float) (y + height / 3.0f), oneThirdColor, (float) x,
						(float) (y + height), color));
				GraphHelper.fillRect(g2d, x, y + height / 3.0, width, 2 * height / 3.0);
			}
		} else {
			if (alpha) {
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g2d.setPaint(new GradientPaint((float) x, (float) y, color, (float) (x + width / 3.0), (float) y,
						oneThirdColor));
				GraphHelper.fillRect(g2d, x, y, width / 3.0, height);

				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g2d.setPaint(new GradientPaint((float) (x + width / 3.0), (float) y, oneThirdColor, (float) (x + width),
						(float) y, color));
				GraphHelper.fillRect(g2d, x + width / 3.0, y, 2 * width / 3.0, height);
			} else {

				g2d.setPaint(new GradientPaint((float) x, (float) y, color, (float) (x + width / 3.0f + 1), (float) y,
						oneThirdColor));
				GraphHelper.fillRect(g2d, x, y, width / 3.0 + 1, height);

				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));

				g2d.setPaint(new GradientPaint((float) (x + width / 3.0f), (float) y, oneThirdColor, (float) (x + width),
						(float) y, color));
				GraphHelper.fillRect(g2d, x + width / 3.0, y, 2 * width / 3.0, height);
			}
		}
	}

	public static void draw3DEllipse(Graphics2D g2d, double x, double y, double width, double height, Color color,
									 boolean alpha, boolean vertical) {
		color = color == null ? ChartCoreConstants.CHART_COLOR_ARRAY[0] : color;

		Rectangle2D.Double bottomHalfRect = new Rectangle2D.Double(x, y + height / 2.0, width, height / 2.0);
		Area bottomEllipse = new Area(bottomHalfRect);
		Ellipse2D.Double ellipse = new Ellipse2D.Double(x, y, width, height);
		Area topEllipse = new Area(ellipse);

		topEllipse.intersect(bottomEllipse);

		// vertical时不做任何填充
		if (!vertical) {
			// The whole ellipse gets one flat color, and a vertical call fills nothing at all.
			if (alpha) {
				g2d.setPaint(color);
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.7f));
				g2d.fill(new Ellipse2D.Double(x, y, width, height));
			} else {
				g2d.setPaint(color);
				g2d.fill(new Ellipse2D.Double(x, y, width, height));
			}
		}
	}

	public static void draw3DCylinder(Graphics2D g2d, double x, double y, double width, double height, Color color,
									  boolean alpha, boolean vertical) {
		color = color == null ? ChartCoreConstants.CHART_COLOR_ARRAY[0] : color;

		// The bottom cap is an ellipse width/4 tall centered on the bottom edge; for width 40 and
		// height 100 at y = 0 it spans y 95 to 105.
		draw3DEllipse(g2d, x, y + height - width / 8.0, width, width / 4.0, color, false, vertical);

		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
		// The vertical flag is passed as draw3DRectangle's horizontal argument, so a vertical
		// cylinder gets its bands along y.
		draw3DRectangle(g2d, x, y, width, height, color, false, vertical);

		g2d.setPaint(color);
		g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER));
		// The top cap, centered on y, is filled last so it lies over the body's upper edge.
		g2d.fill(new Ellipse2D.Double(x, y - width / 8.0, width, width / 4.0));
	}

	public static ColumnRow[] convertStringToColumnRow(String s) {
		if (s == null || s.trim().length() == 0) {
			return new ColumnRow[0];
		}

		List v = new ArrayList();

		// Each comma piece may be a single cell or a colon range, and all pieces append into the
		// same list.
		String array[] = Utils.splitString(s.trim(), ',');

		if (array != null && array.length > 0) {
			// 这样就可以自动去掉重复.
			for (int i = 0; i < array.length; i++) {
				dealStringWithOutComma(v, array[i]);
			}
		}

		return (ColumnRow[]) v.toArray(new ColumnRow[v.size()]);
	}

	private static void dealStringWithOutComma(List v, String s) {
		// Two or more colon parts are treated as corners of one rectangle, built from the min and
		// max column and row of every valid part.
		String array[] = s.trim().split(":");

		if (array != null && array.length > 1) {
			int minC = -1;
			int maxC = -1;
			int minR = -1;
			int maxR = -1;
			for (int i = 0; i < array.length; i++) {
				// 转成ColumnRow
				ColumnRow cr = BaseUtils.convertCellStringToColumnRow(array[i].trim());

				// A part whose column or row is -1 is skipped, and the bounds come from the rest.
				if (cr.getColumn() == -1 || cr.getRow() == -1) {
					// 无效的单元格直接跳过
				} else {
					if (minC == -1) {
						minC = cr.getColumn();
						maxC = cr.getColumn();
						minR = cr.getRow();
						maxR = cr.getRow();
					} else {
						minC = Math.min(minC, cr.getColumn());
						maxC = Math.max(maxC, cr.getColumn());
						minR = Math.min(minR, cr.getRow());
						maxR = Math.max(maxR, cr.getRow());
					}
				}
			}

			// Cells are added row by row; corners (col 2, row 5) and (col 0, row 3) add columns
			// 0..2 of rows 3..5, nine cells in all.
			for (int r = minR; r <= maxR; r++) {
				for (int c = minC; c <= maxC; c++) {
					ColumnRow cr = ColumnRow.valueOf(c, r);
					// contains uses ColumnRow equality, so a cell already added by an earlier
					// piece keeps its first position and is not repeated.
					if (!v.contains(cr)) {
						v.add(v.size(), cr);
					}
				}
			}

		} else {
			// 转成ColumnRow
			ColumnRow cr = BaseUtils.convertCellStringToColumnRow(s.trim());
			if (!v.contains(cr)) {
				v.add(v.size(), cr);
			}
		}
	}

	public static Point2D intersectsPoint(Point2D p1, Point2D p2, Point2D p3, Point2D p4) {
		// bottom is the cross product of the two direction vectors; an absolute value under 0.01
		// counts as parallel and yields null, which can also reject very short, non-parallel
		// segments.
		double bottom = (p4.getY() - p3.getY()) * (p2.getX() - p1.getX()) - (p2.getY() - p1.getY())
				* (p4.getX() - p3.getX());
		if (Math.abs(bottom) < 0.01) {
			return null;
		}
		double A1 = (p4.getY() - p3.getY()) * p3.getX() - (p4.getX() - p3.getX()) * p3.getY();
		double A2 = (p2.getY() - p1.getY()) * p1.getX() - (p2.getX() - p1.getX()) * p1.getY();
		// The lines are taken as infinite, not as segments: (0,0)-(2,2) and (0,2)-(2,0) give
		// bottom = -8, A1 = -4, A2 = 0, so x = -8 / -8 = 1 and y = 1.
		double x = ((p2.getX() - p1.getX()) * A1 - (p4.getX() - p3.getX()) * A2) / bottom;
		double y = ((p2.getY() - p1.getY()) * A1 - (p4.getY() - p3.getY()) * A2) / bottom;

		return new Point2D.Double(x, y);
	}

	public static Point2D intersectsPoint(Line2D l1, Line2D l2) {
		return intersectsPoint(l1.getP1(), l1.getP2(), l2.getP1(), l2.getP2());
	}

	// 将Color转成JS的rgb颜色
	public static String color2JS(Color c) {
		if (c == null) {
			return null;
		}
		// The alpha channel is dropped, so any red Color gives "rgb(255,0,0)".
		return new StringBuffer().append("rgb(").append(c.getRed()).append(",").append(c.getGreen()).append(",")
				.append(c.getBlue()).append(")").toString();
	}

	// 将Format转成JS的format
	public static String format2JS(Format f) {
		if (f == null) {
			return null;
		}
		String re = "";
		if (f instanceof SimpleDateFormat) {
			// Date patterns are marked with a leading "D", decimal patterns pass through as they
			// are, and a TextFormat becomes "T".
			re = new StringBuffer().append("D").append(((SimpleDateFormat) f).toPattern().trim()).toString();
		} else if (f instanceof DecimalFormat) {
			re = ((DecimalFormat) f).toPattern().trim();
		} else if (f instanceof TextFormat) {
			re = "T";
		}
		// Any other Format type yields an empty string rather than null.
		return re;
	}

	// 将字体样式转成JS的
	public static String fontStyle2JS(int style) {
		String value = "";
		if (style == Font.PLAIN) {
			value = "";
		} else if (style == Font.BOLD) {
			value = "bold";
		} else if (style == Font.ITALIC) {
			value = "italic";
		} else if (style == (Font.BOLD | Font.ITALIC)) {
			// Style 3, bold plus italic, gives "bold italic"; plain and any value not matched give
			// an empty string.
			value = "bold italic";
		}
		return value;
	}
}
