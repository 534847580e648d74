/*
 * 四种数据来源作为数据集: 临时目录中用分号分隔的文本文件, 按类名加载的类, 嵌入的表模型, 以及按行号从中挑出的行.
 */
package com.fr.data.impl;

import com.fr.data.AbstractTableData;
import com.fr.data.TableData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;

import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertEquals;

/**
 * 文本文件, 类, 内置数据和表模型作为数据集.
 */
public class FileAndClassTableDataTest {
	/**
	 * 每个测试都有一个新的临时目录, 测试结束后删除.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * 第i行的值是i的平方.
	 */
	public static class Squares extends AbstractTableData {
		public int getColumnCount() {
			return 1;
		}

		public String getColumnName(int columnIndex) {
			return "square";
		}

		public int getRowCount() {
			return 4;
		}

		/**
		 * 第0到第3行依次是0, 1, 4, 9.
		 */
		public Object getValueAt(int rowIndex, int columnIndex) {
			return new Integer(rowIndex * rowIndex);
		}
	}

	@Test
	public void textFileWithHeaderLine() throws Exception {
		File file = new File(folder.getRoot(), "people.txt");
		FileOutputStream out = new FileOutputStream(file);
		// 第一行是列名, 后面是两行数据.
		out.write("name;age\nAnn;31\nBob;42\n".getBytes("UTF-8"));
		out.close();

		TextTableData td = new TextTableData();
		// 文件路径相对于这个目录连接.
		td.setDirectoryConnection(new DirectoryConnection(folder.getRoot().getPath()));
		td.setFilePath("people.txt");
		td.setDelimiter(";");
		// 第一行用作列名, 不算数据行, 所以只有2行.
		td.setNeedColumnName(true);
		assertEquals(2, td.getColumnCount());
		assertEquals("age", td.getColumnName(1));
		assertEquals(2, td.getRowCount());
		assertEquals("Bob", td.getValueAt(1, 0));
		// 文本文件中的值读作字符串, 所以是"31"而不是整数.
		assertEquals("31", td.getValueAt(0, 1));
	}

	@Test
	public void classTableDataLoadsTheNamedClass() throws Exception {
		// getName给出带$的二进制名, 按名字加载嵌套类需要这种形式; 第3行是3 * 3 = 9.
		ClassTableData td = new ClassTableData(Squares.class.getName());
		assertEquals(4, td.getRowCount());
		assertEquals("square", td.getColumnName(0));
		assertEquals(new Integer(9), td.getValueAt(3, 0));
	}

	@Test
	public void unknownClassGivesAnEmptyTable() throws Exception {
		// 类不存在时得到空表, 不抛异常.
		ClassTableData td = new ClassTableData("com.fr.data.impl.NoSuchTableData");
		assertEquals(0, td.getRowCount());
		assertEquals(0, td.getColumnCount());
	}

	@Test
	public void tableModelRowsEmbeddedAndPicked() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{{"a", new Integer(1)}, {"b", new Integer(2)}, {"c", new Integer(3)}},
				new Object[]{"key", "value"});
		EmbeddedTableData etd = EmbeddedTableData.embedify(new TableModelTableData(model));
		assertEquals(2, etd.getColumnCount());
		assertEquals("value", etd.getColumnName(1));
		assertEquals(3, etd.getRowCount());

		// 按给定的顺序取第2行和第0行: 新的第0行是c, 新的第1行的value是1.
		TableData rows = new RowsTableData(etd, new int[]{2, 0});
		assertEquals(2, rows.getRowCount());
		assertEquals("c", rows.getValueAt(0, 0));
		assertEquals(new Integer(1), rows.getValueAt(1, 1));
	}
}
