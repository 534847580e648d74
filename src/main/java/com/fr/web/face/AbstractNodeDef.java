/*
 * Base for node definitions, holding the display name and, through the inherited privilege
 * support, the authorities read from XML. Each subclass here calls readXML and writeXML of this
 * class first and then handles its own child elements, so its Attributes element is written before
 * anything else.
 */
package com.fr.web.face;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.privilege.AbstractPrivilege;
import com.fr.privilege.authority.Authority;

public abstract class AbstractNodeDef extends AbstractPrivilege implements NodeDef {

	private String name;

	public AbstractNodeDef() {

	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Called once per child element; takes the name from Attributes and builds one Authority per
	 * role name in RoleNames.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isChildNode()) {
			if ("Attributes".equals(reader.getTagName())) {
				String name = null;
				if ((name = reader.getAttr("name")) != null) {
					this.setName(name);
				}
			} else if ("RoleNames".equals(reader.getTagName())) {
				String roleNamesStr = reader.getElementValue();
				if (roleNamesStr != null) {
					//分割字符串
					String[] roleNames = roleNamesStr.split("[.,;]");
					// Role names may be separated by dot, comma or semicolon, so "admin,sales;hr"
					// adds three authorities.
					if (roleNames != null && roleNames.length > 0) {
						int len = roleNames.length;
						for (int i = 0; i < len; i++) {
							addAuthority(new Authority(roleNames[i]));
						}
					}
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("Attributes");
		if (this.getName() != null) {
			writer.attr("name", this.getName());
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
