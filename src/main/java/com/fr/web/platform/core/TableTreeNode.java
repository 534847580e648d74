/*
 * Value object for one node of a table tree. It is like TTNode but adds a parent id, a depth and a
 * check state, and has no form state. Nodes refer to their parent only through pid, so a whole
 * tree can be sent as a flat list. toJSONArray writes each node of such a list as one JSON object.
 */
package com.fr.web.platform.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public class TableTreeNode {
	
	public static final int NONE    = 0;  // 没被选中或灰色
	public static final int SELECTED = 1;  // 被选中 True
	public static final int MIDDLE  = 2;  // 选中一半

	private String id ; 
	private String pid ;
	private String path ;	
	private String text ;
	private boolean hasChildren ;
	private boolean isExpand ;
	/**
	 * Depth is stored exactly as given; nothing here derives it from pid.
	 */
	private int  depth;
	
	/**
	 * checkState has no initializer, so like the other states it starts at NONE.
	 */
	private int checkState;    // 0 => false or dithered, 1 => true, 2 => half-true
	private int viewState = 0; // 0 => false or dithered, 1 => true, 2 => half-true
	private int writeState = 0; // 0 => false or dithered, 1 => true, 2 => half-true
	private int designState = 0; // 0 => false or dithered, 1 => true, 2 => half-true
	
	public TableTreeNode(){
		
	}
	
	/**
	 * Sets only id, parent id and hasChildren; path, text, depth and all the states keep their
	 * defaults of null, false or 0.
	 */
	public TableTreeNode(String id, String pid, boolean hasChildren){
		this.id = id;
		this.pid = pid;	
		this.hasChildren = hasChildren;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return pid;
	}

	public void setParentId(String pid) {
		this.pid = pid;
	}
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	public boolean hasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpand() {
		return isExpand;
	}

	public void setExpand(boolean isExpand) {
		this.isExpand = isExpand;
	}
	
	
	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}
	
	public int getCheckState() {
		return checkState;
	}

	public void setCheckState(int checkState) {
		this.checkState = checkState;
	}
	
	public int getViewState() {
        return viewState;
    }

    public void setViewState(int viewState) {
        this.viewState = viewState;
    }
    
    
    public int getWriteState() {
        return writeState;
    }

    public void setWriteState(int writeState) {
        this.writeState = writeState;
    }
    
    
    public int getDesignState() {
        return designState;
    }

    public void setDesignState(int designState) {
        this.designState = designState;
    }
    
    
	/**
	 * 转化为jsonarray格式
	 * 
	 * @param list
	 * @return
	 * @throws JSONException
	 */
	public static JSONArray toJSONArray(List list) throws JSONException {
		JSONArray jsonArray = new JSONArray();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			// Every element must be a TableTreeNode; any other element makes the cast throw
			// ClassCastException.
			TableTreeNode ttn = (TableTreeNode) iterator.next();
			JSONObject jsonObject = new JSONObject();
			// A null id, pid, text or path leaves that key out, since org.json drops null values.
			jsonObject.put("id", ttn.id);
			jsonObject.put("pid", ttn.pid);
			jsonObject.put("text", ttn.text);
			jsonObject.put("path", ttn.path);
			jsonObject.put("isexpand", ttn.isExpand);
			jsonObject.put("hasChildren", ttn.hasChildren);
			// These keys differ from TTNode's: the states are written as "checkstate",
			// "viewstate", "writestate" and "designstate".
			jsonObject.put("depth", ttn.depth);
			jsonObject.put("checkstate", ttn.checkState);
			jsonObject.put("viewstate", ttn.viewState);
			jsonObject.put("writestate", ttn.writeState);
			jsonObject.put("designstate", ttn.designState);
			jsonArray.put(jsonObject);
		}
		return jsonArray;
	}

}
