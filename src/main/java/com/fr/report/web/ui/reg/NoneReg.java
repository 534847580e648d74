/*
 * Validator with no pattern; every NoneReg equals every other NoneReg.
 */
package com.fr.report.web.ui.reg;

public class NoneReg extends AbstractReg {
	public String toRegText() {
		return "";
	}

	public boolean equals(Object obj) {
		return (obj instanceof NoneReg);
	}
}
