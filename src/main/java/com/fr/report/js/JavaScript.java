package com.fr.report.js;

import com.fr.base.XMLable;
import com.fr.report.parameter.Parameter;
import com.fr.web.Repository;

/**
 * A script the page runs: a hyperlink, a listener action, a server call... Its parameters may
 * hold formulas that the report computes before the page is written.
 */
public interface JavaScript extends XMLable {

	/**
	 * @param repository the request being answered
	 * @return the JavaScript text the page writes
	 */
	public String createJS(Repository repository);

	/**
	 * @return the parameters passed by the script, or null
	 */
	public Parameter[] getParameters();

	/**
	 * Parameters whose formulas are computed before createJS is called; getParameters may give
	 * null back, so readers must allow for it.
	 */
	public void setParameters(Parameter[] parameters);
}
