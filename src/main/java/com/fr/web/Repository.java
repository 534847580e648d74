package com.fr.web;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.json.JSONObject;

import com.fr.base.CodeUtils;
import com.fr.base.StringUtils;
import com.fr.base.core.html.Tag;
import com.fr.privilege.authentication.Authentication;
import com.fr.privilege.authentication.AuthenticationFactory;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.WebUtils;
import com.fr.web.core.service.AttachmentService;

/**
 * What a page is written against: the request, its session, the servlet URL and the browser
 * kind. Images that a page shows are kept as attachments and named by their URL.
 */
public class Repository {
	/**
	 * parameter and checkoutReportletPath check this for null.
	 */
	private HttpServletRequest request;
	/**
	 * Null for a page written without a session; the methods below handle that case.
	 */
	private SessionIDInfor sessionIDInfor;
	private boolean cellCache = false;

	public Repository(HttpServletRequest request, SessionIDInfor sessionIDInfor) {
		this.request = request;
		this.sessionIDInfor = sessionIDInfor;
	}

	/**
	 * The report session; a form written without one (the registration form) gets an empty one.
	 */
	public SessionIDInfor getSessionIDInfor() {
		// Each call without a session gives a new empty one, so values put into it are not kept
		// between calls.
		return sessionIDInfor != null ? sessionIDInfor : new SessionIDInfor(null, new HashMap(), null, null, null);
	}

	/**
	 * The browser kind, as WebUtils.getClientBrowser tells it from the user agent.
	 */
	public int getClientBrowser() {
		return WebUtils.getClientBrowser(request);
	}

	public String getServletURL() {
		return WebUtils.createServletURL(request);
	}

	public boolean isCellCache() {
		return cellCache;
	}

	public void setCellCache(boolean cellCache) {
		this.cellCache = cellCache;
	}

	/**
	 * The names that the page templates fill in: the servlet URL, the server and, with a session,
	 * its id.
	 */
	public Map checkoutTplContext() {
		Map map = WebUtils.createTemplateMap(request);
		if (sessionIDInfor != null) {
			map.put("sessionID", sessionIDInfor.getSessionID());
		}
		return map;
	}

	/**
	 * The parameter panel shows unless the request sets __pi__ to false.
	 */
	public boolean isShowParameterPanel() {
		return !"false".equalsIgnoreCase(parameter(ParameterConsts.__PI__));
	}

	/**
	 * The toolbar shows unless the request sets __showtoolbar__ to false.
	 */
	public boolean isNeedToolbar() {
		return !"false".equalsIgnoreCase(parameter(ParameterConsts.__SHOWTOOLBAR__));
	}

	/**
	 * The request's parameter wins. The session's value is the fallback, turned into a string.
	 * Gives null when neither has it.
	 */
	private String parameter(String name) {
		String value = request == null ? null : WebUtils.getHTTPRequestParameter(request, name);
		if (value == null && sessionIDInfor != null) {
			Object v = sessionIDInfor.getParameterValue(name);
			value = v == null ? null : v.toString();
		}
		return value;
	}

	/**
	 * A path relative to the folder of the current reportlet becomes a path from the reportlet
	 * root; an absolute path stays.
	 */
	public String checkoutReportletPath(String path) {
		// A blank or absolute path, or a missing request, returns the path as given.
		if (StringUtils.isBlank(path) || path.startsWith("/") || request == null) {
			return path;
		}
		String current = WebUtils.getHTTPRequestParameter(request, ParameterConsts.REPORTLET);
		// A reportlet at the root has no slash, so the path stays relative to the root.
		if (current == null || current.lastIndexOf('/') < 0) {
			return path;
		}
		// Example: current reportlet "sales/month/a.cpt" and path "b.cpt" give
		// "sales/month/b.cpt".
		return current.substring(0, current.lastIndexOf('/') + 1) + path;
	}

	/**
	 * The URL that WidgetService answers with the data of the widget at the location; ftype names
	 * the parameter sheet when the widget stands there.
	 */
	public String checkoutWidgetUrl(JSONObject location, String ftype) {
		// The location's JSON goes through cjkEncode so it can travel in the query string.
		StringBuffer sb = new StringBuffer(getServletURL()).append("?op=widget&location=")
				.append(CodeUtils.cjkEncode(location.toString()));
		if (ftype != null) {
			sb.append("&ftype=").append(ftype);
		}
		return sb.toString();
	}

	public Authentication getCurrentAuthentication() {
		return AuthenticationFactory.extractAuthentication(request);
	}

	/**
	 * Keeps the image as an attachment and gives the URL that shows it.
	 */
	public String checkoutImage(Image image) {
		// With a session, the image is kept among the session's page images; without one, it goes
		// through AttachmentService. The URL is the same either way.
		String id = sessionIDInfor != null ? sessionIDInfor.addReportPageImage(image)
				: AttachmentService.addAttachment(image).getID();
		return getServletURL() + "?op=attach_image&id=" + id;
	}

	public String checkoutImage(BufferedImage image) {
		return checkoutImage((Image)image);
	}

	/**
	 * An img tag of the given size that shows the image; a null image gives an empty img tag.
	 */
	public Tag checkoutImageTag(Image image, int width, int height) {
		// Width and height are set even without an image, so the layout keeps its size.
		Tag tag = new Tag("img").attr("width", String.valueOf(width)).attr("height", String.valueOf(height));
		if (image != null) {
			tag.attr("src", checkoutImage(image));
		}
		return tag;
	}

	public Tag checkoutImageTag(BufferedImage image, int width, int height) {
		return checkoutImageTag((Image)image, width, height);
	}

	public void writeTagBackground(Tag tag, Image image) {
		tag.css("background", "url(" + checkoutImage(image) + ")");
	}

	public void writeTagBackground(Tag tag, BufferedImage image) {
		writeTagBackground(tag, (Image)image);
	}
}
