package com.fr.base.print;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import com.fr.report.ReportPage;

/**
 * Prints page sets on the printers of the machine the program runs on.
 */
public class PrintUtils {

	private PrintUtils() {
	}

	/**
	 * The names of the printers installed on this machine.
	 */
	public static String[] getSystemPrinterNameArray() {
		PrintService[] services = PrintServiceLookup.lookupPrintServices(null, null);
		// A null lookup result gives an empty array, never null.
		String[] names = new String[services == null ? 0 : services.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = services[i].getName();
		}
		return names;
	}

	/**
	 * Prints every page of the set, in order, each on its own sheet.
	 *
	 * @param set the pages
	 * @param showDialog whether the user first chooses the printer and options in the print
	 *        dialog; cancelling it prints nothing and gives false
	 * @param printerName the printer to use, or null for the default printer
	 * @return whether the job was sent
	 * @throws PrinterException when no printer of that name exists or printing fails
	 */
	public static boolean print(final PrintableSet set, boolean showDialog, String printerName)
			throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		// The printer is set before defaultPage is taken, so the fallback page format is asked of
		// the chosen printer.
		if (printerName != null) {
			PrintService service = findPrintService(printerName);
			if (service == null) {
				throw new PrinterException("No printer named \"" + printerName + "\".");
			}
			job.setPrintService(service);
		}
		job.setPageable(toPageable(set, job.defaultPage()));
		// The dialog is shown only when asked for, and only after the pages are set, so it already
		// has the page count.
		if (showDialog && !job.printDialog()) {
			return false;
		}
		job.print();
		return true;
	}

	/**
	 * The pages as the job takes them: each on its own page format where it is a report page,
	 * else on the given one.
	 */
	static Pageable toPageable(final PrintableSet set, final PageFormat defaultFormat) {
		return new Pageable() {
			public int getNumberOfPages() {
				// This is read on every call, so a set that grows between calls reports the new
				// size.
				return set.size();
			}

			public PageFormat getPageFormat(int pageIndex) {
				Printable page = set.getPrintable(pageIndex);
				// Only a ReportPage carries its own format; it gets the job's default to fall back
				// on.
				return page instanceof ReportPage ? ((ReportPage) page).getPageFormat(defaultFormat) : defaultFormat;
			}

			public Printable getPrintable(int pageIndex) {
				final Printable page = set.getPrintable(pageIndex);
				return new Printable() {
					// The index from the job is ignored. The job's page count comes only from
					// getNumberOfPages.
					public int print(Graphics g, PageFormat pageFormat, int index) throws PrinterException {
						// the page draws itself as a whole, so it is asked for its own first page
						return page == null ? NO_SUCH_PAGE : page.print(g, pageFormat, 0);
					}
				};
			}
		};
	}

	private static PrintService findPrintService(String name) {
		PrintService[] services = PrinterJob.lookupPrintServices();
		for (int i = 0; services != null && i < services.length; i++) {
			// The name must match exactly, letter case included.
			if (name.equals(services[i].getName())) {
				return services[i];
			}
		}
		return null;
	}
}
