/*
 * Reads a workbook from a file by opening a stream, passing it to the stream-based generate, then
 * closing it.
 */
package com.fr.report.io;

import com.fr.report.WorkBook;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class AbstractImporter implements Importer {

    public WorkBook generate(File file) throws Exception {
        InputStream inputstream = new FileInputStream(file);
        WorkBook wb = generate(inputstream);
        inputstream.close();
        return wb;
    }

}
