/*
 * Checked exception for failures while reading a data set; the constructors take a message, a
 * cause, both or neither.
 */
package com.fr.data;

/**
 * 数据集读取数据出错时抛出的异常.
 */
public class TableDataException extends Exception {
	private static final long serialVersionUID = 1L;

	public TableDataException() {
		super();
	}

	public TableDataException(String message) {
		super(message);
	}

	public TableDataException(String message, Throwable cause) {
		super(message, cause);
	}

	public TableDataException(Throwable cause) {
		super(cause);
	}
}
