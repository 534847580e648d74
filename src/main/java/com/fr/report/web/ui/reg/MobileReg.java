/*
 * Accepts exactly eleven digits and nothing else.
 */
package com.fr.report.web.ui.reg;

public class MobileReg extends AbstractReg {
	public String toRegText() {
		return "^\\d{11}$";
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof MobileReg);
	}
}
