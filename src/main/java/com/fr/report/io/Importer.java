/*
 * Declares the contract that builds a WorkBook from an input stream.
 */
package com.fr.report.io;

import com.fr.report.WorkBook;

import java.io.InputStream;

/**
 * Importer interface
 */
public interface Importer {
    public WorkBook generate(InputStream is) throws Exception;
}
