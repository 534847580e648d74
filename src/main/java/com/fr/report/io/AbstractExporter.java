/*
 * Base class for exporters. A template is exported only when it is a WorkBook, through the
 * subclass's WorkBook export; any other template, and a page set unless overridden, writes
 * nothing.
 */
package com.fr.report.io;

import com.fr.report.PageSet;
import com.fr.report.WorkBook;
import com.fr.report.WorkBookTemplate;

import java.io.OutputStream;

public abstract class AbstractExporter implements Exporter {

    public abstract void export(OutputStream out, WorkBook book) throws java.lang.Exception;

    public void export(OutputStream out, PageSet pageSet) throws Exception {
    }

    public void export(OutputStream out, WorkBookTemplate workBookTemplate) throws java.lang.Exception {
        if (workBookTemplate instanceof WorkBook) {
            export(out, (WorkBook) workBookTemplate);
        }
    }

}
