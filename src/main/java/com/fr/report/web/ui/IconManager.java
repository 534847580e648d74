/*
 * Keeps a registry of named icons shared by all instances, combines their images into one vertical
 * PNG strip and produces CSS rules that show each icon by offsetting that strip. Built-in icons
 * are registered at class load by getDefaultIcon and marked as system icons. Further icons come in
 * through addIcon or readXML, and writeXML persists only the non-system ones. Every web-facing
 * method calls checkInit first, which runs init4Image to lay out and encode the strip and, when a
 * base URL is given, init4Css to build the two stylesheets. addIcon and removeIcon reset the
 * static init mark so that the next web call rebuilds.
 */
package com.fr.report.web.ui;

import com.fr.base.BaseUtils;
import com.fr.base.StringUtils;
import com.fr.base.XMLable;
import com.fr.base.core.GraphHelper;
import com.fr.base.core.util.ListMap;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IconManager implements XMLable {
	/**
	 * Tag that wraps the persisted user icons in writeXML.
	 */
	public static final String XML_TAG = "IM";
	/**
	 * 存放所有的icon的名称到icon的映射
	 */
	private static ListMap iconMap = new ListMap();
	/** 系统默认的ICON名称列表 */
	private static List systemIconList = new ArrayList();
	/**
	 * These constants must stay below iconMap and systemIconList: static initializers run in
	 * textual order, and getDefaultIcon would otherwise find both collections null.
	 */
	public static final Icon SUBMIT = getDefaultIcon("submit","/com/fr/web/images/save.png");
	public static final Icon SUBMITFORCILY = getDefaultIcon("submitforcily","/com/fr/web/images/save2.png");
	public static final Icon FIRST =  getDefaultIcon("first", "/com/fr/web/images/first.png");
	public static final Icon PREVIOUS = getDefaultIcon("previous", "/com/fr/web/images/previous.png");
	public static final Icon NEXT = getDefaultIcon("next" , "/com/fr/web/images/next.png");
	public static final Icon LAST = getDefaultIcon("last" , "/com/fr/web/images/last.png");
	public static final Icon RELOAD = getDefaultIcon("reload" , "/com/fr/web/images/reload.png");
	public static final Icon PAGESETUP = getDefaultIcon("pagesetup" , "/com/fr/web/images/pageSetup.png");
	public static final Icon FLASHPRINT = getDefaultIcon("flashprint" , "/com/fr/web/images/flashPrint.png");
	public static final Icon PDFPRINT = getDefaultIcon("pdfprint" , "/com/fr/web/images/pdfPrint.png");
	public static final Icon APPLETPRINT = getDefaultIcon("appletprint" , "/com/fr/web/images/appletPrint.png");
	public static final Icon PDF = getDefaultIcon("pdf" , "/com/fr/web/images/pdf.png");
	public static final Icon EXCEL = getDefaultIcon("excel" , "/com/fr/web/images/excel.png");
	public static final Icon WORD = getDefaultIcon("word" , "/com/fr/web/images/word.png");
	public static final Icon PRINT = getDefaultIcon("print" , "/com/fr/web/images/print.png");
	public static final Icon EXPORT = getDefaultIcon("export" , "/com/fr/web/images/export.png");
    public static final Icon EMAIL = getDefaultIcon("email" , "/com/fr/web/images/email.png");
	/**
	 * The registered key is "frozzen", so lookups must use that spelling rather than the
	 * constant's name.
	 */
	public static final Icon FROZEN = getDefaultIcon("frozzen" , "/com/fr/web/images/frozen.png");
	public static final Icon DEFAULT = getDefaultIcon("default" , "/com/fr/web/images/default.png");
	public static final Icon DELETECOLUMN = getDefaultIcon("deletecolumn" , "/com/fr/web/images/deleteColumn.png");
	public static final Icon DELETEROW = getDefaultIcon("deleterow" , "/com/fr/web/images/deleteRow.png");
	public static final Icon APPENDCOLUMN = getDefaultIcon("appendcolumn" , "/com/fr/web/images/appendColumn.png");
	public static final Icon APPENDROW = getDefaultIcon("appendrow" , "/com/fr/web/images/appendRow.png");
    public static final Icon VERIFY = getDefaultIcon("verify" , "/com/fr/web/images/verify.gif");
	public static final Icon ADD = getDefaultIcon("add","/com/fr/web/images/add.png");
	public static final Icon DELETE = getDefaultIcon("delete","/com/fr/web/images/delete.png");

	/**
	 * Lowercases the name so it matches the case-insensitive lookups, stores the icon under it and
	 * lists the name as a system icon.
	 */
	private static Icon getDefaultIcon(String name , String path) {
		name = name.toLowerCase();
		Icon icon = new Icon(name , path);
		iconMap.put(name, icon);
		systemIconList.add(name);
		return icon;
	}
	
    /**
     * Prefix of the CSS class generated for each icon, so the icon print gets the class
     * x-emb-print.
     */
    private static final String ICONCLASSNAME = "x-emb-";
    
	/**
	 * One entry per iconMap index, built by init4Image; the slot stays null where the icon's name
	 * is blank.
	 */
	private IconInfo[] iis = null;
	/**
	 * PNG encoding of the combined strip; it is null until init4Image has run.
	 */
	private byte[] allInOneImageBytes = null;
	/**
	 * Per-instance cache of single-icon PNG bytes keyed by lowercase name, filled by
	 * getIconImage4Web.
	 */
	private Map iconImageBytesCacheMap = new HashMap();
	/**
	 * Stylesheet with background-offset rules, appended by init4Css and served when u lacks "MSIE
	 * 6.0".
	 */
	private StringBuffer iconCss = new StringBuffer();
	/**
	 * Alternative stylesheet using the AlphaImageLoader filter, served when u contains "MSIE 6.0".
	 */
	private StringBuffer iconCss2 = new StringBuffer();
	
	/**
	 * Static, so it is shared by all instances: 0 means the strip and CSS must be rebuilt, and 1
	 * means init4Css has run with a non-blank base URL.
	 */
	private static int mark4Init = 0;

	/**
	 * Fallback size used when an image reports a negative width or height.
	 */
	public static final int DEFAULT_ICONWIDTH = 16;
	public static final int DEFAULT_ICONHEIGHT = 16;
	/**
	 * Resource-name prefix: init4Image sets each IconInfo path to this prefix plus the icon name,
	 * and getIconImage4Web strips the same number of characters.
	 */
	public static final String ICONRESOURCE = "icon_name_";
	// 合并图片中相邻图标之间的间距
	private static final int spacing = 2;
	
	
	/**
	 * Init the icon information , write icon into a single image, and write the icon css information.
	 */
	private void init4Image(){
		// Makes three passes over iconMap's indices: lay out each image in a vertical strip, draw
		// the strip and encode it as PNG, then record each icon's CSS offset. Both arrays share
		// those indices so later passes can pair an icon's info with its rectangle.
		Image image = null;
		int singleImageWidth = 0;
		int singleImageHeight = 0;
		
		iis = new IconInfo[iconMap.size()];
		ImageInfo[] iis4HTML = new ImageInfo[iconMap.size()];
		
		for(int i = 0; i < iconMap.size(); i++) {
			Icon type = (Icon) iconMap.getByIndex(i);
			String path = type.getPath();
			String name = type.getName();
	
			// A blank name leaves both slots null, so the icon gets neither a place in the strip
			// nor a CSS rule.
			if(StringUtils.isBlank(name)) continue;
			
			// System icons are reloaded from their resource path on every rebuild, with the
			// platform separator prefixed when the path is relative. Other icons must already
			// carry an image, which addIcon requires.
			if(isSystemIcon(name)) {
				if(!path.startsWith("/") && !path.startsWith("\\")){
					path = File.separator +  path;
				}
				image = BaseUtils.readImage(path);
				type.setImage(image);
			}else{
				image = type.getImage();
			}
			iis[i] = new IconInfo(name , ICONRESOURCE + name , null);
			
			// An icon without an image gets no rectangle and therefore no CSS offset.
			if(image != null) {
					int imageWidth = image.getWidth(null);
					// A negative size means the image dimensions are not known yet, so 16 is used
					// instead.
					if(imageWidth < 0) imageWidth = DEFAULT_ICONWIDTH;
					int imageHeight = image.getHeight(null);
					if(imageHeight < 0) imageHeight = DEFAULT_ICONHEIGHT;

					// Icons stack top to bottom at x = 0, each followed by a 2-pixel gap. For
					// example, two 16×16 icons get y = 0 and y = 18, giving a strip 16 wide and 36
					// high, trailing gap included.
					Rectangle rect = new Rectangle(0, singleImageHeight, imageWidth, imageHeight);
					singleImageHeight += imageHeight + spacing;
					singleImageWidth = (singleImageWidth > imageWidth ? singleImageWidth : imageWidth);

					iis4HTML[i] = new ImageInfo(image , rect); 
					
			} else{
				iis4HTML[i] = null;
			}
			
			
		}
		
		// The canvas size comes from the first pass: the widest icon by the total stacked height.
		image = GraphHelper.createBufferedImage(singleImageWidth, singleImageHeight);
		Graphics2D g2d = ((BufferedImage)image).createGraphics();

		for(int i = 0; i < iis.length; i ++){
			if(iis4HTML[i] != null){
				Rectangle rect = iis4HTML[i].getRectangle();
				Image im = iis4HTML[i].getImage();

				Shape clipShape = g2d.getClip();
				// Clipping to the icon's rectangle keeps an image larger than its assumed size
				// from painting over its neighbour; the previous clip is restored for the next
				// icon.
				g2d.clip(rect);
				g2d.drawImage(im, rect.x, rect.y, null);
				g2d.setClip(clipShape);
			}
		}
		image.flush();
		g2d.dispose();
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		BaseUtils.writeImage(image, "png", baos);
		allInOneImageBytes = baos.toByteArray();
		
		
		for(int i = 0; i < iis.length; i++){
			if(iis4HTML[i] != null){
				if(iis[i] != null){
					Rectangle rect = iis4HTML[i].getRectangle();
					// The y offset is negated because the background must move up to bring the
					// icon into view: y = 18 yields "0px -18px".
					iis[i].setCss(rect.x + "px " +
							"-" + (rect.y) +"px");
				}
			}
		}
	}
	
	
	/**
	 * 生成css图标信息。
	 * @param baseURL  基本路径
	 */
	private void init4Css(String baseURL){
		// Skips icons without an offset; every other icon gets one rule in each stylesheet, both
		// keyed by its x-emb- class.
		for(int i = 0; i < iis.length; i++) {			
			if(iis[i] == null || iis[i].getCss() == null) continue;
			// Example rule: .x-emb-print{background:url(BASE?op=attach_image&id=toolbar-image.png)
			// no-repeat 0px -18px;}
			iconCss.append(".").append(ICONCLASSNAME).append(iis[i].getName())
				.append("{background:")
				.append("url(").append(getAllInOneImageUrl(baseURL)).append(") ")
				.append("no-repeat ")
				.append(iis[i].getCss())
				.append(";}\n");
			
			// The filter variant loads its image through AlphaImageLoader, taking the id from the
			// IconInfo path instead of the shared strip.
			iconCss2.append(".").append(ICONCLASSNAME).append(iis[i].getName())
			.append("{\n")
			.append("filter: progid:DXImageTransform.Microsoft.AlphaImageLoader(src='")
			.append(getAllInOneImagePath(baseURL, iis[i].getPath()))
			.append("');\n}\n");
		}
	}
	
	
    /**
     * Returns "css:x-emb-" plus the icon name on a case-insensitive match among the laid-out
     * icons, or "" for null or unknown names; for example, "Print" gives "css:x-emb-print".
     */
    public String getCssInfo(String iconInfo, String baseURL){
    	if(iconInfo == null) return "";
    	iconInfo = iconInfo.toLowerCase();

    	// Runs before the lookup so iis reflects icons added or removed since the last build.
    	checkInit(baseURL);
    	
    	if(iis != null){	
	    	for(int i = 0; i < iis.length; i ++){ 
	    		if(iis[i] == null || iis[i].getName() == null ) continue;
	    		if(iis[i].getName().equals(iconInfo)){
	    			return "css:"+ICONCLASSNAME + iis[i].getName();
	    		}
	    	}
    	}
    	return "";
    }

    
    
    /**
     * Rebuilds when the static mark is 0, when this instance has never built, or when the CSS is
     * still empty and a base URL is now available. The mark is set only after the CSS is built, so
     * calls with a blank base URL redo init4Image each time.
     */
    private void checkInit(String baseURL){
    	if(mark4Init <= 0 || iis == null || (iconCss.length() == 0 && StringUtils.isNotBlank(baseURL))){
    		init4Image();
    		if(StringUtils.isNotBlank(baseURL)){
    			init4Css(baseURL);
    			mark4Init = 1;
    		}
    	}
    }
    
    
    
    /**
     * u must not be null because indexOf is called on it. The CSS text is encoded with the
     * platform default charset.
     */
    public byte[] getCssFile(String baseURL, String u){
    	checkInit(baseURL);
    	if(u.indexOf("MSIE 6.0") == -1){   			
    		return iconCss.toString().getBytes();
    	}else{
    		return iconCss2.toString().getBytes();
    	}
    }
    
    /**
     * Returns the strip that the CSS url points to, or an empty array if no strip was produced.
     */
    public byte[] getAllInOneImageBytes(String baseURL){
    	checkInit(baseURL);    	
    	if(allInOneImageBytes != null) {
    		return allInOneImageBytes; 
    	}else{
    		return new byte[0];
    	}
    }
    
    /**
     * Strips the first ten characters, the length of "icon_name_", so "icon_name_Print" resolves
     * to "print". A shorter argument throws StringIndexOutOfBoundsException.
     */
    public byte[] getIconImage4Web(String baseURL,String iconResourceName){
    	checkInit(baseURL);
    	String iconName = iconResourceName.substring("icon_name_".length());
    	
    	if(iconName == null) return new byte[0];
    	
    	iconName = iconName.toLowerCase();
    	
    	// Once an icon is cached, later calls return the stored bytes without consulting iconMap.
    	if(iconImageBytesCacheMap.containsKey(iconName))return (byte[])iconImageBytesCacheMap.get(iconName);
    	
    	// getIconImage may load the image from its path and keep it on the icon.
    	Image im = getIconImage(iconName);
    	if(im != null){
    		ByteArrayOutputStream baos = new ByteArrayOutputStream();
    		BaseUtils.writeImage(im, "png", baos);
    		byte[] bytes = baos.toByteArray();
    		iconImageBytesCacheMap.put(iconName, bytes);
    		return bytes;
    	}else{
    		return new byte[0];
    	}
    }
    
    
	private String getAllInOneImageUrl(String baseURL){
		// Fixed id of the combined strip, used in every background rule.
		return  baseURL + "?op=attach_image&id=toolbar-image.png";
	}
	private String getAllInOneImagePath(String baseURL, String path){
		return  baseURL + "?op=attach_image&id=" + path;
	}
	
	
	/**
	 * Whether contains icon. Ignoring the upper and low case.
	 * @param iconName    icon name
	 * @return   true if contains.
	 */
	public boolean contains(String iconName){
		if(iconName == null) return false;
		iconName = iconName.toLowerCase();
		return iconMap.containsKey(iconName);
	}
	
	/**
	 * Add Icon to this name-icon map.
	 * @param icon      the icon
	 * @param override  whether override the icon which has the same name.
	 * @return     true if add successfully.
	 */
	public boolean addIcon(Icon icon, boolean override){
		// An icon needs a non-blank name and an image, because init4Image draws non-system icons
		// only from their stored image.
		if(icon == null || StringUtils.isBlank(icon.getName()) || icon.getImage() == null) return false;
		String name = icon.getName().toLowerCase();
		
		// The icon itself is renamed to lowercase so its name matches its key.
		icon.setName(name);
		
		// An existing icon, system ones included, is kept unless override is true. An overriding
		// icon under a system name still counts as system in isSystemIcon, so init4Image reloads
		// its image from its path and writeXML skips it.
		if(iconMap.containsKey(name)) {
			if(!override) return false;
		}
		iconMap.put(name, icon);
		
		// iconMap is static, so the change affects every instance; clearing the mark makes the
		// next checkInit rebuild the strip.
		mark4Init = 0;
		return true;
	}
	
	/**
	 * Remove an icon. Ignoring the upper and low case.
	 * @param iconName    icon name
	 * @return   true if remove successfully.
	 */
	public boolean removeIcon(String iconName) {
		if(StringUtils.isBlank(iconName)) return false;
		iconName = iconName.toLowerCase();
		// Removing a system icon leaves its name in systemIconList.
		if(iconMap.remove(iconName)!= null){
			mark4Init = 0;
			return true; 
		}else{
			return false;
		}
	}

	/**
	 * Amount of the icon inside.
	 * @return the icon's amount.
	 */
	public int getIconCount() {
		return iconMap.size();
	}


	/**
	 * Icon是否是系统Icon.  系统的Icon不保存，也不从XML中读取和存储。得到其图标的时候也是重新读取硬盘。
	 * @param name   icon名称
	 * @return  为系统图标则返回true。
	 */
	public boolean isSystemIcon(String name){
		if(name == null) return false;
		name = name.toLowerCase();
		return systemIconList.contains(name);
	}
	
	/**
	 * Search icon image by the name.
	 * @param iconName   icon name
	 * @return   The image corresponding the name.
	 */
	public Image getIconImage(String iconName){
		if(iconName == null)return null;
		iconName = iconName.toLowerCase();
		Icon icon = this.getIcon4Self(iconName);
		if(icon == null) return null;
		
		Image image = null;
		// Prefers the stored image; otherwise it loads from the path, normalised as in init4Image,
		// and stores the result on the icon so later calls skip the read.
		if(icon.getImage() != null) {
			image = icon.getImage();
		} else {
			String path = icon.getPath(); 
			if(StringUtils.isBlank(path)) return null;  //没有path的Icon也有可能是加在IconManager中的
			if(!path.startsWith("/") && !path.startsWith("\\")){
				path = File.separator + path;
			}
			image = BaseUtils.readImage(path);
	    	icon.setImage(image);
		}
		return image;
	}

	/**
	 * Search Icon by the name
	 * @param name
	 * @return  The icon corresponding the name.
	 * @throws CloneNotSupportedException 
	 */
	public Icon getIcon(Object name) throws CloneNotSupportedException {
		if(name != null && name instanceof String) {
			String nameString = (String)name;
			nameString = nameString.toLowerCase();
			Icon icon = (Icon)iconMap.get(nameString);
			// Hands out a copy made by Icon.clone rather than the registered object; getIcon4Self
			// below returns the registered instance for internal use.
			return icon == null ? null : (Icon) icon.clone();
		} else {
			return null;
		}
	}
	private Icon getIcon4Self(Object name) {
		if(name != null && name instanceof String) {
			String nameString = (String)name;
			nameString = nameString.toLowerCase();
			return (Icon)iconMap.get(nameString);
		} else {
			return null;
		}
	}


	/**
	 * 返回系统所有Icon的名称
	 * @return 返回所有ICON的名称
	 */
	public Object[] getIconNames() {
		return iconMap.keySet().toArray();
	}

	
	
	public void readXML(XMLableReader reader) {
		if(reader.isChildNode()){
			String tag = reader.getTagName();
			// Every child reaches addIcon, which turns away an icon lacking a name or image.
			// Override is false, so XML never replaces an icon that is already registered.
			Icon icon = new Icon();
			if(Icon.XML_TAG.equals(tag)){
				reader.readXMLObject(icon);
			}
			this.addIcon(icon, false);
		}
	}


	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		if(iconMap != null && iconMap.size() > 0) {
			for(int i = 0; i < iconMap.size() ; i++) {
				Icon icon = (Icon) iconMap.getByIndex(i);
				// System icons return through getDefaultIcon at class load, so only user icons are
				// persisted.
				if(!isSystemIcon(icon.getName())) {
					icon.writeXML(writer);
				}
			}
		}
		writer.end();
	}


	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow: the copy shares iis, the strip bytes, the cache map and both
		// CSS buffers with this instance.
		IconManager im = (IconManager)super.clone();
		return im;
	}
	
	/**
	 * Per-icon layout result: name, resource path, and the CSS background offset set after the
	 * strip is drawn.
	 */
	private static class IconInfo {
		private String name;
		private String path;
		private String css;
		
		
		public IconInfo(String name, String path, String css){
			setName(name);
			setPath(path);
			setCss(css);
		}
		
		public String getCss() {
			return css;
		}
		public void setCss(String css) {
			this.css = css;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public String getPath() {
			return path;
		}
		public void setPath(String path) {
			this.path = path;
		}
	}
	
	/**
	 * Pairs an icon image with its rectangle in the combined strip.
	 */
	private static class ImageInfo {
		private Image image;
		private Rectangle rectangle;
		
		public ImageInfo(Image image, Rectangle rect){
			setImage(image);
			setRectangle(rect);
		}
		
		public Image getImage() {
			return image;
		}
		public void setImage(Image image) {
			this.image = image;
		}
		public Rectangle getRectangle() {
			return rectangle;
		}
		public void setRectangle(Rectangle rectangle) {
			this.rectangle = rectangle;
		}
	}
}
