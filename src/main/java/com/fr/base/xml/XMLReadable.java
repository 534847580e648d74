package com.fr.base.xml;

/**
 * An object that reads itself from XML. The reader calls readXML once for the
 * element's attributes, once for each child element and once for each run of text.
 */
public interface XMLReadable {

	/**
	 * Reads one event of the element: see {@link XMLableReader#isAttr()},
	 * {@link XMLableReader#isChildNode()} and {@link XMLableReader#isCharacters()}.
	 */
	public void readXML(XMLableReader reader);
}
