/*
 * Runs the SQL for the tags table on a connection that the caller supplies and keeps open;
 * statements and result sets are closed here, but the connection never is. Writes turn the
 * database's unique-violation and deadlock SQL states into checked exceptions and report a write
 * that matched no row. Every other SQL failure is rethrown unchanged.
 */
package org.jalrenor.mc.jdbc.repositories;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;

/**
 * JDBC access to the tags table on one connection.
 */
@AllArgsConstructor
public class TagRepository {
    /**
     * PostgreSQL SQLSTATE codes, compared against getSQLState of a failed statement.
     */
    private static final String UNIQUE_VIOLATION = "23505";
    private static final String DEADLOCK_DETECTED = "40P01";

    private final Connection connection;

    public List<Tag> findAll() throws SQLException {
        // An empty table gives an empty list, not null. ORDER BY sorts the list by value rather
        // than by insertion order.
        try (var stmt = connection.prepareStatement("SELECT value FROM tags ORDER BY value");
             var rs = stmt.executeQuery()) {
            var tags = new ArrayList<Tag>();
            while (rs.next()) {
                tags.add(Tag.builder().value(rs.getString(1)).build());
            }
            return tags;
        }
    }

    /**
     * @return The tag with that value, or null when there is none.
     */
    public Tag findByValue(String value) throws SQLException {
        try (var stmt = connection.prepareStatement("SELECT value FROM tags WHERE value = ?")) {
            stmt.setString(1, value);
            try (var rs = stmt.executeQuery()) {
                return rs.next() ? Tag.builder().value(rs.getString(1)).build() : null;
            }
        }
    }

    public void create(Tag tag) throws SQLException, DuplicateKeyException, TransactionDeadlockException {
        try {
            executeUpdate("INSERT INTO tags (value) VALUES (?)", tag.getValue());
        } catch (SQLException ex) {
            throw duplicateOrDeadlock(ex);
        }
    }

    public void update(String oldValue, String newValue)
            throws SQLException, DuplicateKeyException, WriteOneRepositoryException, TransactionDeadlockException {
        try {
            // Parameter order must match the placeholders: newValue fills SET and oldValue fills
            // WHERE.
            writeOne("UPDATE tags SET value = ? WHERE value = ?", newValue, oldValue);
        } catch (SQLException ex) {
            throw duplicateOrDeadlock(ex);
        }
    }

    public void delete(String value) throws SQLException, WriteOneRepositoryException, TransactionDeadlockException {
        try {
            // A DELETE stores no value, so only the deadlock state is translated.
            writeOne("DELETE FROM tags WHERE value = ?", value);
        } catch (SQLException ex) {
            throw deadlock(ex);
        }
    }

    private void writeOne(String sql, String... values) throws SQLException, WriteOneRepositoryException {
        // Zero changed rows means no row held the value, e.g. update("dev", "qa") on an empty
        // table.
        if (executeUpdate(sql, values) == 0) {
            throw new WriteOneRepositoryException("No tag row was changed.");
        }
    }

    private int executeUpdate(String sql, String... values) throws SQLException {
        try (var stmt = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                stmt.setString(i + 1, values[i]);
            }
            return stmt.executeUpdate();
        }
    }

    /**
     * Either throws the translated exception or returns the original for the caller to throw,
     * which is why callers write throw duplicateOrDeadlock(ex). A null SQL state matches neither
     * constant and is returned.
     */
    private static SQLException duplicateOrDeadlock(SQLException ex) throws DuplicateKeyException, TransactionDeadlockException {
        if (UNIQUE_VIOLATION.equals(ex.getSQLState())) {
            throw new DuplicateKeyException(ex);
        }
        return deadlock(ex);
    }

    private static SQLException deadlock(SQLException ex) throws TransactionDeadlockException {
        if (DEADLOCK_DETECTED.equals(ex.getSQLState())) {
            throw new TransactionDeadlockException(ex);
        }
        return ex;
    }
}
