/*
 * Holds a string key and an arbitrary value, and writes them as a KV element: the key goes in an
 * attribute and the value goes through ReportXMLUtils. readKTVArray gathers every KV or KTV child
 * of the current element into an array. readXML takes the value from either a value attribute or
 * an O child. clone deep-copies the value through BaseCoreUtils.
 */
package com.fr.report.core;

import com.fr.base.XMLable;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.report.io.xml.ReportXMLUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * key,value格式
 */
public class KV implements XMLable{
	
	public static final String XML_TAG = "KV";
	public static final String ARRAY_XML_TAG = "KVS";
	
	private String key;
	private Object value;
	
	public KV(){}
	
	public KV(String key, Object value){
		this.key = key;
		this.value = value;
	}
	
	public String getKey(){
		return key;
	}
	
	public void setKey(String key){
		this.key = key;
	}
	
	public Object getValue() {
		return value;
	}
	
	public void setValue(Object value) {
		this.value = value;
	}
	
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String tmp;
			if ((tmp = reader.getAttr("key")) != null) {
				this.key = tmp;
			}
			// A value attribute yields a String value; an O child element read afterwards replaces
			// it with the typed object.
			if ((tmp = reader.getAttr("value")) != null) {//兼容
				this.value = tmp;
			}
		}
		if (reader.isChildNode() && reader.getTagName().equals("O")) {//取值
			this.value = ReportXMLUtils.readObject(reader);
		}
	}
	
	/**
	 * Returns an empty array when no matching children exist.
	 */
	public static KV[] readKTVArray(XMLableReader reader) {
		final List<KV> KTVList = new ArrayList<KV>();
		reader.readXMLObject(new XMLReadable() {

			@Override
			public void readXML(XMLableReader reader) {
				if (reader.isChildNode()) {
					String tag = reader.getTagName();
					// Both KV and KTV tags are accepted; any other child is ignored.
					if (KV.XML_TAG.equals(tag) || "KTV".equals(tag)) {// 兼容
						KV ktv1 = new KV();
						reader.readXMLObject(ktv1);
						KTVList.add(ktv1);
					}
				}
			}
		});
		return KTVList.toArray(new KV[KTVList.size()]);
	}

	@Override
	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("key", getKey());
		ReportXMLUtils.writeObject(writer, this.value);
		writer.end();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof KV)) {
			return false;
		}
		KV other = (KV) obj;
		// Both comparisons go through ComparatorUtils, so null keys or values are compared rather
		// than dereferenced.
		return ComparatorUtils.equals(this.getKey(), other.getKey()) && ComparatorUtils.equals(this.getValue(), other.getValue());
	}
	
	public String toString(){
		return "[key:" + this.getKey() + " value:" + this.getValue() + "]";
	}

	public Object clone() throws CloneNotSupportedException{
		KV one = (KV)super.clone();
		// A null value stays null in the copy.
		if(value != null){
			one.value = BaseCoreUtils.cloneObject(value);
		}
		
		return one;
	}
	

}
