package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.google.common.io.CharStreams;
import com.sun.net.httpserver.HttpServer;

public class AxiomaWriterTest {

    private HttpServer server;
    /** method, X-Id header and body of each request received */
    private final List<String> received = new ArrayList<String>();

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = CharStreams.toString(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Id") + " " + body);
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private Properties http(String path) {
        Properties props = new Properties();
        props.setProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        props.setProperty("http-headers", "X-Id=7");
        return props;
    }

    @Test
    public void putIsTheDefaultVerb() throws IOException {
        AxiomaWriter.write(http("/trades"), null, "<trades/>", false);
        assertEquals("[PUT 7 <trades/>]", received.toString());
    }
}
