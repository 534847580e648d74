/*
 * Base for services needing neither session ID nor op: the four-argument process passes on only
 * request and response.
 */
package com.fr.web.core.service;

import com.fr.web.core.Service;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class NoSessionIDOPService implements Service {

    public void process(HttpServletRequest req, HttpServletResponse res,
                        String sessionid, String op)
            throws Exception {
        process(req, res);
    }

    public abstract void process(HttpServletRequest req, HttpServletResponse res)
            throws Exception;
}
