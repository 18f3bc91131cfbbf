package org.jalrenor.mc.tags.repository;

import java.util.List;
import java.util.Optional;

/**
 * Tags are plain strings with no separate id, so update and delete identify a tag by its current
 * value.
 */
public interface TagRepository {

    /**
     * @return A {@link List<String>} containing all tags
     */
    List<String> findAll();

    /**
     * Searches for a tag by its exact value.
     *
     * @param value The tag value.
     * @return An {@link Optional<String>} containing the tag if found, or empty if not found.
     */
    Optional<String> findByValue(String value);

    /**
     * Updates an existing tag.
     *
     * @param currentTag The current tag to be updated.
     * @param newTag     The new value for the tag.
     */
    void update(String currentTag, String newTag);

    /**
     * Creates a new tag.
     *
     * @param tag The tag to be created.
     */
    void create(String tag);

    /**
     * Deletes a tag.
     *
     * @param tag The tag to be deleted.
     */
    void delete(String tag);
}
