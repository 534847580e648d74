/*
 * Defines a paper size as a mutable width and height in inches, with a set of preset sizes as
 * static constants and a default that copies A4. Static fields are initialized in textual order,
 * so every base constant is built with the two-argument constructor before the rotated constants
 * derive from it through rotate(). equals compares the two dimensions exactly, and toString
 * chooses millimetres or inches based on the locale from FRContext at the time of the call.
 * Because instances are mutable, a caller that edits a shared constant through its setters changes
 * it for every holder of that reference.
 */
package com.fr.report;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.util.Utils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 纸张大小<br>
 * 设置页面纸张大小时使用<br>
 * 
 */
public class PaperSize implements Cloneable, Serializable {

	// Paper size
	public final static PaperSize PAPERSIZE_9X11 = new PaperSize(9, 11);

	public final static PaperSize PAPERSIZE_10X11 = new PaperSize(10, 11);

	public final static PaperSize PAPERSIZE_10X14 = new PaperSize(10, 14);

	public final static PaperSize PAPERSIZE_11X17 = new PaperSize(11, 17);

	public final static PaperSize PAPERSIZE_15x11 = new PaperSize(15, 11);

	/**
	 * Dimensions are in inches with width first, so portrait presets list the shorter side first,
	 * e.g. Letter is 8.5 by 11.
	 */
	public final static PaperSize PAPERSIZE_LETTER = new PaperSize(8.5d, 11d);

	public final static PaperSize PAPERSIZE_NOTE = new PaperSize(7.5d, 10);

	public final static PaperSize PAPERSIZE_LEGAL = new PaperSize(8.5d, 14d);

	public final static PaperSize PAPERSIZE_A0 = new PaperSize(33.056d, 46.778d);

	public final static PaperSize PAPERSIZE_A1 = new PaperSize(23.389d, 33.056d);

	public final static PaperSize PAPERSIZE_A2 = new PaperSize(16.528d, 23.389d);

	public final static PaperSize PAPERSIZE_A3 = new PaperSize(11.693d, 16.536d);

	public final static PaperSize PAPERSIZE_A3_XL = new PaperSize(12.67717d,
			17.51969d);

	public final static PaperSize PAPERSIZE_A4 = new PaperSize(8.268d, 11.693d);

	public final static PaperSize PAPERSIZE_A4_XL = new PaperSize(9.26772d,
			12.68898d);

	public final static PaperSize PAPERSIZE_A4_ML = new PaperSize(8.268d,
			12.99213d);

	public final static PaperSize PAPERSIZE_A5 = new PaperSize(5.827d, 8.268d);

	public final static PaperSize PAPERSIZE_A5_XL = new PaperSize(6.8504d,
			9.25197d);

	public final static PaperSize PAPERSIZE_A6 = new PaperSize(4.125d, 5.847d);

	public final static PaperSize PAPERSIZE_A7 = new PaperSize(2.917d, 4.125d);

	public final static PaperSize PAPERSIZE_A8 = new PaperSize(2.056d, 2.917d);

	public final static PaperSize PAPERSIZE_B0 = new PaperSize(39.389d, 55.667d);

	public final static PaperSize PAPERSIZE_B1 = new PaperSize(27.833d, 39.389d);

	public final static PaperSize PAPERSIZE_B2 = new PaperSize(19.694d, 27.833d);

	public final static PaperSize PAPERSIZE_B3 = new PaperSize(13.917d, 19.694d);

	public final static PaperSize PAPERSIZE_B4 = new PaperSize(9.842976d,
			13.937654d);

	public final static PaperSize PAPERSIZE_B4_JIS = new PaperSize(10.11812d,
			14.3308d);

	public final static PaperSize PAPERSIZE_B5_JIS = new PaperSize(7.165687d,
			10.118579d);

	public final static PaperSize PAPERSIZE_B6_JIS = new PaperSize(5.0394d,
			7.165355d);

	/**
	 * These run only after the A3 to B6_JIS constants above have been assigned; moving them above
	 * their base would make rotate() hit a null reference during class initialization.
	 */
	public final static PaperSize PAPERSIZE_A3_ROTATE = PAPERSIZE_A3.rotate();

	public final static PaperSize PAPERSIZE_A4_ROTATE = PAPERSIZE_A4.rotate();

	public final static PaperSize PAPERSIZE_A5_ROTATE = PAPERSIZE_A5.rotate();

	public final static PaperSize PAPERSIZE_A6_ROTATE = PAPERSIZE_A6.rotate();

	public final static PaperSize PAPERSIZE_B4_JIS_ROTATE = PAPERSIZE_B4_JIS
			.rotate();

	public final static PaperSize PAPERSIZE_B5_JIS_ROTATE = PAPERSIZE_B5_JIS
			.rotate();

	public final static PaperSize PAPERSIZE_B6_JIS_ROTATE = PAPERSIZE_B6_JIS
			.rotate();

	/**
	 * Tabloid has the same dimensions as 11X17, so equals treats the two as equal, and Ledger is
	 * exactly Tabloid rotated.
	 */
	public final static PaperSize PAPERSIZE_TABLOID = new PaperSize(11, 17);

	public final static PaperSize PAPERSIZE_LEDGER = new PaperSize(17, 11);

	public final static PaperSize PAPERSIZE_HALFLETTER = new PaperSize(5.5, 8.5);

	public final static PaperSize PAPERSIZE_EXECUTIVE = new PaperSize(7.2481d,
			10.5d);

	public final static PaperSize PAPERSIZE_FOLIO = new PaperSize(8.5d, 13d);

	/**
	 * 四开 8.4646 X 10.82678 英寸
	 */
	public final static PaperSize PAPERSIZE_QUARTO = new PaperSize(8.4646,
			10.82678);

	public static final int PREDEFINED = 0;

	public static final int USERDEFINED = 1;

	/** width 寬 (英寸) */
	private double width;

	/** height 高  (英寸) */
	private double height;

	/**
	 * public PaperSize() 构造函数
	 */
	public PaperSize() {
		// Reads A4's dimensions rather than sharing the A4 object, so a default instance can be
		// modified without changing the constant; this relies on PAPERSIZE_A4 already being
		// initialized.
		this(PAPERSIZE_A4.getWidth(), PAPERSIZE_A4.getHeight());
	}

	/**
	 * public PaperSize(double width, double height) 构造函数
	 */
	public PaperSize(double width, double height) {
		// No range check is done, so zero or negative sizes are stored as given.
		this.setWidth(width);
		this.setHeight(height);
	}

	/**
	 * public double getWidth() 获取寬
	 * 
	 * @return 返回 寬
	 */
	public double getWidth() {
		return this.width;
	}

	/**
	 * public void setWidth(double width) 设置寬
	 * 
	 * @param width   寬
	 */
	public void setWidth(double width) {
		this.width = width;
	}

	/**
	 * public double getHeight() 获取高度
	 * 
	 * @return 返回 高度
	 */
	public double getHeight() {
		return this.height;
	}

	/**
	 * public void setHeight(double height) 设置高度
	 * 
	 * @param height   高度
	 */
	public void setHeight(double height) {
		this.height = height;
	}

	/**
	 * public PaperSize rotate() 旋转
	 * @return 返回纸张
	 */
	public PaperSize rotate() {
		// Returns a new object with the sides swapped and leaves this one unchanged, e.g. A4 8.268
		// x 11.693 becomes 11.693 x 8.268.
		return new PaperSize(this.getHeight(), this.getWidth());
	}

	/**
	 * public boolean equals(Object o) 是否相等
	 * 
	 * @param o 对象
	 * @return 如果相等则为true
	 */
	@Override
	public boolean equals(Object o) {
		// A null argument fails the instanceof test, so it returns false rather than throwing.
		if (!(o instanceof PaperSize))
			return false;
		PaperSize pe = (PaperSize) o;
		// Exact double equality, so sizes that differ only by rounding, such as 8.268 against
		// 8.2677, are not equal.
		return this.getWidth() == pe.getWidth()
				&& this.getHeight() == pe.getHeight();
	}

	/**
	 * 
	 * @return Object 复制后的对象
	 * @throws CloneNotSupportedException
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The fields are primitive doubles, so the field-by-field copy from Object.clone is fully
		// independent of the source.
		return super.clone();
	}

	/**
	 * public String toString() 输出PaperSize
	 * 
	 * @return 返回名称
	 */
	@Override
	public String toString() {
		Locale l = FRContext.getLocale();
		// The locale is compared exactly against Locale.CHINA, so other Chinese locales get the
		// inches suffix.
		String suffixx = ComparatorUtils.equals(Locale.CHINA, l) ? (Inter
				.getLocText("PageSetup-mm")) : Inter
				.getLocText("PageSetup-inches");
		if (ComparatorUtils.equals(Locale.CHINA, l)) {
			// Width and height are converted from inches to millimetres before formatting, e.g. A4
			// width 8.268 in gives about 210 mm.
			return new StringBuffer().append(
					Utils
							.doubleToString(BaseCoreUtils
									.convertInchesToMillimeters(getWidth())))
					.append('x').append(
							Utils.doubleToString(BaseCoreUtils
									.convertInchesToMillimeters(getHeight())))
					.append(suffixx).toString();
		} else {
			// Uses the raw double text, so Letter prints as 8.5x11.0 followed by the localized
			// inches suffix.
			return new StringBuffer().append(getWidth()).append('x').append(
					getHeight()).append(suffixx).toString();
		}
	}

}
