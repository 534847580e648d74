package com.fr.base.core;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Core helpers: paper unit conversion, column letters, joining, cloning of values,
 * mapping of lists and the network card (MAC) addresses of this machine.
 */
public class BaseCoreUtils {

	private static final double MILLIMETERS_PER_INCH = 25.4;

	private BaseCoreUtils() {
	}

	/**
	 * Inches to millimetres.
	 */
	public static double convertInchesToMillimeters(double inches) {
		return inches * MILLIMETERS_PER_INCH;
	}

	/**
	 * Inches to whole millimetres, for showing paper sizes (8.27 inches shows as 210).
	 */
	public static double convertInchesToMillimeters2Show(double inches) {
		return Math.round(convertInchesToMillimeters(inches));
	}

	/**
	 * Millimetres to inches.
	 */
	public static double convertMillimetersToInches(double millimeters) {
		return millimeters / MILLIMETERS_PER_INCH;
	}

	/**
	 * The column letters of a 1-based column number: 1 is A, 26 is Z, 27 is AA.
	 * Numbers below 1 give an empty string.
	 */
	public static String convertIntToABC(int index) {
		StringBuffer sb = new StringBuffer();
		while (index > 0) {
			// The letters have no zero digit, hence the minus one. 28 gives remainder 1 (B) and 27
			// / 26 = 1, then remainder 0 (A), so AB.
			int remainder = (index - 1) % 26;
			sb.insert(0, (char) ('A' + remainder));
			index = (index - 1) / 26;
		}
		return sb.toString();
	}

	/**
	 * The 1-based column number of column letters, in either case: A is 1, AA is 27.
	 * Text holding anything but letters gives -1.
	 */
	public static int convertABCToInt(String abc) {
		if (abc == null || abc.length() == 0) {
			return -1;
		}
		String upper = abc.toUpperCase();
		int result = 0;
		for (int i = 0; i < upper.length(); i++) {
			char c = upper.charAt(i);
			if (c < 'A' || c > 'Z') {
				return -1;
			}
			// Base 26 with A as 1: AB is 1 * 26 + 2 = 28.
			result = result * 26 + (c - 'A' + 1);
		}
		return result;
	}

	/**
	 * Joins path parts with single slashes: {"/", "WEB-INF", "a.cpt"} gives "/WEB-INF/a.cpt".
	 * Null and empty parts are left out; a leading slash of the first part stays.
	 */
	public static String pathJoin(String[] paths) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < paths.length; i++) {
			String part = paths[i];
			if (part == null || part.length() == 0) {
				continue;
			}
			// Backslashes become slashes first, so Windows-style parts join the same way.
			part = part.replace('\\', '/');
			// The first part is kept as it is, leading slash and all.
			if (sb.length() == 0) {
				sb.append(part);
				continue;
			}
			boolean endsWithSlash = sb.charAt(sb.length() - 1) == '/';
			boolean startsWithSlash = part.startsWith("/");
			// Both sides have a slash, so one is dropped: "a/" and "/b" give "a/b".
			if (endsWithSlash && startsWithSlash) {
				sb.append(part.substring(1));
			} else if (endsWithSlash || startsWithSlash) {
				sb.append(part);
			} else {
				sb.append('/').append(part);
			}
		}
		return sb.toString();
	}

	/**
	 * The texts of the elements joined by the separator; a null element gives an empty text.
	 */
	public static String join(String[] items, String separator) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < items.length; i++) {
			// The separator goes before every element after the first, so a null still takes a
			// slot: {"a", null, "b"} with "," gives "a,,b".
			if (i > 0) {
				sb.append(separator);
			}
			if (items[i] != null) {
				sb.append(items[i]);
			}
		}
		return sb.toString();
	}

	/**
	 * The texts of the list's elements joined by the separator.
	 */
	public static String join(List list, String separator) {
		String[] items = new String[list.size()];
		for (int i = 0; i < items.length; i++) {
			Object item = list.get(i);
			items[i] = item == null ? null : item.toString();
		}
		return join(items, separator);
	}

	/**
	 * A list of the mapper's results for each element of the list, in order.
	 */
	public static List map(List list, Mapper mapper) {
		List result = new ArrayList(list.size());
		for (int i = 0; i < list.size(); i++) {
			result.add(mapper.map(i, list.get(i), list));
		}
		return result;
	}

	/**
	 * A copy of the value: arrays are copied element by element (each element cloned), cloneable
	 * values through their public clone method; other values are returned as they are.
	 */
	public static Object cloneObject(Object object) throws CloneNotSupportedException {
		if (object == null) {
			return null;
		}
		Class cls = object.getClass();
		if (cls.isArray()) {
			int length = Array.getLength(object);
			Object copy = Array.newInstance(cls.getComponentType(), length);
			for (int i = 0; i < length; i++) {
				Object element = Array.get(object, i);
				// Primitive values go in as they are. Object elements, nested arrays included, are
				// cloned in turn, so arrays are copied deeply.
				Array.set(copy, i, cls.getComponentType().isPrimitive() ? element : cloneObject(element));
			}
			return copy;
		}
		if (object instanceof Cloneable) {
			try {
				// getMethod finds only public methods. A Cloneable class that keeps Object's
				// protected clone throws NoSuchMethodException and is returned uncopied.
				Method method = cls.getMethod("clone", new Class[0]);
				return method.invoke(object, new Object[0]);
			} catch (NoSuchMethodException e) {
				return object;
			} catch (IllegalAccessException e) {
				// A public clone declared in a non-public class can end up here; the original is
				// then shared rather than copied.
				return object;
			} catch (InvocationTargetException e) {
				// A CloneNotSupportedException from the clone itself is passed on unwrapped. Any
				// other failure is wrapped with its cause kept.
				if (e.getCause() instanceof CloneNotSupportedException) {
					throw (CloneNotSupportedException) e.getCause();
				}
				CloneNotSupportedException ex = new CloneNotSupportedException(e.getCause() == null ? null : e.getCause().getMessage());
				ex.initCause(e.getCause());
				throw ex;
			}
		}
		// Values that are not Cloneable, a String for one, are shared, not copied.
		return object;
	}

	/**
	 * The MAC addresses of this machine's network cards, as upper-case hex pairs joined by
	 * hyphens (00-1A-2B-3C-4D-5E); empty when none can be read.
	 */
	public static List getMacAddresses() {
		List result = new ArrayList();
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			// Guards a null enumeration as well as an empty one.
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				byte[] mac = ni.getHardwareAddress();
				// Interfaces without a hardware address are skipped.
				if (mac == null || mac.length == 0) {
					continue;
				}
				String address = macToString(mac);
				// An address reported by more than one interface is listed once.
				if (!result.contains(address)) {
					result.add(address);
				}
			}
		} catch (SocketException e) {
			// no readable network card: no address
		}
		return result;
	}

	/**
	 * The first MAC address of this machine, or an empty string when there is none.
	 */
	public static String getMacAddress() {
		List addresses = getMacAddresses();
		// The first in the order the platform lists its interfaces.
		return addresses.isEmpty() ? "" : (String) addresses.get(0);
	}

	/**
	 * Whether the address (hyphens or colons, either case) is one of this machine's.
	 */
	public static boolean matchMacAddress(String address) {
		if (address == null) {
			return false;
		}
		// Brought to the stored form, but single-digit pairs are not padded, so "0:1a:..." does
		// not match "00-1A-...".
		String normal = address.trim().replace(':', '-').toUpperCase();
		return getMacAddresses().contains(normal);
	}

	private static String macToString(byte[] mac) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < mac.length; i++) {
			if (i > 0) {
				sb.append('-');
			}
			// The mask drops the sign of the byte: -1 gives FF, not FFFFFFFF.
			String hex = Integer.toHexString(mac[i] & 0xFF).toUpperCase();
			// Pads to two digits: 10 gives 0A.
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}
}
