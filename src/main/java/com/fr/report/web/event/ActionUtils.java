package com.fr.report.web.event;

/**
 * The scripts that toolbar widgets run on content panel events: they switch the widget
 * (the "this" of the listener) off while the panel loads and on again afterwards.
 */
public class ActionUtils {

	/**
	 * Only static scripts live here, so the class is never instantiated.
	 */
	private ActionUtils() {
	}

	/**
	 * @return the script that disables the widget the listener belongs to
	 */
	public static String getDisableAction() {
		return "this.setEnable(false)";
	}

	/**
	 * @return the script that enables the widget the listener belongs to
	 */
	public static String getEnableAction() {
		return "this.setEnable(true)";
	}
}
