/*
 * Contract for submitters: execute is run with a report and a parameter map, and XMLable supplies
 * persistence.
 */
package com.fr.report.write;

import com.fr.base.XMLable;
import com.fr.report.Report;

import java.util.Map;

/**
 * 模板提交
 */
public interface Submiter extends XMLable {

	public void execute(Report report, Map parameterMap) throws Exception;
}
