package com.fr.base;

import java.lang.reflect.Array;

/**
 * Null-safe helpers for object arrays.
 */
public class ArrayUtils {
	public static final String[] EMPTY_STRING_ARRAY = new String[0];

	private ArrayUtils() {
	}

	/**
	 * True when the array is null or has no elements.
	 */
	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * True when both arrays have the same length; null counts as length 0.
	 */
	public static boolean isSameLength(Object[] array1, Object[] array2) {
		int l1 = array1 == null ? 0 : array1.length;
		int l2 = array2 == null ? 0 : array2.length;
		return l1 == l2;
	}

	/**
	 * A new array holding the elements of array1 followed by those of array2, of the component
	 * type of array1 (or array2 when array1 is null). When one is null, a copy of the other is
	 * returned; when both are null, null.
	 */
	public static Object[] addAll(Object[] array1, Object[] array2) {
		if (array1 == null) {
			return clone(array2);
		}
		if (array2 == null) {
			return clone(array1);
		}
		// The result takes array1's component type, so every element of array2 must be storable in
		// it; a String[] joined with an Integer[] throws ArrayStoreException in the second copy.
		Object[] joined = (Object[]) Array.newInstance(array1.getClass().getComponentType(),
				array1.length + array2.length);
		System.arraycopy(array1, 0, joined, 0, array1.length);
		System.arraycopy(array2, 0, joined, array1.length, array2.length);
		return joined;
	}

	/**
	 * A new array of the elements of array followed by element, of the component type of array
	 * (of the element's class when array is null). The given array is left as it is.
	 */
	public static Object[] add(Object[] array, Object element) {
		Class type;
		if (array != null) {
			type = array.getClass().getComponentType();
		} else if (element != null) {
			// With no array, the element's runtime class sets the type, so add(null, "x") gives a
			// String[] of length 1; with both null it is an Object[] holding one null.
			type = element.getClass();
		} else {
			type = Object.class;
		}
		int len = array == null ? 0 : array.length;
		Object[] joined = (Object[]) Array.newInstance(type, len + 1);
		if (array != null) {
			System.arraycopy(array, 0, joined, 0, len);
		}
		joined[len] = element;
		return joined;
	}

	private static Object[] clone(Object[] array) {
		if (array == null) {
			return null;
		}
		// A shallow copy: only the array is new, its elements are shared.
		return (Object[]) array.clone();
	}
}
