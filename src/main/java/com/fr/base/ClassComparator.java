package com.fr.base;

/**
 * Orders objects by the name of their class, so that values of one kind sort together. A value
 * that is itself a Class is ordered by its own name; null sorts first.
 */
public class ClassComparator implements FComparator {
	private static final long serialVersionUID = 1L;

	public int compare(Object o1, Object o2) {
		String n1 = className(o1);
		String n2 = className(o2);
		if (n1 == null) {
			return n2 == null ? 0 : -1;
		}
		if (n2 == null) {
			return 1;
		}
		// Plain string order of the full names, so "java.lang.Integer" comes before
		// "java.lang.String"; two values of one class compare as 0.
		return n1.compareTo(n2);
	}

	private static String className(Object o) {
		if (o == null) {
			return null;
		}
		// A Class and an instance of that class compare equal.
		if (o instanceof Class) {
			return ((Class) o).getName();
		}
		return o.getClass().getName();
	}

	public boolean equals(Object obj) {
		return obj instanceof ClassComparator;
	}

	public int hashCode() {
		return ClassComparator.class.hashCode();
	}
}
