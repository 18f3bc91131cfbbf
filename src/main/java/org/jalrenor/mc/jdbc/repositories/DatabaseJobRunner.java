package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.SQLException;

import javax.sql.DataSource;

/**
 * Runs a job on a connection of its own, which is closed afterwards.
 */
public class DatabaseJobRunner {
    @FunctionalInterface
    public interface DatabaseJob<T> {
        T run(Connection connection) throws SQLException;
    }

    public <T> T runJob(DataSource dataSource, DatabaseJob<T> job) {
        try (Connection conn = dataSource.getConnection()) {
            return job.run(conn);
        } catch (SQLException ex) {
            throw new UnrecoverableRepositoryException(ex);
        }
    }
}
