package org.jalrenor.mc.jdbc.repositories;

import lombok.Builder;
import lombok.Value;

/**
 * One row of the tags table.
 */
@Value
@Builder
public class Tag {
    String value;
}
