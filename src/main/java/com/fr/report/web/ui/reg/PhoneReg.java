/*
 * Accepts three or four digits, a hyphen, then seven or eight digits.
 */
package com.fr.report.web.ui.reg;

public class PhoneReg extends AbstractReg {
	public String toRegText() {
		return "^\\d{3,4}-\\d{7,8}$";
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof PhoneReg);
	}
}
