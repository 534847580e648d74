/*
 * Holds a named highlight, with an optional condition and an ordered list of actions, and applies
 * it to a computed cell. action tests the condition on the cell value and, when it passes, runs
 * the actions in list order. readXML and writeXML carry the name, condition and actions through
 * XML, and clone makes a copy whose condition and actions are separate objects.
 */
package com.fr.report.highlight;

import com.fr.base.xml.XMLPrintWriter;
import com.fr.base.xml.XMLableReader;
import com.fr.data.condition.Condition;
import com.fr.data.core.DataXMLUtils;
import com.fr.report.CellElement;
import com.fr.report.cellElement.Formula;
import com.fr.report.io.xml.ReportXMLUtils;
import com.fr.report.script.Calculator;

import java.util.ArrayList;
import java.util.List;

/**
 * A highlight made of a condition on the cell value and a list of actions. A highlight without
 * condition always applies. The value tested is the result of a formula cell.
 */
public abstract class AbstractHighlight implements Highlight {
	private String name = "";
	private Condition condition = null;
	/**
	 * Raw list that getAction casts element by element, so it must hold only
	 * AbstractHighlightAction instances; addAction and clone are the only places that add to it.
	 */
	private List actionList = new ArrayList();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Condition getCondition() {
		return condition;
	}

	public void setCondition(Condition condition) {
		this.condition = condition;
	}

	public int getActionCount() {
		return actionList.size();
	}

	public AbstractHighlightAction getAction(int index) {
		return (AbstractHighlightAction) actionList.get(index);
	}

	public void addAction(AbstractHighlightAction action) {
		actionList.add(action);
	}

	public void removeAllActions() {
		actionList.clear();
	}

	public void action(CellElement cellElement, Calculator calculator) {
		if (cellElement == null) {
			return;
		}
		if (condition != null) {
			Object value = cellElement.getValue();
			if (value instanceof Formula) {
				value = ((Formula) value).getResult();
			}
			if (!condition.eval(value, calculator)) {
				return;
			}
		}
		// Actions run in list order on the same cell, so a later action sees whatever an earlier
		// one changed.
		for (int i = 0; i < actionList.size(); i++) {
			getAction(i).action(cellElement, calculator);
		}
	}

	/**
	 * Called for the attributes and once per child node: a missing name attribute keeps the
	 * current name, a Condition child replaces the condition, each HighlightAction child is
	 * appended, and other tags or actions of another type are dropped.
	 */
	public void readXML(XMLableReader reader) {
		if (reader.isAttr()) {
			String v = reader.getAttr("name");
			if (v != null) {
				setName(v);
			}
		}
		if (reader.isChildNode()) {
			String tagName = reader.getTagName();
			if ("Condition".equals(tagName)) {
				setCondition(DataXMLUtils.readCondition(reader));
			} else if ("HighlightAction".equals(tagName)) {
				Object action = ReportXMLUtils.readXMLable(reader);
				if (action instanceof AbstractHighlightAction) {
					addAction((AbstractHighlightAction) action);
				}
			}
		}
	}

	public void writeXML(XMLPrintWriter writer) {
		writer.attr("name", name);
		DataXMLUtils.writeXMLCondition(writer, condition);
		for (int i = 0; i < actionList.size(); i++) {
			ReportXMLUtils.writeXMLable(writer, getAction(i), "HighlightAction");
		}
	}

	public Object clone() throws CloneNotSupportedException {
		AbstractHighlight cloned = (AbstractHighlight) super.clone();
		if (condition != null) {
			cloned.condition = (Condition) condition.clone();
		}
		// A fresh list of cloned actions, so adding or removing actions on the copy leaves this
		// highlight unchanged.
		cloned.actionList = new ArrayList();
		for (int i = 0; i < actionList.size(); i++) {
			cloned.actionList.add(getAction(i).clone());
		}
		return cloned;
	}
}
