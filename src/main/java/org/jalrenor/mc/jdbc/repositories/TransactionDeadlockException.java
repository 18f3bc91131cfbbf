package org.jalrenor.mc.jdbc.repositories;

/**
 * The database ended the transaction to break a deadlock.
 */
public class TransactionDeadlockException extends Exception {
    public TransactionDeadlockException(Throwable cause) {
        super(cause);
    }
}
