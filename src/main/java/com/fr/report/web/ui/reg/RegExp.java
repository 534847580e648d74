/*
 * Contract for validators: toRegText gives the pattern, and XMLable supplies persistence.
 */
package com.fr.report.web.ui.reg;

import com.fr.base.XMLable;

public interface RegExp extends XMLable {

	public abstract String toRegText();
	
	public static final String XML_TAG = "Reg";
}
