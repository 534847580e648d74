/*
 * Combines several report templates into one workbook. A description string is either a JSON array
 * of objects or a parenthesised shorthand that transferToJSONString turns into one. Each entry
 * names a reportlet and its parameters. Every named template is loaded and shown through the
 * policy, with the entry's parameters merged over the shared ones. The reports of each later
 * result are then appended to the first result.
 */
package com.fr.web;

import com.fr.base.FRContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.report.WorkBookTemplate;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MultiTemplateReportlet implements Reportlet {
	
	/**
	 * Matches a key:value run holding no brace or comma, such as p:1 inside {reportlet:a.cpt,p:1}.
	 */
	private static final Pattern KEY_VALUE_PATTERN = Pattern.compile("[^{,}]*:[^{,}]*");
	private String reportletsinfo = null;
	private ShowWorkBookPolicy policy = null;
	private Map parameter4Execute = null;

	public MultiTemplateReportlet(String reportletsinfo, ShowWorkBookPolicy policy, Map parameter4Execute) {
		this.reportletsinfo = reportletsinfo;
		this.setPolicy(policy);
		this.parameter4Execute = parameter4Execute;
	}

	public WorkBookTemplate createReport(ReportletRequest req) throws ReportletException {
		List templateList = new ArrayList();
		List parameterMapList = new ArrayList();
		ArrayList nameList = new ArrayList();
		createReportsFromReportlets(reportletsinfo, nameList, templateList, parameterMapList, req);
		WorkBookTemplate fwb = null;
		// Template and parameter lists are filled together, so entry i's parameters belong to
		// template i; if no template loaded, the method returns null.
		for (int i = 0; ; i++) {
			WorkBookTemplate wb = null;
			if (templateList.size() <= i) {
				break;
			}
			WorkBookTemplate template = (WorkBookTemplate) templateList.get(i);

			wb = getPolicy().show(template, getPatameterMap4Execute(parameterMapList.size() > i ? (Map) parameterMapList.get(i) : null));
			if (fwb == null) {
				fwb = wb;
			} else {
				for (int j = 0; j < wb.getReportCount(); j++) {
					fwb.addReport(wb.getReportName(j), wb.getReport(j));
				}
			}
		}

		return fwb;
	}

	public void setPolicy(ShowWorkBookPolicy policy) {
		this.policy = policy;
	}

	public ShowWorkBookPolicy getPolicy() {
		return policy;
	}

	/**
	 * Shared parameters go in first so an entry's own value wins on a clash, and then the reserved
	 * keys are dropped; for example, shared {a:1} and entry {reportlet:x, a:2} give {a:2}.
	 */
	private Map getPatameterMap4Execute(Map parameterMap) {
		Map map = new HashMap();
		if (parameter4Execute != null) {
			map.putAll(parameter4Execute);
		}
		if (parameterMap != null) {
			map.putAll(parameterMap);
		}
		for (int i = 0; i < ParameterConsts.ALL.length; i++) {
			if (map.containsKey(ParameterConsts.ALL[i])) {
				map.remove(ParameterConsts.ALL[i]);
			}
		}
		return map;
	}

	private void createReportsFromReportlets(String reportletsInfo, List nameList, List templateList, List parameterMapList, ReportletRequest req) {
		nameList.clear();
		templateList.clear();
		parameterMapList.clear();

		if (reportletsInfo == null) {
			return;
		}
		String jsonString = null;
		reportletsInfo = reportletsInfo.trim();
		// Text starting with a parenthesis is treated as shorthand and converted; anything else
		// must already be JSON.
		if (reportletsInfo.startsWith("(")) {
			jsonString = transferToJSONString(reportletsInfo);
		} else {
			jsonString = reportletsInfo;
		}
		FRContext.getLogger().log(Level.INFO, "reportletsInfo:" + jsonString);
		if (jsonString == null) {
			return;
		}
		try {
			JSONArray reportletsArray = new JSONArray(jsonString);
			for (int i = 0; i < reportletsArray.length(); i++) {
				Map map = new HashMap();
				JSONObject jo = reportletsArray.getJSONObject(i);
				for (Iterator keyit = jo.keys(); keyit.hasNext();) {
					String Key = (String) keyit.next();
					map.put(Key, jo.get(Key));
				}
				String reportletName = (String) map.get(ParameterConsts.REPORTLET);
				// Entries without a reportlet key are skipped, and a template that fails to load
				// is logged and skipped, so the remaining entries still load.
				if (reportletName == null) {
					continue;
				}
				try {
					WorkBookTemplate wb = WebUtils.reportlet2ReportTemplate(reportletName, req);
					nameList.add(reportletName);
					templateList.add(wb);
					parameterMapList.add(map);
				} catch (Exception e) {
					FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
				}
			}
		} catch (JSONException je) {
			FRContext.getLogger().log(Level.WARNING, je.getMessage(), je);
		}
	}
	
	public static String transferToJSONString(String reportletsInfo) {
		if (reportletsInfo == null) {
			return null;
		}
		reportletsInfo = reportletsInfo.trim();
		if ((reportletsInfo.length()) <= 0) {
			return null;
		}

		// Drops the first and last characters, the enclosing parentheses, then quotes each value:
		// ({reportlet:a.cpt,p:1}) becomes [{reportlet:"a.cpt",p:"1"}], with the braces and commas
		// between matches copied unchanged.
		String eleCountStr = reportletsInfo.substring(1, reportletsInfo.length() - 1);

		StringBuffer sb = new StringBuffer("[");
		Matcher matcher = KEY_VALUE_PATTERN.matcher(eleCountStr);
		int last = 0, current = 0;
		while (matcher.find()) {
			current = matcher.start();
			String between = eleCountStr.substring(last, current);
			if (between != null && between.length() > 0) {
				sb.append(between);
			}
			last = matcher.end();
			String str = matcher.group();
			String[] split = str.split(":");
			// A run whose split does not give exactly two parts, such as a:b:c or a:, is copied
			// unquoted.
			if (split.length != 2) {
				sb.append(str);
			} else {
				sb.append(split[0]).append(":").append(JSONObject.quote(split[1]));
			}
		}
		sb.append(eleCountStr.substring(last, eleCountStr.length()));
		sb.append("]");
		return sb.toString();
	}
}
