/*
 * Serves the Acrobat Reader loading dialog as a template page, with no session, for the single op
 * dialog_acrobatreaderdialog.
 */
package com.fr.web.core.service;

import com.fr.base.core.util.TemplateUtils;

import java.util.Collections;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 *  加载Acrobat Reader程序.
 *
 */
public class LoadAcrobatReaderService extends NoSessionIDOPService {

    /**
     * Eagerly created single instance; the private constructor leaves getInstance as the only way
     * to obtain it.
     */
    private static LoadAcrobatReaderService SPECIAL_SERVICE = new LoadAcrobatReaderService();

    private LoadAcrobatReaderService() {

    }

    public static LoadAcrobatReaderService getInstance() {
        return SPECIAL_SERVICE;
    }

    public boolean accept(String op) {
        return op.equals("dialog_acrobatreaderdialog");
    }

    public void process(HttpServletRequest req, HttpServletResponse res)
            throws Exception {
        // Rendered with an empty map, so the template receives no request values.
        TemplateUtils.dealWithTemplate("/com/fr/web/core/dialog/loadAcrobatReader.html",
                res, Collections.EMPTY_MAP);
    }
}
