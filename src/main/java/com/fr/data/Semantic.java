package com.fr.data;

import com.fr.base.XMLable;
import com.fr.report.script.Calculator;

/**
 * 列名的语义转换: 把数据集原始的列名换成显示用的名字.
 */
public interface Semantic extends XMLable {
	/**
	 * 返回列名name的语义名, 没有对应的语义名时返回null.
	 */
	public Object getSemanticName(String name, Calculator calculator);
}
