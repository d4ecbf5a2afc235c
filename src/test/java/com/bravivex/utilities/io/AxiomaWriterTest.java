/*
 * Tests AxiomaWriter.write against a local HTTP server and temporary files. The server records
 * each request's method, X-Id header and body, and answers 500 on /fail and 204 everywhere else.
 * PUT and POST go through; GET and an ftp URL are refused, and a 500 answer becomes an
 * IOException. A file is written by path or by file URL, unless the last argument is true and the
 * file already exists.
 */
package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.io.CharStreams;
import com.sun.net.httpserver.HttpServer;

public class AxiomaWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;
    /** method, X-Id header and body of each request received */
    private final List<String> received = new ArrayList<String>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system choose a free port, which server.getAddress reads back when the
        // URL is built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = CharStreams.toString(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            received.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Id") + " " + body);
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/fail") ? 500 : 204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Puts the target URL under the key "url". The server expects the http-headers entry X-Id=7 to
     * arrive as header X-Id with value 7.
     */
    private Properties http(String path) {
        Properties props = new Properties();
        props.setProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        props.setProperty("http-headers", "X-Id=7");
        return props;
    }

    @Test
    public void putIsTheDefaultVerb() throws IOException {
        // Even with a null key the request reaches the url property's address, and with no
        // http-write-verb set it is a PUT.
        AxiomaWriter.write(http("/trades"), null, "<trades/>", false);
        assertEquals("[PUT 7 <trades/>]", received.toString());
    }

    @Test
    public void postGetAndAFailedAnswer() throws IOException {
        Properties post = http("/trades");
        // The lowercase verb post still gives a POST, so the verb is matched regardless of case.
        post.setProperty("http-write-verb", "post");
        AxiomaWriter.write(post, "url", "<trade id=\"\u00e9\"/>", false);
        // The server decodes the body as UTF-8 and the é comes back unchanged.
        assertEquals("[POST 7 <trade id=\"\u00e9\"/>]", received.toString());

        Properties get = http("/trades");
        get.setProperty("http-write-verb", "GET");
        // GET is refused as a write verb with IllegalArgumentException; a 500 from /fail becomes
        // an IOException, and an ftp URL is refused with IllegalArgumentException.
        assertRefused(get, IllegalArgumentException.class);
        assertRefused(http("/fail"), IOException.class);
        Properties ftp = new Properties();
        ftp.setProperty("url", "ftp://127.0.0.1/trades.xml");
        assertRefused(ftp, IllegalArgumentException.class);
    }

    private static void assertRefused(Properties props, Class<? extends Exception> type) {
        try {
            AxiomaWriter.write(props, "url", "<trades/>", false);
            fail("expected " + type.getSimpleName());
        } catch (Exception e) {
            // The exact class is compared, so a subclass of the expected exception fails the test.
            assertEquals(type, e.getClass());
        }
    }

    @Test
    public void filePathOrFileUrlWrittenUnlessItMustNotExist() throws IOException {
        File file = folder.newFile("trades.xml");
        Properties props = new Properties();
        props.setProperty("out", file.getPath());
        AxiomaWriter.write(props, "out", "<trades/>", false);
        assertEquals("<trades/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));

        // The same file reached through a file: URL is overwritten too.
        props.setProperty("out", file.toURI().toString());
        AxiomaWriter.write(props, "out", "<more/>", false);
        assertEquals("<more/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        try {
            // With the last argument true, the existing file is refused with an IOException and
            // its content is left as it was.
            AxiomaWriter.write(props, "out", "<lost/>", true);
            fail("an existing file must be refused");
        } catch (IOException expected) {
            assertEquals("<more/>", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
    }
}
