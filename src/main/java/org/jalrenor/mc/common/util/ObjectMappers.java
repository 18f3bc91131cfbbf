package org.jalrenor.mc.common.util;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Holds the one Jackson mapper that the body readers share.
 */
public final class ObjectMappers {
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper();

    private ObjectMappers() {
    }

    public static ObjectMapper objectMapper() {
        return OBJECT_MAPPER;
    }
}
