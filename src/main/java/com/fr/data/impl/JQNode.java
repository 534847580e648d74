/*
 * Builds JSON arrays describing nodes for a client-side tree, each with an id, text, value and
 * flags for checkbox display, check state, expansion and children. toJSONArray renders a flat list
 * of JQNode objects. QNode.createTreeNode takes rows linked by parentId and uses the private
 * Recursion helper to nest each node's children under ChildNodes. Both write text with unquoted
 * keys and rely on org.json's lenient JSONArray parser to turn it into real JSON. Node pairs a
 * layer string with a dictionary entry for equality comparisons.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.data.Dictionary;

import java.util.ArrayList;
import java.util.List;

public class JQNode {

	private String id;

	private String text;

	private String value;

	private boolean isExpand;

	private boolean hasChildren;

	private boolean showCheck;

	private boolean complete;

	private int checkState;

	public static final String ID_SPLIT = "-";

	/**
	 * Defaults to showing a checkbox.
	 */
	public JQNode(String id, String value, String text, boolean hasChildren){
		this(id, value, text, hasChildren, true);
	}

	/**
	 * Defaults to collapsed, not complete and check state 0.
	 */
	public JQNode(String id, String value, String text, boolean hasChildren, boolean showCheck){
		this(id, value, text, hasChildren, showCheck, false, false, 0);
	}

	public JQNode(String id, String value, String text, boolean hasChildren,
				  boolean showCheck, boolean isExpand, boolean complete, int checkState){
		this.id = id;
		this.text = text;
		this.value = value;
		this.isExpand = isExpand;
		this.hasChildren = hasChildren;
		this.showCheck = showCheck;
		this.complete = complete;
		this.checkState = checkState;
	}

	/**
	 * Nodes are equal when their ids match, whatever their other fields hold.
	 */
	@Override
	public boolean equals(Object o){
		if(!(o instanceof JQNode)){
			return false;
		}
		JQNode tmp = (JQNode)o;
		if(ComparatorUtils.equals(this.id, tmp.id)){
			return true;
		}
		return false;
	}

	/**
	 * Because of String.valueOf, a null id, text or value is quoted as the string "null" rather
	 * than written as JSON null.
	 */
	public static JSONArray toJSONArray(List<JQNode> leaf) {
		StringBuffer sb = new StringBuffer();
         sb.append("[");
         // Fields id, text and value are written as escaped JSON strings.
         for(JQNode node : leaf){
        	 sb.append("{id:");
        	 sb.append(JSONObject.quote(String.valueOf(node.id)));
        	 sb.append(",text:");
        	 sb.append(JSONObject.quote(String.valueOf(node.text)));
        	 sb.append(",value:");
        	 sb.append(JSONObject.quote(String.valueOf(node.value)));
        	 sb.append(",showcheck:");
        	 sb.append(node.showCheck);
        	 sb.append(",complete:");
        	 sb.append(node.complete);
        	 sb.append(",isexpand:");
        	 sb.append(node.isExpand);
        	 sb.append(",checkstate:");
        	 sb.append(node.checkState);
        	 sb.append(",hasChildren:");
        	 sb.append(node.hasChildren);
        	 sb.append("},");
         }

         if(sb.length() > 2){
        	 sb.substring(0, sb.length() - 3);
         }
         sb.append("]");
         try {
			// Every object is followed by a comma, so the trailing ",]" is rewritten: two nodes
			// give "[{..},{..},]", which becomes "[{..},{..}]"; an empty list gives "[]"
			// unchanged.
			return new JSONArray(sb.toString().replaceAll(",\\]", "]"));
		} catch (JSONException e) {
			// Text that fails to parse yields an empty array instead of an exception.
			return new JSONArray();
		}
	}

	/**
	 * Accumulates the nested node text in sb across recursive calls, so one instance renders one
	 * tree.
	 */
	private static class Recursion{

		protected StringBuffer sb = new StringBuffer();

		public Recursion(){
		}

		/**
		 * Works depth-first: a node with children writes its fields, then each child in list order
		 * inside ChildNodes, then closes; a leaf gets hasChildren:false. Field values are appended
		 * unquoted, and both branches write complete:true.
		 */
		public void recursionFn(List<QNode> data, QNode parent) throws Exception{
			if(hasChild(data, parent)){//判断节点是否有子节点
				sb.append("{id:"); sb.append(parent.id);
				sb.append(",text:"); sb.append(parent.text);
				sb.append(",value:"); sb.append(parent.value);
				sb.append(",showcheck:"); sb.append(parent.showCheck);
				sb.append(",complete:true");
				sb.append(",isexpand:"); sb.append(parent.isExpand);
				sb.append(",checkstate:"); sb.append(parent.checkState);
				sb.append(",hasChildren:true");
				sb.append(",ChildNodes:[");
				List<QNode> tempData = getChildList(data, parent); //获得该节点的子节点
				for (QNode qNode : tempData) {
					recursionFn(data, qNode);//递归获得子节点下的子节点
				}
				sb.append("]},");
			}else{//没有子节点的生成单独的js对象
				sb.append("{id:"); sb.append(parent.id);
				sb.append(",text:"); sb.append(parent.text);
				sb.append(",value:"); sb.append(parent.value);
				sb.append(",showcheck:"); sb.append(parent.showCheck);
				sb.append(",complete:true");
				sb.append(",isexpand:"); sb.append(parent.isExpand);
				sb.append(",checkstate:"); sb.append(parent.checkState);
				sb.append(",hasChildren:false},");
			}
		}

		/**
		 *  判断节点是否有子节点
		 */
		public boolean hasChild(List<QNode> data, QNode node){
		   	return getChildList(data, node).size() > 0 ? true:false;
		}

		/**
		 * 获得该节点的子节点
		 */
		public List<QNode> getChildList(List<QNode> data, QNode node){
			// Linear scan over all rows, so building a tree of n rows costs on the order of n
			// squared comparisons.
			List<QNode> List = new ArrayList<QNode>();
			for (QNode n : data) {
				if (ComparatorUtils.equals(n.parentId, node.id)) {
					List.add(n);
				}
			}
			return List;
		}

		/**
		 *  修改生成的json，使其成为标准json
		 */
		public String modify(String oldJson){
			// Wraps the text in brackets and removes every comma directly before "]", including
			// the trailing comma inside each ChildNodes list.
			return ("[" + oldJson + "]").replaceAll(",\\]", "]");
		}
	}

	public static class QNode{

		 protected String id;//编号
		 protected String parentId;//父级节点编号
		 protected String text;//名称
		 protected String value;//值
		 protected boolean showCheck;
		 protected int checkState;//节点选中状态
		 protected boolean isExpand;//是否展开

		 /**
		  * 值和名称都为root的节点
		  */
		 public QNode(String id, String parentId){
			this(id, parentId, "root", "root");
		 }

		 public QNode(String id, String parentId, String value, String text){
			// Defaults to no checkbox, check state 1 and expanded.
			this(id, parentId, value, text, false, 1, true);
		 }

		 public QNode(String id, String parentId, String value, String text,
		  boolean showCheck, int checkState, boolean isExpand){
			 this.id = id;
			 this.parentId = parentId;
			 this.text = text;
			 this.value = value;
			 this.showCheck = showCheck;
			 this.checkState = checkState;
			 this.isExpand = isExpand;
		 }

		 /**
		  * Top-level rows must have parentId "0". The method appends a root with id "0" and
		  * parentId "-1" to the caller's list, renders the tree from a second root with the same
		  * id, and then cuts out the root's ChildNodes array.
		  */
		 public static JSONArray createTreeNode(List<QNode> data) throws Exception{
			 data.add(new QNode("0", "-1"));
			 Recursion recs = new Recursion();
			 recs.recursionFn(data, new QNode("0", "-1"));
			 String tmp = recs.modify(recs.sb.toString());
			 int start = tmp.indexOf("ChildNodes");
			 // A root with no children writes no ChildNodes key, which gives an empty array.
			 if (start < 0) {
				 return new JSONArray();
			 }
			 // Skips "ChildNodes:" and drops the trailing "}]" that closes the root object and the
			 // outer array, e.g. "[{id:0,...,ChildNodes:[{id:1,...}]}]" leaves "[{id:1,...}]".
			 tmp = tmp.substring(start + "ChildNodes".length() + 1, tmp.length() - 2);
			 return new JSONArray(tmp);
		 }
	 }

	 /**
	  * Equality depends on both layer and mv, the only state held.
	  */
	 public static class Node{
		 private String layer;

		 private Dictionary.MV mv;

		 public Node(String layer, Dictionary.MV mv){
			 this.layer = layer;
			 this.mv = mv;
		 }

		 public boolean equals(Object o)
	     {
		 	 return o instanceof Node
		 	 		&& ComparatorUtils.equals(((Node)o).layer, this.layer)
		 	 		&& ComparatorUtils.equals(((Node)o).mv, this.mv);
	     }
	 }
}
