package com.fr.web;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

/**
 * Starts the report server in an embedded Jetty: the report servlet at
 * /WebReport/ReportServer over the web root folder named on the command line. The port is the
 * system property "port", 8075 by default.
 */
public class ServerStart {

	public static void main(String[] args) throws Exception {
		String webRoot = args.length > 0 ? args[0] : "webroot";
		Server server = new Server(Integer.getInteger("port", 8075).intValue());
		ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
		context.setContextPath("/WebReport");
		context.setResourceBase(new java.io.File(webRoot).getAbsolutePath());
		context.addServlet(ReportServlet.class, "/ReportServer").setInitOrder(0);
		server.setHandler(context);
		server.start();
		server.join();
	}
}
