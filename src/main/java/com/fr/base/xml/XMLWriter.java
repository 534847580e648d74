package com.fr.base.xml;

/**
 * An object that writes itself as XML.
 */
public interface XMLWriter {

	/**
	 * Writes this object to the writer.
	 */
	public void writeXML(XMLPrintWriter writer);
}
