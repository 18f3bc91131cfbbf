/*
 * Stand-in for the sign-in service, which is not part of this project. It checks HTTP Basic
 * credentials against the users in stubs/users.properties and puts the result into
 * SecurityContextHolder for the one request. No credentials, or wrong ones, leave it empty.
 */
package org.jalrenor.mc.serversecurity.stub;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerRequestFilter;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.HttpHeaders;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.springframework.security.authentication.AuthenticationProvider;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.authentication.dao.DaoAuthenticationProvider;
import org.springframework.security.core.AuthenticationException;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.security.provisioning.InMemoryUserDetailsManager;

public class BasicSignInFilter implements ContainerRequestFilter, ContainerResponseFilter {
    private static final String BASIC = "Basic ";

    private final AuthenticationProvider authenticationProvider;

    public BasicSignInFilter() throws IOException {
        var users = new Properties();
        try (var in = BasicSignInFilter.class.getResourceAsStream("/users.properties")) {
            users.load(in);
        }
        authenticationProvider = new DaoAuthenticationProvider(new InMemoryUserDetailsManager(users));
    }

    @Override
    public void filter(ContainerRequestContext request) {
        SecurityContextHolder.clearContext();
        var header = request.getHeaderString(HttpHeaders.AUTHORIZATION);
        if (header == null || !header.startsWith(BASIC)) {
            return;
        }
        var credentials = new String(Base64.getDecoder().decode(header.substring(BASIC.length())),
                StandardCharsets.UTF_8).split(":", 2);
        try {
            SecurityContextHolder.getContext().setAuthentication(authenticationProvider.authenticate(
                    UsernamePasswordAuthenticationToken.unauthenticated(credentials[0],
                            credentials.length > 1 ? credentials[1] : "")));
        } catch (AuthenticationException ex) {
            // Wrong credentials leave the caller anonymous.
        }
    }

    @Override
    public void filter(ContainerRequestContext request, ContainerResponseContext response) {
        SecurityContextHolder.clearContext();
    }
}
