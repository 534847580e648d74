/*
 * Answers the op "pause" by sleeping the request thread 200 ms and then writing "ok"; the session
 * ID is ignored.
 */
package com.fr.web.core.service;

import com.fr.web.core.Service;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 暂停200毫秒后返回ok
 * 
 */
public class PauseService implements Service{

	private static PauseService pauseService = new PauseService();
	private String pauseop = "pause";

	public final static PauseService getInstance(){

		return pauseService;

	}

	public boolean accept(String op){

		return pauseop.equals(op);

	}

	public void process(HttpServletRequest req, HttpServletResponse res, String sessionID, String op) throws Exception{
		// This call blocks the servlet thread that is handling the request for the full 200 ms.
		Thread.currentThread().sleep(200);
		PrintWriter pw = res.getWriter();
		pw.write("ok");
		pw.flush();
		pw.close();
	}

}
