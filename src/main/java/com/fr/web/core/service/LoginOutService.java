/*
 * Shows the login page, logs users in and logs them out for ops beginning with auth_, without a
 * report session ID. Login builds an Authentication from platform authorities or from a username
 * and password sent as JSON, and the configured AuthenticationProvider fills it in. The result is
 * stored with the principal and derived authority in the HTTP session under fr_ keys, which logout
 * removes again. After login or an already valid login, the user is redirected to fr_from only
 * when isLocalUrl accepts it, else to the provider's auto-redirect template, else shown an info
 * page.
 */
package com.fr.web.core.service;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.privilege.authentication.FreeAuthentication;
import com.fr.privilege.authentication.UsernamePasswordAuthentication;
import com.fr.privilege.authority.Authority;
import com.fr.privilege.providers.AuthenticationProvider;
import com.fr.privilege.ui.LoginoutUI;
import com.fr.util.Utils;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.PlatformUtils;

import java.io.PrintWriter;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class LoginOutService extends NoSessionIDService {

    /**
     * Created eagerly; getInstance returns this one object.
     */
    private static LoginOutService LOGINOUT_SERVICE = new LoginOutService();

    private LoginOutService() {

    }

    public static LoginOutService getInstance() {
        return LOGINOUT_SERVICE;
    }

    /**
     * Ops starting with platform_ are accepted too, but process acts only on the three auth_ names
     * below, so any other accepted op gets no response here.
     */
    public boolean accept(String op) {
        return op.startsWith("auth_") || op.startsWith("platform_");
    }

    public void process(HttpServletRequest req, HttpServletResponse res, String op)
            throws Exception {
        if ("auth_loginui".equals(op)) {
            loginUI(req, res);
        } else if ("auth_login".equals(op)) {
            login(req, res);
        } else if ("auth_logout".equals(op)) {
            logout(req, res);
        }
    }

    /*
     *加载登入页面.
     */
    private static void loginUI(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        Authentication authentication = AuthenticationFactory.extractAuthentication(req);
        //如果应用服务器能够自动验证权限
        if (authentication != null && authentication.isAuthenticated()) {
            String from = WebUtils.getHTTPRequestParameter(req, "fr_from");
            LoginoutUI loginoutUI = FRContext.getPrivilegeManager().
                    getAuthenticationProvider().getLoginoutUI();
            // fr_from is used only when it points at this server, and is passed through
            // CodeUtils.cjkEncode before the redirect.
            if (StringUtils.isNotEmpty(from) && isLocalUrl(req, from)) {
                res.sendRedirect(CodeUtils.cjkEncode(from));
            } else if (StringUtils.isNotEmpty(loginoutUI.getAutoRedirect())) {
                res.sendRedirect(TemplateUtils.render(loginoutUI.getAutoRedirect(),
                        WebUtils.createTemplateMap(req)));
            } else {
                /*
				 * 显示提示信息页面.
				 */
                Map map = WebUtils.createTemplateMap(req);
                // The message joins the principal with a fixed English suffix, not the localized
                // texts that login uses.
                map.
                        put("fr_info", new StringBuffer().append(authentication.getPrincipal()).
                                append(" already been registered!").
                                toString());
                TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/info.html",
                        res, map);
            }
        } else {
            //如果应用服务器不能自动验证用户权限，则显示登入页面
            ReportletDealWith.dealWithReportlet(req, res,
                    ReportletFactory.createEmbeddedReportlet("/com/fr/privilege/ui/login.cpt",
                            new ShowWorkBookPolicy.Execute4Form()));
        }
    }

    /**
     * 登入.
     *
     */
    private static void login(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        AuthenticationProvider verifier = FRContext.getPrivilegeManager().
                getAuthenticationProvider();
        PrintWriter writer = WebUtils.createPrintWriter(res);
        HttpSession session = safeGetSession(req);
        // When platform code supplies any authorities for this request, they are used as they are
        // and no credentials are read.
        Authority[] authorities = PlatformUtils.createSessionAuthorities(req, res);
		/*
		 * 创建自己的Authentication.
		 */
        Authentication authentication = null;
        if (authorities.length > 0) {
            authentication = new FreeAuthentication(authorities);
        } else {
            // Credentials come from form_value first, then __parameters__; each holds JSON with
            // fr_username and fr_password, and org.json's getString throws a JSONException if a
            // key is missing. With neither parameter, an empty FreeAuthentication goes to the
            // provider.
            String formValue = WebUtils.getHTTPRequestParameter(req, "form_value");
            String parameters = WebUtils.getHTTPRequestParameter(req, "__parameters__");

            if (StringUtils.isEmpty(formValue)) {
                if (StringUtils.isEmpty(parameters)) {
                    authentication = new FreeAuthentication();
                } else {
                    JSONObject jo = new JSONObject(parameters);
                    String username = jo.getString("fr_username");
                    String password = jo.getString("fr_password");
                    authentication = new UsernamePasswordAuthentication(username,
                            password);
                }
            } else {
                JSONObject jo = new JSONObject(formValue);
                String username = jo.getString("fr_username");
                String password = jo.getString("fr_password");
                authentication = new UsernamePasswordAuthentication(username,
                        password);
            }
        }

        /**
         * 在authenticate()之后会对Authentication执行填充,返回结果置于Authentication中.
         */
        verifier.authenticate(authentication);
        // Read again after authenticate, because the provider fills the authorities into the same
        // Authentication object.
        authorities = authentication.getAuthorities();
		/*
		 * 把Authentication放到session里面.
		 */
        session.setAttribute("fr_authentication_key", authentication);
        // These three attributes are the ones logout removes.
        session.setAttribute("fr_username", authentication.getPrincipal());
        session.
                setAttribute("fr_authority", PlatformUtils.obtainAuthority(authorities));

        String from_url = WebUtils.getHTTPRequestParameter(req, "fr_from");
        // fr_error is read and then removed, so a stored error is shown at most once.
        String fr_error = Utils.objectToString(session.getAttribute("fr_error"));
        session.removeAttribute("fr_error");
        LoginoutUI loginoutUI = FRContext.getPrivilegeManager().getAuthenticationProvider().getLoginoutUI();
        // Order: a local fr_from, then the provider's auto-redirect template, then a stored error
        // printed as plain text, then the info page with the localized Login and Successfully
        // texts.
        if (StringUtils.isNotEmpty(from_url) && isLocalUrl(req, from_url)) {
            res.sendRedirect(CodeUtils.cjkEncode(from_url));
        } else if (StringUtils.isNotEmpty(loginoutUI.getAutoRedirect())) {
            res.sendRedirect(TemplateUtils.render(loginoutUI.getAutoRedirect(),
                    WebUtils.createTemplateMap(req)));
        } else if (StringUtils.isNotBlank(fr_error)) {
            writer.println(fr_error);
            writer.flush();
            writer.close();
        } else {
            /*
			 * 显示提示信息页面.
			 */
            Map map = WebUtils.createTemplateMap(req);
            map.put("fr_info", new StringBuffer().append(authentication.getPrincipal()).
                    append(Inter.getLocText("Login")).
                    append(Inter.
                            getLocText("Successfully")).
                    append("!").
                    toString());
            TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/info.html",
                    res, map);
        }
    }

    private static HttpSession safeGetSession(HttpServletRequest req) {
        // getSession(true) creates a session when none exists, so callers always get a session
        // object.
        return req.getSession(true);
    }

    /**
     * Returns true for relative URLs, and for absolute URLs with a scheme and a // authority whose
     * host equals the request's server name, ignoring case.
     */
    private static boolean isLocalUrl(HttpServletRequest req, String url) {
        // Backslashes become slashes first, so a value like \\host is judged as //host.
        String u = url.trim().replace('\\', '/');
        for (int i = 0; i < u.length(); i++) {
            // Any character below space, such as a tab or line feed, rejects the URL outright.
            if (u.charAt(i) < ' ') {
                return false;
            }
        }
        int colon = u.indexOf(':');
        // Without a valid scheme before the first colon the URL counts as relative: /report?x=1
        // passes, but //host/x does not.
        if (colon < 0 || !u.substring(0, colon).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            return !u.startsWith("//");
        }
        // A scheme not followed by //, such as mailto:a, is rejected.
        if (!u.startsWith("//", colon + 1)) {
            return false;
        }
        String host = u.substring(colon + 3).split("[/?#]", 2)[0];
        host = host.substring(host.lastIndexOf('@') + 1);
        int port = host.lastIndexOf(':');
        // A colon counts as the port separator only when it follows any closing bracket, so [::1]
        // keeps its inner colons while [::1]:80 loses :80.
        if (port > host.lastIndexOf(']')) {
            host = host.substring(0, port);
        }
        return host.equalsIgnoreCase(req.getServerName());
    }

    /*
     * 退出登入.
     */
    private static void logout(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // Removes only these session keys and does not invalidate the session, then leaves the
        // response to the login UI's redirect.
        HttpSession session = safeGetSession(req);
        session.removeAttribute("fr_authentication_key");
        session.removeAttribute("fr_username");
        session.removeAttribute("fr_authority");
        session.removeAttribute("fr_from");
        FRContext.getPrivilegeManager().getAuthenticationProvider().getLoginoutUI().redirect2LoginUI(req, res, "");
    }
}
