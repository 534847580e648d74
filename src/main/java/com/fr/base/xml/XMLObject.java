package com.fr.base.xml;

/**
 * An XMLReadable that carries one object: a value handed in by the caller or the result
 * that readXML builds, read back with getObject.
 */
public abstract class XMLObject implements XMLReadable {

	/**
	 * Either the value passed in or what readXML stored; may be null.
	 */
	protected Object obj;

	public XMLObject(Object obj) {
		this.obj = obj;
	}

	public Object getObject() {
		return obj;
	}

	public void setObject(Object obj) {
		this.obj = obj;
	}
}
