/*
 * 从TestDatabase的连接读取数据; 测试要求按id排序的city是Oslo, Bergen, Tromso, 还有一张带parent列的dept表. 涉及DBTableData,
 * 分页和不缓存的读取, 递归树, 以及查询或连接出错时的异常.
 */
package com.fr.data.impl;

import com.fr.data.TableDataException;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * 通过JDBC连接读取SQL查询的行.
 */
public class DBTableDataTest {
	private static JDBCDatabaseConnection database() throws Exception {
		return TestDatabase.connection();
	}

	@Test
	public void readsTheRowsOfAQuery() throws Exception {
		DBTableData td = new DBTableData(database(), "SELECT name, people FROM city ORDER BY id");
		assertEquals(2, td.getColumnCount());
		// 列名用数据库返回的形式, 这里是大写.
		assertEquals("NAME", td.getColumnName(0));
		assertEquals(3, td.getRowCount());
		assertEquals("Bergen", td.getValueAt(1, 0));
		assertEquals(new Integer(77), td.getValueAt(2, 1));
		// 超出最后一行时返回null, 而不是抛异常.
		assertNull(td.getValueAt(3, 0));
		td.release();
	}

	@Test
	public void rowsBeyondTheMemoryLimitStayReadable() throws Exception {
		DBTableData td = new DBTableData(database(), "SELECT name FROM city ORDER BY id");
		// 内存中最多放2行; 第2行超出了限制, 之后回头读第0行仍然可以.
		td.setMaxMemRowCount(2);
		assertEquals("Tromso", td.getValueAt(2, 0));
		assertEquals("Oslo", td.getValueAt(0, 0));
		assertEquals(3, td.getRowCount());
		td.release();
	}

	@Test
	public void pageQueryReadsOnePageAtATime() throws Exception {
		// 每页2行: 第2行在第二页, 之后再回到第一页读第0行和第1行.
		LayerPageQueryAdapter adapter = new LayerPageQueryAdapter(database(), "SELECT name FROM city ORDER BY id", null, null, 2);
		assertEquals(3, adapter.getRowCount());
		assertEquals("Tromso", adapter.getValueAt(2, 0));
		assertEquals("Oslo", adapter.getValueAt(0, 0));
		assertEquals("Bergen", adapter.getValueAt(1, 0));
		adapter.tryDestroy();
	}

	@Test
	public void unCacheAdapterReadsARowSkippedOnTheWayForward() throws Exception {
		// 往前读到第2行时跳过了第1行, 之后再读第1行仍然得到Bergen.
		UnCacheAdapter adapter = new UnCacheAdapter(database(), "SELECT name FROM city ORDER BY id");
		assertEquals("Oslo", adapter.getValueAt(0, 0));
		assertEquals("Tromso", adapter.getValueAt(2, 0));
		assertEquals("Bergen", adapter.getValueAt(1, 0));
		adapter.tryDestroy();
	}

	@Test
	public void recursionTableDataOrdersTheTreeAndAddsGenerations() throws Exception {
		RecursionTableData td = new RecursionTableData();
		td.setDatabase(database());
		td.setQuery("SELECT id, parent, name FROM dept ORDER BY id DESC");
		// 字段名用数据库返回的大写形式.
		td.setMarkFields(new String[]{"ID"});
		td.setParentmarkFields(new String[]{"PARENT"});
		td.setTreeFields(new String[]{"NAME"});
		// 3个真实列加3个层级列, 层级列从第3列开始, 所以第4列是第二层.
		assertEquals(3, td.getRealColumnCount());
		assertEquals(6, td.getColumnCount());
		assertEquals("FR_GEN_NAME_2", td.getColumnName(4));
		assertEquals(4, td.getRowCount());
		// 先父后子: Head, Tech, Sales, North (同一父亲下按查询的顺序)
		assertEquals("Head", td.getValueAt(0, 2));
		assertEquals("North", td.getValueAt(3, 2));
		// North的层级依次是Head, Sales, North.
		assertEquals("Head", td.getValueAt(3, 3));
		assertEquals("Sales", td.getValueAt(3, 4));
		assertEquals("North", td.getValueAt(3, 5));
		// Tech只有两层, 第三层为空.
		assertNull(td.getValueAt(1, 5));
		td.release();

		// 限制为两层后North被去掉, 剩3行; 改设置之前先release, 才会重新计算.
		td.setLimitGeneration(2);
		assertEquals(3, td.getRowCount());
		td.release();
	}

	@Test(expected = TableDataException.class)
	public void badQueryEndsInTableDataException() throws Exception {
		// 查询不存在的表时, 错误以TableDataException的形式抛出.
		new DBTableData(database(), "SELECT nothing FROM nowhere").getRowCount();
	}

	@Test(expected = TableDataException.class)
	public void missingConnectionEndsInTableDataException() throws Exception {
		// 没有连接时, 同样抛出TableDataException.
		new DBTableData(null, "SELECT 1").getRowCount();
	}
}
