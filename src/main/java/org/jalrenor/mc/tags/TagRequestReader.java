/*
 * Reads a single TagRequest from the request body, choosing JSON parsing or raw text by the
 * request's media type.
 */
package org.jalrenor.mc.tags;

import jakarta.ws.rs.WebApplicationException;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.MultivaluedMap;
import jakarta.ws.rs.ext.MessageBodyReader;
import jakarta.ws.rs.ext.Provider;

import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.IOUtils;
import org.jalrenor.mc.common.util.ObjectMappers;
import org.jalrenor.mc.tags.ui.v1.TagRequest;

@Provider
public class TagRequestReader implements MessageBodyReader<TagRequest> {
    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Matches only this exact class, not subclasses, and ignores generics and media type.
        return type == TagRequest.class;
    }

    @Override
    public TagRequest readFrom(Class<TagRequest> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // application/json and wildcard types are parsed as a JSON TagRequest, while text/plain
        // and any other type fall through to the raw branch.
        if (MediaType.APPLICATION_JSON_TYPE.isCompatible(mediaType)) {
            return ObjectMappers.objectMapper().readValue(entityStream, TagRequest.class);
        } else {
            // Any other body is taken as the raw tag text
            var value = IOUtils.toString(entityStream, StandardCharsets.UTF_8);
            // The whole body is kept unchanged, so the trailing newline in "ab\n" stays part of
            // the tag.
            return new TagRequest(value);
        }
    }
}
