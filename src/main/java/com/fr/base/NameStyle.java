/*
 * Stands in for a Style known only by its name. getInstance hands out one shared instance per name
 * and keeps it in a static weak map. Each style getter and derive method first looks the named
 * style up again through the config manager, falling back to Style.DEFAULT_STYLE, and then
 * forwards the call to it. Changes to the configured style therefore show on the next call without
 * replacing the instance. Equality and hashing go by name alone, and readResolve maps a
 * deserialized instance back onto the cached one, so the one-per-name rule holds across
 * serialization.
 */
package com.fr.base;

import com.fr.base.background.Background;
import com.fr.base.core.ComparatorUtils;

import java.awt.Color;
import java.io.InvalidObjectException;
import java.text.Format;
import java.util.Map;
import java.util.WeakHashMap;

public class NameStyle extends Style {
    private static final long serialVersionUID = 3025586536902826179L;
    private String _name;
    /**
     * Cache from name to its shared instance; it is read and written only under the class lock,
     * either in synchronized getInstance or in readResolve's synchronized block.
     */
    private static Map initializeStyle = new WeakHashMap();
    /**
     * Last looked-up style; transient because every access refreshes it, so its serialized value
     * would never be used.
     */
    private transient Style _style;
    /**
     * Synchronized so that two threads asking for a new name cannot create two instances. On a
     * miss, or when the stored value is not a NameStyle, a new instance is stored and the method
     * calls itself once, which then finds and returns it.
     */
    public static synchronized NameStyle getInstance(String name) {
        Object obj = initializeStyle.get(name);
        if (obj instanceof NameStyle) return (NameStyle) obj;
        else {
            initializeStyle.put(name, new NameStyle(name));
            return NameStyle.getInstance(name);
        }
    }
    private NameStyle(String name) {
        this._name = name;
    }
    public String getName() {
        return _name;
    }
    /**
     * Reloads the style for this name from the config manager; when nothing is configured under
     * the name, Style.DEFAULT_STYLE is used, so delegated calls still have a style to forward to.
     */
    public void refreshStyle() {
        this._style = FRContext.getConfigManager().getStyle(_name);
        if (this._style == null) this._style = Style.DEFAULT_STYLE;
    }
    /**
     * Called at the start of every forwarding method below, so each call costs one config lookup
     * and sees the currently configured style.
     */
    private Style createStyle() {
        this.refreshStyle();
        return _style;
    }
    /**
     * Like each derive method here, this derives from the freshly looked-up style and returns that
     * result; the NameStyle itself is left unchanged.
     */
    public Style deriveBackground(Background bg) {
        return createStyle().deriveBackground(bg);
    }
    public Style deriveBorder(int borderTop, Color borderTopColor,
                              int borderLeft, Color borderLeftColor,
                              int borderBottom, Color borderBottomColor,
                              int borderRight, Color borderRightColor) {
        return createStyle().deriveBorder(borderTop, borderTopColor,
                borderLeft, borderLeftColor,
                borderBottom, borderBottomColor,
                borderRight, borderRightColor);
    }
    public Style deriveBorderBackgroundNone() {
        return createStyle().deriveBorderBackgroundNone();
    }
    public Style deriveBorderBottom(int borderBottom, Color borderBottomColor) {
        return createStyle().deriveBorderBottom(borderBottom, borderBottomColor);
    }
    public Style deriveBorderLeft(int borderLeft, Color leftColor) {
        return createStyle().deriveBorderLeft(borderLeft, leftColor);
    }
    public Style deriveBorderRight(int borderRight, Color rightColor) {
        return createStyle().deriveBorderRight(borderRight, rightColor);
    }
    public Style deriveBorderTop(int borderTop, Color topColor) {
        return createStyle().deriveBorderTop(borderTop, topColor);
    }
    public Style deriveFormat(Format format) {
        return createStyle().deriveFormat(format);
    }
    public Style deriveFRFont(FRFont frFont) {
        return createStyle().deriveFRFont(frFont);
    }
    public Style deriveHorizontalAlignment(int horizontalAlignment) {
        return createStyle().deriveHorizontalAlignment(horizontalAlignment);
    }
    public Style deriveImageLayout(int imageLayout) {
        return createStyle().deriveImageLayout(imageLayout);
    }
    public Style deriveLineSpacing(int lineSpacing) {
        return createStyle().deriveLineSpacing(lineSpacing);
    }
    public Style derivePadding(int paddingLeft, int paddingRight) {
        return createStyle().derivePadding(paddingLeft, paddingRight);
    }
    public Style derivePaddingLeft(int paddingLeft) {
        return createStyle().derivePaddingLeft(paddingLeft);
    }
    public Style derivePaddingRight(int paddingRight) {
        return createStyle().derivePaddingRight(paddingRight);
    }
    public Style deriveRotation(int rotation) {
        return createStyle().deriveRotation(rotation);
    }
    public Style deriveSpacingAfter(int spacingAfter) {
        return createStyle().deriveSpacingAfter(spacingAfter);
    }
    public Style deriveSpacingBefore(int spacingBefore) {
        return createStyle().deriveSpacingBefore(spacingBefore);
    }
    public Style deriveTextDirection(int direction) {
        return createStyle().deriveTextDirection(direction);
    }
    public Style deriveTextStyle(int textStyle) {
        return createStyle().deriveTextStyle(textStyle);
    }
    public Style deriveVerticalAlignment(int verticalAlignment) {
        return createStyle().deriveVerticalAlignment(verticalAlignment);
    }
    public Style deriveVerticalText(int verticalText) {
        return createStyle().deriveVerticalText(verticalText);
    }
    /**
     * Getters forward the same way, so two consecutive calls can return different values if the
     * configuration changed between them.
     */
    public Background getBackground() {
        return createStyle().getBackground();
    }
    public int getBorderBottom() {
        return createStyle().getBorderBottom();
    }
    public Color getBorderBottomColor() {
        return createStyle().getBorderBottomColor();
    }
    public int getBorderLeft() {
        return createStyle().getBorderLeft();
    }
    public Color getBorderLeftColor() {
        return createStyle().getBorderLeftColor();
    }
    public int getBorderRight() {
        return createStyle().getBorderRight();
    }
    public Color getBorderRightColor() {
        return createStyle().getBorderRightColor();
    }
    public int getBorderTop() {
        return createStyle().getBorderTop();
    }
    public Color getBorderTopColor() {
        return createStyle().getBorderTopColor();
    }
    public Format getFormat() {
        return createStyle().getFormat();
    }
    public FRFont getFRFont() {
        return createStyle().getFRFont();
    }
    public int getHorizontalAlignment() {
        return createStyle().getHorizontalAlignment();
    }
    public int getImageLayout() {
        return createStyle().getImageLayout();
    }
    public byte getLineSpacing() {
        return createStyle().getLineSpacing();
    }
    public String getContentClsCss(){
    	return createStyle().getContentClsCss();
    }
    public Map getContentStyleCssMap() {
    	return createStyle().getContentStyleCssMap();
	}
    public String getBorderClsCss(){
    	return createStyle().getBorderClsCss();
    }
    public Map getBorderStyleCssMap() {
    	return createStyle().getBorderStyleCssMap();
	}
	
    public int getPaddingLeft() {
        return createStyle().getPaddingLeft();
    }
    public int getPaddingRight() {
        return createStyle().getPaddingRight();
    }
    public int getRotation() {
        return createStyle().getRotation();
    }
    public byte getSpacingAfter() {
        return createStyle().getSpacingAfter();
    }
    public byte getSpacingBefore() {
        return createStyle().getSpacingBefore();
    }
    public int getTextDirection() {
        return createStyle().getTextDirection();
    }
    public int getTextStyle() {
        return createStyle().getTextStyle();
    }
    public int getVerticalAlignment() {
        return createStyle().getVerticalAlignment();
    }
    public int getVerticalText() {
        return createStyle().getVerticalText();
    }
    /**
     * Hash from the name only, with 0 for a null name, matching equals, which also compares only
     * names.
     */
    public int hashCode() {
        return _name == null ? 0 : _name.hashCode();
    }
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (! (obj instanceof NameStyle)) {
            return false;
        }
        // ComparatorUtils.equals decides on the two names, so any two instances with the same name
        // count as equal.
        return ComparatorUtils.equals(this._name, ((NameStyle) obj)._name);
    }
    /**
     * Returns this same instance instead of a copy, keeping one shared object per name.
     */
    public Object clone() throws CloneNotSupportedException {
        return this;
    }
    /**
     * Runs after deserialization. If an instance for the name is already cached, it is returned in
     * place of the one just read; otherwise the read one becomes the cached instance. A subclass
     * reaching this method gets an InvalidObjectException.
     */
    protected Object readResolve() throws InvalidObjectException{
        Class clazz = NameStyle.class;
        if (getClass() != clazz) {
            throw new InvalidObjectException("subclass didn't correctly implement readResolve");
        }
        synchronized (NameStyle.class) {
            Object obj = initializeStyle.get(_name);
            if (!(obj instanceof NameStyle)) {
                obj = this;
                initializeStyle.put(_name, this);
            }
            return obj;
        }
    }
}
