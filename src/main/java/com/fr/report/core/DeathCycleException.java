/*
 * Unchecked exception with an optional message, so callers need not declare it.
 */
package com.fr.report.core;

/**
 * 死循环异常
 */
public class DeathCycleException extends RuntimeException {

    public DeathCycleException() {

    }

    public DeathCycleException(java.lang.String message) {
        super(message);
    }

}
