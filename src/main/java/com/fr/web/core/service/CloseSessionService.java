/*
 * Handles op "closesessionid": closes the session named by the given ID through SessionDealWith
 * and then answers with the plain text "ok".
 */
package com.fr.web.core.service;

import com.fr.web.core.WebUtils;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 关闭session
 */
public class CloseSessionService extends NoOPService {

    /**
     * Created eagerly when the class loads and returned by every getInstance call.
     */
    private static CloseSessionService singCase = new CloseSessionService();

    private CloseSessionService() {
    }

    public static CloseSessionService getInstance() {
        return singCase;
    }

    /**
     * 关闭session,释放内存.
     *
     */
    public void process(HttpServletRequest req, HttpServletResponse res, String sessionID) throws Exception {
        SessionDealWith.closeSession(sessionID);
        PrintWriter writer = WebUtils.createPrintWriter(res);
        writer.write("ok");
        writer.flush();
        writer.close();
    }

    public boolean accept(String op) {
        // Only an exact, case-sensitive match on "closesessionid" is accepted.
        if ("closesessionid".equals(op)) {
            return true;
        }

        return false;
    }
}
