package com.fr.report.js;

import com.fr.base.FCloneable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 跟组相关联的NameJavaScript的分组.
 */
public class NameJavaScriptGroup implements XMLReadable, Serializable, FCloneable {
    
	private static final long serialVersionUID = -3720916110080326383L;
	public static final String OLD_XML_TAG = "NameHyperlinkGroup"; //老的xml文件里面的名称.
    public static final String XML_TAG = "NameJavaScriptGroup";


    private List links;

    /**
     * 构造函数. 
     */ 
    public NameJavaScriptGroup() {
        // Starts empty; size() is 0 and writeXML writes nothing until a link is added.
        links = new ArrayList();
    }

    /**
     * 构造函数.
     * 用一个默认的链接组建一个链接分组.
     */    
    public NameJavaScriptGroup(JavaScript js) {
        // Wraps the script under the fixed name "Default" so the group holds exactly one entry.
        this(new NameJavaScript("Default", js));
    }
    
    /**
     * 构造函数. 
     */ 
    public NameJavaScriptGroup(NameJavaScript nameJavaScript) {
        this(new NameJavaScript[]{nameJavaScript});
    }


    /**
     * 构造函数.用一系列的links初始化一个分组.
     * @param links NameJavaScript[]
     */
    public NameJavaScriptGroup(NameJavaScript[] links) {
    	// Copies the array into a new ArrayList so later add calls work; the fixed-size list from
    	// Arrays.asList would reject them. A null array throws here.
    	this.links = new ArrayList();
        this.links.addAll(Arrays.asList(links));
    }


    /**
     * Returns the number of objects in this list.
     * @return an int representing the number of objects in this list.
     */
    public int size() {
        return links.size();
    }

    /**
     * Returns the object at the specified index.
     *
     * @param i the index
     * @return NameJavaScript
     */
    public NameJavaScript getNameHyperlink(int i) {
        return (NameJavaScript) links.get(i);
    }

    /**
     * Adds a new object to this group.
     * @param link NameJavaScript
     */
    public void addNameHyperlink(NameJavaScript link) {
        links.add(link);
    }


	/**
	 * 读取XML文件.
	 * @param reader  XML读取类。
	 */
	public void readXML(XMLableReader reader) {
		// An attribute event marks the start of this group's element, so entries already held are
		// dropped and reading replaces rather than appends.
		if  (reader.isAttr()) {
			links.clear();
		}
		
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			// Both the old "NameHyperlink" tag and the current "NameJavaScript" tag are read into
			// the same type; other child tags are ignored.
			if ("NameHyperlink".equals(tagName) || "NameJavaScript".equals(tagName)) {
				NameJavaScript link = new NameJavaScript();
				reader.readXMLObject(link);
				links.add(link);
			}
		}
	}
	
	/**
	 * 把类的定义信息写到XML里面去.
	 * @param writer XML写入类.
	 */
    public void writeXML(XMLPrintWriter writer) {
        // An empty group writes no element at all, so reading it back yields an empty group again.
        if (this.size()==0) {
            return;
        }
		writer.startTAG(XML_TAG);
		for (int i=0;i<this.size();i++) {
			this.getNameHyperlink(i).writeXML(writer);
		}
		writer.end();
    }

    /**
     * Overrides clone.
     *
     * @return a deep clone of this object
     */
    public Object clone() throws CloneNotSupportedException {
        NameJavaScriptGroup cloned = (NameJavaScriptGroup) super.clone();

        // Each entry is cloned so the copy and the original share no NameJavaScript objects.
        if (this.links != null) {
            cloned.links = new ArrayList(this.size());
            for (int i = 0, len = this.size(); i < len; i++) {
                cloned.links.add((NameJavaScript) this.getNameHyperlink(i).clone());
            }
        }

        return cloned;
    }

    /**
     * Compares two groups for equality.
     *
     * @param o the Object to compare this group with
     * @return true if the Object is equal; false otherwise
     */
    public boolean equals(Object o) {
        if (!(o instanceof NameJavaScriptGroup)) {
            return false;
        }

        NameJavaScriptGroup compareTo = (NameJavaScriptGroup) o;
        // Order matters: the same links in a different order are not equal.
        if (compareTo.size()!= this.size()) return false;
        for (int i=0;i<compareTo.size();i++) {
        	if (!compareTo.getNameHyperlink(i).equals(this.getNameHyperlink(i))) {
    			return false;
    		}
        }
        return true;
    }
}
