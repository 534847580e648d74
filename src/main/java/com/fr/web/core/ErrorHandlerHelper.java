package com.fr.web.core;

import java.io.PrintWriter;
import java.util.logging.Level;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.base.CodeUtils;
import com.fr.base.FRContext;
import com.fr.web.ErrorHandler;

/**
 * Gives the error handler of the server. The default one answers with a small HTML page that
 * shows the message, and for a Throwable its class and message.
 */
public class ErrorHandlerHelper {

	/**
	 * One handler for the whole server; it keeps no state between calls.
	 */
	private static final ErrorHandler errorHandler = new DefaultErrorHandler();

	private ErrorHandlerHelper() {
	}

	public static ErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Writes the message as an error page.
	 */
	private static class DefaultErrorHandler implements ErrorHandler {

		public void error(HttpServletRequest req, HttpServletResponse res, Throwable t) {
			String msg = t.getMessage();
			// Without a message only the class name is shown, such as
			// "java.lang.NullPointerException".
			error(req, res, msg == null ? t.getClass().getName() : t.getClass().getName() + ": " + msg);
		}

		public void error(HttpServletRequest req, HttpServletResponse res, String msg) {
			try {
				PrintWriter writer = WebUtils.createPrintWriter(res);
				StringBuffer sb = new StringBuffer();
				sb.append("<html><head><title>Error</title></head><body>");
				sb.append("<div class=\"fr-error\" style=\"color:red\">");
				// The message is HTML-encoded before it goes into the page. A null message gives
				// an empty div.
				sb.append(CodeUtils.htmlEncode(msg == null ? "" : msg));
				sb.append("</div></body></html>");
				writer.print(sb.toString());
				writer.flush();
				writer.close();
			} catch (Exception e) {
				FRContext.getLogger().log(Level.WARNING, e.getMessage(), e);
			}
		}
	}
}
