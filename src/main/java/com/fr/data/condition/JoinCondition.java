/*
 * One entry of a condition list: a Condition plus the join code that links it to the results
 * before it. It is written as a JoinCondition element with a join attribute, and the nested
 * condition is read and written through DataXMLUtils. clone copies the nested condition as well,
 * so a clone and its source can be edited separately.
 */
package com.fr.data.condition;

import com.fr.base.XMLable;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.core.DataXMLUtils;

/**
 * ListCondition中的一项: 条件以及它与前面结果的连接方式, 0为AND, 1为OR.
 */
public class JoinCondition implements XMLable {
	private static final long serialVersionUID = 1L;

	private int join = 0;
	private Condition condition;

	public JoinCondition() {
	}

	public JoinCondition(int join, Condition condition) {
		this.join = join;
		this.condition = condition;
	}

	public int getJoin() {
		return this.join;
	}

	public Condition getCondition() {
		return this.condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public boolean equals(Object obj) {
		return obj instanceof JoinCondition
				&& this.join == ((JoinCondition) obj).join
				&& ComparatorUtils.equals(this.condition, ((JoinCondition) obj).condition);
	}

	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String value;
			if ((value = reader.getAttr("join")) != null) {
				// Integer.parseInt throws NumberFormatException if the attribute is not an
				// integer. A missing attribute keeps the default 0.
				this.join = Integer.parseInt(value);
			}
		}
		if (reader.isChildNode() && "Condition".equals(reader.getTagName())) {
			this.condition = DataXMLUtils.readXMLCondition(reader);
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.startTAG("JoinCondition").attr("join", this.join);
		if (this.condition != null) {
			DataXMLUtils.writeXMLCondition(writer, this.condition);
		}
		writer.end();
	}

	public Object clone() throws CloneNotSupportedException {
		JoinCondition cloned = (JoinCondition) super.clone();
		if (this.condition != null) {
			// The nested condition is cloned too. Without this, the clone and the original would
			// share one Condition object.
			cloned.condition = (Condition) this.condition.clone();
		}
		return cloned;
	}
}
