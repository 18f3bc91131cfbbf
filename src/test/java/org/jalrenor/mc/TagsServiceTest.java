/*
 * End-to-end tests that start the real server through Main.start on a free port, against the
 * database named by tags.jdbc.url, and send it HTTP requests with Basic credentials. Each test
 * starts from an empty tags table and seeds rows through the admin POST endpoint, so most tests
 * also rely on create working. Expected lists are compared as exact JSON text. The last two tests
 * call the repository facade and the list reader directly, without HTTP.
 */
package org.jalrenor.mc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jakarta.ws.rs.core.MediaType;

import java.io.ByteArrayInputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import org.glassfish.grizzly.http.server.HttpServer;
import org.jalrenor.mc.jdbc.repositories.TagFeatureRepositoryFacade;
import org.jalrenor.mc.tags.TagGoneException;
import org.jalrenor.mc.tags.TagListRequestReader;
import org.jalrenor.mc.tags.ui.v1.TagRequest;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.postgresql.ds.PGSimpleDataSource;

class TagsServiceTest {
    private static final String JDBC_URL = System.getProperty("tags.jdbc.url", Main.DEFAULT_JDBC_URL);
    private static final HttpClient CLIENT = HttpClient.newBuilder().version(HttpClient.Version.HTTP_1_1).build();
    private static final PGSimpleDataSource DATA_SOURCE = new PGSimpleDataSource();
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port. The next line reads the port actually bound
        // from the listener that Grizzly's factory names "grizzly".
        server = Main.start(JDBC_URL, URI.create("http://localhost:0/"));
        base = "http://localhost:" + server.getListener("grizzly").getPort() + "/";
        DATA_SOURCE.setURL(JDBC_URL);
    }

    @AfterAll
    static void stop() {
        server.shutdownNow();
    }

    @BeforeEach
    void clear() throws Exception {
        // Rows are deleted but the table is kept, so the schema from Main.start stays. All tests
        // share one server and database, so running them in parallel would let one test's clear
        // remove another's rows.
        try (var conn = DATA_SOURCE.getConnection(); var stmt = conn.createStatement()) {
            stmt.execute("DELETE FROM tags");
        }
    }

    /** Sends a request as user (whose password is its name), or anonymously when user is null. */
    private static HttpResponse<String> call(String user, String method, String path, String contentType, String body) throws Exception {
        // A null body sends none, as for GET and DELETE, and a null content type sends no header.
        var request = HttpRequest.newBuilder(URI.create(base + path))
                .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
        if (contentType != null) {
            request.header("Content-Type", contentType);
        }
        if (user != null) {
            request.header("Authorization", "Basic " + Base64.getEncoder().encodeToString((user + ":" + user).getBytes(StandardCharsets.UTF_8)));
        }
        return CLIENT.send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    private static int admin(String method, String path, String body) throws Exception {
        return call("admin", method, path, MediaType.TEXT_PLAIN, body).statusCode();
    }

    private static void assertTags(String expected) throws Exception {
        // The body is compared as a string, so both the order and the JSON spacing must match.
        assertEquals(expected, call("admin", "GET", "ui/v1/tags", null, null).body());
    }

    @Test
    void uiListsAllTags() throws Exception {
        admin("POST", "ui/v1/tags", "qa");
        admin("POST", "ui/v1/tags", "dev");
        // The tags are created as qa then dev but listed as dev, qa, because the list is sorted
        // rather than kept in insertion order.
        var response = call("admin", "GET", "ui/v1/tags", null, null);
        assertEquals(200, response.statusCode());
        assertEquals("[\"dev\",\"qa\"]", response.body());
    }

    @Test
    void uiCreatesFromTextBody() throws Exception {
        assertEquals(204, admin("POST", "ui/v1/tags", "dev"));
        assertTags("[\"dev\"]");
    }

    @Test
    void uiCreatesFromJsonBody() throws Exception {
        // The body is a JSON string literal, quotes included.
        assertEquals(204, call("admin", "POST", "ui/v1/tags", MediaType.APPLICATION_JSON, "\"qa\"").statusCode());
        assertTags("[\"qa\"]");
    }

    @Test
    void uiRenames() throws Exception {
        admin("POST", "ui/v1/tags", "dev");
        // The path names the old value and the body the new one.
        assertEquals(204, admin("PUT", "ui/v1/tags/dev", "prod"));
        assertTags("[\"prod\"]");
    }

    @Test
    void uiDeletes() throws Exception {
        admin("POST", "ui/v1/tags", "dev");
        assertEquals(204, admin("DELETE", "ui/v1/tags/dev", null));
        assertTags("[]");
    }

    @Test
    void publicListsAllTags() throws Exception {
        admin("POST", "ui/v1/tags", "dev");
        var response = call("admin", "GET", "v1/tags", null, null);
        assertEquals(200, response.statusCode());
        assertEquals("[\"dev\"]", response.body());
    }

    @Test
    void publicDeletes() throws Exception {
        admin("POST", "ui/v1/tags", "dev");
        assertEquals(204, admin("DELETE", "v1/tags/dev", null));
        assertTags("[]");
    }

    @Test
    void onlyAnAdminMayUseAnyEndpoint() throws Exception {
        admin("POST", "ui/v1/tags", "dev");
        // Covers a signed-in user without the admin role and, as null, an anonymous caller. Each
        // of the six endpoints must answer 403, and the final check shows that nothing changed.
        for (var user : new String[]{"user", null}) {
            assertEquals(403, call(user, "GET", "ui/v1/tags", null, null).statusCode());
            assertEquals(403, call(user, "POST", "ui/v1/tags", MediaType.TEXT_PLAIN, "qa").statusCode());
            assertEquals(403, call(user, "PUT", "ui/v1/tags/dev", MediaType.TEXT_PLAIN, "qa").statusCode());
            assertEquals(403, call(user, "DELETE", "ui/v1/tags/dev", null, null).statusCode());
            assertEquals(403, call(user, "GET", "v1/tags", null, null).statusCode());
            assertEquals(403, call(user, "DELETE", "v1/tags/dev", null, null).statusCode());
        }
        assertTags("[\"dev\"]");
    }

    @Test
    void duplicatesConflict() throws Exception {
        admin("POST", "ui/v1/tags", "dev");
        admin("POST", "ui/v1/tags", "qa");
        // Both a second create and a rename onto an existing value answer 409 and leave both rows
        // as they were.
        assertEquals(409, admin("POST", "ui/v1/tags", "dev"));
        assertEquals(409, admin("PUT", "ui/v1/tags/qa", "dev"));
        assertTags("[\"dev\",\"qa\"]");
    }

    @Test
    void missingTagsAreNotFound() throws Exception {
        // The table is empty, so the rename and both deletes target a tag that is not there.
        assertEquals(404, admin("PUT", "ui/v1/tags/dev", "qa"));
        assertEquals(404, admin("DELETE", "ui/v1/tags/dev", null));
        assertEquals(404, admin("DELETE", "v1/tags/dev", null));
    }

    @Test
    void invalidTagsAreBadRequests() throws Exception {
        // Both values are refused with 400, and nothing is stored.
        assertEquals(400, admin("POST", "ui/v1/tags", "A"));
        assertEquals(400, admin("POST", "ui/v1/tags", ""));
        assertTags("[]");
    }

    @Test
    void facadeAnswersGoneWhenTheRowVanishedUnderAWrite() {
        var facade = new TagFeatureRepositoryFacade(DATA_SOURCE);
        // For the same missing tag, HTTP answers 404, while the facade called directly on the
        // empty table throws TagGoneException with 410.
        assertEquals(410, assertThrows(TagGoneException.class, () -> facade.update("dev", "qa")).getResponse().getStatus());
        assertEquals(410, assertThrows(TagGoneException.class, () -> facade.delete("dev")).getResponse().getStatus());
    }

    @Test
    void listReaderReadsJsonArray() throws Exception {
        // Only the media type and the stream are given; the other readFrom arguments are null, so
        // this passes only if the reader does not need them.
        var requests = new TagListRequestReader().readFrom(null, null, null, MediaType.APPLICATION_JSON_TYPE, null,
                new ByteArrayInputStream("[\"dev\",\"qa\"]".getBytes(StandardCharsets.UTF_8)));
        // Each array element becomes one TagRequest, in order.
        assertEquals(List.of("dev", "qa"), requests.stream().map(TagRequest::getTag).toList());
    }
}
