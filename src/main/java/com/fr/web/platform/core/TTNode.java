/*
 * Value object for one node of a tree sent to the client as JSON. It carries an id, path, text,
 * expansion flags and four permission states: view, write, design and form. toJSONArray converts a
 * list of such nodes into a JSON array with one object per node, in list order.
 */
package com.fr.web.platform.core;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

public class TTNode {
    /**
     * NONE, SELECTED and MIDDLE are the values the four state fields take; a new node starts with
     * every state at NONE.
     */
    public final static int NONE    = 0;  // False or Dithered
    public final static int SELECTED = 1;  // True
    public final static int MIDDLE  = 2;  // Half-True

    private String id ;
    private String path ;
    private String text ;
    private boolean hasChildren ;
    private boolean isExpand ;
    private int viewState = 0;
    private int writeState = 0;
    private int designState = 0;
    private int formState = 0;
    
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public int getFormState() {
        return formState;
    }

    public void setFormState(int formState) {
        this.formState = formState;
    }

    /** 
     * 转化为jsonarray格式
     * @param list 
     * @return json数据格式
     * @throws JSONException 报错
     */ 
    public static JSONArray toJSONArray(List list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            // Every element must be a TTNode; any other element makes the cast throw
            // ClassCastException.
            TTNode ttn = (TTNode) iterator.next();
            JSONObject jsonObject = new JSONObject();
            // org.json drops a key whose value is null, so a node with no id, text or path yields
            // an object without that key.
            jsonObject.put("id", ttn.id);
            jsonObject.put("text", ttn.text);
            jsonObject.put("path", ttn.path);
            // Keys differ from the field names: isExpand is written as "isexpand", and the states
            // as "view", "write", "design" and "form".
            jsonObject.put("isexpand", ttn.isExpand);
            jsonObject.put("hasChildren", ttn.hasChildren);
            jsonObject.put("view", ttn.viewState);
            jsonObject.put("write", ttn.writeState);
            jsonObject.put("design", ttn.designState);
            jsonObject.put("form", ttn.formState);
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

}
