/*
 * Fills a shape with a repeating texture image. paint tiles the TexturePaint's image, scaled to
 * the anchor rectangle's size, over an offscreen ARGB image as large as the shape's bounds, then
 * draws that image clipped to the shape. TexturePaint cannot be serialized by Java, so the field
 * is transient, and readObject and writeObject carry its anchor rectangle and then its image
 * through ShapeSerializable and ImageSerializable. Equality compares the anchor rectangle and the
 * image, and toJSONObject sends the image to AttachmentService and returns its id. The public
 * preset textures are loaded from bundled GIF resources when the class initializes, and all of
 * them use a 58 by 42 anchor.
 */
package com.fr.base.background;

import com.fr.base.BaseUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.GraphHelper;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.serializable.ImageSerializable;
import com.fr.base.core.serializable.ShapeSerializable;
import com.fr.web.core.service.AttachmentService;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.TexturePaint;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OptionalDataException;
import java.io.ObjectOutputStream;

/**
 * 纹理背景.
 *
 */
public class TextureBackground extends AbstractBackground {
	private static final long serialVersionUID = 1994011909459388705L;
	
	
	/**
	 * Anchor shared by all preset textures; paint draws each tile at this 58 by 42 size whatever
	 * the image's own size.
	 */
	private static final Rectangle2D embededImageRect = new Rectangle2D.Double(
			0.0, 0.0, 58.0, 42.0);
	/**
	 * Kept out of default serialization because TexturePaint does not implement Serializable;
	 * writeObject and readObject carry it instead.
	 */
	private transient TexturePaint texturePaint = null;
	public TextureBackground() {
		// No texture, so paint returns at once and toJSONObject gives an empty object.
		this(null);
	}
	public TextureBackground(TexturePaint texturePaint) {
		setTexturePaint(texturePaint);
    }
	
	/**
	 * Used only to build the preset fields, so it runs during class initialization.
	 */
	private static BufferedImage createBufferedImage(String path){
		return GraphHelper.createBufferedImageFromImage(BaseUtils.readImage(path));
	}
	
	/**
	 * 得到哪种类型
	 */
	@Override
	public String getBackgroundType() {
		return "TextureBackground";
	}
	
	/**
     * 立体阴影 
     * <p>
     * @param g 印刷对象
     * @param rectangle 印刷区域
     */
    public void paint3DSimulation(Graphics g, Shape rectangle,boolean pain3DOriginal) {
    	
    }
	/**
	 * 对制定的存储区域填充另外一种背景.
	 * <p>
	 * @param g 印刷对象
	 * @param rectangle 印刷区域
	 */
	public void paint(Graphics g, Shape rectangle) {
		Graphics2D g2d = (Graphics2D)g;
		if (getTexturePaint() == null) {
			return;
		}
		// The offscreen size is the bounds truncated to whole units; for example, bounds of 100.7
		// by 40.2 give a 100 by 40 image.
		Rectangle2D shapeRect = rectangle.getBounds2D();
		BufferedImage img = GraphHelper.createBufferedImage((int)shapeRect.getWidth(),
                (int)shapeRect.getHeight(), BufferedImage.TYPE_INT_ARGB);
		Graphics2D imgg = img.createGraphics();
		BufferedImage textureImg= getTexturePaint().getImage();
		Rectangle2D tRect = getTexturePaint().getAnchorRect();
		// Anchor sizes are truncated too. An anchor under one unit wide or high yields 0, the
		// loops are skipped, and the image stays fully transparent.
		int tw = (int)tRect.getWidth();
        int th = (int)tRect.getHeight();
        if (tw > 0 && th > 0) {
			// Tiles start at the offscreen origin, so the pattern lines up with the top-left of
			// the shape's bounds and ignores the anchor's x and y. For bounds of 130 by 50 and a
			// 58 by 42 anchor, columns start at 0, 58 and 116 and rows at 0 and 42, and tiles that
			// run past the image edge are cut off.
			for (int r = 0; r < shapeRect.getHeight(); r+=th) {
				for(int c = 0; c < shapeRect.getWidth(); c+=tw) {
					imgg.drawImage(textureImg, c, r, tw, th, null);
				}
			}
		}
		// Releases the offscreen graphics before the finished image is drawn.
		imgg.dispose();
		Shape oldClip = g2d.getClip();
		// Clipping to the shape keeps non-rectangular shapes from showing the corners of the
		// bounding image. The clip intersects the existing one and is reset afterwards.
		g2d.clip(rectangle);
		// The image was built with its origin at the corner of the bounds, so g2d is moved there
		// for the draw and moved back afterwards.
		g2d.translate(shapeRect.getX(), shapeRect.getY());
		g2d.drawImage(img, 0, 0, null);
		g2d.translate(-shapeRect.getX(), -shapeRect.getY());
		g2d.setClip(oldClip);
	}
	
	public TexturePaint getTexturePaint() {
		return this.texturePaint;
	}
	
	public void setTexturePaint(TexturePaint texturePaint) {
		this.texturePaint = texturePaint;
	}
	
	/**
	 * Reads back what writeObject wrote, in the same order: default fields, then the anchor shape,
	 * then the image.
	 */
	private void readObject(ObjectInputStream ois) throws ClassNotFoundException, IOException {
		ois.defaultReadObject();
		ShapeSerializable shapeS;
		try {
			shapeS = (ShapeSerializable)ois.readObject();
		} catch (OptionalDataException e) {
			// writeObject writes nothing more when there is no texture.
			if (!e.eof) {
				throw e;
			}
			return;
		}
		// The stored shape is the anchor rectangle written by writeObject, so the cast to
		// Rectangle2D holds for streams it produced.
		Rectangle2D anchorRect = (Rectangle2D)shapeS.getShape();
		BufferedImage image = null;
		Object imgS = ois.readObject();
		if (imgS != null) {
			// The image is turned back into a BufferedImage because TexturePaint takes one.
			image = GraphHelper.createBufferedImageFromImage(((ImageSerializable)imgS).getImage());
		}
		this.texturePaint = new TexturePaint(image, anchorRect);
	}
	
	/**
	 * When there is no texture, only the default fields are written; readObject then sees the end
	 * of data and leaves texturePaint null.
	 */
	private void writeObject(ObjectOutputStream oos) throws IOException {
		oos.defaultWriteObject();
		if (this.texturePaint == null) {
			return;
		}
		Rectangle2D aRect = this.texturePaint.getAnchorRect();
		ShapeSerializable shapeS = new ShapeSerializable(aRect);
		oos.writeObject(shapeS);
		BufferedImage img = this.texturePaint.getImage();
		if (img != null) {
			ImageSerializable imgS = new ImageSerializable(img);
			oos.writeObject(imgS);
		}
	}
	
	/**
	 * 判断等式,背景对应的TexturePaint 是否相等.
	 * @param obj 对象
	 * @return 是否相等
	 */
	public boolean equals(Object obj) {
		// Any object that is not a TextureBackground, null included, is unequal; two backgrounds
		// match when their textures match.
		if (!(obj instanceof TextureBackground)) {
			return false;
		}
		TextureBackground that = (TextureBackground)obj;
		return 	texturePaintEquals(this.getTexturePaint(), that.getTexturePaint());
	}
	
	/**
	 * 判断纹理是否相等.
	 * @param tp1 纹理1
     * @param tp2 纹理2
	 * @return 是否相等
	 */
	private boolean texturePaintEquals(TexturePaint tp1, TexturePaint tp2) {
		// Both null counts as equal; exactly one null counts as unequal.
		if (tp1 == null || tp2 == null) {
			return tp1 == null && tp2 == null;
		} else {
			return 	ComparatorUtils.equals(tp1.getAnchorRect(), tp2.getAnchorRect())
					&& ComparatorUtils.imageEquals(tp1.getImage(), tp2.getImage());
		}
	}
	@Override
	public JSONObject toJSONObject() throws JSONException {
		JSONObject jo = new JSONObject();
		// Without a texture the returned object has no keys.
		if(texturePaint != null) {
			jo.put("id", AttachmentService.addAttachment(texturePaint.getImage()).getID());
		}
		return jo;
	}
	
	
	
	/** 新闻纸 */
	public static final TexturePaint NewsprintTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Newsprint.gif"),
			embededImageRect);
	
	/** 再生纸*/
	public static final TexturePaint RecycledPaperTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/RecycledPaper.gif"),
			embededImageRect);
	
	/** 羊皮纸 */
	public static final TexturePaint ParchmentTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Parchment.gif"),
			embededImageRect);
	
	/** 小便签*/
	public static final TexturePaint StationeryTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Stationery.gif"),
			embededImageRect);
	
	/** 绿色大理石 */
	public static final TexturePaint GreenMarbleTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/GreenMarble.gif"),
			embededImageRect);
	
	/** 白色大理石*/
	public static final TexturePaint WhiteMarbleTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/WhiteMarble.gif"),
			embededImageRect);
	
	/** 棕色大理石 */
	public static final TexturePaint BrownMarbleTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/BrownMarble.gif"),
			embededImageRect);
	
	/** 花岗石*/
	public static final TexturePaint GraniteTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Granite.gif"),
			embededImageRect);
	
	/** 蓝色薄纸*/
	public static final TexturePaint BlueTissuePaperTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/BlueTissuePaper.gif"),
			embededImageRect);
	
	/** 粉红色薄纸*/
	public static final TexturePaint PinkTissuePaperTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/PinkTissuePaper.gif"),
			embededImageRect);
	
	/** 紫罗兰色网状物*/
	public static final TexturePaint PurpleMeshTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/PurpleMesh.gif"),
			embededImageRect);
	
	/** 花束*/
	public static final TexturePaint BouquetTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Bouquet.gif"),
			embededImageRect);
	
	/** 纸莎草*/
	public static final TexturePaint PapyrusTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Papyrus.gif"),
			embededImageRect);
	
	/** 帆布*/
	public static final TexturePaint CanvasTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Canvas.gif"),
			embededImageRect);
	
	/** 粗斜纹布*/
	public static final TexturePaint DenimTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Denim.gif"),
			embededImageRect);
	
	/** 编织席*/
	public static final TexturePaint WovenMatTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/WovenMat.gif"),
			embededImageRect);
	
	/** 水滴*/
	public static final TexturePaint WaterDropletsTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/WaterDroplets.gif"),
			embededImageRect);
	
	/** 纸袋*/
	public static final TexturePaint PaperBagTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/PaperBag.gif"),
			embededImageRect);
	
	/** 鱼化石*/
	public static final TexturePaint FishFossilTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/FishFossil.gif"),
			embededImageRect);
	
	/** 沙子*/
	public static final TexturePaint SandTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Sand.gif"),
			embededImageRect);
	
	/** 软木*/
	public static final TexturePaint CorkTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Cork.gif"),
			embededImageRect);
	
	/** 胡桃木*/
	public static final TexturePaint WalnutTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Walnut.gif"),
			embededImageRect);
	
	/** 橡木*/
	public static final TexturePaint OakTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/Oak.gif"),
			embededImageRect);
	

	
	/** 中等木纹*/
	public static final TexturePaint MediumWoodTexturePaint = new TexturePaint(
			createBufferedImage("/com/fr/base/background/images/MediumWood.gif"),
			embededImageRect);

}
