package com.fr.report.core.headerfooter;

import com.fr.base.core.serializable.ImageSerializable;

import java.awt.Dimension;
import java.awt.Image;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * An image in a header or footer, at its own size.
 */
public class ImageHFElement extends HFElement {
	/**
	 * Transient because Image is not serializable; writeObject and readObject carry it through
	 * ImageSerializable.
	 */
	private transient Image image;

	public ImageHFElement() {
	}

	public ImageHFElement(Image image) {
		this.image = image;
	}

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * An element without image, or with one not loaded yet, takes no space.
	 */
	public Dimension getSize() {
		if (image == null) {
			return new Dimension(0, 0);
		}
		// getWidth and getHeight return -1 while the size is not known yet; that is clamped to 0.
		return new Dimension(Math.max(0, image.getWidth(null)), Math.max(0, image.getHeight(null)));
	}

	private void writeObject(ObjectOutputStream out) throws IOException {
		out.defaultWriteObject();
		out.writeObject(image == null ? null : new ImageSerializable(image));
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		in.defaultReadObject();
		Object o = in.readObject();
		// A null written for a missing image reads back as null.
		image = o == null ? null : ((ImageSerializable) o).getImage();
	}
}
