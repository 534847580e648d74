/*
 * Contract for a serializable, cloneable unit that computes a value from a parameter map.
 */
package com.fr.report.parameter.processor;

import com.fr.base.FCloneable;

import java.io.Serializable;
import java.util.Map;

/**
 * 参数处理接口
 */
public interface UnitProcessor extends Serializable, FCloneable {
	Object process(Map params);
}
