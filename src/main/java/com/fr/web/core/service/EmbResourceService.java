/*
 * Serves the "emb" operation without a session: the resource parameter selects a combined script,
 * a combined stylesheet or the toolbar stylesheet, and each is sent with one-day caching headers.
 * The combined script and stylesheet are built once by concatenating bundled classpath files and
 * are kept in static fields. On every request they are run through TemplateUtils with a template
 * map built from that request, so the cached text is shared while the substitutions differ per
 * request. The toolbar stylesheet is fetched from the widget icon manager on each request.
 */
package com.fr.web.core.service;

import com.fr.base.BaseUtils;
import com.fr.base.FRContext;
import com.fr.base.core.util.TemplateUtils;
import com.fr.web.core.WebUtils;

import java.io.PrintWriter;
import java.io.StringReader;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 嵌入资源服务，合并后的js和css会被缓存。
 */
public class EmbResourceService extends NoSessionIDOPService {
    /**
     * These are the resource values dealWithEmbResource recognises; any other value gets an empty
     * body, with the cache headers still set.
     */
    public static final String DEFAULT_JS_NAME = "report.js";
    public static final String TOOLBAR_CSS_NAME = "toolbar.css";
    public static final String DEFAULT_CSS_NAME = "report.css";
    
    /**
     * These stay null until first built, and afterwards they are returned without rereading the
     * files.
     */
    private static String defaultJs = null;
    private static String defaultCss = null;
    
    
    private static EmbResourceService EMBRESOURCE_SERVICE = new EmbResourceService();
    
    private EmbResourceService(){
        
    }    
    
    public static EmbResourceService getInstance() {
        return EMBRESOURCE_SERVICE;
    }
    
    /**
     * 是否处理op为op标志的请求
     *  
     * @param op 请求参数op指定的操作
     *  
     * @return 是否处理op请求参数指定的请求
     *
     */
    public boolean accept(String op) {
        return op.equals("emb");
    }
    
    /**
     * 处理op请求参数指定的嵌入资源
     * 
     * @param req HttpServletRequest请求
     * 
     * @param res HttpServletResponse响应
     * 
     * @throws Exception 服务器异常
     * 
     */
    public void process(HttpServletRequest req, HttpServletResponse res) throws Exception {
    	dealWithEmbResource(req, res);
    }
    
    /**
     * 根据resource参数输出对应的js或css资源
     * 
     * @param req HttpServletRequest请求
     * 
     * @param res HttpServletResponse响应
     * 
     * @throws Exception 服务器异常
     * 
     */
    public static void dealWithEmbResource(HttpServletRequest req, HttpServletResponse res) throws Exception {
        String resource = WebUtils.getHTTPRequestParameter(req, "resource");
        PrintWriter writer = WebUtils.createPrintWriter(res);
        //设置缓存时间为1天
        res.setHeader("Cache-Control", "max-age=86400");
        // Expires takes an absolute time in milliseconds: now plus 86400000 ms (24 × 3600 × 1000),
        // matching the 86400 seconds of max-age.
        res.setDateHeader("Expires", System.currentTimeMillis() + 86400000);

        if (DEFAULT_JS_NAME.equals(resource)) {
            res.setContentType("text/javascript");
            
            Map map = WebUtils.createTemplateMap(req);
            // The cached script is a template, and the per-request map is applied on each call, so
            // request-dependent values never enter the cache.
            TemplateUtils.dealWithTemplate(new StringReader(createDefaultJs()), writer, map);
        } else if (DEFAULT_CSS_NAME.equals(resource)) {
            res.setContentType("text/css");
            
            Map map = WebUtils.createTemplateMap(req);
            TemplateUtils.dealWithTemplate(new StringReader(createPageLoadCss()), writer, map);
        } else if (TOOLBAR_CSS_NAME.equals(resource)) {
            byte[] cssFileArray = null;
        
            String userAgent = req.getHeader("user-agent");
            // The result depends on the servlet URL and the browser's user-agent header, so it is
            // fetched per request and not cached.
            cssFileArray = FRContext.getWidgetManager().getIconManager().getCssFile(WebUtils.createServletURL(req), userAgent);
        	
            res.setContentType("text/css");
        	// A null result becomes an empty array, so the response is an empty stylesheet instead
        	// of an error.
        	if (cssFileArray == null){
        		cssFileArray = new byte[0];
        	}
        	// The bytes are decoded with the platform default charset.
        	writer.write(new String(cssFileArray));
        }        
        
        writer.flush();
        writer.close();
    }
    
    /*
     * 这部分js会被缓存。
     */
    private static String createDefaultJs() throws Exception {
        if (defaultJs != null) {
            return defaultJs;
        }
        
        // Order matters because the files run in this sequence once concatenated: jQuery comes
        // first, and the jQuery UI core, widget and mouse modules come before the widgets built on
        // them.
        String[] m_resource = new String[]{
        	"/META-INF/resources/webjars/jquery/1.11.3/jquery.min.js",
            "/com/fr/web/load.js",
            "/com/fr/web/core/js/i18n.js",
            "/com/fr/web/core/js/events.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.core.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.widget.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.mouse.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.position.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.draggable.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.resizable.js",            
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.button.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.dialog.js",            
            "/com/fr/web/core/js/ui/jquery.ui.panel.js",
            "/META-INF/resources/webjars/jquery-ui/1.10.4/ui/jquery.ui.tabs.js",
            "/com/fr/web/core/js/jLayout.js",
            "/com/fr/web/core/js/jquery.sizes.js",
            "/com/fr/web/core/js/jquery.jlayout.js",
            "/com/fr/web/core/js/jquery.menu.js",
            "/com/fr/web/core/js/jquery.ux.js",
            "/com/fr/web/core/js/jquery.ux.date.js",
            "/com/fr/web/core/js/chart.js"
        };
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_resource.length; i++) {
            // Every file is read as GBK. A ";" between files (20 separators for these 21 files)
            // keeps a file that ends without a semicolon from merging into the next file's first
            // statement.
            sb.append(BaseUtils.readResourceAsString(m_resource[i], "GBK"));
            if(i < m_resource.length - 1) {
            	sb.append(";");
            }
        }
		// The text is stored before returning, so later calls take the early return above.
		defaultJs = sb.toString();
        
        return defaultJs;
    }

    /*
     * 这部分css会被缓存。
     */
    private static String createPageLoadCss() throws Exception {
    	if (defaultCss != null) {
            return defaultCss;
        }
        String[] m_resource = new String[]{
            "/com/fr/web/core/css/page.css",
        	"/com/fr/web/core/css/redmond/jquery-ui.custom.css",
        	"/com/fr/web/core/css/jquery.menu.css",
        	"/com/fr/web/core/css/jquery.ux.css"
        };
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < m_resource.length; i++) {
            // This uses the same scheme as the script: the four GBK-decoded files are joined with
            // three newlines, with no separator after the last.
            sb.append(BaseUtils.readResourceAsString(m_resource[i], "GBK"));
            if(i < m_resource.length - 1) {
            	sb.append("\n");
            }
        }
		// The text is cached here so the files are read only once.
		defaultCss = sb.toString();
        
        return defaultCss;
    }  
}
