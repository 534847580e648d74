package com.fr.base.xml;

/**
 * Reads the content of a whole XML file from its root element.
 */
public interface XMLFileReader {

	/**
	 * Reads the file content; the reader stands on the root element.
	 */
	public Object readFileContent(XMLableReader reader);

	/**
	 * The value to return when the file holds no XML.
	 */
	public Object errorHandler();
}
