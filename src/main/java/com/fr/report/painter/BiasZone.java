/*
 * Lays out text inside a cell that is split by a diagonal line. The constructor stores the
 * rectangle, two angles, the text and the style, then calls initialZone. initialZone builds
 * horizontal spans (BiasLineSpan) that fit on one side of the diagonal and wraps each
 * newline-separated text line into a BiasLine over those spans. paintZone then draws the result,
 * so it relies on initialZone having run. The zone type picks which side of the diagonal the spans
 * follow, isBackSlash moves the geometry to negative y, and isCenter switches to a centered block.
 * For the third type no spans are built, and paintZone instead draws the whole text rotated along
 * the bisector of the two angles.
 */
package com.fr.report.painter;

import com.fr.base.Style;
import com.fr.base.core.GraphHelper;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/*
* Class BiasZone
* 主要功能 : 根据之前设定的参数算出会被斜线分割的多个文本框
*/
class BiasZone implements Cloneable, Serializable {
	/**
	 * One BiasLine for each non-empty text line, filled by initialZone and painted in order by
	 * paintZone.
	 */
	private BiasLine[] biasLine;
	/**
	 * Horizontal spans bounded by the diagonal, ordered by rising y in every branch; null for the
	 * third zone type.
	 */
	private BiasLineSpan[] biasLineSpan;
	private Rectangle2D paintRectangle;

	private double firstAngle, secondAngle;                      //角度制
	private String text;
	private Style style;

	/**
	 * Because these are final with constant initializers, they can be used as switch case labels.
	 */
	private final int typeOne = 1;
	private final int typeTwo = 2;
	private final int otherType = 3;

	private int zoneType = otherType;                      	// 默认类型

	private boolean isCenter;
	private boolean isBackSlash;

	//需计算强制分行的文本
	BiasZone(Rectangle2D paintRectangle,
			 double firstAngle, double secondAngle, String text, Style style,
			 int zoneType, boolean isCenter, boolean isBackSlash) {
		super();
		this.paintRectangle = paintRectangle;
		this.firstAngle = firstAngle;
		this.secondAngle = secondAngle;
		this.text = text;
		this.style = style;
		this.isBackSlash = isBackSlash;

		setZoneType(zoneType); // 设置分割的类型
		setCenter(isCenter);
		// Layout is computed up front so paintZone can be called right away; a later setZoneType
		// or setCenter does not change the spans until initialZone runs again.
		initialZone(getZoneType());
	}

	/*
	* 根据文本和单元格大小算出斜线分割出的文本行区域(lineSpan)和文本行(biasLine)
	* paintRectangle为当前单元格大小
	*/
	public void initialZone(int zoneType) {

		// A null style falls back to the default so font metrics are always available; the
		// fallback is kept in the field.
		if (style == null)
			style = Style.DEFAULT_STYLE;
		FontMetrics fontMetrics = GraphHelper.getFontMetrics(style.getFRFont());
		double leading = fontMetrics.getLeading();
		double ascent = fontMetrics.getAscent();
		double lineHeight = fontMetrics.getHeight();

		// minAxis is the origin coordinate of spans; frameLineMargin is the minimum span width and
		// the gap kept from the right border.
		int minAxis = 0;
		int frameLineMargin = 3;


		//y对应高度，x对应长度
		double right = paintRectangle.getWidth();    //x轴正值，绘图区宽度
		double height = paintRectangle.getHeight();  //y轴正值

		List biasLineList = new ArrayList();
		// StringTokenizer treats consecutive newlines as one delimiter, so blank lines produce no
		// text line.
		StringTokenizer biasTokenizer = new StringTokenizer(text, "\n", false);
		// Clears the list reached through BiasLine's static accessor before new BiasLines are
		// built from this text.
		BiasLine.getStringInLine().clear();
		List tempText = new ArrayList();
		tempText.clear();
		while (biasTokenizer.hasMoreTokens())
			tempText.add(biasTokenizer.nextToken());                    //文字;

		//在这里计算最长
		double textHeight = 0;
		double maxLen = 0;
		double textWt = 0;
		// textHeight becomes lineHeight times the line count and maxLen the width of the widest
		// line; both feed the centered layouts.
		for (int proi = 0;
			 proi < tempText.size(); proi++) {
			textHeight += lineHeight;                              //lineHeight一行的高度;textHeight文字整体的高度
			textWt = fontMetrics.stringWidth((String) tempText.get(proi));
			if (maxLen < textWt) maxLen = textWt;
		}
		double lineSpace = lineHeight;
		List lineSpanList = new ArrayList();//边框内斜线的限制框的参数

		if (isBackSlash) {
			switch (zoneType) {
				case typeOne:

					// Steps down one line height at a time, and each span ends where the
					// secondAngle diagonal lies: height 60, lineSpace 15 and 45 degrees give right
					// ends 45, 30 and 15 at y -60, -45 and -30.
					for (int tempHeight = (int) lineSpace;
						 tempHeight < height;
						 tempHeight += lineSpace) {
						double tempLeft =
								(height - tempHeight) / Math.tan(secondAngle / 180 * Math.PI);
						// Spans no wider than the margin are dropped.
						if (frameLineMargin < tempLeft) {

							lineSpanList.add(
									new BiasLineSpan(
											new Point2D.Double(minAxis + 1.0, tempHeight - lineSpace - height),
											new Point2D.Double(tempLeft - 1.0, tempHeight - lineSpace - height)));
						}
					}

					biasLineSpan = new BiasLineSpan[lineSpanList.size()];
					for (int j = 0; j < biasLineSpan.length; j++)
						biasLineSpan[j] = (BiasLineSpan) lineSpanList.get(j);
					break;
				case typeTwo:                                                           //与case1很对称，可以找到相似的关系

					lineSpanList.clear();
					// Loops while the row stays below the diagonal's height at the right edge,
					// tan(firstAngle) times the width; each span runs from the diagonal to the
					// right border.
					for (int tempHeight = (int) lineSpace;
						 tempHeight < Math.tan(firstAngle / 180 * Math.PI) * right;
						 tempHeight += lineSpace) {

						double tempLeft = tempHeight / Math.tan(firstAngle / 180 * Math.PI);
						if (frameLineMargin < tempLeft) {

							// Inserting at the front reverses the loop order, so the list starts
							// at the most negative y, the top row.
							lineSpanList.add(0,
									new BiasLineSpan(
											new Point2D.Double(tempLeft + 1.0, minAxis - tempHeight),
											new Point2D.Double(right - 1.0, minAxis - tempHeight)));
						}
					}

					biasLineSpan = new BiasLineSpan[lineSpanList.size()];
					for (int j = 0; j < biasLineSpan.length; j++)
						biasLineSpan[j] = (BiasLineSpan) lineSpanList.get(j);
					break;
				case otherType:
				{
					//当角度与坐标轴平行或重叠无区域
					lineSpanList.clear();
					biasLineSpan = null;
				}
				break;
				default:
					break;
			}

		} else {
			switch (zoneType) {
				case typeOne:
					lineSpanList.clear();
					if (isCenter) {
						// Centered: x is the width divided by one plus the tangent of half of
						// secondAngle, and spans start half the widest line to its left; e.g.
						// width 100 and secondAngle 90 give x 50, so maxLen 40 starts spans at 30.
						// maxHeight is the diagonal's height above that start, and Shift centers
						// the block in it.
						double y = Math.tan((secondAngle / 180 / 2) * Math.PI);
						double x = paintRectangle.getWidth() / (y + 1.0);
						double right2 = x - maxLen / 2.0;
						double Shift = 0;
						double maxHeight = (x - maxLen / 2.0) * Math.tan(secondAngle / 180.0 * Math.PI);
						if (maxHeight > textHeight) {
							Shift = (maxHeight - textHeight) / 2;
						}
						for (int tempHeight = (int) lineSpace;
							 tempHeight <= maxHeight;
							 tempHeight += lineSpace) {

							lineSpanList.add(
									new BiasLineSpan(
											new Point2D.Double(right2, minAxis + tempHeight - lineSpace + Shift),
											new Point2D.Double(right - frameLineMargin, minAxis + tempHeight - lineSpace + Shift)));
						}
					} else {
						for (int tempHeight = (int) lineSpace;
							 tempHeight < height;
							 tempHeight += lineSpace) {

							// Non-centered: each span starts where the secondAngle diagonal lies
							// at the row's lower edge and ends at the right border less the
							// margin; a row is skipped unless more than 3 pixels remain.
							double tempRight = tempHeight / Math.tan(secondAngle / 180 * Math.PI);
							if (tempRight + frameLineMargin < right) {

								lineSpanList.add(
										new BiasLineSpan(
												new Point2D.Double(tempRight, tempHeight - lineSpace),
												new Point2D.Double(right - frameLineMargin, tempHeight - lineSpace)));
							}
						}
					}


					biasLineSpan = new BiasLineSpan[lineSpanList.size()];
					for (int j = 0; j < biasLineSpan.length; j++)
						biasLineSpan[j] = (BiasLineSpan) lineSpanList.get(j);

					break;
				case typeTwo:
					lineSpanList.clear();
					if (isCenter) {
						// Centered: textleft, the span end, is maxHeight2 plus half the widest
						// line, and maxRight works out to height minus textleft times
						// tan(firstAngle). ShiftRec keeps the block at the bottom of that band, or
						// centers it when the band is taller than the text.
						double tan = Math.tan((45 + firstAngle / 2) / 180.0 * Math.PI);
						double maxHeight2 = paintRectangle.getHeight() / (tan + 1.0);
						double Shift = 0;
						double textleft = maxHeight2 + maxLen / 2.0;
						double maxRight = (paintRectangle.getHeight() / Math.tan(firstAngle / 180.0 * Math.PI) - (maxHeight2 + maxLen / 2.0)) * Math.tan(firstAngle / 180.0 * Math.PI);
						double ShiftRec = paintRectangle.getHeight() - maxRight;
						if (maxRight > textHeight) {
							ShiftRec = (paintRectangle.getHeight() * 2.0 - maxRight - textHeight) / 2.0;
						}

						for (int tempHeight = (int) lineSpace;
							 tempHeight <= maxRight;
							 tempHeight += lineSpace) {
							lineSpanList.add(
									new BiasLineSpan(
											new Point2D.Double(5.0, ShiftRec + tempHeight - lineSpace),
											new Point2D.Double(textleft, ShiftRec + tempHeight - lineSpace)));
							// Stops once the next row would pass the text height plus 3, so only
							// as many spans as the text needs are made.
							if (tempHeight + lineSpace > textHeight + 3.0) break;
						}
					} else {
						for (int tempHeight = (int) lineSpace;
							 tempHeight < height;
							 tempHeight += lineSpace) {

							// Non-centered: spans start at x 5 and end just before the firstAngle
							// diagonal measured from the bottom; front insertion keeps them
							// ordered by rising y.
							double tempRight = (height - tempHeight) / Math.tan(firstAngle / 180 * Math.PI);
							if (frameLineMargin < tempRight) {

								lineSpanList.add(0,
										new BiasLineSpan(
												new Point2D.Double(5.0, height - tempHeight),
												new Point2D.Double(tempRight - 1.0, height - tempHeight)));
							}
						}
					}


					biasLineSpan = new BiasLineSpan[lineSpanList.size()];
					for (int j = 0; j < biasLineSpan.length; j++)
						biasLineSpan[j] = (BiasLineSpan) lineSpanList.get(j);

					break;
				case otherType:                                               //三角形有效区域为零
					biasLineSpan = null;
					break;
				default:
					break;
			}
		}

		switch (getZoneType()) {
			case typeOne:
				// Type one gives every text line the same full span array.
				for (int i = 0; i < tempText.size(); i++)                        //把文字加入所有的文本行
				{
					String biasString = (String) tempText.get(i);
					BiasLine biasline = new BiasLine(biasString, style);
					biasLineList.add(biasline);
					biasline.initial(biasLineSpan);
				}
				break;
			case typeTwo: {
				// Tries start indexes from the last span backward, keeping the first one at which
				// every line fits. Each line uses consecutive spans until their summed width
				// exceeds its string width, and a start fails when a line runs out of spans. E.g.
				// widths 50,50,50,50 with lines of 40 and 70: starts 3 and 2 fail, start 1 fits
				// (50, then 50+50), so stringcut is 1.
				int cutroot = 0;
				int stringcut = -1;
				for (int reduceColumntime = biasLineSpan.length - 1;
					 reduceColumntime >= 0;
					 reduceColumntime--) {

					double columnLength = 0;
					int cutroot2 = reduceColumntime;
					boolean redapp = true;

					for (int temprow = 0, temptime = 0;
						 temprow < tempText.size();
						 temprow++) {

						redapp = true;
						double textlength = fontMetrics.stringWidth((String) tempText.get(temprow));

						temptime = cutroot2;
						for (; temptime < biasLineSpan.length; temptime++) {
							columnLength = columnLength + biasLineSpan[temptime].getLineWidth();
							if (columnLength > textlength) {
								cutroot2 = temptime + 1;
								columnLength = 0;
								redapp = false;
								if (temprow == tempText.size() - 1) {
									stringcut = reduceColumntime;
								}
								break;
							}
						}
						if (redapp == true) break;                              //该列不适合字符串
					}
					if (stringcut != -1) break;
				}

				// Keeps one span before the fitting start, clamped at 0; if no start fits, cutroot
				// stays 0 and all spans are kept. In the example above cutroot is 0.
				if (stringcut != -1) {
					cutroot = stringcut - 1;
					if (stringcut <= 0)
						cutroot = 0;
				}
				// Spans before cutroot are dropped by copying the rest into a new array that
				// starts at index 0.
				BiasLineSpan[] tempBiasSpan = new BiasLineSpan[biasLineSpan.length - cutroot];
				for (int tempcut = cutroot; tempcut < biasLineSpan.length; tempcut++) {
					tempBiasSpan[tempcut - cutroot] =
							new BiasLineSpan(biasLineSpan[tempcut].getStartPoint(), biasLineSpan[tempcut].getEndPoint());
				}
				biasLineSpan = tempBiasSpan;

				for (int i = 0; i < tempText.size(); i++)                        //把文字加入所有的文本行
				{
					String biasString = (String) tempText.get(i);
					BiasLine biasline = new BiasLine(biasString, style);
					biasLineList.add(biasline);
					biasline.initial(biasLineSpan);
				}
			}
			break;

			case otherType:

				break;
			default:
				break;
		}

		// Types one and two get one BiasLine per text line; the third type leaves this array
		// empty.
		biasLine = new BiasLine[biasLineList.size()];
		for (int i = 0; i < biasLineList.size(); i++)
			biasLine[i] = (BiasLine) biasLineList.get(i);
	}

	/*
	* 画出被斜线分割的文本
	*/
	public void paintZone(Graphics2D g2d)
	{
		// Draws on a copy of the graphics so the rotation below does not change the caller's
		// context.
		Graphics2D g2dGenerator = (Graphics2D) g2d.create();
		switch (getZoneType()) {
			case typeOne:
				for (int i = 0; i < biasLine.length; i++)
					biasLine[i].paintBiasLine(g2dGenerator, isCenter);
				break;
			case typeTwo:
				for (int i = 0; i < biasLine.length; i++)
					biasLine[i].paintBiasLine(g2dGenerator, isCenter);
				break;
			case otherType: {
				if (style == null)
					style = Style.DEFAULT_STYLE;
				FontMetrics fontMetrics = GraphHelper.getFontMetrics(style.getFRFont());
				double lineHeight = fontMetrics.getHeight();
				double ascentHeight = fontMetrics.getAscent();

				if (isBackSlash) {

					// Text runs along the bisector of the two angles. left moves it out along the
					// bisector until its gap to the firstAngle line is half a line height, top
					// centers the line on the bisector, and adding the ascent turns that top into
					// a baseline.
					double angle = (firstAngle + secondAngle) / 2.0;
					double left = lineHeight / 2.0 / Math.tan((firstAngle - angle) / 180.0 * Math.PI);
					double top = -lineHeight / 2.0;
					g2dGenerator.rotate(-Math.PI * angle / 180.0);
					g2dGenerator.drawString(text, (float) left, (float) (top + ascentHeight));
				} else {

					// Same placement as the backslash branch, with the angle difference and the
					// rotation sign flipped.
					double angle = (firstAngle + secondAngle) / 2.0;
					double left = lineHeight / 2.0 / Math.tan((angle - firstAngle) / 180.0 * Math.PI);
					double top = -lineHeight / 2.0;
					g2dGenerator.rotate(Math.PI * angle / 180.0);
					g2dGenerator.drawString(text, (float) left, (float) (top + ascentHeight));
				}
			}
			break;
			default:
				break;
		}
	}

	/**
	 * @return Returns the biasline.
	 */
	public BiasLine[] getBiasLine() {
		// Returns the array itself, so changes made by the caller alter what paintZone draws.
		return biasLine;
	}

	/**
	 * @param biasline The biasline to set.
	 */
	public void setBiasLine(BiasLine[] biasline) {
		this.biasLine = biasline;
	}

	/**
	 * @return Returns the biasLineSpan.
	 */
	public BiasLineSpan[] getBiasLineSpan() {
		return biasLineSpan;
	}

	/**
	 * @param biasLineSpan The biasLineSpan to set.
	 */
	public void setBiasLineSpan(BiasLineSpan[] biasLineSpan) {
		this.biasLineSpan = biasLineSpan;
	}

	/**
	 * @return Returns the zoneType.
	 */
	public int getZoneType() {
		return zoneType;
	}

	/**
	 * @param zoneType The zoneType to set.
	 */
	public void setZoneType(int zoneType) {
		this.zoneType = zoneType;
	}

	/**
	 * @return Returns the isCenter.
	 */
	public boolean isCenter() {
		return isCenter;
	}

	/**
	 * @param isCenter The isCenter to set.
	 */
	public void setCenter(boolean isCenter) {
		// Only stores the flag; the spans follow it only after initialZone runs again.
		this.isCenter = isCenter;
	}

}
