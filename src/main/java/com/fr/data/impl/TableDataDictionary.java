/*
 * A dictionary that maps a model value to a display value by reading two columns of a TableData.
 * The pair list is built through the inherited createMVList, using the given Calculator, on the
 * first get or entrys call. It is then cached in the transient kvs field until reset clears it.
 * XML reading accepts both TableDataDictAttr and TableDataMapAttr, either naming a table by
 * attribute or nesting a TableData and a Condition. Writing emits only the TableDataDictAttr form.
 */
package com.fr.data.impl;

import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLReadable;
import com.fr.base.xml.XMLableReader;
import com.fr.data.Dictionary;
import com.fr.data.TableData;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.script.Calculator;

import java.util.Iterator;
import java.util.List;

/**
 * 以TableData作为数据来源的词典.
 * KV对在首次使用时生成, reset之后重新生成.
 */
public class TableDataDictionary extends FormulaDisplayDictionary {

	private TableData tableData;
	
	/**
	 * Built lazily by createKVS; transient, so a deserialized or reset dictionary rebuilds it on
	 * next use.
	 */
	private transient List kvs;
	
	/**
	 * <p>构造.</p>
	 */
	public TableDataDictionary() {
		// Defaults to the empty table, with column 0 as the key and column 1 as the display value.
		this(TableData.EMPTY_TABLEDATA, 0, 1);
	}
	
	/**
	 * <p>构造.</p>
	 */
	public TableDataDictionary(TableData tData, int keyColumnIndex, int valueColumnIndex) {
		setTableData(tData);
		setKeyColumnIndex(keyColumnIndex);
		setValueColumnIndex(valueColumnIndex);
	}
	
	/**
	 * <p>设置注入的数据表</p>
	 * @param tData 被注入的Data表
	 */
	public void setTableData(TableData tData) {
		this.tableData = tData;
	}
	
	/**
	 * <p>得到注入的数据表</p>
	 * @return 被注入的数据表
	 */
	public TableData getTableData() {
		return this.tableData;
	}

	/**
	 * <p>释放资源.</p>
	 */
	public void reset() {
		// Drops the cached pairs only; the next get or entrys call re-reads the table with the
		// calculator passed then.
		this.kvs = null;
	}
	
	/**
	 * <p>执行KV对.</p>
	 * @param calculator FR公式执行计算器
	 */
	private void createKVS(Calculator calculator) {
		// The calculator is used only when the list is missing; once built, later calculators do
		// not change the cached pairs.
		if (this.kvs == null) {
			this.kvs = createMVList(getTableData(), calculator);
		}
	}
	
	/**
	 * <p>通过Model在KV对中查找显示值.</p>
	 * @param model 数据库模型
	 * @param calculator FR公式执行计算器
	 * @return view 显示值
	 */
	public Object get(Object model, Calculator calculator) {
		this.createKVS(calculator);
		int SIZE = this.kvs.size();
		// Linear scan where the first matching model wins, so duplicate keys resolve to the
		// earliest row; no match returns null, which is indistinguishable from a pair whose view
		// is null.
		for (int i = 0; i < SIZE; i++) {
			Dictionary.MV mv = (Dictionary.MV)this.kvs.get(i);
			if (ComparatorUtils.equals(mv.getModel(), model)) {
				return mv.getView();
			}
		} 
		
		return null;
	}
	
	/**
	 * <p>返回所依赖的文件</p>
	 * @return 所依赖的文件
	 */
	public String[] getDependence() {
		return super.getDependence();
	}
	
	
	/**
	 * <p>返回KV对的遍历.</p>
	 * @param calculator FR公式执行计算器
	 * @return KV对的遍历
	 */
	public Iterator entrys(Calculator calculator) {
		this.createKVS(calculator);
		return new EntryIterator();
	}
	
	/**
	 * KV对的遍历
	 *
	 */
	private class EntryIterator implements Iterator {
		/**
		 * Index of the next pair; each next call reads the outer kvs field directly, so iteration
		 * assumes no reset happens before it finishes.
		 */
		private int next = 0;
		
		/**
		 * <p>是否有下一个单元</p>
		 * @return 如果有则返回true,反之为false
		 */
		public boolean hasNext() {
			return this.next < kvs.size();
		}

		/**
		 * <p>返回下一个数据</p>
		 * @return 下一个数据
		 */
		public Object next() {
			Object val = kvs.get(this.next);
			this.next++;
			return val;
		}

		/**
		 * <p>不支持删除, 什么也不做</p>
		 */
		public void remove() {
		}
		
	}
	
	/**
	 * <p>读文件</p>
	 * @param reader XML读入流
	 */
	public void readXML(XMLableReader reader) {
		// The superclass reads its own part of the element first; this method then handles only
		// the child tags it recognises.
		super.readXML(reader);

		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("TableDataDictAttr".equals(tagName) || "TableDataMapAttr".equals(tagName)) { // 兼容TableDataMapAttr的解析
				String value = null;
				if ((value = reader.getAttr("keyColumnIndex")) != null) {
					// Column indexes are 1-based in XML and 0-based in memory, so
					// keyColumnIndex="1" becomes 0.
					this.setKeyColumnIndex(Integer.parseInt(value) - 1);
				}
				
				if ((value = reader.getAttr("valueColumnIndex")) != null) {
					this.setValueColumnIndex(Integer.parseInt(value) - 1);
				}
				
				if ((value = reader.getAttr("tableDataName")) != null) {
					// A table given only by name is wrapped as a NameTableData reference; a nested
					// TableData element read below replaces it.
					this.setTableData(new NameTableData(value));
				}
				
				reader.readXMLObject(new XMLReadable() {
					public void readXML(XMLableReader reader) {
						if (reader.isChildNode()) {
							if ("TableData".equals(reader.getTagName())) {
								setTableData(DataXMLUtils.readXMLTableData(reader));
							}
							
							if ("Condition".equals(reader.getTagName())) {
								// Assigns the inherited condition field directly rather than
								// through a setter.
								condition = DataXMLUtils.readCondition(reader);
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * <p>将XML写入</p>
	 * @param writer XML写流
	 */
	public void writeXML(XMLPrintWriter writer) {
		super.writeXML(writer);
		
		writer.startTAG("TableDataDictAttr");
		// Only the table data is written under TableDataDictAttr, so the tableDataName attribute
		// and the Condition child that readXML accepts are not produced here.
		DataXMLUtils.writeXMLTableData(writer, this.getTableData());
		writer.end();
	}
	
	/**
	 * 比较两个对象是否相等
	 * @param o 需要比较的对象
	 * @return 是否相等
	 */
	public boolean equals(Object o) {
		if(o == this) {
		 	return true;
		}
		
		if(!(o instanceof TableDataDictionary)) {
			return false;
		}
		
		// Besides the type check, equality requires the superclass state and the same tableData.
		return super.equals(o)
				&& ComparatorUtils.equals(this.getTableData(), ((TableDataDictionary)o).getTableData());
	}
	
	public String toString() {
		return "TableDataDict["+this.getTableData()+"]";
	}
	
	/**
	 * 克隆
	 * @return 克隆对象
	 * @throws CloneNotSupportedException 如果不支持克隆
	 */
	public Object clone() throws CloneNotSupportedException {
		// The copy shares the same tableData reference and cached kvs list as the original.
		TableDataDictionary td = (TableDataDictionary)super.clone();
	    return td;
	}
}
