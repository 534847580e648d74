package com.fr.web.core.service;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import com.fr.base.core.UUID;
import com.fr.report.WorkBookTemplate;
import com.fr.web.AbstractReportletRequest;
import com.fr.web.EmbeddedTplReportlet;
import com.fr.web.ParameterConsts;
import com.fr.web.Reportlet;
import com.fr.web.cache.ReportletFactory;
import com.fr.web.core.SessionIDInfor;
import com.fr.web.core.ShowWorkBookPolicy;
import com.fr.web.core.WebUtils;

/**
 * Creates, finds, lists and closes the session that each reportlet request gets.
 */
public class SessionDealWith {
	/**
	 * Synchronized so that single calls are atomic; iterating over a view still needs a lock on
	 * the map, as viewSessions takes.
	 */
	private static Map sessionMap = Collections.synchronizedMap(new HashMap());

	private SessionDealWith() {
	}

	/**
	 * Makes the reportlet's template and keeps it in a new session; returns the session id.
	 */
	public static String generateSessionID(HttpServletRequest req, HttpServletResponse res, Reportlet reportlet) throws Exception {
		AbstractReportletRequest reportletRequest = AbstractReportletRequest.getInstance(req);
		// The template is built before the embedded parameters are merged in, so createReport sees
		// only the request's own values.
		WorkBookTemplate template = reportlet.createReport(reportletRequest);
		String path = WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLET);
		// an embedded template computes with the values that its service hands it
		if (reportlet instanceof EmbeddedTplReportlet) {
			// When a name clashes, the embedded value replaces the request's value.
			reportletRequest.getParameterMap().putAll(((EmbeddedTplReportlet)reportlet).getParameterMap());
		}
		SessionIDInfor infor = new SessionIDInfor(req.getRemoteAddr(), reportletRequest.getParameterMap(), template,
				path, ShowWorkBookPolicy.getInstance(req, reportlet));
		// A new random UUID on each call, so each call opens a separate session, even for the same
		// report and client.
		String sessionID = UUID.randomUUID().toString();
		infor.setSessionID(sessionID);
		sessionMap.put(sessionID, infor);
		return sessionID;
	}

	/**
	 * The request's session id; a reportlet request without one gets a new session.
	 */
	public static String getOrGenerateSessionID(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String sessionID = WebUtils.getHTTPRequestParameter(req, ParameterConsts.SESSION_ID);
		// An id sent by the client is returned without checking that it exists. A session is
		// opened only when there is no id and reportlet or reportlets is present; otherwise this
		// returns null.
		if (sessionID == null && (WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLET) != null
				|| WebUtils.getHTTPRequestParameter(req, ParameterConsts.REPORTLETS) != null)) {
			sessionID = generateSessionID(req, res, ReportletFactory.createReportletByRequest(req));
		}
		return sessionID;
	}

	public static boolean hasSessionID(String sessionID) {
		return sessionID != null && sessionMap.containsKey(sessionID);
	}

	public static SessionIDInfor getSessionIDInfor(String sessionID) {
		// Only a session that is found is touched; hasSessionID looks up the id without calling
		// updateTime.
		SessionIDInfor infor = sessionID == null ? null : (SessionIDInfor)sessionMap.get(sessionID);
		if (infor != null) {
			infor.updateTime();
		}
		return infor;
	}

	/**
	 * Removes the session and releases its pages and images.
	 */
	public static void closeSession(String sessionID) {
		// remove hands back the entry at most once, so closing the same id twice releases it once.
		SessionIDInfor infor = sessionID == null ? null : (SessionIDInfor)sessionMap.remove(sessionID);
		if (infor != null) {
			infor.release();
		}
	}

	/**
	 * Writes the open sessions as a JSON array: id, client address, title and last use.
	 */
	public static void viewSessions(HttpServletRequest req, HttpServletResponse res) throws Exception {
		List list;
		// The copy is made under the map's own lock, since iterating a synchronized map's view
		// without it can throw ConcurrentModificationException. The JSON is built outside the
		// lock.
		synchronized (sessionMap) {
			list = new ArrayList(sessionMap.values());
		}
		JSONArray ja = new JSONArray();
		for (Iterator it = list.iterator(); it.hasNext();) {
			SessionIDInfor infor = (SessionIDInfor)it.next();
			JSONObject jo = new JSONObject();
			jo.put("sessionID", infor.getSessionID());
			jo.put("remoteAddress", infor.getRemoteAddress());
			jo.put("title", infor.getReportletTitle());
			jo.put("lastTime", infor.getLastTime());
			ja.put(jo);
		}
		PrintWriter writer = WebUtils.createPrintWriter(res);
		writer.print(ja.toString());
		writer.flush();
		writer.close();
	}
}
