/*
 * Starts the tags service as a Grizzly server running Jersey. start runs schema.sql against the
 * database first, then registers the two tag resources, both body readers and the sign-in filter,
 * and binds one data source and one AuthorizationService for injection. main reads the two
 * settings, shuts the server down on JVM exit and then blocks.
 */
package org.jalrenor.mc;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.commons.io.IOUtils;
import org.glassfish.grizzly.http.server.HttpServer;
import org.glassfish.hk2.utilities.binding.AbstractBinder;
import org.glassfish.jersey.grizzly2.httpserver.GrizzlyHttpServerFactory;
import org.glassfish.jersey.server.ResourceConfig;
import org.jalrenor.mc.serversecurity.service.AuthorizationService;
import org.jalrenor.mc.serversecurity.stub.BasicSignInFilter;
import org.jalrenor.mc.tags.TagFeatureBinder;
import org.jalrenor.mc.tags.TagListRequestReader;
import org.jalrenor.mc.tags.TagRequestReader;
import org.jalrenor.mc.tags.pub.v1.TagPublicResource;
import org.jalrenor.mc.tags.ui.v1.TagUiResource;
import org.postgresql.ds.PGSimpleDataSource;

/**
 * Starts the tags service: settings are the system properties tags.jdbc.url and tags.base.uri.
 */
public class Main {
    /**
     * Used by main and by TagsServiceTest whenever tags.jdbc.url is not set.
     */
    static final String DEFAULT_JDBC_URL = "jdbc:postgresql://localhost:5432/test?user=postgres";

    public static void main(String[] args) throws Exception {
        var server = start(System.getProperty("tags.jdbc.url", DEFAULT_JDBC_URL),
                URI.create(System.getProperty("tags.base.uri", "http://localhost:8080/")));
        Runtime.getRuntime().addShutdownHook(new Thread(server::shutdownNow));
        // Joining its own thread never returns, so main stays alive while the server's threads
        // serve, and the shutdown hook is what stops the server.
        Thread.currentThread().join();
    }

    /**
     * Applies the schema to the database at jdbcUrl and serves both tag resources at baseUri.
     */
    public static HttpServer start(String jdbcUrl, URI baseUri) throws SQLException, IOException {
        var dataSource = new PGSimpleDataSource();
        dataSource.setURL(jdbcUrl);
        // The schema runs on every start, before the server exists. A failing script therefore
        // throws out of start with nothing listening, and the script must run again cleanly
        // against a database that already has its tables.
        try (var conn = dataSource.getConnection(); var stmt = conn.createStatement()) {
            stmt.execute(IOUtils.resourceToString("/schema.sql", StandardCharsets.UTF_8));
        }
        var config = new ResourceConfig(TagUiResource.class, TagPublicResource.class,
                TagRequestReader.class, TagListRequestReader.class, BasicSignInFilter.class)
                .register(new TagFeatureBinder())
                .register(new AbstractBinder() {
                    @Override
                    protected void configure() {
                        bind(dataSource).to(DataSource.class);
                        bind(new AuthorizationService()).to(AuthorizationService.class);
                    }
                });
        return GrizzlyHttpServerFactory.createHttpServer(baseUri, config);
    }
}
