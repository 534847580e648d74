package com.fr.report.core.headerfooter;

import java.awt.Graphics2D;
import java.awt.Image;

/**
 * Paints the image of an ImageHFElement at the paint location, at its own size.
 */
public class ImageHFPaintable extends HFPaintable {

	public ImageHFPaintable(ImageHFElement imageHFElement) {
		super(imageHFElement);
	}

	public void paint(Graphics2D g2d) {
		Image image = ((ImageHFElement) getHFElement()).getImage();
		if (image == null) {
			return;
		}
		// The location is truncated to whole units, and the image is drawn at its own size with no
		// observer.
		g2d.drawImage(image, (int) getPaintLocation().getX(), (int) getPaintLocation().getY(), null);
	}
}
