/*
 * Serves report templates and resources to the web layer from the WEB-INF folder of a servlet
 * context, built on the local environment rooted at the WEB-INF path. Each lookup first passes the
 * caller's relative path through isInsideBase, then reads the file through the servlet context
 * under WEB-INF/resources or WEB-INF/reportlets. readTemplate also logs how long the import took.
 */
package com.fr.web.core;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.dav.LocalEnv;
import com.fr.report.WorkBookTemplate;
import com.fr.report.io.TemplateImporter;
import com.fr.web.ReportletException;

import java.io.InputStream;

import javax.servlet.ServletContext;

public class ServerEnv extends LocalEnv {
	private ServletContext servletContext = null;

	public ServerEnv(ServletContext servletContent) {
		// The parent environment is rooted at the WEB-INF path. All reads below still go through
		// the servlet context, under the fixed "/WEB-INF/..." prefixes.
		super(WebUtils.getWebINFPath(servletContent));
		this.servletContext = servletContent;
	}

    /**
     * 将WebContent/WEB-INF/resources下的文件作为资源读取并且转换为输入流返回
     * @param s 值为WebContent/WEB-INF/resources下的路径
     * @return  输入流
     */
    public java.io.InputStream readResource(String s) {
    	// A non-null path that climbs above its base returns null without touching the servlet
    	// context.
    	if (s != null && !isInsideBase(s)) {
    		return null;
    	}
    	return servletContext.getResourceAsStream(
    		BaseCoreUtils.pathJoin(new String[] { "/", "WEB-INF", "resources", s }));		
    }
	
    /**
     * 检测WEB-INF/reportlets下路径为path的模板文件是否存在
     * @param path 路径
     * @return 存在则返回true，否则，返回false
     * @throws Exception 异常
     */
    public boolean isTemplateExist(String path) throws Exception {
    	if (path == null || !isInsideBase(path)) {
    		return false;
    	}
    	
    	// The stream is opened only to test whether the file is there, and is closed right away.
    	InputStream in = servletContext.getResourceAsStream(
        		BaseCoreUtils.pathJoin(new String[] { "/", "WEB-INF", "reportlets", path }));
    	if (in == null) {
    		return false;
    	}
    	in.close();
    	return true;
	}

    /**
     * 读cpt
     * @param s  路径名称
     * @return    模板
     * @throws Exception,ReportletException    异常
     */
    public com.fr.report.WorkBookTemplate readTemplate(String s) throws Exception, ReportletException {
    	if (s == null || !isInsideBase(s)) {
    		return null;
    	}
    	
        FRContext.getLogger().info(Inter.getLocText("INFO-Start_Reading_XML"));
        long  l = System.currentTimeMillis();
        
        InputStream in = servletContext.getResourceAsStream(
        		BaseCoreUtils.pathJoin(new String[] { "/", "WEB-INF", "reportlets", s }));
        
        try {
            // A ReportletException from the import is rethrown as a new one carrying only its
            // message. Other exceptions pass through unchanged.
            return new TemplateImporter().generate(in);
        } catch (ReportletException reportletexception) {
        	throw new ReportletException(reportletexception.getMessage());
        } finally {
            // This runs on success and on failure, so the elapsed time is logged and the stream is
            // closed either way.
            long l1 = System.currentTimeMillis();
            FRContext.getLogger().info((new StringBuffer())
                .append(Inter.getLocText("INFO-End_Reading_XML"))
                .append("\t")
                .append(Inter.getLocText("INFO-Time_Taken"))
                .append(l1 - l)
                .append(Inter.getLocText("Milliseconds"))
                .toString());
            if (in != null) {
                in.close();
            }
        }
	}
    
    public ServletContext getServletContext() {
    	return servletContext;
    }

    private static boolean isInsideBase(String path) {
    	// Splits on '/' or '\' and tracks the depth. Empty and "." parts are skipped, ".." goes up
    	// one level, and anything else goes down one. Example: "a/../../b" reaches depth -1 at the
    	// second ".." and returns false, while "a/./b/.." ends at depth 1 and returns true.
    	String[] parts = path.split("[/\\\\]");
    	int depth = 0;
    	for (int i = 0; i < parts.length; i++) {
    		if ("..".equals(parts[i])) {
    			depth--;
    			if (depth < 0) {
    				return false;
    			}
    		} else if (parts[i].length() > 0 && !".".equals(parts[i])) {
    			depth++;
    		}
    	}
    	return true;
    }
}
