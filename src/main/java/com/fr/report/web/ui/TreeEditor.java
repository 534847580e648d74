/*
 * Tree widget whose browser configuration comes from a TreeAttr for overall behaviour and an array
 * of TreeNodeAttr. createJSONConfig adds tree options and the combined dictionary dependences to
 * the base widget config. readXML and writeXML round-trip the TreeAttr and each TreeNodeAttr,
 * which is written as its own TreeNodeAttr element.
 */
package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;
import com.fr.base.FRContext;
import com.fr.base.StringUtils;
import com.fr.base.core.ComparatorUtils;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.impl.TreeAttr;
import com.fr.data.impl.TreeNodeAttr;
import com.fr.web.Repository;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

public class TreeEditor extends WriteAbleRepeatEditor {
	protected TreeAttr treeAttr = new TreeAttr(false);

	protected TreeNodeAttr[] treeNodeAttr; // 节点
	/**
	 * Collects node attributes as readXML meets each TreeNodeAttr element; treeNodeAttr is rebuilt
	 * from this list after every addition.
	 */
	private List treeNodeList = new ArrayList();

	public String getXType() {
		return "tree";
	}

	public boolean isEditor() {
		return false;
	}

	public TreeAttr getTreeAttr() {
		return treeAttr;
	}

	public void setTreeAttr(TreeAttr treeAttr) {
		this.treeAttr = treeAttr;
	}

	public TreeNodeAttr[] getTreeNodeAttr() {
		return treeNodeAttr;
	}

	public void setTreeNodeAttr(TreeNodeAttr[] treeNodeAttr) {
		this.treeNodeAttr = treeNodeAttr;
	}
	
	/**
	 * Each node's dictionary dependences are put in front of those gathered so far. With two nodes
	 * whose dependences are [a] and [b], the result is [b, a], and duplicates are kept. With no
	 * nodes, the result is an empty array.
	 */
	public String[] dependence() {
		if (this.treeNodeAttr == null) {
			return new String[0];
		}
		
		int len = this.treeNodeAttr.length;
		String[] dependence = new String[0];
		for (int i = 0; i < len; i++) {
			dependence = (String[]) ArrayUtils.addAll(treeNodeAttr[i].getDictionary().getDependence(), dependence);
		}
		
		return dependence;
	}
	
	public JSONObject createJSONConfig(Object data, Repository repository)throws JSONException{
	    JSONObject jo = super.createJSONConfig(data, repository);
	    
	    jo.put("render", true);
	    
		// A failure here is only logged, so the remaining keys are still written.
		try {
			jo.put("editable", this.isEditable());
			jo.put("autoMode",true);
		}catch (JSONException e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
		}
        jo.put("mode", "remote");
		jo.put("async", this.treeAttr.isAjax());
		jo.put("mutiSelection", this.treeAttr.isMultipleSelection());
		
		// cascadecheck is written only to turn cascading off; when cascading is on, the key is
		// left out.
		if(!this.treeAttr.isCascade()){
			jo.put("cascadecheck", false);
		}
		
		// The joining options apply only to multiple selection that does not return an array, and
		// each symbol is sent only when it is non-empty.
		if(this.treeAttr.isMultipleSelection() && !this.treeAttr.isReturnArray()){
			jo.put("returnArray",false);
			if(!StringUtils.isEmpty(this.treeAttr.getDelimiter())){
				jo.put("delimiter",this.treeAttr.getDelimiter());
			}
			if(!StringUtils.isEmpty(this.treeAttr.getStartSymbol())){
				jo.put("startSymbol",this.treeAttr.getStartSymbol());
			}
			if(!StringUtils.isEmpty(this.treeAttr.getEndSymbol())){
				jo.put("endSymbol",this.treeAttr.getEndSymbol());
			}			
		}
		
		// A width or height of zero or less leaves that popup size out of the config.
		if(this.treeAttr.getWidth()>0){
			jo.put("popupWidth", this.treeAttr.getWidth());  
		}
		if(this.treeAttr.getHeight()>0){
			jo.put("popupHeight", this.treeAttr.getHeight());
		}
		
		String[] dependence = dependence();
		if(!ArrayUtils.isEmpty(dependence)){
			jo.put("dependence", dependence);
		}
		
        return jo;
	}

	/**
	 * 读取XML流。
	 * 
	 * @param reader XML读取者 
	 * 
	 */
	public void readXML(XMLableReader reader) {
		super.readXML(reader);
		
		// A TreeAttr element replaces the whole tree attribute, while each TreeNodeAttr element is
		// appended, so nodes keep their document order.
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if (tagName.equals("TreeAttr")) {
				TreeAttr ta = new TreeAttr();
				ta.readXML(reader);
				setTreeAttr(ta);
			} else if (tagName.equals("TreeNodeAttr")) {
				TreeNodeAttr tna = new TreeNodeAttr();
				reader.readXMLObject(tna);
				treeNodeList.add(tna);
				setTreeNodeAttr((TreeNodeAttr[]) this.treeNodeList.toArray(new TreeNodeAttr[this.treeNodeList.size()]));
			}
		}
	}

	/**
	 * 输出XML流。
	 * 
	 * @param writer XML输出者
	 * 
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		// Each node attribute is wrapped in its own TreeNodeAttr tag, which is the tag readXML
		// expects when reading back.
		if (this.treeAttr != null) {
			this.treeAttr.writeXML(writer);
		}
		if (this.treeNodeAttr != null) {
			for (int i = 0, len = this.treeNodeAttr.length; i < len; i++) {
				writer.startTAG("TreeNodeAttr");
				this.treeNodeAttr[i].writeXML(writer);
				writer.end();
			}
		}
	}

	/**
	 * 判断是否相等
	 * @param object 所比较的对象
	 * @return 相等 返回true
	 */
	public boolean equals(Object object) {
		return object instanceof TreeEditor && super.equals(object)
				&& ComparatorUtils.equals(this.treeAttr, ((TreeEditor) object).treeAttr)
				&& ComparatorUtils.equals(this.treeNodeAttr, ((TreeEditor) object).treeNodeAttr);
	}

	/**
	 * 克隆，这里是浅克隆
	 * @return 克隆的对象
	 * @exception CloneNotSupportedException 如果没有完全支持克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the TreeAttr and every TreeNodeAttr with this editor; only the array is
		// new, so changing a node attribute affects both editors.
		TreeEditor editor = (TreeEditor) super.clone();

		if (this.treeAttr != null) {
			editor.treeAttr = this.treeAttr;
		}
		if (this.treeNodeAttr != null) {
			List tna_cloent = new ArrayList();
			for(int i=0, len=this.treeNodeAttr.length; i<len; i++){
				tna_cloent.add(this.treeNodeAttr[i]);//浅克隆
			}
			editor.treeNodeAttr = (TreeNodeAttr[]) tna_cloent.toArray(new TreeNodeAttr[tna_cloent.size()]);
		}
		
		return editor;
	}

}
