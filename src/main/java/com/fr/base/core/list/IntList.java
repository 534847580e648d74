package com.fr.base.core.list;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A growing list of int values kept in an array, with helpers for row index arrays.
 */
public class IntList implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int[] data;
	private int size = 0;

	public IntList() {
		this(8);
	}

	public IntList(int initialCapacity) {
		// At least 1, so the growth formula always enlarges the array.
		this.data = new int[Math.max(initialCapacity, 1)];
	}

	/**
	 * Appends a value, growing the array by half again when it is full.
	 */
	public void add(int value) {
		ensureCapacity(size + 1);
		data[size++] = value;
	}

	private void ensureCapacity(int minCapacity) {
		if (minCapacity > data.length) {
			// Growth by half plus one: 8 becomes 13, 13 becomes 20, and 1 becomes 2. The max
			// covers a larger request.
			int newCapacity = Math.max(data.length * 3 / 2 + 1, minCapacity);
			int[] newData = new int[newCapacity];
			System.arraycopy(data, 0, newData, 0, size);
			data = newData;
		}
	}

	public int get(int index) {
		checkIndex(index);
		return data[index];
	}

	public int size() {
		return size;
	}

	public void clear() {
		// The array is kept. Old values past size are simply ignored.
		size = 0;
	}

	/**
	 * Removes the value at the index and returns it.
	 */
	public int remove(int index) {
		checkIndex(index);
		int old = data[index];
		// Shifts the tail left by one place. Removing the last index copies nothing.
		System.arraycopy(data, index + 1, data, index, size - index - 1);
		size--;
		return old;
	}

	/**
	 * Index of the first occurrence of the value, or -1.
	 */
	public int indexOf(int value) {
		for (int i = 0; i < size; i++) {
			if (data[i] == value) {
				return i;
			}
		}
		return -1;
	}

	public boolean contain(int value) {
		return indexOf(value) != -1;
	}

	/**
	 * Sorts the values in ascending order.
	 */
	public void sort() {
		// Sorts only the first size values. The stale slots past size are left alone.
		Arrays.sort(data, 0, size);
	}

	/**
	 * Removes repeated values, keeping the first occurrence of each.
	 */
	public void removeEqual() {
		int newSize = 0;
		// Each value is compared with the kept prefix, so the first occurrences keep their order:
		// [3,1,3,2] becomes [3,1,2]. This is quadratic in size.
		for (int i = 0; i < size; i++) {
			boolean seen = false;
			for (int j = 0; j < newSize; j++) {
				if (data[j] == data[i]) {
					seen = true;
					break;
				}
			}
			if (!seen) {
				data[newSize++] = data[i];
			}
		}
		size = newSize;
	}

	public int[] toArray() {
		int[] result = new int[size];
		System.arraycopy(data, 0, result, 0, size);
		return result;
	}

	private void checkIndex(int index) {
		if (index < 0 || index >= size) {
			throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
		}
	}

	public Object clone() throws CloneNotSupportedException {
		IntList cloned = (IntList) super.clone();
		// The array is copied, so the clone and the original do not share storage.
		cloned.data = (int[]) this.data.clone();
		return cloned;
	}

	public String toString() {
		return asList(toArray()).toString();
	}

	/**
	 * The indices 0 to length - 1.
	 */
	public static int[] range(int length) {
		int[] result = new int[Math.max(length, 0)];
		for (int i = 0; i < result.length; i++) {
			result[i] = i;
		}
		return result;
	}

	/**
	 * The values found in either array, each once, in ascending order.
	 */
	public static int[] unionArray(int[] a, int[] b) {
		if (a == null) {
			a = new int[0];
		}
		if (b == null) {
			b = new int[0];
		}
		// The exact capacity means no growth while filling.
		IntList list = new IntList(a.length + b.length);
		for (int i = 0; i < a.length; i++) {
			list.add(a[i]);
		}
		for (int i = 0; i < b.length; i++) {
			list.add(b[i]);
		}
		// Sorting first makes the result ascending: {3,1} and {1,2} give {1,2,3}.
		list.sort();
		list.removeEqual();
		return list.toArray();
	}

	/**
	 * The values as a list of Integer.
	 */
	public static List asList(int[] array) {
		List list = new ArrayList();
		if (array != null) {
			for (int i = 0; i < array.length; i++) {
				list.add(Integer.valueOf(array[i]));
			}
		}
		return list;
	}

	/**
	 * Parses decimal integers separated by the delimiter, such as "1,3,5"; blank or unreadable
	 * items are skipped. Null text gives null.
	 */
	public static IntList toIntListDecimal(String text, char delimiter) {
		if (text == null) {
			return null;
		}
		IntList list = new IntList();
		int start = 0;
		int len = text.length();
		// With <=, a trailing delimiter still gets its empty last item checked: "1,,3," gives
		// [1,3], and "" gives an empty list.
		while (start <= len) {
			int end = text.indexOf(delimiter, start);
			if (end == -1) {
				end = len;
			}
			String item = text.substring(start, end).trim();
			if (item.length() > 0) {
				try {
					list.add(Integer.parseInt(item));
				} catch (NumberFormatException e) {
					// not a number: skipped
				}
			}
			// After the last item end is len, so start becomes len + 1 and the loop ends.
			start = end + 1;
		}
		return list;
	}

	/**
	 * As {@link #toIntListDecimal(String, char)}, as an array.
	 */
	public static int[] toIntArrayDecimal(String text, char delimiter) {
		IntList list = toIntListDecimal(text, delimiter);
		return list == null ? null : list.toArray();
	}
}
