package com.fr.report.highlight;

import com.fr.data.condition.Condition;

/**
 * The highlight templates hold: a named condition with its actions.
 */
public class DefaultHighlight extends AbstractHighlight {

	public DefaultHighlight() {
	}

	public DefaultHighlight(String name, Condition condition, AbstractHighlightAction[] actions) {
		setName(name);
		setCondition(condition);
		// A null array gives a highlight without actions; actions are added in array order.
		for (int i = 0; actions != null && i < actions.length; i++) {
			addAction(actions[i]);
		}
	}
}
