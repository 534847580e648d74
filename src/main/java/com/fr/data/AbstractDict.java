/*
 * Gives Dictionary implementations empty defaults: reset does nothing, there are no dependences
 * and there is no condition.
 */
package com.fr.data;

import com.fr.data.condition.Condition;

/**
 * Dictionary的公共实现: 没有缓存要清除, 没有依赖, 没有过滤条件.
 */
public abstract class AbstractDict implements Dictionary {
	private static final long serialVersionUID = 1L;

	public void reset() {
	}

	public String[] getDependence() {
		return new String[0];
	}

	public Condition getCondition() {
		return null;
	}

	public boolean equals(Object obj) {
		// Any two AbstractDict instances are equal here, whatever their subclass or contents.
		return obj instanceof AbstractDict;
	}

	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
