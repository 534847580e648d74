package com.fr.base;

import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLWriter;

import java.io.Serializable;

/**
 * This interface represents an object which can be written to stream and reread, <br>
 * as well as written to an xml file and reread. <br>
 *
 */
public interface XMLable extends XMLReadable, XMLWriter, Serializable, FCloneable {
	
}
