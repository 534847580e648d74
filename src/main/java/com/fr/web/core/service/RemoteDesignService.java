package com.fr.web.core.service;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.fr.base.FRContext;
import com.fr.util.Utils;
import com.fr.web.core.WebUtils;

/**
 * What a designer working against this server reads of it: the configuration files of the
 * environment's resources folder.
 */
public class RemoteDesignService {

	private RemoteDesignService() {
	}

	/**
	 * Writes the resource that the "resource" parameter names (the datasource configuration when
	 * it names none) as XML; a missing resource gives an empty answer.
	 */
	public static void read_resource(HttpServletRequest req, HttpServletResponse res) throws Exception {
		String resource = WebUtils.getHTTPRequestParameter(req, "resource");
		if (resource == null) {
			resource = FRContext.getDatasourceManager().fileName();
		}
		// This is set before any byte is written; once the response is committed it would be
		// ignored.
		res.setContentType("text/xml;charset=UTF-8");
		InputStream in = FRContext.getCurrentEnv().readResource(resource);
		OutputStream out = res.getOutputStream();
		if (in != null) {
			try {
				// The bytes are copied unchanged, and the file's own encoding is not converted to
				// the declared UTF-8.
				Utils.copyBinaryTo(in, out);
			} finally {
				in.close();
			}
		}
		out.flush();
		out.close();
	}
}
