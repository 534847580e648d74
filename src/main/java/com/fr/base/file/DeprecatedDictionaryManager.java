package com.fr.base.file;

import java.util.HashMap;
import java.util.Map;

import com.fr.data.Dictionary;

/**
 * Data dictionaries by name, as older data source files declared them; the data source
 * manager fills it when it reads such a file.
 */
public class DeprecatedDictionaryManager {

	/**
	 * Raw map from name to Dictionary. Every access goes through the synchronized methods below,
	 * so this one object's lock guards it.
	 */
	private Map nameDictionaryMap = new HashMap();

	public DeprecatedDictionaryManager() {
	}

	/**
	 * A second dictionary under the same name replaces the first.
	 */
	public synchronized void putDictionary(String name, Dictionary dictionary) {
		nameDictionaryMap.put(name, dictionary);
	}

	/**
	 * The dictionary of the name, null when there is none.
	 */
	public synchronized Dictionary getDictionary(String name) {
		return (Dictionary) nameDictionaryMap.get(name);
	}

	public synchronized Dictionary removeDictionary(String name) {
		return (Dictionary) nameDictionaryMap.remove(name);
	}

	public synchronized int getDictionaryCount() {
		return nameDictionaryMap.size();
	}

	public synchronized void clearAllDictionary() {
		nameDictionaryMap.clear();
	}
}
