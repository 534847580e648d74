package com.fr.report.io.xml;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import com.fr.base.Style;
import com.fr.report.Elem;

/**
 * The styles of the template a thread reads or writes, by index. Elements name their style by
 * index; the StyleList holding the styles may come after them, so elements wait here until
 * {@link #applyStyles()} gives each its style.
 */
public class SynchronizedStyleList {

	/**
	 * Keyed by thread so concurrent reads and writes keep separate styles; an entry stays until
	 * removeSynchronizedStyleList is called for that thread.
	 */
	private static Map threadStyleListMap = new Hashtable();

	private List styleList = new ArrayList();
	// pending elements, each entry {Integer index, Elem element}
	private List pendingList = new ArrayList();

	/**
	 * The style list of the thread, created empty on first use.
	 */
	public static SynchronizedStyleList getSynchronizedStyleList(Thread thread) {
		// Get and put share one lock so two callers for the same thread cannot each create a list;
		// Hashtable alone locks each call separately.
		synchronized (threadStyleListMap) {
			SynchronizedStyleList list = (SynchronizedStyleList) threadStyleListMap.get(thread);
			if (list == null) {
				list = new SynchronizedStyleList();
				threadStyleListMap.put(thread, list);
			}
			return list;
		}
	}

	/**
	 * Forgets the style list of the thread.
	 */
	public static void removeSynchronizedStyleList(Thread thread) {
		threadStyleListMap.remove(thread);
	}

	/**
	 * Appends a style read from a StyleList; its index is its position.
	 */
	public void addStyle(Style style) {
		styleList.add(style);
	}

	/**
	 * The style at the index, null when there is none (yet).
	 */
	public Style getStyle(int index) {
		if (index < 0 || index >= styleList.size()) {
			return null;
		}
		return (Style) styleList.get(index);
	}

	public int getStyleCount() {
		return styleList.size();
	}

	/**
	 * The index of an equal style, adding the style when the list holds none.
	 */
	public int indexOfStyle(Style style) {
		// Matching uses equals, so equal styles share one index; styles A, B, then one equal to A
		// give 0, 1, 0.
		int index = styleList.indexOf(style);
		if (index < 0) {
			styleList.add(style);
			index = styleList.size() - 1;
		}
		return index;
	}

	/**
	 * Registers an element whose style is the one at the index.
	 */
	public void put(int index, Elem element) {
		pendingList.add(new Object[]{new Integer(index), element});
	}

	/**
	 * Gives each registered element its style and forgets the elements; an index without a
	 * style leaves the element's style as it is.
	 */
	public void applyStyles() {
		for (int i = 0; i < pendingList.size(); i++) {
			Object[] entry = (Object[]) pendingList.get(i);
			// Looked up only now, after the StyleList has been read; an index outside the list
			// gives null and the element is skipped.
			Style style = getStyle(((Integer) entry[0]).intValue());
			if (style != null) {
				((Elem) entry[1]).setStyle(style);
			}
		}
		// Cleared so a later call does not set these elements again.
		pendingList.clear();
	}

	/**
	 * Forgets all styles and registered elements.
	 */
	public void clear() {
		styleList.clear();
		pendingList.clear();
	}
}
