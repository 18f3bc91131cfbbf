/*
 * Carries one tag string and validates it: not blank, 2 to 50 characters, and only lowercase
 * letters, digits, underscore or hyphen, so "ab-1" passes and "A" fails.
 */
package org.jalrenor.mc.tags.pub.v1;

import com.fasterxml.jackson.annotation.JsonCreator;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.Data;
import lombok.experimental.Delegate;

@Data
public class TagRequest {
    private static final String TAG_REGEX = "^[a-z0-9_-]+$";
    @NotBlank
    @Size(min = 2, max = 50)
    @Pattern(regexp = TAG_REGEX)
    @Delegate
    private String tag;

    @Override
    public String toString() {
        // Returns the bare tag, which may be null.
        return tag;
    }

    @JsonCreator
    public TagRequest(final String tag) {
        this.tag = tag;
    }
}
