/*
 * A single tag value that must be non-blank, 2 to 50 characters long and contain only lowercase
 * letters, digits, underscore and hyphen; Jackson builds it through the all-args constructor.
 */
package org.jalrenor.mc.tags.ui.v1;

import com.fasterxml.jackson.annotation.JsonCreator;

import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.Pattern;
import jakarta.validation.constraints.Size;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.experimental.Delegate;

@Data
@AllArgsConstructor(onConstructor_ = @JsonCreator)
public class TagRequest {
    private static final String TAG_REGEX = "^[a-z0-9_-]+$";

    @NotBlank
    @Size(min = 2, max = 50)
    @Pattern(regexp = TAG_REGEX)
    @Delegate
    private String tag;

    @Override
    public String toString() {
        // Returns only the bare tag, so message formatting shows the value itself.
        return tag;
    }
}
