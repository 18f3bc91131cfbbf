/*
 * Adapts the JDBC tag repository to the tag feature's string-based repository interface. Reads run
 * through the job runner with the data source, while each write opens its own connection in
 * try-with-resources, which closes it on exit. Every call asks the factory for a repository bound
 * to the current connection. Writes turn persistence failures into HTTP-level tag exceptions or an
 * unrecoverable repository error.
 */
package org.jalrenor.mc.jdbc.repositories;

import jakarta.inject.Inject;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.val;

import org.jalrenor.mc.tags.TagConflictException;
import org.jalrenor.mc.tags.TagGoneException;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class TagFeatureRepositoryFacade implements org.jalrenor.mc.tags.repository.TagRepository {
    private final DataSource dataSource;
    private final DatabaseJobRunner databaseJobRunner;
    private final RepositoryFactory<org.jalrenor.mc.jdbc.repositories.TagRepository> tagRepositoryFactory;

    @Inject
    public TagFeatureRepositoryFacade(DataSource dataSource) {
        // Default wiring for injection: a new job runner, plus the repository's connection
        // constructor as the factory.
        this(dataSource, new DatabaseJobRunner(), org.jalrenor.mc.jdbc.repositories.TagRepository::new);
    }

    @Override
    public List<String> findAll() {
        return databaseJobRunner.runJob(dataSource,conn -> {
            // Maps each stored tag to its value string, keeping the repository's order.
            return tagRepositoryFactory.create(conn).findAll().stream().map(v -> v.getValue()).collect(Collectors.toList());
        });
    }

    @Override
    public Optional<String> findByValue(String tag) {
        return databaseJobRunner.runJob(dataSource, conn -> {
            val objTag = tagRepositoryFactory.create(conn).findByValue(tag);
            // A null lookup result means no match and becomes an empty Optional.
            if(objTag!=null){
                return Optional.of(objTag.getValue());
            }
            else return Optional.empty();
        });
    }

    @Override
    public void update(String oldValue, String newValue){
        try (Connection conn = dataSource.getConnection()) {
            tagRepositoryFactory.create(conn).update(oldValue, newValue);
        } catch (DuplicateKeyException ex) {
            throw new TagConflictException(ex);
        } catch (WriteOneRepositoryException ex) {
            throw new TagGoneException(ex);
        } catch (SQLException | TransactionDeadlockException ex) {
            throw new UnrecoverableRepositoryException(ex);
        }
    }

    @Override
    public void create(String value) {
        try (Connection conn = dataSource.getConnection()) {
            tagRepositoryFactory.create(conn).create(Tag.builder().value(value).build());
        } catch (DuplicateKeyException ex) {
            throw new TagConflictException(ex);
        } catch (SQLException | TransactionDeadlockException ex) {
            throw new UnrecoverableRepositoryException(ex);
        }
    }

    @Override
    public void delete(String value){
        try (Connection conn = dataSource.getConnection()) {
            tagRepositoryFactory.create(conn).delete(value);
        } catch (WriteOneRepositoryException ex) {
            throw new TagGoneException(ex);
        } catch (SQLException | TransactionDeadlockException ex) {
            throw new UnrecoverableRepositoryException(ex);
        }
    }
}
