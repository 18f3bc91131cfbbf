/*
 * Lets JAX-RS read a request body declared as List<TagRequest>: the body is parsed as a JSON array
 * of strings, and each string is wrapped in a TagRequest.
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
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.jalrenor.mc.common.util.ObjectMappers;
import org.jalrenor.mc.tags.ui.v1.TagRequest;

@Provider
public class TagListRequestReader implements MessageBodyReader<List<TagRequest>> {
    @Override
    public boolean isReadable(Class<?> type, Type genericType, Annotation[] annotations, MediaType mediaType) {
        // Only a parameterized generic type carries the element type, so a raw List is rejected.
        if (genericType instanceof ParameterizedType) {
            var pt = (ParameterizedType) genericType;
            // Needs exactly List with the single argument TagRequest, so List<String> or
            // ArrayList<TagRequest> fail; the media type is not checked.
            return pt.getRawType().equals(List.class) && Arrays.equals(pt.getActualTypeArguments(), new Class[]{TagRequest.class});
        }
        return false;
    }

    @Override
    public List<TagRequest> readFrom(Class<List<TagRequest>> type, Type genericType, Annotation[] annotations, MediaType mediaType, MultivaluedMap<String, String> httpHeaders, InputStream entityStream) throws IOException, WebApplicationException {
        // A body such as ["ab","cd"] yields two requests, while a JSON object inside the array
        // makes parsing throw.
        var values = ObjectMappers.objectMapper().readValue(entityStream, String[].class);
        return Arrays.stream(values).map(TagRequest::new).collect(Collectors.toList());
    }
}
