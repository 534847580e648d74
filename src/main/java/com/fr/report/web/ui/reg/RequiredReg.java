/*
 * Accepts any non-empty text made of characters other than line terminators.
 */
package com.fr.report.web.ui.reg;

public class RequiredReg extends AbstractReg {
	public String toRegText() {
		return "^.+$";
	}

	public boolean equals(Object obj) {
		return (obj instanceof RequiredReg);
	}
}
