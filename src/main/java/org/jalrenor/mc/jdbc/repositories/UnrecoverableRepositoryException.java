package org.jalrenor.mc.jdbc.repositories;

/**
 * A database failure that the caller cannot recover from.
 */
public class UnrecoverableRepositoryException extends RuntimeException {
    public UnrecoverableRepositoryException(Throwable cause) {
        super(cause);
    }
}
