package com.fr.report.core;

import com.fr.base.FRContext;
import com.fr.base.file.ConfigManager;
import com.fr.data.TableData;
import com.fr.report.cellElement.core.DSColumn;
import com.fr.report.core.cal.SE;
import com.fr.report.core.cal.SheetExecuter;
import com.fr.report.core.cal.SynchronizedSEList;
import com.fr.report.parameter.Parameter;
import com.fr.report.script.Calculator;
import com.fr.report.script.ParameterMapNameSpace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the parameters a text (an SQL query, a template) names and fills them in. A text names a
 * parameter either as [?name|default?] or as $name inside a ${formula} part.
 */
public class ParameterHelper {

	/**
	 * Group 1 is the name and group 3 the default, null when no "|" is given. For example,
	 * "[?dept|A1?]" gives dept and A1.
	 */
	private static final Pattern OLD_PARAMETER = Pattern.compile("\\[\\?([^|?\\]]+)(\\|([^?]*))?\\?\\]");
	private static final Pattern FORMULA_PART = Pattern.compile("\\$\\{([^}]*)\\}");
	/**
	 * A name starts with a letter, an underscore or a CJK ideograph. For example, "${$year + 1}"
	 * names year.
	 */
	private static final Pattern FORMULA_PARAMETER = Pattern.compile("\\$([A-Za-z_\\u4e00-\\u9fa5][\\w\\u4e00-\\u9fa5]*)");

	private ParameterHelper() {
	}

	/**
	 * Adds the global parameters of the server configuration to list.
	 */
	public static void addGlobal_ParameterToList(List list) {
		ConfigManager manager = FRContext.getConfigManager();
		if (manager == null || list == null) {
			return;
		}
		Parameter[] ps = manager.getGlobal_Parameters();
		for (int i = 0; ps != null && i < ps.length; i++) {
			if (ps[i] != null) {
				list.add(ps[i]);
			}
		}
	}

	/**
	 * The parameters a text names, each once, in the order they first appear; a [?name|default?]
	 * parameter takes its default as value.
	 */
	public static Parameter[] analyze4Parameters(String text) {
		List names = new ArrayList();
		List result = new ArrayList();
		if (text == null) {
			return new Parameter[0];
		}
		Matcher m = OLD_PARAMETER.matcher(text);
		while (m.find()) {
			// Only old-style names are trimmed. Names are compared case-sensitively across both
			// forms, and the first occurrence wins, together with its default.
			String name = m.group(1).trim();
			if (!names.contains(name)) {
				names.add(name);
				result.add(new Parameter(name, m.group(3) == null ? "" : m.group(3)));
			}
		}
		Matcher f = FORMULA_PART.matcher(text);
		while (f.find()) {
			// Only $names inside ${...} count; a $name elsewhere in the text is not a parameter.
			Matcher p = FORMULA_PARAMETER.matcher(f.group(1));
			while (p.find()) {
				String name = p.group(1);
				if (!names.contains(name)) {
					names.add(name);
					result.add(new Parameter(name, ""));
				}
			}
		}
		return (Parameter[]) result.toArray(new Parameter[result.size()]);
	}

	/**
	 * Fills a text with parameter values: [?name|default?] becomes the value of name (the default
	 * when it has none), ${formula} the formula's result.
	 */
	public static String analyze4Templatee(String text, Parameter[] ps) {
		return render(Calculator.createCalculator(), text, ps);
	}

	/**
	 * As analyze4Templatee, evaluated in the calculator of the sheet being computed on this thread
	 * when there is one, so that formulas can use its names too.
	 */
	public static String analyzeCurrentContextTableData4Templatee(String text, Parameter[] ps) {
		SheetExecuter se = SynchronizedSEList.getSheetExecuter(Thread.currentThread());
		// Falls back to a new calculator when this thread computes no sheet or the sheet has no
		// current calculator.
		Calculator c = se instanceof SE ? ((SE) se).getCurrentCalculator() : null;
		return render(c == null ? Calculator.createCalculator() : c, text, ps);
	}

	private static String render(Calculator c, String text, Parameter[] ps) {
		if (text == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer();
		Matcher m = OLD_PARAMETER.matcher(text);
		while (m.find()) {
			String name = m.group(1).trim();
			Object value = null;
			for (int i = 0; ps != null && i < ps.length; i++) {
				// There is no break, so when names repeat the last matching parameter wins.
				if (ps[i] != null && name.equals(ps[i].getName())) {
					value = ps[i].getValue();
				}
			}
			// A null or empty value takes the default. quoteReplacement keeps "$" and "\" in a
			// value literal.
			String s = value == null || "".equals(value) ? (m.group(3) == null ? "" : m.group(3)) : value.toString();
			m.appendReplacement(sb, Matcher.quoteReplacement(s));
		}
		m.appendTail(sb);
		String res = sb.toString();
		// Text with no formula part is returned without using the calculator.
		if (res.indexOf("${") < 0) {
			return res;
		}
		ParameterMapNameSpace ns = ParameterMapNameSpace.create(ps == null ? new Parameter[0] : ps);
		// The name space lives only for this call and is removed in finally, also on failure, so a
		// shared sheet calculator keeps none of these parameters. On failure the text is returned
		// with its [?...?] parts filled but its ${...} parts left as they are.
		c.pushNameSpace(ns);
		try {
			return c.renderTpl(res);
		} catch (Exception e) {
			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			return res;
		} finally {
			c.removeNameSpace(ns);
		}
	}

	/**
	 * Copies of parameters, so that setting a copy's value leaves the original alone.
	 */
	public static Parameter[] cloneParameters(Parameter[] ps) {
		if (ps == null) {
			return null;
		}
		Parameter[] res = new Parameter[ps.length];
		for (int i = 0; i < ps.length; i++) {
			res[i] = ps[i] == null ? null : new Parameter(ps[i].getName(), ps[i].getValue());
		}
		return res;
	}

	/**
	 * Adds to tds (name to TableData) the server data set a data column value reads, when tds
	 * does not hold that name yet.
	 */
	public static void collectValueTableData(Object value, Map tds) {
		if (!(value instanceof DSColumn) || tds == null) {
			return;
		}
		String name = ((DSColumn) value).getDSName();
		if (name == null || tds.containsKey(name) || FRContext.getDatasourceManager() == null) {
			return;
		}
		TableData td = FRContext.getDatasourceManager().getTableData(name);
		if (td != null) {
			tds.put(name, td);
		}
	}
}
