package com.fr.web.core.service;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

/**
 * Helpers of the cluster: the address under which this server is known to the others.
 */
public class ClusterUtilService {

	private ClusterUtilService() {
	}

	/**
	 * The first IPv4 address of an interface that is up and not the loopback; the local host's
	 * address when there is none.
	 */
	public static String getLocalIP() throws SocketException, UnknownHostException {
		Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
		// getNetworkInterfaces can return null when no interface is found, so null ends the search
		// like an empty list.
		while (interfaces != null && interfaces.hasMoreElements()) {
			NetworkInterface ni = (NetworkInterface)interfaces.nextElement();
			if (!ni.isUp() || ni.isLoopback()) {
				continue;
			}
			Enumeration addresses = ni.getInetAddresses();
			while (addresses.hasMoreElements()) {
				InetAddress address = (InetAddress)addresses.nextElement();
				// An interface may also list IPv6 addresses. Only the first IPv4 one counts, so
				// the order in which the platform lists them decides.
				if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
					return address.getHostAddress();
				}
			}
		}
		// Reached when no interface that is up has a non-loopback IPv4 address; this fallback can
		// itself be a loopback address.
		return InetAddress.getLocalHost().getHostAddress();
	}
}
