/*
 * Exposes admin-only tag listing and deletion under v1/tags. Each handler first asserts that the
 * current Spring Security authentication belongs to an admin, then calls the injected tag
 * repository. Delete looks the tag up before removing it, so a missing tag answers 404 instead of
 * reaching the delete call.
 */
package org.jalrenor.mc.tags.pub.v1;

import jakarta.inject.Inject;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.Path;
import jakarta.ws.rs.PathParam;
import jakarta.ws.rs.Produces;
import jakarta.ws.rs.core.MediaType;
import jakarta.ws.rs.core.Response;

import java.text.MessageFormat;
import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.jalrenor.mc.tags.repository.TagRepository;
import org.springframework.security.core.context.SecurityContextHolder;

@Path("{version:v1}/tags")
@Slf4j
@Consumes({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
@Produces({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
public class TagPublicResource {
    private TagRepository tagRepository;
    private final AuthorizationService authorizationService;

    @Inject
    public TagPublicResource(TagRepository tagRepository, AuthorizationService authorizationService) {
        this.tagRepository = tagRepository;
        this.authorizationService = authorizationService;
    }

    @GET
    @Consumes(value = {"*/*"})
    public List<String> findAll(){
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        return tagRepository.findAll();
    }

    @DELETE
    @Path(value = "{tag}")
    public Response delete(@PathParam(value = "tag") @NotNull @Valid org.jalrenor.mc.tags.ui.v1.TagRequest tagRequest){
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        final var tag = tagRepository
                .findByValue(tagRequest.getTag())
                .orElseThrow(() ->
                        new NotFoundException(MessageFormat.format("Tag {0} was not found.", tagRequest)));

        // Deletes the stored value returned by the lookup; if the row vanishes in between, the
        // repository's gone mapping yields 410.
        tagRepository.delete(tag);
        // Success is 204 No Content with no body.
        return Response.noContent().build();
    }
}
