package org.jalrenor.mc.jdbc.repositories;

/**
 * A write would have stored a value that a unique key already holds.
 */
public class DuplicateKeyException extends Exception {
    public DuplicateKeyException(Throwable cause) {
        super(cause);
    }
}
