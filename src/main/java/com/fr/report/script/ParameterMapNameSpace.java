package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.report.parameter.Parameter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Gives the values of report parameters. A formula writes a parameter as "$name" (conditions also
 * as "@name", templates as the bare name); the map holds it under its name, matched in any case.
 */
public class ParameterMapNameSpace implements NameSpace {
	private Map parameterMap;

	private ParameterMapNameSpace(Map parameterMap) {
		this.parameterMap = parameterMap;
	}

	/**
	 * A name space over the map of parameter names to values; a null map knows no names.
	 */
	public static ParameterMapNameSpace create(Map parameterMap) {
		// The map itself is kept, not copied, so later changes to it show in lookups.
		return new ParameterMapNameSpace(parameterMap == null ? new HashMap() : parameterMap);
	}

	public static ParameterMapNameSpace create(Parameter[] parameters) {
		Map map = new HashMap();
		for (int i = 0; parameters != null && i < parameters.length; i++) {
			// A repeated name keeps the value of its last parameter.
			map.put(parameters[i].getName(), parameters[i].getValue());
		}
		return new ParameterMapNameSpace(map);
	}

	public Object getVariable(Object var, Calculator calculator) {
		String name;
		if (var instanceof Parameter) {
			name = ((Parameter) var).getName();
		} else if (var instanceof String) {
			name = (String) var;
			// Names that start with "$$", such as "$$$", are never parameters here.
			if (name.startsWith("$$")) {
				return null;
			}
			// Only one prefix character is removed: "$p" and "@p" both look up "p".
			if (name.startsWith("$") || name.startsWith("@")) {
				name = name.substring(1);
			}
		} else {
			return null;
		}
		if (name == null) {
			return null;
		}
		// An exact key wins first; among keys that differ only in case, the scan takes whichever
		// the map iterates first.
		if (parameterMap.containsKey(name)) {
			// A key mapped to null gives null, so the Calculator goes on to the next name space.
			return parameterMap.get(name);
		}
		for (Iterator it = parameterMap.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (entry.getKey() instanceof String && name.equalsIgnoreCase((String) entry.getKey())) {
				return entry.getValue();
			}
		}
		return null;
	}

	public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator) {
		return null;
	}

	public Function getMethod(Object fname, Calculator calculator) {
		return null;
	}
}
