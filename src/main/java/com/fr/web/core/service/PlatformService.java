/*
 * Serves the platform portal for ops starting with "fr_". It builds the module portal page,
 * renders a chosen module, shows management forms for three access-control modes and saves the
 * chosen mode. Any other op that PrivilegeService accepts is passed on to it. Every save handler
 * follows one pattern: install a new PlatformControl on the shared PlatformManager, write the
 * manager through the current Env, and reply with a success or failure text. The form handlers run
 * embedded report templates in form mode through ReportletDealWith.
 */
package com.fr.web.core.service;

import com.fr.base.FRContext;
import com.fr.base.Inter;
import com.fr.base.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import com.fr.base.core.util.TemplateUtils;
import com.fr.base.dav.Env;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;
import com.fr.web.platform.PlatformConstants;
import com.fr.web.platform.PlatformControl;
import com.fr.web.platform.PlatformManager;
import com.fr.web.platform.PlatformNoControl;
import com.fr.web.platform.PlatformPermissionAndAuthorityControl;
import com.fr.web.platform.PlatformPermissionControl;
import com.fr.web.platform.module.Module;
import com.fr.web.platform.module.ModuleManager;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PlatformService extends NoSessionIDService {
	/**
	 * Single shared instance; the private constructor leaves getInstance as the only access.
	 */
	private static PlatformService PLATFORM_SERVICE = new PlatformService();

	private PlatformService() {

	}

	public static PlatformService getInstance() {

		return PLATFORM_SERVICE;
	}

	public boolean accept(String op) {

		// Accepts every "fr_" op, including ones that neither a branch below nor PrivilegeService
		// handles; those produce no output. A null op throws NullPointerException.
		return op.startsWith("fr_");
	}

	public void process(HttpServletRequest req, HttpServletResponse res,
			String op) throws Exception {

		if ("fr_platform".equals(op)) {
			createPlatform(req, res);
		} else if ("fr_module".equals(op)) {
			createModule(req, res);
		} else if ("fr_platform_manage".equals(op)) {
			createPlatformManageType(req, res);
		} else if ("fr_platform_manage_all_control".equals(op)) {
			createAllControl(req, res);
		} else if ("fr_platform_manage_list_all".equals(op)) {
			listPlatformManagers(req, res);
		} else if ("fr_platform_manage_all_control_save".equals(op)) {
			updateAllControl(req, res);
		} else if ("fr_platform_manage_permission_control".equals(op)) {
			createPermissionControl(req, res);
		} else if ("fr_platform_manage_permission_control_save".equals(op)) {
			updatePermissionControl(req, res);
		} else if ("fr_platform_manage_no_control".equals(op)) {
			createNoControl(req, res);
		} else if ("fr_platform_manage_no_control_save".equals(op)) {
			updateNoControl(req, res);
		} else if (PrivilegeService.getInstance().accept(op)) {
			PrivilegeService.getInstance().process(req, res, op);
		}
	}

	private static void createPlatform(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		ModuleManager mm = FRContext.getModuleManager();
		// When no modules exist, a Privilege module is added to the shared ModuleManager, so later
		// requests find it already there. Its "${servletURL}" placeholder is left for template
		// rendering.
		if (mm.getModuleCount() == 0) {
			Module privilege = new Module(Inter.getLocText("Privilege"),
					"${servletURL}?op=fr_privilege");
			mm.addModule(privilege);
		}
		// Copies the manager's modules into an array in index order so Module.toModules can
		// serialise them for the template.
		Module[] modules = new Module[mm.getModuleCount()];
		for (int i = 0; i < mm.getModuleCount(); i++) {
			modules[i] = mm.getModule(i);
		}
		Map tmp = WebUtils.createTemplateMap(req);
		tmp.put("modules", Module.toModules(modules));
		// The "username" slot receives the HTML logout item, or an empty string when no
		// fr_username was sent.
		tmp.put("username", createPlatformLogoutURL(req, res));
		TemplateUtils.dealWithTemplate(
				"/com/fr/web/platform/html/FacePlatform.html", res, tmp);

	}

	private static void createModule(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		Map tmp = WebUtils.createTemplateMap(req);

		// The index parameter is required: a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		int index = Integer.parseInt(WebUtils.getHTTPRequestParameter(req,
				"index"));
		Module module = FRContext.getModuleManager().getModule(index);

		// Module sources may hold placeholders such as ${servletURL}; they are resolved with the
		// same template map before the page is rendered.
		tmp.put("src", TemplateUtils.render(module.getSrc(), tmp));

		TemplateUtils.dealWithTemplate("/com/fr/web/platform/html/template.html",
				res, tmp);
	}

	private static void createPlatformManageType(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		Map map = new HashMap();

		PlatformManager mgr = FRContext.getPlatformManager();
		PlatformControl control = mgr.getPlatformControl();
		// Passes the ID of the control currently in force, so the management form can reflect the
		// active mode.
		map.put("rType", control.getID());

		ReportletDealWith.dealWithReportlet(req, res, ReportletFactory
				.createEmbeddedReportlet(
						"/com/fr/web/platform/cpt/platformManager.cpt",
						new ShowWorkBookPolicy.Execute4Form(), map));
	}

	private static void createAllControl(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		ReportletDealWith.dealWithReportlet(req, res, ReportletFactory
				.createEmbeddedReportlet(
						"/com/fr/web/platform/cpt/platformRole.cpt",
						new ShowWorkBookPolicy.Execute4Form()));

	}

	private static void listPlatformManagers(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		PrintWriter writer = WebUtils.createPrintWriter(res);

		PlatformManager mgr = FRContext.getPlatformManager();

		PlatformControl control = mgr.getPlatformControl();

		JSONObject jo = new JSONObject();

		// Each authority name becomes both key and value, so duplicate names collapse into one
		// JSON entry.
		for (int i = 0, len = control.getAuthoryryNameCount(); i < len; i++) {

			String text = control.getAuthorityName(i);

			jo.put(text, text);

		}

		writer.print(jo);

		writer.flush();

		writer.close();

	}

	private static void updateAllControl(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		// Starts as the success text and is replaced by the failure text on any exception while
		// parsing or saving.
		String answer = PlatformConstants.Success.DATA_SAVE_INFO;

		try {

			// Expects a JSON array of objects that each have "text". For example,
			// [{"text":"A"},{"text":"B"}] registers authority names A and B.
			String jsonStr = WebUtils.getHTTPRequestParameter(req,
					"__parameters__");

			JSONArray ja = new JSONArray(jsonStr);

			PlatformManager mgr = FRContext.getPlatformManager();

			PlatformControl control = new PlatformPermissionAndAuthorityControl();

			// The new control is installed before names are added. If an entry fails partway
			// through the loop, the manager keeps the partly filled control and the reply is the
			// failure text.
			mgr.setPlatformControl(control);

			for (int i = 0, len = ja.length(); i < len; i++) {

				JSONObject jo = ja.getJSONObject(i);

				String text = jo.getString("text");

				control.addAuthorityName(text);

			}

			Env env = FRContext.getCurrentEnv();

			try {

				// On an IOException the manager in memory still holds the new control, even though
				// the reply reports failure.
				env.writeResource(mgr);

			} catch (IOException e) {

				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);

				answer = PlatformConstants.Failure.DATA_SAVE_INFO;
			}

		} catch (Exception e) {

			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);

			answer = PlatformConstants.Failure.DATA_SAVE_INFO;
		}

		// The body is just the single answer string; this writer is flushed but not closed here.
		PrintWriter writer = WebUtils.createPrintWriter(res);

		writer.print(answer);

		writer.flush();

	}

	private static void createPermissionControl(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		ReportletDealWith.dealWithReportlet(req, res, ReportletFactory
				.createEmbeddedReportlet(
						"/com/fr/web/platform/cpt/platformPermissionControl.cpt",
						new ShowWorkBookPolicy.Execute4Form()));

	}

	private static void updatePermissionControl(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		String answer = PlatformConstants.Success.DATA_SAVE_INFO;

		PlatformManager mgr = FRContext.getPlatformManager();

		PlatformControl control = new PlatformPermissionControl();

		// A fresh PermissionControl replaces whatever control was set before, so authority names
		// from an earlier all-control save are no longer held by the manager.
		mgr.setPlatformControl(control);

		Env env = FRContext.getCurrentEnv();

		try {

			env.writeResource(mgr);

		} catch (IOException e) {

			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);

			answer = PlatformConstants.Failure.DATA_SAVE_INFO;
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);

		writer.print(answer);

		writer.flush();

	}

	private static void createNoControl(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		ReportletDealWith.dealWithReportlet(req, res, ReportletFactory
				.createEmbeddedReportlet(
						"/com/fr/web/platform/cpt/platformNoControl.cpt",
						new ShowWorkBookPolicy.Execute4Form()));

	}

	private static void updateNoControl(HttpServletRequest req,
			HttpServletResponse res) throws Exception {

		String answer = PlatformConstants.Success.DATA_SAVE_INFO;

		PlatformManager mgr = FRContext.getPlatformManager();

		PlatformControl control = new PlatformNoControl();

		// As with the permission save, the previous control and its settings are dropped from the
		// manager.
		mgr.setPlatformControl(control);

		Env env = FRContext.getCurrentEnv();

		try {

			env.writeResource(mgr);

		} catch (IOException e) {

			FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);

			answer = PlatformConstants.Failure.DATA_SAVE_INFO;
		}

		PrintWriter writer = WebUtils.createPrintWriter(res);

		writer.print(answer);

		writer.flush();

	}

	private static String createPlatformLogoutURL(HttpServletRequest req,
			final HttpServletResponse res) throws Exception {

		final String username = WebUtils.getHTTPRequestParameter(req,
				"fr_username");

		// A blank or missing fr_username means no logout item is shown.
		if (StringUtils.isBlank(username)) {

			return "";

		}

		StringBuffer sb = new StringBuffer();

		sb.append("<li class='ui-state-default ui-corner-top' style='float:right'>");

		sb.append("<a href='");

		final String line = "${servletURL}?op=auth_logout";

		// Resolves ${servletURL} with this request's template map, producing the absolute logout
		// op URL.
		final String val = TemplateUtils.render(line, WebUtils
				.createTemplateMap(req));

		sb.append(val);

		sb.append("'>");

		sb.append(Inter.getLocText("Username"));

		sb.append(":");

		// The username comes straight from the request and is placed inside HTML, so it is escaped
		// first.
		sb.append(escapeHtml(username));

		sb.append("&nbsp;&nbsp;");

		sb.append(Inter.getLocText("Logout"));

		sb.append("</a></li>");

		return sb.toString();
	}

	// 转义HTML特殊字符，防止请求参数注入页面
	private static String escapeHtml(String text) {
		// Replaces & < > " and ' with entities and copies every other character unchanged. For
		// example, "a<b&'c" becomes "a&lt;b&amp;&#39;c". A null text throws NullPointerException,
		// but the only caller passes a non-blank value.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
