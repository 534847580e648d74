/*
 * Base for services that need the session ID but not the op: the four-argument process drops op
 * and calls the abstract three-argument form.
 */
package com.fr.web.core.service;

import com.fr.web.core.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class NoOPService implements Service {

    public void process(HttpServletRequest req, HttpServletResponse res,
                        String sessionID, String op)
            throws Exception {
        process(req, res, sessionID);
    }

    public abstract void process(HttpServletRequest req, HttpServletResponse res,
                                 String sessionID)
            throws Exception;
}
