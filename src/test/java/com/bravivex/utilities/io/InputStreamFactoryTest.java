package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.common.io.CharStreams;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpServer;

public class InputStreamFactoryTest {

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/secure", exchange -> {
            byte[] body = "secret data".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }).setAuthenticator(new BasicAuthenticator("test") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return "reader".equals(user) && "s3cret".equals(password);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Properties basicAuth(String password) {
        Properties props = new Properties();
        props.setProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/secure");
        props.setProperty("http-authentication", "BASIC");
        props.setProperty("http-username", "reader");
        props.setProperty("http-password",
                Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        return props;
    }

    @Test
    public void basicAuthWithScrambledPassword() throws IOException {
        try (InputStream in = InputStreamFactory.createAutoDetectCompressionInputStream(basicAuth("s3cret"))) {
            assertEquals("secret data", CharStreams.toString(new InputStreamReader(in, StandardCharsets.UTF_8)));
        }
        try {
            InputStreamFactory.createAutoDetectCompressionInputStream(basicAuth("wrong")).close();
            fail("a wrong password must be refused");
        } catch (IOException expected) {
            assertEquals(true, expected.getMessage().contains("401"));
        }
    }
}
