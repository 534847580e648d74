/*
 * Pairs a name with either a resource path or an image held in memory, and saves both in one Icon
 * element. Name and path become attributes, and the image becomes an IconImage child. The image
 * field is transient, so Java serialization drops it while the XML keeps it. Equality looks only
 * at name and path, so two icons that differ only in their image are equal.
 */
package com.fr.report.web.ui;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.BaseXMLUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

import java.awt.Image;

/**
 * A named button icon: either a resource path (the system icons, read again when needed) or an
 * image held in memory (the icons a user adds, saved with their image).
 */
public class Icon implements XMLable {

	public static final String XML_TAG = "Icon";

	private String name;
	private String path;
	private transient Image image;

	public Icon() {
	}

	public Icon(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public Icon(String name, Image image) {
		this.name = name;
		this.image = image;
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

	public Image getImage() {
		return image;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void readXML(XMLableReader reader) {
		// Name and path come from the element's attributes; the image comes later, from its child
		// node.
		if (reader.isAttr()) {
			this.name = reader.getAttr("name");
			this.path = reader.getAttr("path");
		}
		if (reader.isChildNode() && "IconImage".equals(reader.getTagName())) {
			this.image = BaseXMLUtils.readImage(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Null name or path is left out rather than written as an empty attribute.
		if (name != null) {
			writer.attr("name", name);
		}
		if (path != null) {
			writer.attr("path", path);
		}
		if (image != null) {
			writer.startTAG("IconImage");
			BaseXMLUtils.writeImage(writer, image);
			writer.end();
		}
		writer.end();
	}

	public boolean equals(Object obj) {
		return obj instanceof Icon
				&& ComparatorUtils.equals(name, ((Icon) obj).name)
				&& ComparatorUtils.equals(path, ((Icon) obj).path);
	}

	public Object clone() throws CloneNotSupportedException {
		// Object.clone is shallow, so the copy shares the same Image object.
		return super.clone();
	}

	public String toString() {
		return "Icon[" + name + "]";
	}
}
