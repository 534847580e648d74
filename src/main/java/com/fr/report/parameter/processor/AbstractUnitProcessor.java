/*
 * Base for unit processors that leaves processing and parameter listing to subclasses and
 * delegates cloning to Object.clone.
 */
package com.fr.report.parameter.processor;

import com.fr.report.parameter.Parameter;

import java.util.Map;

public abstract class AbstractUnitProcessor implements UnitProcessor{
	public abstract Object process(Map map);

	public abstract Parameter[] getParameters();
	
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
