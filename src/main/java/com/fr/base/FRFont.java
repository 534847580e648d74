/*
 * A Font that adds foreground colour, underline, strikethrough, shadow, superscript and subscript,
 * with instances shared through a static cache. Creation goes through the synchronized getInstance
 * overloads, which build an FK key from the nine attributes and return the cached font for an
 * equal key. The apply methods derive changed fonts the same way, and since no method alters a
 * font after construction, clone can return the same object. Deserialized fonts rejoin the cache
 * through readResolve. The cache is a WeakHashMap keyed by an FK referenced nowhere else, so an
 * entry can be dropped and an equal request may return a different but equal object; compare with
 * equals.
 */
package com.fr.base;

import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.chart.core.ChartUtils;

import java.awt.Color;
import java.awt.Font;
import java.io.InvalidObjectException;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * <p>
 * 增加一些额外属性的Font,如下划线，前景色，删除线等等
 * </p>
 * <p>
 * <b>使用时请注意静态工厂方法与FRFont构造函数的关系</b>
 * <p>
 * 
 */
public class FRFont extends Font implements Cloneable {

	private static final long serialVersionUID = -4341538101804628719L;
	/**
	 * Name used by the no-argument getInstance, together with plain style and size 12.
	 */
	private static final String DEFAULT_FONTNAME = "SimSun";
	/**
	 * 缓存已创建的FRFont
	 */
	private static Map initializeFRFont = new WeakHashMap();

	/**
	 * getInstance passes the colour through unchecked, and hashCode and equals both cope with null
	 * here.
	 */
	private Color foreground = Color.black;

	/**
	 * The constructor casts the int argument to byte, so values outside -128..127 wrap, for
	 * example 300 becomes 44, while FK keeps the full int.
	 */
	private byte underline = 0;

	private boolean strikethrough = false;

	// 阴影
	private boolean shadow = false;

	// 上下标
	private boolean superscript = false;

	private boolean subscript = false;

	public static FRFont getInstance() {
		return getInstance(DEFAULT_FONTNAME, Font.PLAIN, 12);
	}

	/**
	 * Copies only name, style and size, so if the argument is an FRFont its colour and other extra
	 * attributes reset to defaults.
	 */
	public static FRFont getInstance(Font font) {
		return getInstance(font.getName(), font.getStyle(), font.getSize());
	}

	public static FRFont getInstance(String name, int style, int size) {
		return getInstance(name, style, size, Color.black);
	}

	public static FRFont getInstance(String name, int style, int size,
			Color foreground) {
		return getInstance(name, style, size, foreground, 0);
	}

	public static FRFont getInstance(String name, int style, int size,
			Color foreground, int underline) {
		return getInstance(name, style, size, foreground, underline, false,
				false, false, false);
	}

	/**
	 * Builds the key first and returns the cached font for an equal key; otherwise it constructs,
	 * caches and returns a new font. The class lock is the same monitor readResolve takes, so
	 * lookups and inserts never interleave.
	 */
	public static synchronized FRFont getInstance(String name, int style, int size,
			Color foreground, int underline, boolean strikethrough,
			boolean shadow, boolean superscript, boolean subscript) {
		FK fk = new FK(name, style, size, foreground, underline, strikethrough,
				shadow, superscript, subscript);
		Object safe = initializeFRFont.get(fk);
		if (safe != null) {
			return (FRFont) safe;
		}
		FRFont newFRFont = new FRFont(name, style, size, foreground, underline,
				strikethrough, shadow, superscript, subscript);
		initializeFRFont.put(fk, newFRFont);
		return newFRFont;
	}

	/**
	 * Private so fonts come only from getInstance or deserialization.
	 */
	private FRFont(String name, int style, int size, Color foreground,
			int underline, boolean strikethrough, boolean shadow,
			boolean superscript, boolean subscript) {
		super(name, style, size);
		this.foreground = foreground;
		this.underline = (byte) underline;
		this.strikethrough = strikethrough;
		this.shadow = shadow;
		this.superscript = superscript;
		this.subscript = subscript;
	}

	/**
	 * 返回该字体样式的描述
	 */
	public String getStyleName() {
		// Compares the whole style value: PLAIN, and any value other than BOLD, ITALIC or
		// BOLD|ITALIC (3), falls through to the plain label.
		int style = this.getStyle();
		if (style == Font.BOLD) {
			return Inter.getLocText("FRFont-bold");
		}
		if (style == Font.ITALIC) {
			return Inter.getLocText("FRFont-italic");
		}
		if (style == (Font.BOLD | Font.ITALIC)) {
			return Inter.getLocText("FRFont-bolditalic");
		}
		return Inter.getLocText("FRFont-plain");
	}

	/**
	 * Each apply method returns a cached font differing in one attribute and leaves this one
	 * unchanged. They read Font's protected name, style and size fields directly.
	 */
	public FRFont applyName(String name) {
		return FRFont.getInstance(name, this.style, this.size,
				this.foreground, this.underline, this.strikethrough,
				this.shadow, this.superscript, this.subscript);
	}

	public FRFont applyStyle(int style) {
		return FRFont.getInstance(this.name, style, this.size,
				this.foreground, this.underline, this.strikethrough,
				this.shadow, this.superscript, this.subscript);
	}

	public FRFont applySize(int size) {
		return FRFont.getInstance(this.name, this.style, size,
				this.foreground, this.underline, this.strikethrough,
				this.shadow, this.superscript, this.subscript);
	}

	public FRFont applyForeground(Color foreground) {
		return FRFont.getInstance(this.name, this.style, this.size, foreground,
				this.underline, this.strikethrough, this.shadow,
				this.superscript, this.subscript);
	}

	public FRFont applyUnderline(int underline) {
		return FRFont.getInstance(this.name, this.style, this.size,
				this.foreground, underline, this.strikethrough, this.shadow,
				this.superscript, this.subscript);
	}

	public FRFont applyStrikethrough(boolean strikethrough) {
		return FRFont.getInstance(this.name, this.style, this.size,
				this.foreground, this.underline, strikethrough, this.shadow,
				this.superscript, this.subscript);
	}

	public FRFont applyShadow(boolean shadow) {
		return FRFont.getInstance(this.name, this.style, this.size,
				this.foreground, this.underline, this.strikethrough, shadow,
				this.superscript, this.subscript);
	}

	/**
	 * The parameter named shadow sets superscript here, and the current shadow is kept.
	 */
	public FRFont applySuperscript(boolean shadow) {
		return FRFont.getInstance(this.name, this.style, this.size,
				this.foreground, this.underline, this.strikethrough,
				this.shadow, shadow, this.subscript);
	}

	/**
	 * The parameter named shadow sets subscript here.
	 */
	public FRFont applySubscript(boolean shadow) {
		return FRFont.getInstance(this.name, this.style, this.size,
				this.foreground, this.underline, this.strikethrough,
				this.shadow, this.superscript, shadow);
	}

	/**
	 * 返回字体颜色
	 * 
	 * @return 正常返回字体颜色
	 */
	public Color getForeground() {
		return this.foreground;
	}

	/**
	 * 返回下滑线样式
	 * 
	 * @return 正常返回下滑线样式，没有时为0
	 */
	public int getUnderline() {
		return this.underline;
	}

	/**
	 * 获取删除线
	 * 
	 * @return 正常返回删除线状态
	 */
	public boolean isStrikethrough() {
		return this.strikethrough;
	}

	/**
	 * 获取阴影
	 * 
	 * @return 正常返回
	 */
	public boolean isShadow() {
		return this.shadow;
	}

	/**
	 * 获取上标
	 * 
	 * @return 正常返回上标状态
	 */
	public boolean isSuperscript() {
		return this.superscript;
	}

	/**
	 * 获取下标
	 * 
	 * @return 正常返回下标状态
	 */
	public boolean isSubscript() {
		return this.subscript;
	}

	/**
	 * Adds only the colour to Font's hash. Equal fonts still get equal hashes because equals
	 * checks every extra attribute as well.
	 */
	public int hashCode() {
		int hashCode = super.hashCode();
		if (this.foreground != null) {
			hashCode += this.foreground.hashCode();
		}
		return hashCode;
	}

	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (o == null || (o instanceof FRFont) == false) {
			return false;
		}
		FRFont frfont = (FRFont) o;
		// From this side the other object must be an FRFont matching in the Font fields and in
		// every extra attribute.
		return super.equals(o)
		        && ComparatorUtils.equals(frfont.getForeground(), this
		                .getForeground()) && frfont.getUnderline() == this.getUnderline()
		       && frfont.isStrikethrough() == this.isStrikethrough()
		       && frfont.isShadow() == this.isShadow()
		       && frfont.isSuperscript() == this.isSuperscript()
		       && frfont.isSubscript() == this.isSubscript();

	}

	/**
	 * 返回非深复制，因为FRFont初始化是由一个深复制入口，故克隆可以返回本身不需要再复制
	 * 
	 * @return 本类
	 * @throws CloneNotSupportedException
	 */
	public Object clone() throws CloneNotSupportedException {
		// Returning this is enough because fonts are never changed after construction.
		return this;
	}

	/**
	 * Only colour, size, name and style go into the JSON, converted by ChartUtils. Underline,
	 * strikethrough, shadow and the script flags are left out.
	 */
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("color", ChartUtils.color2JS(this.getForeground()));
		jo.put("size", this.getSize());
		jo.put("fontName", this.getName());
		jo.put("style", ChartUtils.fontStyle2JS(this.getStyle()));

		return jo;
	}

	/**
	 * 反序列化时返回缓存中的实例
	 */
	protected Object readResolve() throws InvalidObjectException {
		// 子类必须自行实现readResolve
		if (this.getClass() != FRFont.class) {
			// Any subclass is refused, since handing back a cached FRFont would change the runtime
			// type of the deserialized object.
			throw new InvalidObjectException(
					"subclass didn't correctly implement readResolve");
		}

		// Keys the deserialized fields and, under the lock getInstance uses, returns the cached
		// equal font if one exists; otherwise it registers this object.
		FK fk = new FK(this);
		synchronized (FRFont.class) {
			Object safe = initializeFRFont.get(fk);
			if (safe == null) {
				safe = this;
				initializeFRFont.put(fk, safe);
			}
			return safe;
		}
	}

	/**
	 * FRFont缓存的键
	 */
	private static class FK {

		/**
		 * Holds the nine values given to getInstance, and equal keys make fonts interchangeable in
		 * the cache.
		 */
		String name;
		int style;
		int size;
		Color foreground;
		int underline;
		boolean strikethrough;
		boolean shadow;
		boolean superscript;
		boolean subscript;

		/**
		 * Used by readResolve; underline comes from the stored byte, widened to int.
		 */
		FK(FRFont f) {
			this(f.name, f.style, f.size, f.foreground, f.underline,
					f.strikethrough, f.shadow, f.superscript, f.subscript);
		}

		FK(String name, int style, int size, Color foreground, int underline,
				boolean strikethrough, boolean shadow, boolean superscript,
				boolean subscript) {
			this.name = name;
			this.style = style;
			this.size = size;
			this.foreground = foreground;
			this.underline = underline;
			this.strikethrough = strikethrough;
			this.shadow = shadow;
			this.superscript = superscript;
			this.subscript = subscript;
		}

		/**
		 * Mixes only name, style, size and colour. Keys differing only in underline or the flags
		 * share a hash, for example SimSun, PLAIN, 12, black with underline 0 and with underline
		 * 1, and equals tells them apart.
		 */
		public int hashCode() {
			return (name != null ? name.hashCode() : 0) ^ style ^ size
					^ (foreground != null ? foreground.hashCode() : 0);
		}

		public boolean equals(Object o) {
			if (o == this) {
				return true;
			}
			if ((o instanceof FK) == false) {
				return false;
			}
			FK fk = (FK) o;
			// Rejects the case where exactly one name is null. After this check a null name means
			// both are null, which the next expression accepts.
			if (((name == null) && (fk.name != null))
					|| ((fk.name == null) && (name != null))) {
				return false;

			}

			return (name == null || name.equals(fk.name))
					&& style == fk.style
					&& size == fk.size
					&& ComparatorUtils.equals(foreground, fk.foreground)
					&& underline == fk.underline
					&& strikethrough == fk.strikethrough && shadow == fk.shadow
					&& superscript == fk.superscript
					&& subscript == fk.subscript;
		}
	}

}
