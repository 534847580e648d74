package com.fr.report.script;

import com.fr.base.ColumnRow;
import com.fr.report.script.core.parser.AtomLayerIndex;

import java.util.Map;

/**
 * Gives "@n", the value chosen on layer n of a tree widget, to the conditions of its lower layers.
 * The map holds the values under the layer number as text ("1", "2", ...).
 */
public class TreeLayerNameSpace implements NameSpace {
	private Map layerMap;

	public TreeLayerNameSpace(Map layerMap) {
		this.layerMap = layerMap;
	}

	public Object getVariable(Object var, Calculator calculator) {
		if (var instanceof AtomLayerIndex && layerMap != null) {
			return layerMap.get(String.valueOf(((AtomLayerIndex) var).getIndex()));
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
