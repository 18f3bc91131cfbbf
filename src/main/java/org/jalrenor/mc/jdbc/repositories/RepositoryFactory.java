package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;

/**
 * Creates a repository that works on the given connection.
 */
@FunctionalInterface
public interface RepositoryFactory<R> {
    R create(Connection connection);
}
