/*
 * Builds a workbook by reading a template bundled as a class-path resource and importing it with
 * TemplateImporter. The path, a display policy and a parameter map are kept for callers through
 * getters and setters.
 */
package com.fr.web;

import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;
import com.fr.report.io.TemplateImporter;
import com.fr.web.core.ShowWorkBookPolicy;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class EmbeddedTplReportlet implements Reportlet {

	private String tplPath;
	private ShowWorkBookPolicy policy;
	private Map parameterMap;

	public EmbeddedTplReportlet(String tplPath, ShowWorkBookPolicy policy) {
		this(tplPath, policy, new HashMap());
	}

	public EmbeddedTplReportlet(String tplPath, ShowWorkBookPolicy policy, Map parameterMap) {
		this.tplPath = tplPath;
		this.policy = policy;
		this.parameterMap = parameterMap;
	}
	
	public WorkBookTemplate createReport(ReportletRequest req) throws ReportletException {
		try {
			// The class object is looked up by name once and cached in the static field. tplPath
			// then resolves as a resource relative to this class, so a path without a leading
			// slash is looked up in this package.
			InputStream is = (class$com$fr$web$EmbeddedTplReportlet == null ? (class$com$fr$web$EmbeddedTplReportlet = class$("com.fr.web.EmbeddedTplReportlet")) : class$com$fr$web$EmbeddedTplReportlet).getResourceAsStream(tplPath);
			TemplateImporter imp = new TemplateImporter();
			WorkBook book = imp.generate(is);
			is.close();
			return book;
		} catch (Exception e) {
			throw new ReportletException(e.getMessage(), e);
		}
	}

	public void setPolicy(ShowWorkBookPolicy policy) {
		this.policy = policy;
	}

	public ShowWorkBookPolicy getPolicy() {
		return policy;
	}

	public void setParameterMap(Map parameterMap) {
		this.parameterMap = parameterMap;
	}

	public Map getParameterMap() {
		return parameterMap;
	}

    static Class class$(String s)
    {
        try
        {
        	return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static Class class$com$fr$web$EmbeddedTplReportlet;
}
