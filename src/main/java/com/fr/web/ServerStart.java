package com.fr.web;

import java.io.File;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Starts the report server in an embedded Jetty: the report servlet at
 * /WebReport/ReportServer over the web root folder named on the command line. The port is the
 * system property "port", 8075 by default.
 */
public class ServerStart {

	public static void main(String[] args) throws Exception {
		// Without an argument the web root is "webroot" under the working folder. join blocks
		// until the server stops.
		start(args.length > 0 ? args[0] : "webroot", Integer.getInteger("port", 8075).intValue()).join();
	}

	/**
	 * Starts the server over the web root on the port (0 takes a free one).
	 */
	public static Server start(String webRoot, int port) throws Exception {
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/WebReport");
		context.setResourceBase(new File(webRoot).getAbsolutePath());
		// Init order 0 loads the servlet at start, so init runs before the first request.
		context.addServlet(ReportServlet.class, "/ReportServer").setInitOrder(0);
		server.setHandler(context);
		server.start();
		return server;
	}
}
