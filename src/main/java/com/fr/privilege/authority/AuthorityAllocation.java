/*
 * Pairs an authority name with its Allocation, and reads and writes the pair as one
 * AuthorityAllocation XML element with a name attribute and an Allocation child.
 */
package com.fr.privilege.authority;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.allocation.Allocation;

/**
 * What one authority is allocated: the menus, connections, data sets and report paths of its
 * Allocation.
 */
public class AuthorityAllocation implements XMLable {
	private static final long serialVersionUID = 1L;
	public static final String XML_TAG = "AuthorityAllocation";

	private String authorityName;
	/**
	 * Starts as an empty Allocation, but the constructor and the setter accept null, which
	 * writeXML and clone both tolerate.
	 */
	private Allocation allocation = new Allocation();

	public AuthorityAllocation() {
	}

	public AuthorityAllocation(String authorityName, Allocation allocation) {
		this.authorityName = authorityName;
		this.allocation = allocation;
	}

	public String getAuthorityName() {
		return authorityName;
	}

	public void setAuthorityName(String authorityName) {
		this.authorityName = authorityName;
	}

	public Allocation getAllocation() {
		return allocation;
	}

	public void setAllocation(Allocation allocation) {
		this.allocation = allocation;
	}

	public void readXML(XMLableReader reader) {
		// On the attributes only the name is taken; on an Allocation child a fresh allocation
		// replaces the current one, so a repeated child keeps the last.
		if (reader.isAttr()) {
			authorityName = reader.getAttr("name");
		}
		if (reader.isChildNode() && Allocation.XML_TAG.equals(reader.getTagName())) {
			allocation = new Allocation();
			reader.readXMLObject(allocation);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG).attr("name", authorityName);
		if (allocation != null) {
			allocation.writeXML(writer);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		// super.clone shares the allocation reference, so it is replaced by its own clone and
		// edits to the copy leave this one unchanged.
		AuthorityAllocation cloned = (AuthorityAllocation) super.clone();
		if (allocation != null) {
			cloned.allocation = (Allocation) allocation.clone();
		}
		return cloned;
	}
}
