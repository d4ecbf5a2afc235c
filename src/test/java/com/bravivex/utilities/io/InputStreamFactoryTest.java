/*
 * Exercises InputStreamFactory against a loopback HTTP server and temporary files, covering HTTP
 * reads with Basic authentication and extra request headers, compression found from the response
 * Content-Type or from the file, zip entry lookup, and charset choice from a byte order mark. Each
 * test gets a fresh server bound to a free port in startServer, which stopServer shuts down
 * afterwards. The http helper builds its url property from that port, so such properties only work
 * while the test runs. Streams are drained and closed through read, and isOpen confirms that a zip
 * file is released once its stream is closed.
 */
package com.bravivex.utilities.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.Properties;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.google.common.io.CharStreams;
import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class InputStreamFactoryTest {

    /**
     * JUnit gives each test its own folder and deletes it afterwards, so file names can repeat
     * across tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @Before
    public void startServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Shared by /open and /secure: with no X-Id header it answers a fixed body, and with X-Id
        // 7 and X-Mode full it answers "id 7 full", so a test can see which request headers
        // arrived.
        HttpHandler answer = exchange -> {
            String id = exchange.getRequestHeaders().getFirst("X-Id");
            byte[] body = (id == null ? "secret data" : "id " + id + " " + exchange.getRequestHeaders().getFirst("X-Mode"))
                    .getBytes(StandardCharsets.UTF_8);
            // The exact length is sent before the body, so it must equal the number of bytes
            // written below.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        };
        server.createContext("/open", answer);
        server.createContext("/packed", exchange -> {
            // The query alone picks the format: exactly "zip" gives a zip archive, and the only
            // other query the tests use, "gzip", gives gzip.
            boolean zip = exchange.getRequestURI().getQuery().equals("zip");
            byte[] body = zip ? zipOf("first") : gzipOf("unzipped");
            // The path has no file extension, so this header is the only hint the client gets
            // about the compression.
            exchange.getResponseHeaders().set("Content-Type", zip ? "application/zip" : "application/x-gzip");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        // Same handler, but behind Basic authentication in realm "test": a request without the
        // accepted user and password gets 401 and never reaches the handler.
        server.createContext("/secure", answer).setAuthenticator(new BasicAuthenticator("test") {
            @Override
            public boolean checkCredentials(String user, String password) {
                return "reader".equals(user) && "s3cret".equals(password);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    private Properties http(String path) {
        Properties props = new Properties();
        props.setProperty("url", "http://127.0.0.1:" + server.getAddress().getPort() + path);
        return props;
    }

    /**
     * Decodes the whole stream as UTF-8 and closes it even when reading fails.
     */
    private static String read(InputStream in) throws IOException {
        try (InputStream stream = in) {
            return CharStreams.toString(new InputStreamReader(stream, StandardCharsets.UTF_8));
        }
    }

    /**
     * The password goes into http-password Base64-encoded, so the factory has to decode it before
     * sending; the user name is the one the authenticator accepts.
     */
    private Properties basicAuth(String password) {
        Properties props = http("/secure");
        props.setProperty("http-authentication", "BASIC");
        props.setProperty("http-username", "reader");
        props.setProperty("http-password",
                Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8)));
        return props;
    }

    @Test
    public void basicAuthWithScrambledPassword() throws IOException {
        // The right password returns the body. With the wrong one the factory must throw while
        // opening, so close is only reached if it wrongly succeeds.
        assertEquals("secret data", read(InputStreamFactory.createAutoDetectCompressionInputStream(basicAuth("s3cret"))));
        try {
            InputStreamFactory.createAutoDetectCompressionInputStream(basicAuth("wrong")).close();
            fail("a wrong password must be refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().contains("401"));
        }
    }

    @Test
    public void httpWithExtraHeadersAndMissingPagesRefused() throws IOException {
        Properties props = http("/open");
        // Headers are name=value pairs split on semicolons; "broken" has no equals sign and must
        // be skipped without failing the request, and the echoed body proves both real headers
        // were sent.
        props.setProperty("http-headers", "X-Id=7;X-Mode=full;broken");
        assertEquals("id 7 full", read(InputStreamFactory.createAutoDetectCompressionInputStream(props)));
        // The second argument names the property that holds the URL.
        assertTrue(InputStreamFactory.fileExistsAtUrl(props, "url"));

        Properties missing = http("/missing");
        // A 404 is reported as absent rather than thrown, even with a null key.
        assertFalse(InputStreamFactory.fileExistsAtUrl(missing, null));
        try {
            InputStreamFactory.createAutoDetectCompressionInputStream(missing);
            fail("a 404 must be refused");
        } catch (IOException expected) {
            assertTrue(expected.getMessage().startsWith("Unexpected HTTP response status: 404"));
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownAuthenticationTypeRefused() throws IOException {
        Properties props = http("/open");
        props.setProperty("http-authentication", "KERBEROS");
        InputStreamFactory.createAutoDetectCompressionInputStream(props);
    }

    /**
     * Holds one entry whose name has a folder part; the zip tests expect this entry's text as the
     * first entry.
     */
    private static byte[] zipOf(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            out.putNextEntry(new ZipEntry("data/first.csv"));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    /**
     * Closing the gzip stream writes its trailer, so the bytes are only taken after the try block
     * ends.
     */
    private static byte[] gzipOf(String text) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (OutputStream out = new GZIPOutputStream(bytes)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
        return bytes.toByteArray();
    }

    @Test
    public void compressionTakenFromTheContentType() throws IOException {
        // Both requests go to the same path and differ only in the Content-Type sent back; the zip
        // case yields the text of its first entry.
        assertEquals("first", read(InputStreamFactory.createAutoDetectCompressionInputStream(http("/packed?zip"))));
        assertEquals("unzipped", read(InputStreamFactory.createAutoDetectCompressionInputStream(http("/packed?gzip"))));
    }

    /** whether this process holds the file open, read from Linux's /proc */
    private static boolean isOpen(File file) throws IOException {
        // toRealPath resolves symbolic links in the temporary folder's path, so it can match the
        // fully resolved targets that descriptor links point to; it throws if the file does not
        // exist.
        Path path = file.toPath().toRealPath();
        // Each entry here is a symbolic link from one of this process's open descriptors to what
        // it refers to.
        try (DirectoryStream<Path> descriptors = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path descriptor : descriptors) {
                try {
                    if (Files.readSymbolicLink(descriptor).equals(path)) {
                        return true;
                    }
                } catch (IOException closedMeanwhile) {
                    // not a file or no longer open
                }
            }
        }
        return false;
    }

    @Test
    public void zipFileClosedWithItsStreamOrWhenEmpty() throws IOException {
        File zip = folder.newFile("one.zip");
        Files.write(zip.toPath(), zipOf("first"));
        File empty = folder.newFile("empty.zip");
        // A zip with no entries; closing it writes only the archive's end record.
        new ZipOutputStream(new FileOutputStream(empty)).close();
        // An archive without entries gives null, and the file must not stay open afterwards.
        assertNull(InputStreamFactory.createFirstZipFileStream(empty.getPath()));
        assertFalse(isOpen(empty));
        // read closes the returned stream, and that close must also release the underlying zip
        // file.
        assertEquals("first", read(InputStreamFactory.createFirstZipFileStream(zip.getPath())));
        assertFalse(isOpen(zip));
    }

    @Test
    public void filesZipEntriesAndGzip() throws Exception {
        File plain = folder.newFile("plain.txt");
        Files.write(plain.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        // A plain file with no compression is returned unchanged.
        assertEquals("plain", read(InputStreamFactory.createAutoDetectCompressionInputStream(plain.toURI().toURL())));

        File zip = folder.newFile("two.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("data/first.csv"));
            out.write("first".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("data/second.csv"));
            out.write("second".getBytes(StandardCharsets.UTF_8));
        }
        URL zipUrl = zip.toURI().toURL();
        // Through a URL, auto-detection returns only the first entry of a multi-entry archive.
        assertEquals("first", read(InputStreamFactory.createAutoDetectCompressionInputStream(zipUrl)));
        assertEquals("second", read(InputStreamFactory.createZipFileStream(zip.getPath(), "data/second.csv")));
        // With a file path the entry name must match in full, so "second.csv" finds nothing, while
        // through a URL the shorter name "second" still finds data/second.csv.
        assertNull(InputStreamFactory.createZipFileStream(zip.getPath(), "second.csv"));
        assertEquals("second", read(InputStreamFactory.createZipFileStream(zipUrl, "second")));
        assertEquals("second", read(InputStreamFactory.createZipStream(zipUrl, "second")));

        File gzip = folder.newFile("plain.txt.gz");
        Files.write(gzip.toPath(), gzipOf("unzipped"));
        // The .gz file is decompressed on reading.
        assertEquals("unzipped", read(InputStreamFactory.createAutoDetectCompressionInputStream(gzip.toURI().toURL())));

        Properties missing = new Properties();
        // A file URI for a file that is never created.
        missing.setProperty("url", new File(folder.getRoot(), "none.txt").toURI().toString());
        assertFalse(InputStreamFactory.fileExistsAtUrl(missing, "url"));
    }

    @Test
    public void encodingTakenFromTheByteOrderMark() throws IOException {
        // Each array starts with a byte order mark followed by encoded text; the reader must
        // choose its charset from the mark and must not return the mark as a character.
        byte[] utf8 = {(byte) 0xEF, (byte) 0xBB, (byte) 0xBF, (byte) 0xC3, (byte) 0xA9};
        byte[] utf16 = {(byte) 0xFF, (byte) 0xFE, (byte) 0xE9, 0, 'x', 0};
        assertEquals("\u00e9", CharStreams.toString(
                InputStreamFactory.createAutodetectEncodingInputStreamReader(new ByteArrayInputStream(utf8))));
        assertEquals("\u00e9x", CharStreams.toString(
                InputStreamFactory.createAutodetectEncodingInputStreamReader(new ByteArrayInputStream(utf16))));
    }
}
