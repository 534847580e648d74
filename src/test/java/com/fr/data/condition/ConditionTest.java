/*
 * 条件在三行的数据集上求值 (Ann 31, Bob 42, Cid 25), 或者对单个值求值; evalTableData返回满足条件的行号.
 */
package com.fr.data.condition;

import com.fr.data.TableData;
import com.fr.data.core.Compare;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.TableModelTableData;
import com.fr.report.script.Calculator;

import org.junit.Test;

import java.util.Arrays;

import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * 条件从数据集中挑出满足的行.
 */
public class ConditionTest {

	/**
	 * 把表模型变成EmbeddedTableData, 每个测试都得到同样的三行.
	 */
	private static TableData people() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{
				{"Ann", new Integer(31)}, {"Bob", new Integer(42)}, {"Cid", new Integer(25)}},
				new Object[]{"name", "age"});
		return EmbeddedTableData.embedify(new TableModelTableData(model));
	}

	@Test
	public void commonConditionComparesTheNamedColumn() throws Exception {
		CommonCondition older = new CommonCondition("age", new Compare(Compare.GREATER_THAN, new Integer(30)));
		// 只有31和42大于30, 所以是第0行和第1行.
		assertArrayEquals(new int[]{0, 1}, older.evalTableData(people(), null, 0, Calculator.createCalculator()));
	}

	@Test
	public void listConditionJoinsWithAndOr() throws Exception {
		ListCondition list = new ListCondition();
		list.addCondition(new CommonCondition("age", new Compare(Compare.GREATER_THAN, new Integer(30))));
		// 连接方式0和前一个条件一起成立时才满足: 年龄大于30且不是Bob, 只剩第0行.
		list.addJoinCondition(0, new CommonCondition("name", new Compare(Compare.NOT_EQUAL, "Bob")));
		assertArrayEquals(new int[]{0}, list.evalTableData(people(), null, 0, Calculator.createCalculator()));

		// 连接方式1在前面的结果上再加入Cid, 得到第0行和第2行.
		list.addJoinCondition(1, new CommonCondition("name", new Compare(Compare.EQUALS, "Cid")));
		int[] rows = list.evalTableData(people(), null, 0, Calculator.createCalculator());
		// 结果的顺序没有规定, 排序后再比较.
		Arrays.sort(rows);
		assertArrayEquals(new int[]{0, 2}, rows);
	}

	@Test
	public void objectConditionEvaluatesOneValue() {
		ObjectCondition condition = new ObjectCondition(new Compare(Compare.BEGINS_WITH, "Jo"));
		assertTrue(condition.eval("John", Calculator.createCalculator()));
		assertFalse(condition.eval("Mary", Calculator.createCalculator()));
	}

	@Test
	public void formulaConditionUsesCurrentValueAndColumns() throws Exception {
		// $$$是当前被求值的值: 42 > 30成立, 12 > 30不成立.
		FormulaCondition condition = new FormulaCondition("=$$$ > 30");
		assertTrue(condition.eval(new Integer(42), Calculator.createCalculator()));
		assertFalse(condition.eval(new Integer(12), Calculator.createCalculator()));

		// 公式中的列名取每一行该列的值, 只有Cid的25小于30, 所以是第2行.
		FormulaCondition byColumn = new FormulaCondition("=age < 30");
		assertArrayEquals(new int[]{2}, byColumn.evalTableData(people(), null, 0, Calculator.createCalculator()));
	}

	@Test
	public void brokenFormulaMatchesNothing() throws Exception {
		FormulaCondition condition = new FormulaCondition("=(((");
		// 无法解析的公式不抛异常, 而是一行也不满足.
		assertEquals(0, condition.evalTableData(people(), null, 0, Calculator.createCalculator()).length);
	}
}
