package com.fr.report.io;

import com.flagstone.transform.Movie;
import com.flagstone.transform.MovieHeader;
import com.flagstone.transform.Place2;
import com.flagstone.transform.ShowFrame;
import com.flagstone.transform.datatype.Bounds;
import com.flagstone.transform.image.ImageTag;
import com.flagstone.transform.shape.ShapeTag;
import com.flagstone.transform.util.image.BufferedImageDecoder;
import com.flagstone.transform.util.image.ImageShape;
import com.fr.report.PageSet;
import com.fr.report.ReportPage;
import com.fr.report.WorkBook;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.OutputStream;

/**
 * Writes pages as a Flash (SWF) movie for the flash print service: one frame a page, the page's
 * image as a bitmap shape of the page's size.
 */
public class SWFExporter extends AbstractExporter {

	public void export(OutputStream os, WorkBook workBook) throws Exception {
		PageSet pageSet = workBook.generateReportPageSet().getTraversingCase();
		export(os, pageSet);
		pageSet.release();
	}

	/**
	 * Each page becomes one frame showing that page's image, so frame p+1 is page p. The frame
	 * size is the largest page width and height; smaller pages sit at the top left.
	 */
	public void export(OutputStream os, PageSet pageSet) throws Exception {
		Movie movie = new Movie();
		MovieHeader header = new MovieHeader();
		movie.add(header);
		int width = 0;
		int height = 0;
		int frames = 0;
		for (int p = 0; p < pageSet.size(); p++) {
			ReportPage page = pageSet.getPage(p);
			// Stops at the first missing page, so frames counts only the pages before it.
			if (page == null) {
				break;
			}
			BufferedImage drawn = (BufferedImage) page.toImage();
			// the decoder reads TYPE_INT_RGB as drawn; it would read TYPE_INT_ARGB with red and blue swapped
			BufferedImage rgb = new BufferedImage(drawn.getWidth(), drawn.getHeight(), BufferedImage.TYPE_INT_RGB);
			// Drawing onto a white background gives the transparent parts of the page image a
			// white fill, because TYPE_INT_RGB keeps no alpha.
			rgb.createGraphics().drawImage(drawn, 0, 0, Color.WHITE, null);
			BufferedImageDecoder decoder = new BufferedImageDecoder();
			decoder.read(rgb);
			// The image and shape ids are unique across the movie: page 0 uses 1 and 2, and page 3
			// uses 7 and 8.
			ImageTag image = decoder.defineImage(2 * p + 1);
			ShapeTag shape = new ImageShape().defineShape(2 * p + 2, image);
			movie.add(image);
			movie.add(shape);
			// The first page places its shape on layer 1, and each later page replaces what is on
			// that layer. Only one page shows at a time.
			movie.add(p == 0 ? Place2.show(shape.getIdentifier(), 1, 0, 0) : Place2.replace(shape.getIdentifier(), 1));
			movie.add(ShowFrame.getInstance());
			width = Math.max(width, image.getWidth());
			height = Math.max(height, image.getHeight());
			frames++;
		}
		// twips: 20 a pixel
		header.setFrameSize(new Bounds(0, 0, width * 20, height * 20));
		// One frame a second.
		header.setFrameRate(1);
		header.setFrameCount(frames);
		movie.encodeToStream(os);
	}
}
