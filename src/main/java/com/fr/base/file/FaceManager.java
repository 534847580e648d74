/*
 * Keeps the server's entry page settings that are read from and written to face.xml. readXML is
 * called for each child element: a Home element sets the three home fields, and a FaceNode element
 * replaces the root. writeXML writes the same two elements inside a FaceManager element.
 */
package com.fr.base.file;

import com.fr.base.XMLFileManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.web.face.FaceNode;

/**
 * The entry page of the report server (face.xml): the home page shown first, and the tree of
 * reportlets, folders and links under the root face node.
 */
public class FaceManager extends XMLFileManager {

	/**
	 * Never null, because setRootFaceNode swaps null for an empty node, so writeXML can call this
	 * node without a check.
	 */
	private FaceNode rootFaceNode = new FaceNode();
	private boolean showHomePage = false;
	private String homeURLPath = null;
	private String homeTitle = null;

	public FaceManager() {
	}

	public String fileName() {
		return "face.xml";
	}

	public FaceNode getRootFaceNode() {
		return rootFaceNode;
	}

	public void setRootFaceNode(FaceNode rootFaceNode) {
		this.rootFaceNode = rootFaceNode == null ? new FaceNode() : rootFaceNode;
	}

	public boolean isShowHomePage() {
		return showHomePage;
	}

	public void setShowHomePage(boolean showHomePage) {
		this.showHomePage = showHomePage;
	}

	public String getHomeURLPath() {
		return homeURLPath;
	}

	public void setHomeURLPath(String homeURLPath) {
		this.homeURLPath = homeURLPath;
	}

	public String getHomeTitle() {
		return homeTitle;
	}

	public void setHomeTitle(String homeTitle) {
		this.homeTitle = homeTitle;
	}

	public void readXML(XMLableReader reader) {
		// Only child elements count; any other tag leaves the current values in place.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Home".equals(tagName)) {
				// A Home element without a show attribute turns the home page off.
				setShowHomePage(reader.getAttrAsBoolean("show", false));
				setHomeURLPath(reader.getAttr("url"));
				setHomeTitle(reader.getAttr("title"));
			} else if ("FaceNode".equals(tagName)) {
				// A fresh node is filled before it is set, so the old tree is replaced whole and
				// not merged.
				FaceNode root = new FaceNode();
				reader.readXMLObject(root);
				setRootFaceNode(root);
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("FaceManager");
		writer.startTAG("Home").attr("show", showHomePage).attr("url", homeURLPath)
				.attr("title", homeTitle).end();
		rootFaceNode.writeXML(writer);
		writer.end();
	}
}
