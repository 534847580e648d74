package com.fr.report.web;

/**
 * The form view of a report on the web: its tool bars and the listeners of the form.
 */
public class WebForm extends WebContent {

	/**
	 * Holds nothing beyond what WebContent keeps for every view.
	 */
	public WebForm() {
	}
}
