/*
 * 各种字典用get(key, calculator)把存储值转换为显示值; 找不到键时返回null. 键和值可以来自数组, 数据库表, 数据集或带参数的SQL.
 */
package com.fr.data.impl;

import com.fr.data.Dictionary;
import com.fr.report.script.Calculator;

import org.junit.Test;

import java.util.Iterator;

import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * 字典把存储值转换为显示值.
 */
public class DictionaryTest {

	private static EmbeddedTableData codes() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{{"M", "Male"}, {"F", "Female"}},
				new Object[]{"code", "text"});
		return EmbeddedTableData.embedify(new TableModelTableData(model));
	}

	@Test
	public void customDictionary() {
		// 两个数组按位置对应: 1对应one, 2对应two.
		CustomDictionary dict = new CustomDictionary(new Object[]{new Integer(1), new Integer(2)}, new Object[]{"one", "two"});
		assertEquals("two", dict.get(new Integer(2), null));
		// 键3不在数组中, 结果为null; 这个字典的calculator可以是null.
		assertNull(dict.get(new Integer(3), null));
	}

	@Test
	public void databaseDictionary() throws Exception {
		// city表的第0列是键, 第1列是值, 所以id 2对应Bergen.
		DatabaseDictionary dict = new DatabaseDictionary(TestDatabase.connection(), "city", 0, 1);
		assertEquals("Bergen", dict.get(new Integer(2), Calculator.createCalculator()));
		Iterator it = dict.entrys(Calculator.createCalculator());
		// 第一个条目是id 1和Oslo, MV按键和值比较.
		assertEquals(new Dictionary.MV(new Integer(1), "Oslo"), it.next());
	}

	@Test
	public void tableDataDictionary() throws Exception {
		TableDataDictionary dict = new TableDataDictionary(codes(), 0, 1);
		assertEquals("Female", dict.get("F", Calculator.createCalculator()));
	}

	@Test
	public void displayFormulaWorksOnTheValueColumn() throws Exception {
		TableDataDictionary dict = new TableDataDictionary(codes(), 0, 1);
		// 公式作用于查到的显示值, $$$是Male, 结果是Male!.
		dict.setFormula("=$$$ + \"!\"");
		assertEquals("Male!", dict.get("M", Calculator.createCalculator()));
	}

	@Test
	public void dynamicSQLDictionary() throws Exception {
		DynamicSQLDict dict = new DynamicSQLDict();
		dict.setDatabaseConnection(TestDatabase.connection());
		// 只有people大于100的城市进入字典; DBTableDataTest中id 3的人数是77, 所以取不到.
		dict.setSqlFormula("SELECT id, name FROM city WHERE people > 100");
		dict.setKeyColumnIndex(0);
		dict.setValueColumnIndex(1);
		Calculator calculator = Calculator.createCalculator();
		assertEquals("Oslo", dict.get(new Integer(1), calculator));
		assertNull(dict.get(new Integer(3), calculator));
	}

	@Test
	public void dictionaryOnAMissingTableIsEmpty() throws Exception {
		DatabaseDictionary dict = new DatabaseDictionary(TestDatabase.connection(), "no_such_table", 0, 1);
		// 表不存在时不抛异常, 得到空的条目.
		assertFalse(dict.entrys(Calculator.createCalculator()).hasNext());
	}
}
