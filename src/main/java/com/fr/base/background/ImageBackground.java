/*
 * Image fill for a shape. paint clips the graphics to the shape, moves the origin to the corner of
 * its bounds and lets GraphHelper draw the image with the stored layout and optional fixed width
 * and height; paint2 also passes alignments. The image is transient and is serialized separately,
 * wrapped in an ImageSerializable after the default fields. getDefaultImage renders the image at
 * the fixed size into a new buffer, and toJSONObject exports the settings plus an attachment ID
 * for the image.
 */
package com.fr.base.background;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.web.core.service.AttachmentService;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;

/**
 * 图片背景
 */
public class ImageBackground extends AbstractBackground {

	/**
	 * Transient because writeObject writes the image separately as an ImageSerializable.
	 */
	private transient Image image = null;
	/**
	 * Every constructor goes through setLayout, so this initial 3 is replaced; the no-argument and
	 * one-argument constructors end with layout 0.
	 */
	private int layout = 3;
	// 定义指定的图片宽度
	private double specifiedImageWidth = -1D;
	// 定义指定的图片高度
	private double specifiedImageHeight = -1D;

	/**
	 * 构造函数
	 */
	public ImageBackground() {
		this((Image) null);
	}

	/**
	 * 构造函数
	 */
	public ImageBackground(Image image) {
		this(image, 0);
	}

	/**
	 * 构造函数
	 */
	public ImageBackground(Image image, int layout) {
		this.setImage(image);
		this.setLayout(layout);
	}

	/**
	 * 返回原始Image
	 */
	public Image getImage() {
		return this.image;
	}

	/**
	 * 设置Image
	 */
	public void setImage(Image image) {
		this.image = image;
	}

	/**
	 * 返回排版方式
	 */
	public int getLayout() {
		return this.layout;
	}

	/**
	 * 设置排版方式
	 */
	public void setLayout(int layout) {
		this.layout = layout;
	}

	/**
	 * defaultImage
	 * 
	 * @return 按指定宽高绘制的图片, 未指定宽高时返回原始图片
	 */
	public Image getDefaultImage() {
		// A value of -1 means that dimension is not fixed; when both are -1, the original image is
		// returned unchanged.
		int width = (int) specifiedImageWidth;
		int height = (int) specifiedImageHeight;
		if (width == -1 && height == -1) {
			return this.getImage();
		}

		// A missing dimension is taken from the image itself. With width 200, height -1 and an
		// 80x60 image, the buffer is 200x60, and paint fills it over that rectangle.
		width = (width == -1) ? getImage().getWidth(null) : width;
		height = (height == -1) ? getImage().getHeight(null) : height;
		BufferedImage bi = GraphHelper.createBufferedImage(width, height, 2);
		Graphics2D g2d = bi.createGraphics();

		paint(g2d, new Rectangle2D.Double(0D, 0D, width, height));
		bi.flush();
		g2d.dispose();
		return bi;
	}

	/**
	 * 返回指定图片的宽度
	 * 
	 * @return 指定图片的宽度
	 */
	public double getSpecifiedImageWidth() {
		return specifiedImageWidth;
	}

	/**
	 * 设置指定图片的宽度
	 * 
	 * @param specifiedImageWidth
	 *            指定图片的宽度
	 */
	public void setSpecifiedImageWidth(double specifiedImageWidth) {
		this.specifiedImageWidth = specifiedImageWidth;
	}

	/**
	 * 返回指定图片的高度
	 * 
	 * @return 指定图片的高度
	 */
	public double getSpecifiedImageHeight() {
		return specifiedImageHeight;
	}

	/**
	 * 设置指定图片的高度
	 * 
	 * @param specifiedImageHeight
	 *            指定图片的高度
	 */
	public void setSpecifiedImageHeight(double specifiedImageHeight) {
		this.specifiedImageHeight = specifiedImageHeight;
	}

	/**
	 * 画图像背景
	 * 
	 * @param g
	 *            图形设备
	 */
	public void paint(Graphics g, Shape s) {
		// Nothing is drawn without an image.
		if (this.getImage() == null) {
			return;
		}
		Rectangle2D bounds2D = s.getBounds2D();

		Graphics2D g2d = (Graphics2D) g;
		Shape oldCLip = g2d.getClip();

		// The clip keeps the image inside the shape, and the translate puts GraphHelper's (0,0) at
		// the corner of the bounds. Both are undone afterwards so the caller's graphics state is
		// restored. Bounds and specified sizes are truncated to int.
		g2d.clip(s);
		//平移到正确的位置开始画,图片默认也是从(0, 0)开始画的
		g2d.translate(bounds2D.getX(), bounds2D.getY());
		GraphHelper.paintImage(g2d, (int) bounds2D.getWidth(), (int) bounds2D
				.getHeight(), this.getImage(), null, this.getLayout(),
				(int) this.getSpecifiedImageWidth(), (int) this
						.getSpecifiedImageHeight());
		g2d.translate(-bounds2D.getX(), -bounds2D.getY());
		g2d.setClip(oldCLip);
	}

	/**
	 * 画图像背景
	 * 
	 * @param g
	 *            图形设备
	 * @param horizontalAlignment
	 *            水平对齐方式
	 * @param verticalAlignment
	 *            垂直对齐方式
	 */
	public void paint2(Graphics g, Shape s, int horizontalAlignment,
			int verticalAlignment) {
		if (this.getImage() == null) {
			return;
		}
		Rectangle2D bounds2D = s.getBounds2D();

		Graphics2D g2d = (Graphics2D) g;
		Shape oldCLip = g2d.getClip();

		g2d.clip(s);
		//平移到正确的位置开始画,图片默认也是从(0, 0)开始画的
		g2d.translate(bounds2D.getX(), bounds2D.getY());
		// Same steps as paint, except that the horizontal and vertical alignment also reach
		// GraphHelper.paintImage2.
		GraphHelper.paintImage2(g2d, (int) bounds2D.getWidth(), (int) bounds2D
				.getHeight(), this.getImage(), null, this.getLayout(),
				(int) this.getSpecifiedImageWidth(), (int) this
						.getSpecifiedImageHeight(), horizontalAlignment,
				verticalAlignment);
		g2d.translate(-bounds2D.getX(), -bounds2D.getY());
		g2d.setClip(oldCLip);
	}

	// 重写物质化和非物质化方法
	private void readObject(ObjectInputStream s) throws ClassNotFoundException,
			IOException {
		// Default fields come first, matching the order in writeObject. The image object is
		// optional: when none was written, reading it throws OptionalDataException with eof set,
		// which is treated as no image; any other OptionalDataException is rethrown.
		s.defaultReadObject();
		Object temp;
		try {
			temp = s.readObject();
		} catch (OptionalDataException e) {
			if (!e.eof) {
				throw e;
			}
			temp = null;
		}
		if (temp != null) {
			image = ((ImageSerializable) temp).getImage();
		}
	}

	private void writeObject(ObjectOutputStream s) throws IOException {
		s.defaultWriteObject();
		// Only a non-null image is written, which is why readObject accepts the object being
		// absent.
		if (image != null) {
			s.writeObject(new ImageSerializable(image));
		}
	}

	/**
	 * 是否相等
	 */
	public boolean equals(Object a) {
		if (!(a instanceof ImageBackground)) {
			return false;
		}
		ImageBackground ib = (ImageBackground) a;
		// Equal when layout, both specified sizes and the images (compared through
		// ComparatorUtils.imageEquals) all match.
		return this.getLayout() == ib.getLayout()
				&& ComparatorUtils.imageEquals(this.getImage(), ib.getImage())
				&& this.getSpecifiedImageWidth() == ib.getSpecifiedImageWidth()
				&& this.getSpecifiedImageHeight() == ib
						.getSpecifiedImageHeight();
	}

	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();

		jo.put("layout", this.layout);
		jo.put("specifiedImageHeight", this.specifiedImageHeight);
		jo.put("specifiedImageWidth", this.specifiedImageWidth);

		// The image is handed to AttachmentService.addAttachment, and only the returned
		// attachment's ID goes into the JSON; the image data itself is not embedded.
		jo.put("id", AttachmentService.addAttachment(getImage()).getID());

		return jo;
	}

	@Override
	public String getBackgroundType() {
		return "ImageBackground";
	}

	@Override
	public void paint3DSimulation(Graphics g, Shape s, boolean light) {
	}
}
