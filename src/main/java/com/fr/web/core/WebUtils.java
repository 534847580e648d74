/*
 * Static helpers for the servlet layer of the reporting web module. getHTTPRequestParameter and
 * decodeText are the shared core: they resolve a named value from request parameters, attributes,
 * the session, a JSON "__parameters__" string and a CJK-encoded form of the name, then turn the
 * raw text back into readable characters. The map builders and getOriginalURL call them. Other
 * helpers build servlet and resource URLs and the variable map handed to HTML templates, pick a
 * Reportlet for a path, detect the browser from User-Agent and fetch a page over HTTP GET. The
 * only mutable state is the lazily cached rights string.
 */
package com.fr.web.core;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import com.fr.base.core.BaseCoreUtils;
import com.fr.base.core.ComparatorUtils;
import com.fr.base.core.FRCoreContext;
import com.fr.base.core.RSADecode;
import com.fr.base.core.html.Tag;
import com.fr.base.core.html.TextHtml;
import org.json.JSONException;
import org.json.JSONObject;
import com.fr.base.core.json.JSONUtils;
import com.fr.base.core.util.TemplateUtils;
import com.fr.report.WorkBookTemplate;
import com.fr.report.script.core.FArray;
import com.fr.util.Consts;
import com.fr.web.MultiTemplateReportlet;
import com.fr.web.ParameterConsts;
import com.fr.web.Reportlet;
import com.fr.web.ReportletException;
import com.fr.web.ReportletRequest;
import com.fr.web.ScheduleReportlet;
import com.fr.web.TemplateReportlet;
import com.fr.web.platform.PlatformConstants;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.util.URIUtil;

/**
 * 比较常用,而且公用的一些方法
 */
public class WebUtils {
    /**
     * Browser codes returned by getClientBrowser; BROWSER_IE_6M is also the fallback when the
     * agent header is missing or matches nothing.
     */
    public final static int BROWSER_IE_6 = 0;
    public final static int BROWSER_IE_6M = 1;
    public final static int BROWSER_FIREFOX = 2;
    public final static int BROWSER_OPERA = 3;
    public final static int BROWSER_NETSCAPE = 4;
    public final static int BROWSER_SAFARI = 5;
    public static final String FILE = "text";
    public static final String IMAGE = "image";
    public static final String OTHER = "other";
    public static final String SUCCESS = "success";
    public static final String FAILURE = "failure";

    /**
     * Private constructor: the class holds only static members and is never instantiated.
     */
    private WebUtils() {

    }

    /**
     * Lookup order is parameter, then attribute, then session, then the "__parameters__" JSON map,
     * then all three again under the CJK-encoded name. getSession(false) avoids creating a session
     * just to read from it. A non-String attribute is turned into text with String.valueOf before
     * decoding.
     */
    public static String getHTTPRequestParameter(HttpServletRequest r, String para) {
        Object p = r.getParameter(para);
        if (p == null) {
            p = r.getAttribute(para);
        }
        if (p == null) {
            HttpSession s = r.getSession(false);
            if (s != null) {
                p = s.getAttribute(para);
            }
        }
        // 参数也可能放在__parameters__的JSON串里
    	if (p == null) {
    		// The JSON map is read only from a real request parameter and is keyed by the plain
    		// name; a parse failure is ignored and the lookup falls through to the encoded-name
    		// search.
    		Object param1 = r.getParameter("__parameters__");
            if (param1 instanceof String) {
            	try {
            		p = JSONUtils.jsonString2Map((String)param1).get(para);
            	} catch (JSONException ex) {
            		
            	}
            }
        }
        if (p == null) {
            // para is overwritten with its encoded form, so this block is reached only after every
            // plain-name lookup has come back null.
            para = CodeUtils.cjkEncode(para);
            p = r.getParameter(para);
            if (p == null) {
                p = r.getAttribute(para);
                if (p == null) {
                    HttpSession s = r.getSession(false);
                    if (s != null) {
                        p = s.getAttribute(para);
                    }
                }
            }
        }
        return p == null ? null : decodeText(String.valueOf(p), r);
    }

    /*
     * 获取报表名称
     */
    public static String getReportTitleFromRequest(HttpServletRequest request) {
        // Title falls back from "reportletTitle" to "reportlet" to "reportlets"; null if none
        // resolves.
        String ob = getHTTPRequestParameter(request, "reportletTitle");
        if (ob == null) {
            ob = getHTTPRequestParameter(request, "reportlet");
        }
        if (ob == null) {
            ob = getHTTPRequestParameter(request, "reportlets");
        }
        return ob;
    }

    /*
     * 获得Reportlet的servlet地址
     */
    public static String createServletURL(HttpServletRequest request) {
        // Example: context path "/app" and a servlet mapping "ReportServer" give
        // "/app/ReportServer".
        StringBuffer resourceURL = new StringBuffer();
        resourceURL.append(request.getContextPath());
        resourceURL.append("/").append(FRContext.getConfigManager().getServletMapping());
        return resourceURL.toString();
    }

    public static PrintWriter createPrintWriter(HttpServletResponse rsp) throws IOException {

        return createPrintWriter(rsp, FRContext.getConfigManager().getServerCharset());
    }

    /**
     * Any error from setCharacterEncoding or getContentType is swallowed. A blank content type
     * becomes "text/html;charset=ec". A type without a charset gets one appended, e.g.
     * "application/json" becomes "application/json;charset=UTF-8". A type that already names a
     * charset is left as is. An unsupported encoding is logged and the writer falls back to the
     * JVM default charset.
     */
    public static PrintWriter createPrintWriter(HttpServletResponse rsp, String ec) throws IOException {
        PrintWriter pw;
        try {
            try {
                rsp.setCharacterEncoding(ec);
            } catch (Throwable t) {
                //什么都不用做
            }
            String ctn = null;
            try {
                ctn = rsp.getContentType();
            } catch (Throwable t) {
                //什么也不用做
            }

            if (StringUtils.isBlank(ctn)) {
                String s = "text/html;charset=" + ec;
                rsp.setContentType(s);
            } else if (ctn.indexOf("charset=") == -1) {
                String s = ctn + ";charset=" + ec;
                rsp.setContentType(s);
            }
            pw = new PrintWriter(new OutputStreamWriter(rsp.getOutputStream(), ec));
        } catch (UnsupportedEncodingException e) {
            FRContext.getLogger().log(Level.INFO, e.getMessage());
            pw = new PrintWriter(rsp.getOutputStream());
        }
        return pw;
    }

    public static String createResourceURL(HttpServletRequest request, String path) {
        String servletURL = createServletURL(request);
        return createResourceURL(servletURL, path);
    }

    public static String createResourceURL(String servletURL, String path) {
        return createResourceURL(servletURL, path, false);
    }

    /**
     * Example: "/app/ReportServer" and path "/x.js" give
     * "/app/ReportServer?op=resource&resource=/x.js"; disableLog adds "&disabled=true".
     */
    public static String createResourceURL(String servletURL, String path, boolean disableLog) {
        if (disableLog) {
            return servletURL + "?op=resource&resource=" + path + "&disabled=true";
        } else {
            return servletURL + "?op=resource&resource=" + path;
        }
    }

    /**
     * Builds the variables used by templates. serverURL is stored as the StringBuffer itself and
     * serverPort as a String. Reading fr_right and company_project triggers the one-time rights
     * computation.
     */
    public static Map createTemplateMap(HttpServletRequest request) {
        Map map = new HashMap();
        StringBuffer serverURL = new StringBuffer();
        serverURL.append(request.getScheme());
        serverURL.append("://");
        serverURL.append(request.getServerName());
        serverURL.append(":");
        serverURL.append(request.getServerPort());
        map.put("servletURL", createServletURL(request));
        map.put("serverURL", serverURL);
        map.put("scheme", request.getScheme());
        map.put("serverName", request.getServerName());
        map.put("serverPort", Integer.toString(request.getServerPort()));
        map.put("contextPath", request.getContextPath());
        map.put("fr_right", getRights());
        map.put("company_project", getStatus());
        return map;
    }


    /**
     * Null means not yet computed. Once set, the value is never cleared, so later changes to the
     * source data take effect only after a restart.
     */
    private static String rights = null;

    /**
     * Decodes FRCoreContext bytes with RSADecode into a buffer and parses them as UTF-8 JSON.
     * projectname is kept only if the deadline is in the future and the version equals
     * Consts.VERSION. One more test must then pass: either the remaining time is under the fixed
     * threshold, or the listed MAC address is one of this machine's. Any decode or parse exception
     * is swallowed and leaves rights null.
     */
    private static String getRights() {
        if (rights == null) {
            byte[] bytes = FRCoreContext.getBytes();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                RSADecode.decode(bytes, baos);
            } catch (Exception e) {
            }

            try {
                JSONObject jo = new JSONObject(new String(baos.toByteArray(), "UTF-8"));
                if (jo.getLong("deadline") > Calendar.getInstance().getTimeInMillis() && jo.has("version")&&
                        ComparatorUtils.equals(Consts.VERSION, jo.getString("version"))) {
                    if (jo.getLong("deadline") - Calendar.getInstance().getTimeInMillis()
                            < (new Long("3153600000")) ||
                            (jo.has("macaddress") && BaseCoreUtils.getMacAddresses().contains(jo.getString("macaddress")))) {
                        String right = jo.getString("projectname");
                        // An empty project name is treated like a failed check, so the default
                        // markup is used below.
                        rights = StringUtils.isEmpty(right) ? null : right;
                    }
                }

            } catch (Exception e) {
            }
            // Fallback markup used when no project name was accepted; its single quotes are
            // backslash-escaped in the resulting text.
            if (rights == null) {
                rights = "&nbsp;-&nbsp;<a href=\\'http://www.vendor.example\\' target=\\'_blank\\' "
                        + "style=\\'text-decoration:none\\'>" + "FineReport Software</a>";
            }
            // Logged once per computation, which happens only while the cache is still null.
            FRContext.getLogger().log(Level.INFO, "rights info:" + rights);
        }
        return rights;
    }

    /**
     * Returns the cached rights text, but swaps the default link markup for a short plain name.
     * The literal compared here must stay identical to the fallback in getRights, or the swap
     * stops matching.
     */
    private static String getStatus() {
        String rights = getRights();
        if (rights.equals("&nbsp;-&nbsp;<a href=\\'http://www.vendor.example\\' target=\\'_blank\\' "
                + "style=\\'text-decoration:none\\'>" + "FineReport Software</a>")) {
            rights = "FineReport";
        }
        return rights;
    }


    /**
     * 解码，如果是汉字的话，这样就解码为汉字
     *
     * @param text the text.
     * @param req  the request.
     * @return the string.
     */
    public static String decodeText(String text, HttpServletRequest req) {
        // Null is returned unchanged. CJK-encoded text is decoded directly, and if that throws it
        // falls through to the locale check. Only the China and Japan locales re-interpret the
        // bytes; every other locale returns the text untouched.
        if (text == null) {
            return text;
        }
        if (CodeUtils.isCJKEncoded(text)) {
            try {
                return CodeUtils.cjkDecode(text);
            } catch (Exception ex) {
                //ignore.
            }
        }
        Locale tempLocale = FRContext.getLocale();
        if (Locale.CHINA.equals(tempLocale) || Locale.JAPAN.equals(tempLocale)) {
            // Without a declared request charset the bytes are taken as ISO-8859-1, the usual
            // container default for parameter decoding.
            String charset = req.getCharacterEncoding();
            if (charset == null) {
                charset = "ISO-8859-1";
            }
            try {
                // The raw bytes are first read as UTF-8. If that gives no character above 256 that
                // fails isGB2312, the UTF-8 reading is returned; otherwise the same bytes are read
                // again as GBK or SHIFT_JIS, depending on the locale. Plain ASCII such as "abc"
                // has no such character and comes back unchanged.
                String utfText = new String(text.getBytes(charset), "UTF-8");
                boolean isUTF8 = false;
                for (int i = 0; i < utfText.length(); i++) {
                    char ucode = utfText.charAt(i);
                    // The scan stops at the first qualifying character, since one is enough to
                    // reject the UTF-8 reading.
                    if (ucode > 256 && !isGB2312(ucode)) {    //汉字
                        isUTF8 = true;
                        break;
                    }
                }

                if (!isUTF8) {
                    return utfText;
                }

                if (Locale.CHINA.equals(tempLocale)) {
                    return new String(text.getBytes(charset), "GBK");
                } else if (Locale.JAPAN.equals(tempLocale)) {
                    return new String(text.getBytes(charset), "SHIFT_JIS");
                } else {
                    return text;
                }

            } catch (UnsupportedEncodingException ex) {
                FRContext.getLogger().log(Level.WARNING, ex.getMessage(), ex);
                return text;
            }
        }
        return text;
    }

    /**
     * The character is encoded with the JVM default charset, so the result depends on it. Only a
     * two-byte result whose lead byte is 0x81–0xFE and trail byte 0x40–0xFE counts. Under a UTF-8
     * default, U+0100 encodes to 0xC4 0x80 and returns true, while most CJK characters take three
     * bytes and return false.
     */
    private static boolean isGB2312(char c) {
        String cs = "" + c;
        byte[] bs = cs.getBytes();
        if (bs.length == 2) {

            int[] ints = new int[2];
            ints[0] = bs[0] & 0xff;
            ints[1] = bs[1] & 0xff;

            if (ints[0] >= 0x81 && ints[0] <= 0xFE
                    && ints[1] >= 0x40 && ints[1] <= 0xFE) {
                return true;
            }
        }
        return false;
    }

    /**
     * Renders overflow.html with the normal template variables plus the given addresses wrapped as
     * an FArray.
     */
    public static void overflow(HttpServletRequest req, HttpServletResponse rsp, Collection address) throws IOException {
        Map map = createTemplateMap(req);
        map.put("addresses", new FArray(address));
        TemplateUtils.dealWithTemplate("/com/fr/web/core/overflow.html", rsp, map);
    }

    /**
     * create a parameter map which is needed by SessionID Reportlets.
     *
     * @param request the request.
     * @return the map.
     * @throws Exception
     */
    public static Map createSessionIDParameterMap(HttpServletRequest request) throws Exception {
        // Copies every request parameter except reportlet, format and op (matched
        // case-insensitively). Values go through getHTTPRequestParameter, so they arrive decoded.
        HashMap hm = new HashMap();

        for (Enumeration e = request.getParameterNames(); e.hasMoreElements();) {
            String key = (String) e.nextElement();
            if (key == null || "reportlet".equalsIgnoreCase(key)
                    || "format".equalsIgnoreCase(key)
                    || "op".equalsIgnoreCase(key)) {
                continue;
            }
            hm.put(key, WebUtils.getHTTPRequestParameter(request, key));
        }
        return hm;
    }

    /**
     * Values that are JSONObjects are expanded into the result map, then all entries
     * of the given map are added, and the inner parameters in ParameterConsts.ALL are removed.
     *
     * @param executeParamMap the parameters from the caller, may be null.
     * @return the new parameter map.
     */
    public static Map dealWithExecuteParamMap(Map executeParamMap) {
        // JSONObject values are expanded first and the caller's entries are copied on top, so
        // outer keys win on a clash. The JSONObject entry itself also stays under its own key.
        // Example: {"a":1,"p":{"a":2,"b":3}} gives a=1, b=3 and p. A null input gives an empty
        // map.
        Map paramMap = new HashMap();
        if (executeParamMap != null) {
            Object param1;

            for (Object objKey : executeParamMap.keySet()) {
                param1 = executeParamMap.get(objKey);
                if (param1 instanceof JSONObject) {
                    Map subMap = ((JSONObject) param1).toMap();
                    for (Object key : subMap.keySet()) {
                        paramMap.put(key, subMap.get(key));
                    }
                }
            }
            paramMap.putAll(executeParamMap);
        }
        // Reserved names from ParameterConsts.ALL are removed last, so they are dropped even when
        // they came from inside a JSONObject.
        for (int i = 0; i < ParameterConsts.ALL.length; i++) {
            if (paramMap.containsKey(ParameterConsts.ALL[i])) {
                paramMap.remove(ParameterConsts.ALL[i]);
            }
        }

        return paramMap;
    }

    //获取客户端浏览器版本
    public static int getClientBrowser(HttpServletRequest req) {
        return WebUtils.getClientBrowser(req.getHeader("user-agent"));
    }

    /**
     * The first match wins in this order, so an agent containing both "Opera" and "Safari" is
     * reported as Opera. "MSIE 6.0" is tested only after the other browsers.
     */
    private static int getClientBrowser(String agent) {
        if (agent == null) {
            return BROWSER_IE_6M;
        } else if (agent.indexOf("Firefox") >= 0) {
            return BROWSER_FIREFOX;
        } else if (agent.indexOf("Opera") >= 0) {
            return BROWSER_OPERA;
        } else if (agent.indexOf("Safari") >= 0) {
            return BROWSER_SAFARI;
        } else if (agent.indexOf("Netscape") >= 0) {
            return BROWSER_NETSCAPE;
        } else if (agent.indexOf("MSIE 6.0") >= 0) {
            return BROWSER_IE_6;
        } else {
            return BROWSER_IE_6M;
        }
    }

    /**
     * "schedule" (exact case) or "schedulereport" (any case) selects the schedule reportlet. A
     * path with a slash or backslash, or ending in .cpt or .fwb in any case, selects a template
     * reportlet. Anything else is loaded as a class name and instantiated through its no-argument
     * constructor; a class that does not implement Reportlet gives null.
     */
    public static Reportlet initReportletFromPath(String reportPath) throws Exception {
        Object reportlet;
        if ("schedule".equals(reportPath) || "schedulereport".equalsIgnoreCase(reportPath)) {
            reportlet = new ScheduleReportlet();
        } else if (reportPath.indexOf("/") != -1 || reportPath.indexOf("\\") != -1 || reportPath.toLowerCase().endsWith(".cpt") || reportPath.toLowerCase().endsWith(".fwb")) {
            reportlet = new TemplateReportlet(reportPath);
        } else {
            Class reportletClass = FRCoreContext.classForName(reportPath);
            if (!Reportlet.class.isAssignableFrom(reportletClass)) {
                return null;
            }
            reportlet = reportletClass.newInstance();
        }

        if (reportlet instanceof Reportlet) {
            return (Reportlet) reportlet;
        } else {
            return null;
        }
    }

    /**
     * A null report is turned into a ReportletException. Every ReportletException, including that
     * one, is rewrapped with the reportlet name for context. Other exceptions propagate unchanged.
     */
    public static WorkBookTemplate reportlet2ReportTemplate(String reportletName, ReportletRequest req) throws Exception {
        try {
            Reportlet reportlet = WebUtils.initReportletFromPath(reportletName);
            WorkBookTemplate report = reportlet.createReport(req);
            if (report == null)
                throw new ReportletException(Inter.getLocText("EX-Can_not_create_WorkBook_from_Reportlet"));
            return report;
        } catch (ReportletException e) {
            throw new ReportletException("The Report in path:" + reportletName + " " + Inter.getLocText("Error_To_Create_Report_From"), e);
        }
    }

    /**
     * Same wrapping as reportlet2ReportTemplate, but the workbook is built from several template
     * names under the given ShowWorkBookPolicy and parameters.
     */
    public static WorkBookTemplate reportletsinfo2ReportTemplate(String tnames, ShowWorkBookPolicy times, Map parameters, ReportletRequest req) throws Exception {
        try {
            MultiTemplateReportlet reportlet = new MultiTemplateReportlet(tnames, times, parameters);
            WorkBookTemplate report = reportlet.createReport(req);
            if (report == null)
                throw new ReportletException(Inter.getLocText("EX-Can_not_create_WorkBook_from_Reportlets"));
            return report;
        } catch (ReportletException e) {
            throw new ReportletException("The Reportlets:" + tnames + " " + Inter.getLocText("Error_To_Create_Report_From"), e);
        }
    }

    //产生产品内标签
    public static Tag createRegistrationTag(HttpServletRequest request) {
        // Absolutely positioned div near the bottom-left holding a purchase link and a link to
        // this servlet's op=console_reg page, with localized text.
        Tag div = new Tag("div");
        div.css("left", "2px");
        div.css("bottom", "36px");
        div.css("font", "normal bolder 10pt Arial");
        div.css("position", "absolute");
        div.sub(new TextHtml("<a href='" + Consts.WEBSITE_URL + "' target='_blank'>" +
                Inter.getLocText("Registration-Please_Purchase") + Consts.APP_NAME +
                Inter.getLocText("Registration-Enterprise_Edition") + "</a>---" +
                "<a href='" + WebUtils.createServletURL(request) + "?op=console_reg' target='_blank'>" +
                Inter.getLocText("Registration") + "</a>"));
        return div;
    }

    public static String getWebINFPath(ServletContext servletContext) {
        // getRealPath returns null when the container cannot map the path to disk, and null is
        // passed on to the caller. Otherwise "/srv/app" becomes "/srv/app/WEB-INF/" on a system
        // whose separator is "/".
        String realPath = servletContext.getRealPath("/");

        if (realPath == null) {
            return null;
        } else {
            if (!realPath.endsWith("/") && !realPath.endsWith("\\")) {
                realPath = realPath + File.separator;
            }
            return realPath + "WEB-INF" + File.separator;
        }
    }

    /**
     * Layers values so later sources overwrite earlier ones under the same decoded key: session
     * attributes first, then request attributes, then parameters, then the contents of
     * "__parameters__". Session values are stored raw; request values go through
     * getHTTPRequestParameter and are decoded.
     */
    public static Map parameters4SessionIDInfor(HttpServletRequest request) {
        Map parametersMap = new HashMap();
        if (request == null) {
            return parametersMap;
        }
        //首先获得session值
        HttpSession session = request.getSession(false);
        if (session != null) {
            Enumeration sessionEnume = session.getAttributeNames();
            while (sessionEnume.hasMoreElements()) {
                Object sessoinKey = sessionEnume.nextElement();
                parametersMap.put(decodeText(sessoinKey + "", request), session.getAttribute(sessoinKey + ""));
            }
        }
        // 再获得attribute
        Enumeration e = request.getAttributeNames();
        while (e.hasMoreElements()) {
            Object oKey = e.nextElement();
            String key = decodeText(oKey + "", request);
            // getHTTPRequestParameter checks parameters before attributes, so a parameter with the
            // same name replaces the attribute's value here.
            try {
                parametersMap.put(key, WebUtils.getHTTPRequestParameter(request, oKey + ""));
            } catch (Exception er) {
                //什么都不用做
            }
        }
        //最后获取parameter值
        Enumeration k = request.getParameterNames();
        while (k.hasMoreElements()) {
            Object key = k.nextElement();
            String healthy = decodeText(key + "", request);
            try {
                parametersMap.put(healthy, WebUtils.getHTTPRequestParameter(request, key + ""));
            } catch (Exception er) {
                //什么都不用做
            }
        }
        // The JSON entries overwrite everything gathered so far. If parsing fails, the error is
        // logged and "__parameters__" stays in the map.
        Object s = parametersMap.get("__parameters__");
        if (s instanceof String) {
            try {
                parametersMap.putAll(JSONUtils.jsonString2Map((String) s));
                //__Parameters__不能作为一个正常参数存在
                parametersMap.remove("__parameters__");
            } catch (JSONException ex) {
                FRContext.getLogger().log(Level.INFO, ex.getMessage(), ex);
            }
        }

        //去掉权限认证相关的内置参数
        for (int i = 0; i < PlatformConstants.InnerParameter.PRIVILEGE_AUTHENCATION_ALL.length; i++) {
            parametersMap.remove(PlatformConstants.InnerParameter.PRIVILEGE_AUTHENCATION_ALL[i]);
        }

        // 权限: 把session中的权限信息放入parametersMap
        if (session != null) {
            Object authority = session.getAttribute("fr_authority");
            if (authority != null) {
                parametersMap.put("fr_authority", authority);
            }
            String username = (String) session.getAttribute("fr_username");
            if (username != null) {
                parametersMap.put("fr_username", username);
            }
        }

        return parametersMap;
    }

    /**
     * Rebuilds the request URL with each parameter as name=value, using "?" before the first and
     * "&" before the rest. Values come decoded from getHTTPRequestParameter, so a multi-valued
     * parameter contributes only one value. The whole string is CJK-encoded. Example:
     * ".../ReportServer" with reportlet=a.cpt becomes the encoded form of
     * ".../ReportServer?reportlet=a.cpt". A null request gives "".
     */
    public static String getOriginalURL(HttpServletRequest request) {
        // request为空，就返回""
        if (request == null) {
            return "";
        }
        // 返回原始的URL
        StringBuffer clickURL = request.getRequestURL();

        boolean firstParameter = true;
        // 遍历参数Map
        Iterator<Map.Entry<String, String[]>> entries = request.getParameterMap().entrySet().iterator();

        while (entries.hasNext()) {

            if (firstParameter) {
                clickURL.append("?");
                firstParameter = false;
            } else {
                clickURL.append("&");
            }

            // 拼接key和value
            Map.Entry<String, String[]> entry = entries.next();
            clickURL.append(entry.getKey().toString());
            clickURL.append("=");
            clickURL.append(getHTTPRequestParameter(request, entry.getKey().toString()));
        }

        return CodeUtils.cjkEncode(clickURL.toString());
    }

    //java读取另一个页面而不是在浏览器上打开
    public static String doGet(String url, String queryString, String charset, boolean pretty) {
        // Fetches url with commons-httpclient. A non-blank query string is URI-encoded first. The
        // body is read with the given charset only on status 200; any other status returns "".
        // With pretty, each line is followed by the system line separator, otherwise lines are
        // joined directly. URI or I/O errors are logged and whatever was read so far is returned.
        StringBuffer response = new StringBuffer();
        HttpClient client = new HttpClient();
        HttpMethod method = new GetMethod(url);
        method.getPath();
        try {
            if (StringUtils.isNotBlank(queryString)) {
                method.setQueryString(URIUtil.encodeQuery(queryString));
            }
            client.executeMethod(method);
            if (method.getStatusCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(method.getResponseBodyAsStream(),
                        charset));
                String line;
                while ((line = reader.readLine()) != null) {
                    if (pretty) {
                        response.append(line).append(System.getProperty("line.separator"));
                    } else {
                        response.append(line);
                    }
                }
                reader.close();
            }
        } catch (URIException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        } catch (IOException e) {
            FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
        } finally {
            // The connection is released in every case, including after an exception.
            method.releaseConnection();
        }
        return response.toString();
    }
}
