/*
 * One node of a navigation tree: a node definition plus an ordered list of child nodes, stored as
 * nested FaceNode elements. readXML rebuilds the tree and picks the NodeDef class from each
 * element's class attribute, and writeXML writes the same shape back. toJSONConfig walks the tree
 * for one request. It drops any node, with its subtree, that the privilege vote or the
 * definition's Access refuses, and gives each kept node an id built from its ancestors' positions.
 */
package com.fr.web.face;

import com.fr.base.FRContext;
import com.fr.base.XMLable;
import com.fr.base.core.FRCoreContext;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.base.file.FaceManager;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.vote.VoteManager;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;

public class FaceNode implements XMLable {

	private NodeDef nodeDef;

	/**
	 * Children in display order; every entry is a FaceNode, as getChild casts it.
	 */
	private List faceNodeList = new ArrayList();

	public FaceNode() {

	}

	public JSONObject toJSONConfig(HttpServletRequest req, Authentication auth, FaceManager tm, String parentId, int index) throws Exception {
		// A refused vote drops this node and its whole subtree, and the parent then skips the
		// null.
		if (!VoteManager.vote(auth, nodeDef)) {
			return null;
		}

		// Ids join the parent id and this node's index: parentId "1" with index 2 gives "12", and
		// that node's first child gets "121".
		JSONObject json = new JSONObject();

		//id以父节点的id为前缀，后接序号
		json.put("id", new StringBuffer().append(parentId).append(index).toString());

		// Without a definition the node has no text and the value "undefined"; with one, a denied
		// Access drops the node.
		if (nodeDef != null) {
			json.put("text", nodeDef.getName());

			Access acc = nodeDef.createURI(req, auth);
			if (!acc.isAccess()) {
				return null;
			}
			json.put("value", acc.getUrl());
		} else {
			json.put("value", "undefined");
		}

		json.put("complete", true);
		json.put("isexpand", false);
		json.put("checkstate", 0);

		int count = getChildCount();
		// Children are numbered from 1, and refused children are left out of ChildNodes.
		if (count > 0) {
			json.put("hasChildren", true);

			JSONArray jsonArray = new JSONArray();
			json.put("ChildNodes", jsonArray);

			for (int i = 0; i < getChildCount(); i++) {
				FaceNode fn = (FaceNode) getChild(i);
				JSONObject childNode = fn.toJSONConfig(req, auth, tm, new StringBuffer().append(parentId).append(index).toString(), (i + 1));
				if (childNode != null) {
					jsonArray.put(childNode);
				}
			}
		} else {
			json.put("leaf", true);
		}

		return json;
	}

	public NodeDef getNodeDef() {
		return nodeDef;
	}

	public void setNodeDef(NodeDef nodeDef) {
		this.nodeDef = nodeDef;
	}

	public void addChild(FaceNode fn) {
		this.faceNodeList.add(fn);
	}

	public int getChildCount() {
		return this.faceNodeList.size();
	}

	public FaceNode getChild(int index) {
		return (FaceNode) faceNodeList.get(index);
	}

	public void clearChildren() {
		this.faceNodeList.clear();
	}

	public void readXML(XMLableReader reader) {
		// When the reader reports the attribute phase, earlier children are cleared, so reading
		// into a used node replaces its subtree instead of adding to it.
		if (reader.isAttr()) {
			clearChildren();
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("FaceNode".equals(tagName)) {
				// The child is added before it is read, and the reader fills it from the nested
				// element.
				FaceNode fn = new FaceNode();
				addChild(fn);
				reader.readXMLObject(fn);
			} else if ("NodeDef".equals(tagName)) {
				String clsName = reader.getAttr("class");
				if (clsName != null) {
					NodeDef def = null;
					// Known definitions are matched by class-name suffix, and both ReportletDef
					// and ViewReportletDef names map to ViewReportletDef. Other names are loaded
					// by reflection with a no-argument constructor. A class that cannot be loaded,
					// built or cast is logged and its NodeDef element skipped, leaving the node's
					// definition unchanged.
					if (clsName.endsWith(".ReportletDef")) {
						def = new ViewReportletDef();
					} else if (clsName.endsWith(".ViewReportletDef")) {
						def = new ViewReportletDef();
					} else if (clsName.endsWith(".WriteReportletDef")) {
						def = new WriteReportletDef();
					} else if (clsName.endsWith(".WebURLDef")) {
						def = new WebURLDef();
					} else if (clsName.endsWith(".FolderDef")) {
						def = new FolderDef();
					} else {
						Class cls;
						try {
							cls = FRCoreContext.classForName(clsName);
							def = (NodeDef) cls.newInstance();
						} catch (Exception e) {
							//无法解析的类只能忽略
							FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
						}
					}
					if (def != null) {
						reader.readXMLObject(def);
						setNodeDef(def);
					}
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("FaceNode");

		if (nodeDef != null) {
			// The runtime class name is written so that readXML can build the same class again.
			writer.startTAG("NodeDef").attr("class", nodeDef.getClass().getName());
			nodeDef.writeXML(writer);
			writer.end();
		}

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChild(i).writeXML(writer);
		}

		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// The clone gets its own child list but shares the child nodes and the node definition
		// with the original.
		FaceNode cloned = (FaceNode) super.clone();
		cloned.faceNodeList = new ArrayList(faceNodeList);
		return cloned;
	}
}
