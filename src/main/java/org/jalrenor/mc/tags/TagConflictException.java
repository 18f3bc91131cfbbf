/*
 * Signals that a tag already exists, answering the request with HTTP 409 Conflict and the given
 * cause.
 */
package org.jalrenor.mc.tags;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.core.Response;

public class TagConflictException extends ClientErrorException {
    public TagConflictException(Throwable cause) {
        super(Response.Status.CONFLICT, cause);
    }
}
