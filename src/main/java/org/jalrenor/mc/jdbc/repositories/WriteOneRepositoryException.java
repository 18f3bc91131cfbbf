package org.jalrenor.mc.jdbc.repositories;

/**
 * A write that was meant to change one row changed none.
 */
public class WriteOneRepositoryException extends Exception {
    public WriteOneRepositoryException(String message) {
        super(message);
    }
}
