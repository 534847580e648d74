/*
 * Accepts digits, optionally followed by a dot and more digits, e.g. 12.5 but not -1 or .5.
 */
package com.fr.report.web.ui.reg;

public class FloatReg extends AbstractReg {
	public String toRegText() {
		return "^\\d+(\\.\\d+)?$";
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof FloatReg);
	}
}
