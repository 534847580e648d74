package com.fr.report.io;

/*
 * STAND-IN: no library available to this build writes Flash (SWF) movies, so this exporter
 * does not produce SWF. It refuses every export with an UnsupportedOperationException that
 * says so; FlashPrintService's PNG path (flash=false) prints the pages instead.
 */

import com.fr.report.PageSet;
import com.fr.report.WorkBook;

import java.io.OutputStream;

/**
 * Stand-in for the Flash movie exporter of the flash print service: SWF output is not
 * available, every export fails with a message saying so.
 */
public class SWFExporter extends AbstractExporter {
	public static final String NOT_AVAILABLE = "SWF export is not available: no SWF writer library is part of this build; print as PNG instead";

	public void export(OutputStream os, WorkBook workBook) throws Exception {
		throw new UnsupportedOperationException(NOT_AVAILABLE);
	}

	public void export(OutputStream os, PageSet pageSet) throws Exception {
		throw new UnsupportedOperationException(NOT_AVAILABLE);
	}
}
