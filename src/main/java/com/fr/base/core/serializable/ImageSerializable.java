/*
 * The image is transient, so writeObject appends it after the default fields as an int length
 * followed by PNG bytes, with -1 for no image. readObject reads in the same order and always
 * rebuilds a BufferedImage, whatever kind of image was written.
 */
package com.fr.base.core.serializable;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.imageio.ImageIO;

import com.fr.base.core.GraphHelper;

/**
 * Carries an image through Java serialization, stored as PNG bytes.
 */
public class ImageSerializable implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient Image image;

	public ImageSerializable(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		if (image == null) {
			// Any negative length reads back as a null image.
			out.writeInt(-1);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(GraphHelper.createBufferedImageFromImage(image), "png", bytes);
		// The length goes first so readObject can size its array and read exactly that many PNG
		// bytes with readFully.
		out.writeInt(bytes.size());
		out.write(bytes.toByteArray());
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		int length = in.readInt();
		if (length < 0) {
			image = null;
			return;
		}
		byte[] bytes = new byte[length];
		in.readFully(bytes);
		BufferedImage bi = ImageIO.read(new ByteArrayInputStream(bytes));
		image = bi;
	}
}
