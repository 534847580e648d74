package com.fr.base.cache;

/**
 * Thrown when a cache, its store or one of its listeners fails.
 */
public class CacheException extends RuntimeException {

	public CacheException() {
		super();
	}

	public CacheException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying failure as the cause, so its stack trace is not lost.
	 */
	public CacheException(String message, Throwable cause) {
		super(message, cause);
	}

	public CacheException(Throwable cause) {
		super(cause);
	}
}
