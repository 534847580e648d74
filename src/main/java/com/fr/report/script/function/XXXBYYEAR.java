/*
 * Returns the name-error primitive for calls with fewer than four arguments and null for any other
 * call; both help texts are empty.
 */
package com.fr.report.script.function;

import com.fr.report.script.NormalFunction;
import com.fr.report.script.Primitive;

public class XXXBYYEAR extends NormalFunction {
    private static final long serialVersionUID = 1L;

    public Object run(Object[] args) {
        if (args.length < 4) {
            return Primitive.ERROR_NAME;
        }

        return null;
    }

    public String getCN() {
        return "";
    }

    public String getEN() {
        return "";
    }
}
