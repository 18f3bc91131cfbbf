/*
 * Admits a caller only when its Spring Security authentication is signed in and holds ROLE_ADMIN;
 * anything else ends the request with 403.
 */
package org.jalrenor.mc.serversecurity.service;

import jakarta.ws.rs.ForbiddenException;

import org.springframework.security.core.Authentication;
import org.springframework.security.core.authority.AuthorityUtils;

public class AuthorizationService {
    private static final String ADMIN_AUTHORITY = "ROLE_ADMIN";

    /**
     * Returns when the caller is signed in as an admin, and answers 403 otherwise.
     */
    public void assertAdmin(Authentication authentication) {
        // A null authentication fails first, so getAuthorities is never reached on null.
        if (authentication == null || !authentication.isAuthenticated()
                || !AuthorityUtils.authorityListToSet(authentication.getAuthorities()).contains(ADMIN_AUTHORITY)) {
            throw new ForbiddenException();
        }
    }
}
