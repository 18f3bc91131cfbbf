/*
 * Admin-only REST endpoints under ui/v1/tags that list, create, rename and delete tags by handing
 * the work to TagRepository. Each method first checks for admin rights on the current Spring
 * Security authentication. TagRequest input comes from the path or the body and is validated.
 * Delete and update look the tag up first, so an unknown tag yields 404 before anything changes.
 * Writes return 204 No Content.
 */
package org.jalrenor.mc.tags.ui.v1;

import jakarta.inject.Inject;
import jakarta.validation.Valid;
import jakarta.validation.constraints.NotNull;
import jakarta.ws.rs.Consumes;
import jakarta.ws.rs.DELETE;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.NotFoundException;
import jakarta.ws.rs.POST;
import jakarta.ws.rs.PUT;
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

@Slf4j
@Path("ui/{version:v1}/tags")
@Consumes({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
@Produces({MediaType.TEXT_PLAIN, MediaType.APPLICATION_JSON})
public class TagUiResource {
    private TagRepository tagRepository;
    private final AuthorizationService authorizationService;

    @Inject
    public TagUiResource(TagRepository tagRepository, AuthorizationService authorizationService) {
        this.tagRepository = tagRepository;
        this.authorizationService = authorizationService;
    }

    @GET
    @Consumes("*/*")
    public List<String> findAll() {
        // In every method the admin check comes before any repository call.
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        return tagRepository.findAll();
    }

    @POST
    public Response create(@NotNull @Valid TagRequest request) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        tagRepository.create(request.getTag());
        return Response.noContent().build();
    }

    @DELETE
    @Path("{tag}")
    public Response delete(@PathParam("tag") @NotNull @Valid TagRequest tagRequest) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        // The value returned by findByValue, not the request text, is what gets deleted. A missing
        // tag raises NotFoundException, which is answered as 404.
        var value = tagRepository.findByValue(tagRequest.getTag())
                .orElseThrow(() -> new NotFoundException(MessageFormat.format("Tag {0} was not found.", tagRequest)));
        tagRepository.delete(value);
        return Response.noContent().build();
    }

    @PUT
    @Path("{tag}")
    public Response update(@PathParam("tag") @NotNull @Valid TagRequest currentTag, @NotNull @Valid TagRequest updatedTag) {
        authorizationService.assertAdmin(SecurityContextHolder.getContext().getAuthentication());
        var existingTag = tagRepository.findByValue(currentTag.getTag())
                .orElseThrow(() -> new NotFoundException(MessageFormat.format("Tag {0} was not found.", currentTag)));
        tagRepository.update(existingTag, updatedTag.getTag());
        return Response.noContent().build();
    }
}
