/*
 * Holds one cluster member's name, address, port and self flag, and reads and writes them as the
 * attributes of a ClusterService element.
 */
package com.fr.web.cluster;

import com.fr.base.XMLable;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;

/**
 * One server of a cluster as cluster.xml names it: its name, address and port, and whether it
 * is this server itself.
 */
public class ClusterService implements XMLable {

	public static final String XML_TAG = "ClusterService";

	private String serviceName;
	private String ip;
	private String port;
	private boolean self = false;

	public ClusterService() {
	}

	public String getServiceName() {
		return serviceName;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public boolean isSelf() {
		return self;
	}

	public void readXML(XMLableReader reader) {
		// Values are taken only on an attribute read. A missing name, ip or port stays null, and
		// self is true only when Boolean.valueOf reads the value as true, ignoring case.
		if (reader.isAttr()) {
			serviceName = reader.getAttr("name");
			ip = reader.getAttr("ip");
			port = reader.getAttr("port");
			String v = reader.getAttr("self");
			self = v != null && Boolean.valueOf(v).booleanValue();
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG(XML_TAG);
		// Only set attributes are written, so null fields and a false self are left out, and
		// readXML restores them as null and false.
		if (serviceName != null) {
			writer.attr("name", serviceName);
		}
		if (ip != null) {
			writer.attr("ip", ip);
		}
		if (port != null) {
			writer.attr("port", port);
		}
		if (self) {
			writer.attr("self", true);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
