package com.fr.base;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.fr.base.core.GraphHelper;
import com.fr.util.Utils;

/**
 * Reads resources, images and icons from the class path, writes images to streams, and turns
 * cell text ("A1") into addresses.
 */
public class BaseUtils {

	private BaseUtils() {
	}

	/**
	 * The class-path resource at path ("/com/x/a.png", "com/x/a.png" and "\com\x\a.png" name
	 * the same one), or null when there is none.
	 */
	public static InputStream readResource(String path) {
		if (path == null) {
			return null;
		}
		// Class loaders take names without a leading slash, so backslashes become slashes and
		// every leading slash is dropped; "\com\x\a.png" becomes "com/x/a.png".
		String p = path.replace('\\', '/');
		while (p.startsWith("/")) {
			p = p.substring(1);
		}
		// The thread's context loader is tried first, so resources of the running application are
		// found; this class's own loader is the fallback when there is no context loader or it
		// finds nothing.
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		InputStream in = null;
		if (loader != null) {
			in = loader.getResourceAsStream(p);
		}
		if (in == null) {
			in = BaseUtils.class.getClassLoader().getResourceAsStream(p);
		}
		return in;
	}

	/**
	 * The text of a class-path resource in UTF-8; null when there is no such resource.
	 */
	public static String readResourceAsString(String path) {
		return readResourceAsString(path, "UTF-8");
	}

	/**
	 * The text of a class-path resource in the given charset; null when there is no such
	 * resource or it cannot be read.
	 */
	public static String readResourceAsString(String path, String charset) {
		InputStream in = readResource(path);
		if (in == null) {
			return null;
		}
		try {
			byte[] bytes = Utils.inputStream2Bytes(in);
			try {
				return new String(bytes, charset);
			} catch (UnsupportedEncodingException e) {
				// An unknown charset name falls back to the platform's default charset instead of
				// failing.
				return new String(bytes);
			}
		} catch (IOException e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
			return null;
		}
	}

	/**
	 * The image of a class-path resource; null when it is missing or no image.
	 */
	public static BufferedImage readImage(String path) {
		InputStream in = readResource(path);
		if (in == null) {
			return null;
		}
		try {
			return readImage(in);
		} catch (IOException e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
			return null;
		} finally {
			try {
				// readImage(InputStream) leaves its stream open, so the stream opened by
				// readResource is closed here.
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	/**
	 * Decodes an image from the stream (left open); null when the data is no known image format.
	 */
	public static BufferedImage readImage(InputStream in) throws IOException {
		return ImageIO.read(in);
	}

	/**
	 * An icon of the class-path image at path; null when there is no such image.
	 */
	public static Icon readIcon(String path) {
		BufferedImage image = readImage(path);
		if (image == null) {
			return null;
		}
		return new ImageIcon(image);
	}

	/**
	 * Encodes the image in the given format ("png", "jpg", ...) onto out. Images that are not yet
	 * BufferedImages are drawn into one first. A failure is logged.
	 */
	public static void writeImage(Image image, String format, OutputStream out) {
		// A null image writes nothing.
		if (image == null) {
			return;
		}
		try {
			// ImageIO.write returns false when no writer exists for the format; then nothing is
			// written and nothing is logged.
			ImageIO.write(GraphHelper.createBufferedImageFromImage(image), format, out);
		} catch (IOException e) {
			Logger.getLogger("FR").log(Level.WARNING, e.getMessage(), e);
		}
	}

	/**
	 * The address of cell text such as "A1" or "ab12"; (-1, -1) when the text is no address.
	 */
	public static ColumnRow convertCellStringToColumnRow(String cellString) {
		return ColumnRow.valueOf(cellString);
	}
}
