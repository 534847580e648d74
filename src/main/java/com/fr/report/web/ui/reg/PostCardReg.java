/*
 * Accepts exactly six digits and nothing else.
 */
package com.fr.report.web.ui.reg;

public class PostCardReg extends AbstractReg {
	public String toRegText() {
		return "^\\d{6}$";
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof PostCardReg);
	}
}
