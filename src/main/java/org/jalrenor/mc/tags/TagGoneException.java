/*
 * Signals that the targeted tag no longer exists, mapped to HTTP 410 Gone.
 */
package org.jalrenor.mc.tags;

import jakarta.ws.rs.ClientErrorException;
import jakarta.ws.rs.core.Response;

public class TagGoneException extends ClientErrorException {
    public TagGoneException(Throwable cause) {
        super(Response.Status.GONE, cause);
    }
}
