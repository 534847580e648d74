package com.fr.data.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.TableData;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;
import com.fr.data.core.Compare;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.EmbeddedTableData;
import com.fr.data.impl.JDBCDatabaseConnection;
import com.fr.data.impl.TableModelTableData;

import org.junit.Test;

import java.io.StringWriter;

import javax.swing.table.DefaultTableModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * 数据集和条件写成xml再读回来保持不变.
 */
public class DataXMLRoundTripTest {

	private static XMLableReader write(TableData td) throws Exception {
		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		DataXMLUtils.writeXMLTableData(writer, td);
		writer.flush();
		return XMLableReader.createXMLableReader(out.toString());
	}

	@Test
	public void dbTableDataKeepsConnectionAndQuery() throws Exception {
		DBTableData td = new DBTableData(new JDBCDatabaseConnection("org.h2.Driver", "jdbc:h2:mem:x", "sa", "secret"),
				"SELECT * FROM city");
		TableData read = DataXMLUtils.readXMLTableData(write(td));
		assertTrue(read instanceof DBTableData);
		assertEquals("SELECT * FROM city", ((DBTableData) read).getQuery());
		JDBCDatabaseConnection conn = (JDBCDatabaseConnection) ((DBTableData) read).getDatabase();
		assertEquals("jdbc:h2:mem:x", conn.getURL());
		assertEquals("secret", conn.getPassword());
	}

	@Test
	public void embeddedTableDataKeepsValuesAndNulls() throws Exception {
		DefaultTableModel model = new DefaultTableModel(new Object[][]{{"a", new Integer(1)}, {null, new Double(2.5)}},
				new Object[]{"key", "value"});
		EmbeddedTableData td = EmbeddedTableData.embedify(new TableModelTableData(model));
		EmbeddedTableData read = (EmbeddedTableData) DataXMLUtils.readXMLTableData(write(td));
		assertEquals(td, read);
		assertEquals(new Double(2.5), read.getValueAt(1, 1));
	}

	@Test
	public void listConditionKeepsJoins() throws Exception {
		ListCondition list = new ListCondition();
		list.addCondition(new CommonCondition("age", new Compare(Compare.GREATER_THAN, new Integer(30))));
		list.addJoinCondition(1, new FormulaCondition("=$$$ = 1"));

		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		DataXMLUtils.writeXMLCondition(writer, list);
		writer.flush();
		Condition read = DataXMLUtils.readXMLCondition(XMLableReader.createXMLableReader(out.toString()));
		assertEquals(list, read);
		assertEquals(1, ((ListCondition) read).getJoinCondition(1).getJoin());
	}
}
