/*
 * A checked exception that carries only a message.
 */
package com.fr.base.dav;

public class EnvException extends Exception {

    public EnvException(String message) {
        super(message);
    }
}
