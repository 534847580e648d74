package com.fr.data.core.db.dml;

import com.fr.base.core.list.IntList;
import com.fr.data.core.db.dialect.Dialect;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据操作语句的insert or update功能.
 * 
 */
public abstract class InsertOrUpdate extends AbstractDML {

	/** 要更新或插入的字段名 */
	private List columnNameList = new ArrayList();
	/** 要更新或插入的字段类型 */
	private IntList columnTypeList = new IntList();
	/** 要更新或插入的字段值 */
	private List columnValueList = new ArrayList();

	protected InsertOrUpdate(Table table, Dialect dialect) {
		super(table, dialect);
	}

	public abstract boolean isUpdate();

	/**
	 * 追加字段讯息.实际操作时,这三个链表位置一定对应.
	 * 
	 * @param columnName
	 *            字段名称
	 * @param columnType
	 *            字段类型
	 * @param columnValue
	 *            字段的值
	 * 
	 */
	public void addColumn(String columnName, int columnType, Object columnValue) {
		// A null name is skipped entirely, so no list grows and the alignment is kept.
		if (columnName == null) {
			return;
		}
		columnNameList.add(columnName);
		columnTypeList.add(columnType);
		columnValueList.add(columnValue);
	}

	/**
	 * 获得字段数量.
	 * 
	 * @return 字段数量
	 * 
	 */
	public int getColumnCount() {
		return columnNameList.size();
	}

	/**
	 * 获得指定索引的字段名.
	 * 
	 * @param idx
	 *            字段的索引
	 * @return 字段名
	 * 
	 */
	public String getColumnName(int idx) {
		return (String) columnNameList.get(idx);
	}

	/**
	 * 获得指定索引的字段类型.
	 * 
	 * @param idx
	 *            字段的索引
	 * @return 字段类型
	 * 
	 */
	public int getColumnType(int idx) {
		return columnTypeList.get(idx);
	}

	/**
	 * 获得指定索引的字段值.
	 * 
	 * @param idx
	 *            字段的索引
	 * @return 字段的值
	 * 
	 */
	public Object getColumnValue(int idx) {
		return columnValueList.get(idx);
	}

	/**
	 * 清除所有更新或插入字段名.
	 * 
	 * 
	 */
	public void clearAllColumn() {
		columnNameList.clear();
		columnTypeList.clear();
		columnValueList.clear();
	}
}
