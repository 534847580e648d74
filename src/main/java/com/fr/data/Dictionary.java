/*
 * Maps stored (model) values to displayed (view) values, and lists all entries as MV pairs, both
 * worked out through a Calculator. EMPTY_DICT is one shared dictionary that returns null from
 * every lookup and iterates no entries; its XML reading and writing do nothing.
 */
package com.fr.data;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.report.script.Calculator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Iterator;

/**
 * 数据字典: 把存储的值(model)转换成显示的值(view).
 */
public interface Dictionary extends XMLable {
	/**
	 * 没有任何字典项的字典.
	 */
	public static final Dictionary EMPTY_DICT = new AbstractDict() {
		// Every lookup misses, so any key, null included, gives null.
		public Object get(Object key, Calculator calculator) {
			return null;
		}

		public Iterator entrys(Calculator calculator) {
			return Collections.EMPTY_LIST.iterator();
		}

		public void readXML(XMLableReader reader) {
		}

		public void writeXML(XMLPrintWriter writer) {
		}
	};

	/**
	 * 返回model对应的显示值, 没有时返回null.
	 */
	public Object get(Object model, Calculator calculator);

	/**
	 * 遍历所有的字典项, 每一项是一个MV.
	 */
	public Iterator entrys(Calculator calculator);

	/**
	 * 清除缓存的字典项, 下次使用时重新生成.
	 */
	public void reset();

	/**
	 * 字典依赖的参数名或单元格.
	 */
	public String[] getDependence();

	/**
	 * 过滤字典项的条件, 可能为null.
	 */
	public Condition getCondition();

	/**
	 * 一个字典项: 存储值和显示值.
	 */
	public static class MV implements Serializable {
		private static final long serialVersionUID = 1L;

		private Object model;
		private Object view;

		public MV(Object model, Object view) {
			this.model = model;
			this.view = view;
		}

		public Object getModel() {
			return this.model;
		}

		public Object getView() {
			return this.view;
		}

		/**
		 * Two entries are equal when both model and view match by ComparatorUtils.equals.
		 */
		public boolean equals(Object obj) {
			return obj instanceof MV
					&& ComparatorUtils.equals(this.model, ((MV) obj).model)
					&& ComparatorUtils.equals(this.view, ((MV) obj).view);
		}

		/**
		 * The hash is model hash * 31 + view hash, with 0 for null; e.g. a null model and a view
		 * with hash 5 give 5.
		 */
		public int hashCode() {
			return (this.model == null ? 0 : this.model.hashCode()) * 31
					+ (this.view == null ? 0 : this.view.hashCode());
		}

		/**
		 * Prints as model=view, e.g. 1=Male.
		 */
		public String toString() {
			return this.model + "=" + this.view;
		}
	}
}
