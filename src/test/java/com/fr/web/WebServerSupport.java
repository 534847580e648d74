package com.fr.web;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.Assert;

import com.fr.base.FRContext;
import com.fr.report.DefaultCellElement;
import com.fr.report.WorkBook;
import com.fr.report.WorkSheet;
import com.fr.report.io.TemplateExporter;

/**
 * The report servlet in a Jetty on a free local port, over a given web root or one made in a
 * temporary folder (WEB-INF/reportlets with a small template, WEB-INF/resources); a client that
 * keeps the session cookie and the last answer's status, headers and bytes.
 */
public class WebServerSupport {
	/**
	 * The web root: a temporary folder for the no-argument constructor, or the given path.
	 */
	public final File home;
	public final Server server;
	public final String base;
	private String cookie;

	public int status;
	public String contentType;
	public String disposition;
	public String location;
	public byte[] bytes;

	public WebServerSupport() throws Exception {
		this(temporaryRoot());
	}

	/**
	 * The server over the given web root, such as the example "webroot".
	 */
	public WebServerSupport(String webRoot) throws Exception {
		home = new File(webRoot);
		server = ServerStart.start(webRoot, 0);
		// The port is read back from the first connector instead of fixed, so parallel runs don't
		// clash.
		base = "http://127.0.0.1:" + ((ServerConnector)server.getConnectors()[0]).getLocalPort() + "/WebReport/ReportServer";
	}

	private static String temporaryRoot() throws Exception {
		File home = File.createTempFile("webcore", "");
		// createTempFile gives a unique name but makes a file; deleting it lets mkdirs make a
		// folder of that name.
		home.delete();
		new File(home, "WEB-INF/reportlets").mkdirs();
		new File(home, "WEB-INF/resources").mkdirs();
		// hello.cpt: a sheet of two rows, "Name" "Amount", then "apple" 42
		WorkBook book = new WorkBook();
		WorkSheet sheet = new WorkSheet();
		sheet.addCellElement(new DefaultCellElement(0, 0, "Name"));
		sheet.addCellElement(new DefaultCellElement(1, 0, "Amount"));
		sheet.addCellElement(new DefaultCellElement(0, 1, "apple"));
		sheet.addCellElement(new DefaultCellElement(1, 1, new Integer(42)));
		book.addReport("Sheet1", sheet);
		write(new File(home, "WEB-INF/reportlets/hello.cpt"), book);
		return home.getPath();
	}

	public File reportlets() {
		return new File(home, "WEB-INF/reportlets");
	}

	/**
	 * Writes the workbook as the template of that name in WEB-INF/reportlets.
	 */
	public void save(String name, WorkBook book) throws Exception {
		write(new File(reportlets(), name), book);
	}

	private static void write(File file, WorkBook book) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		new TemplateExporter().export(out, book);
		out.close();
	}

	/**
	 * A form POST of the pairs (name, value, name, value...); the answer as UTF-8 text.
	 */
	public String post(String[] params) throws Exception {
		StringBuffer form = new StringBuffer();
		// A trailing name without a value is dropped; only values are URL-encoded, so names must
		// already be safe.
		for (int i = 0; i + 1 < params.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return send(base, "application/x-www-form-urlencoded; charset=UTF-8", form.toString().getBytes("UTF-8"));
	}

	/**
	 * A GET of the path on the server ("/WebReport/...") or, without a leading slash, of the query
	 * on the report servlet; the answer as UTF-8 text.
	 */
	public String get(String url) throws Exception {
		return send(url.startsWith("/") ? base.substring(0, base.indexOf("/WebReport/")) + url : base + "?" + url, null, null);
	}

	/**
	 * The id of the session that the page names.
	 */
	public static String sessionOf(String page) {
		Matcher m = Pattern.compile("sessionID: \"([^\"]+)\"").matcher(page);
		// Fails the calling test with the whole page as message when no session id is found.
		Assert.assertTrue(page, m.find());
		return m.group(1);
	}

	/**
	 * A multipart POST of one file in the field "file"; query goes on the URL.
	 */
	public String upload(String query, String fileName, String type, byte[] content) throws Exception {
		// The boundary must not occur in the content; nanoTime makes it differ on each call.
		String boundary = "----webcore" + System.nanoTime();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// A plain field goes before the file, so the server has to pick the "file" part out of
		// several.
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"note\"\r\n\r\nhi\r\n").getBytes("UTF-8"));
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
				+ "\"\r\nContent-Type: " + type + "\r\n\r\n").getBytes("UTF-8"));
		body.write(content);
		body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
		return send(base + "?" + query, "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	private String send(String url, String type, byte[] body) throws Exception {
		HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
		// Redirects are not followed, so a 3xx status and its Location header stay visible to the
		// test.
		conn.setInstanceFollowRedirects(false);
		if (cookie != null) {
			conn.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", type);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		status = conn.getResponseCode();
		contentType = conn.getContentType();
		disposition = conn.getHeaderField("Content-disposition");
		location = conn.getHeaderField("Location");
		String setCookie = conn.getHeaderField("Set-Cookie");
		if (setCookie != null) {
			// Only the name=value pair is kept; attributes such as Path are dropped.
			cookie = setCookie.split(";")[0];
		}
		// For statuses 400 and up, the body is read from the error stream, which may be null; then
		// bytes is empty.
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
		// FRContext state is static and shared by all tests in the JVM, so it is reset here.
		FRContext.setCurrentEnv(null);
		FRContext.setPrivilegeManager(null);
		FRContext.setDatasourceManager(null);
	}
}
