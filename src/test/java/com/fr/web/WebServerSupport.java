package com.fr.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import com.fr.base.FRContext;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;

/**
 * The report servlet in a Jetty on a free local port, over a web root made in a temporary folder
 * (WEB-INF/reportlets with a small template, WEB-INF/resources); a client that keeps the session
 * cookie and the last answer's status, headers and bytes.
 */
public class WebServerSupport {
	public final File home;
	public final Server server;
	public final String base;
	private String cookie;

	public int status;
	public String contentType;
	public String disposition;
	public byte[] bytes;

	public WebServerSupport() throws Exception {
		home = File.createTempFile("webcore", "");
		home.delete();
		new File(home, "WEB-INF/reportlets").mkdirs();
		new File(home, "WEB-INF/resources").mkdirs();
		writeTemplate(new File(home, "WEB-INF/reportlets/hello.cpt"));
		server = ServerStart.start(home.getPath(), 0);
		base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/WebReport/ReportServer";
	}

	/**
	 * A sheet of two rows: "Name" "Amount", then "apple" 42.
	 */
	private static void writeTemplate(File file) throws Exception {
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
		sheet.addCellElement(new DefaultCellElement(1, 0, "Amount"));
		sheet.addCellElement(new DefaultCellElement(0, 1, "apple"));
		sheet.addCellElement(new DefaultCellElement(1, 1, new Integer(42)));
		book.addReport("Sheet1", sheet);
		FileOutputStream out = new FileOutputStream(file);
		new TemplateExporter().export(out, book);
		out.close();
	}

	/**
	 * A form POST of the pairs (name, value, name, value...); the answer as UTF-8 text.
	 */
	public String post(String[] params) throws Exception {
		StringBuffer form = new StringBuffer();
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return send(base, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8"));
	}

	/**
	 * A multipart POST of one file in the field "file"; query goes on the URL.
	 */
	public String upload(String query, String fileName, String type, byte[] content) throws Exception {
		String boundary = "----webcore" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n").getBytes("UTF-8"));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send(base + "?" + query, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	private String send(String url, String type, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		conn.setInstanceFollowRedirects(false);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", type);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		OutputStream out = conn.getOutputStream();
		out.write(body);
		out.close();
		status = conn.getResponseCode();
		contentType = conn.getContentType();
		disposition = conn.getHeaderField("Content-disposition");
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			cookie = setCookie.split(";")[0];
		}
		InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) {
				answer.write(buf, 0, n);
			}
			in.close();
		}
		bytes = answer.toByteArray();
		return new String(bytes, "UTF-8");
	}

	public void stop() throws Exception {
		server.stop();
		FRContext.setCurrentEnv(null);
	}
}
