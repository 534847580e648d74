package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.chart.core.ChartUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

/**
 * A background filled with a repeated 8x8 two-colour pattern: foreground pixels where the
 * pattern is set, background pixels elsewhere. The pattern is one of the Pattern.PT_0 to PT_47
 * numbers: 0 to 11 are even dot fills from light to dark (5% to 90%); from 12 on, each group of
 * six is horizontal, vertical, down-diagonal and up-diagonal stripes, a grid and a diagonal grid,
 * the lines growing thicker from group to group.
 */
public class PatternBackground extends AbstractBackground {
	private static final long serialVersionUID = 1L;

	private static final int SIZE = 8;
	private static final int[] PERCENTS = {5, 10, 20, 25, 30, 40, 50, 60, 70, 75, 80, 90};
	/**
	 * The 8x8 ordered-dither thresholds: a cell is set when its value is below the fill share of
	 * 64, which spreads the set cells evenly.
	 */
	private static final int[][] BAYER = {
			{0, 32, 8, 40, 2, 34, 10, 42},
			{48, 16, 56, 24, 50, 18, 58, 26},
			{12, 44, 4, 36, 14, 46, 6, 38},
			{60, 28, 52, 20, 62, 30, 54, 22},
			{3, 35, 11, 43, 1, 33, 9, 41},
			{51, 19, 59, 27, 49, 17, 57, 25},
			{15, 47, 7, 39, 13, 45, 5, 37},
			{63, 31, 55, 23, 61, 29, 53, 21}};

	private int pattern = Pattern.PT_0;
	private Color foreground = Color.black;
	private Color background = Color.white;

	public PatternBackground() {
	}

	public PatternBackground(int pattern, Color foreground, Color background) {
		// Goes through setPattern, so an out-of-range number becomes 0 here too.
		this.setPattern(pattern);
		this.foreground = foreground;
		this.background = background;
	}

	public int getPattern() {
		return pattern;
	}

	/**
	 * Numbers outside 0 to 47 are taken as 0.
	 */
	public void setPattern(int pattern) {
		this.pattern = pattern < Pattern.PT_0 || pattern > Pattern.PT_47 ? Pattern.PT_0 : pattern;
	}

	public Color getForeground() {
		return foreground;
	}

	public void setForeground(Color foreground) {
		this.foreground = foreground;
	}

	public Color getBackground() {
		return background;
	}

	public void setBackground(Color background) {
		this.background = background;
	}

	/**
	 * Whether the pattern sets the cell at (x, y) of its 8x8 tile.
	 */
	public static boolean isSet(int pattern, int x, int y) {
		if (pattern < PERCENTS.length) {
			// The fill share of the 64 cells, rounded down: pattern 0 gives 5 * 64 / 100 = 3 cells
			// (thresholds 0, 1, 2), and pattern 11 gives 90 * 64 / 100 = 57.
			return BAYER[y][x] < PERCENTS[pattern] * SIZE * SIZE / 100;
		}
		// Pattern 12 is kind 0 with width 1. Pattern 47 is 35 past the dot fills, so its kind is
		// 35 % 6 = 5 and its width 35 / 6 + 1 = 6.
		int kind = (pattern - PERCENTS.length) % 6;
		int width = (pattern - PERCENTS.length) / 6 + 1;
		boolean horizontal = y < width;
		boolean vertical = x < width;
		// Adding SIZE keeps the remainder non-negative, since Java's % of a negative x - y is
		// negative. The modulo lets the stripe run on across tile edges.
		boolean down = (x - y + SIZE) % SIZE < width;
		// x + y reaches 14, so the modulo wraps it back into the tile and the stripe continues in
		// the next tile.
		boolean up = (x + y) % SIZE < width;
		switch (kind) {
			case 0:
				return horizontal;
			case 1:
				return vertical;
			case 2:
				return down;
			case 3:
				return up;
			case 4:
				return horizontal || vertical;
			default:
				return down || up;
		}
	}

	private BufferedImage createTile() {
		BufferedImage tile = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_ARGB);
		// A null colour becomes 0, a fully transparent pixel, so that part of the shape shows what
		// lies beneath.
		int fg = foreground == null ? 0 : foreground.getRGB();
		int bg = background == null ? 0 : background.getRGB();
		for (int y = 0; y < SIZE; y++) {
			for (int x = 0; x < SIZE; x++) {
				tile.setRGB(x, y, isSet(pattern, x, y) ? fg : bg);
			}
		}
		return tile;
	}

	/**
	 * Fills the shape with the pattern, tiles starting at the page origin so neighbouring cells
	 * join up.
	 */
	public void paint(Graphics g, Shape s) {
		Graphics2D g2d = (Graphics2D) g;
		Paint old = g2d.getPaint();
		// The anchor at (0, 0) ties the tiles to the user-space origin, not to the shape's bounds.
		g2d.setPaint(new TexturePaint(createTile(), new Rectangle(0, 0, SIZE, SIZE)));
		g2d.fill(s);
		// Restores the caller's paint so later drawing on the same Graphics keeps its own paint.
		g2d.setPaint(old);
	}

	/**
	 * Patterns have no 3D look; this paints the plain pattern.
	 */
	public void paint3DSimulation(Graphics g, Shape s, boolean light) {
		paint(g, s);
	}

	public boolean equals(Object a) {
		if (!(a instanceof PatternBackground)) {
			return false;
		}
		PatternBackground pb = (PatternBackground) a;
		return pb.pattern == pattern && ComparatorUtils.equals(pb.foreground, foreground)
				&& ComparatorUtils.equals(pb.background, background);
	}

	public int hashCode() {
		// Uses the same three fields that equals compares, so equal backgrounds hash alike.
		return pattern * 31 + (foreground == null ? 0 : foreground.hashCode())
				+ (background == null ? 0 : background.hashCode() * 7);
	}

	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		jo.put("pattern", pattern);
		// A null colour is left out of the JSON rather than written.
		if (foreground != null) {
			jo.put("foreground", ChartUtils.color2JS(foreground));
		}
		if (background != null) {
			jo.put("background", ChartUtils.color2JS(background));
		}
		return jo;
	}

	public String getBackgroundType() {
		return "PatternBackground";
	}
}
