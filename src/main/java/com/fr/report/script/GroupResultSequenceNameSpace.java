package com.fr.report.script;

import com.fr.base.ColumnRow;

/**
 * Pushed while a data set function evaluates its expression once per row: there SEQ() numbers the
 * rows of this one evaluation (1, 2, ...) instead of counting across the whole report.
 */
public class GroupResultSequenceNameSpace implements NameSpace {
	/**
	 * Shared by every Sequence this name space returns, so only a new name space starts again at
	 * 1.
	 */
	private int sequence = 0;

	public Object getVariable(Object var, Calculator calculator) {
		return null;
	}

	public Object getCellElementAttribute(ColumnRow cr, Object key, Calculator calculator) {
		return null;
	}

	public Function getMethod(Object fname, Calculator calculator) {
		if (fname instanceof String && "SEQ".equalsIgnoreCase((String) fname)) {
			// A new function object on each lookup, but the count lives in the name space, so the
			// rows keep counting.
			return new Sequence();
		}
		return null;
	}

	private class Sequence extends NormalFunction {
		private static final long serialVersionUID = 1L;

		public Object run(Object[] args) {
			// The first call gives 1, the next 2.
			sequence++;
			return new Integer(sequence);
		}

		public String getCN() {
			return "SEQ(): 返回当前数据集函数中第几行的序号。";
		}

		public String getEN() {
			return "SEQ(): Returns the number of the row within the current data set function.";
		}
	}
}
