package com.fr.report.core.barcode;

/**
 * Thrown when a text cannot be encoded in the chosen barcode symbology, or the bars cannot be
 * drawn.
 */
public class BarcodeException extends Exception {

	public BarcodeException(String message) {
		super(message);
	}

	/**
	 * Keeps the barbecue exception as the cause.
	 */
	public BarcodeException(String message, Throwable cause) {
		super(message, cause);
	}
}
