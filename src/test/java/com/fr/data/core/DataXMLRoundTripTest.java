/*
 * 用DataXMLUtils把ListCondition写进字符串, 再读回来, 比较整个条件是否相等以及连接方式是否保留.
 */
package com.fr.data.core;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.CommonCondition;
import com.fr.data.condition.Condition;
import com.fr.data.condition.FormulaCondition;
import com.fr.data.condition.ListCondition;

import org.junit.Test;

import java.io.StringWriter;

import static org.junit.Assert.assertEquals;

/**
 * 条件写成xml再读回来保持不变.
 */
public class DataXMLRoundTripTest {

	@Test
	public void listConditionKeepsJoins() throws Exception {
		ListCondition list = new ListCondition();
		list.addCondition(new CommonCondition("age", new Compare(Compare.GREATER_THAN, new Integer(30))));
		// 这里用连接方式1, 读回后要检查它没有变成别的值.
		list.addJoinCondition(1, new FormulaCondition("=$$$ = 1"));

		StringWriter out = new StringWriter();
		XMLPrintWriter writer = XMLPrintWriter.create(out);
		DataXMLUtils.writeXMLCondition(writer, list);
		// 先flush, 写入的内容才会全部到达StringWriter.
		writer.flush();
		Condition read = DataXMLUtils.readXMLCondition(XMLableReader.createXMLableReader(out.toString()));
		assertEquals(list, read);
		assertEquals(1, ((ListCondition) read).getJoinCondition(1).getJoin());
	}
}
