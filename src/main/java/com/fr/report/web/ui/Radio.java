package com.fr.report.web.ui;

import com.fr.base.ArrayUtils;

/**
 * A single radio button; buttons of the same cell group are exclusive on the page.
 */
public class Radio extends FieldEditor {

	public static final String EVENT_STATECHANGE = "statechange";

	public Radio() {
	}

	public String getXType() {
		return "radio";
	}

	public boolean isEditor() {
		// Not an editor, though it extends FieldEditor. Its events are the editor events plus
		// statechange.
		return false;
	}

	public String[] supportedEvents() {
		return (String[]) ArrayUtils.addAll(super.supportedEvents(), new String[]{EVENT_STATECHANGE});
	}

	public boolean equals(Object obj) {
		return obj instanceof Radio && super.equals(obj);
	}
}
