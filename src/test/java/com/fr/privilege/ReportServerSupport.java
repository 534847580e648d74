package com.fr.privilege;

import com.fr.base.FRContext;
import com.fr.web.ServerStart;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The report servlet served by a Jetty on a free local port, over a temporary web folder with
 * WEB-INF/reportlets; a browser-like client that keeps its session cookie.
 */
public class ReportServerSupport {
	public final File home;
	private final Server server;
	private final String base;
	private String cookie;

	public int status;
	public String location;
	public String body;

	public ReportServerSupport() throws Exception {
		home = File.createTempFile("reportserver", "");
		home.delete();
		new File(home, "WEB-INF/reportlets").mkdirs();
		new File(home, "WEB-INF/resources").mkdirs();
		server = ServerStart.start(home.getPath(), 0);
		base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/WebReport/ReportServer";
	}

	public File reportlets() {
		return new File(home, "WEB-INF/reportlets");
	}

	/**
	 * Sends the request (name, value, name, value...) as a form POST and keeps the answer;
	 * redirects are not followed.
	 */
	public String post(String[] params) throws Exception {
		StringBuffer form = new StringBuffer();
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(base).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		status = conn.getResponseCode();
		location = conn.getHeaderField("Location");
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			cookie = setCookie.split(";")[0];
		}
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				bytes.write(buf, 0, n);
			}
			in.close();
		}
		body = new String(bytes.toByteArray(), "UTF-8");
		return body;
	}

	public void stop() throws Exception {
		server.stop();
		FRContext.setCurrentEnv(null);
		FRContext.setPrivilegeManager(null);
		FRContext.setDatasourceManager(null);
	}
}
