/*
 * Checks that a gzip XML file opened through InputSourceFactory reaches a validating SAX parser
 * decompressed and with its URL as system id, and that DefaultErrorHandler counts errors and
 * warnings until reset. The sample document breaks its own DTD, so parsing goes on while the
 * handler counts the recoverable validation errors.
 */
package com.bravivex.utilities.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class InputSourceFactoryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void gzipFileParsedBySaxWithErrorsCounted() throws Exception {
        File file = new File(folder.getRoot(), "trades.xml.gz");
        try (OutputStream out = new GZIPOutputStream(new FileOutputStream(file))) {
            // The DTD lets trades hold only trade elements, so the undeclared bad element gives
            // two validation errors: one for the undeclared type and one for the broken content
            // model.
            out.write(("<!DOCTYPE trades [<!ELEMENT trades (trade*)><!ELEMENT trade EMPTY>]>"
                    + "<trades><trade/><trade/><bad/></trades>").getBytes(StandardCharsets.UTF_8));
        }
        InputSource source = InputSourceFactory.createAutoDetectCompressionInputSource(file.toURI().toURL());
        // The system id is the file's URL, which a parser needs to resolve relative references.
        assertEquals(file.toURI().toURL().toString(), source.getSystemId());

        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Without validation the DTD is not enforced and no errors would be reported.
        factory.setValidating(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        // A one-element array, so the anonymous handler can change the count.
        final int[] trades = {0};
        reader.setContentHandler(new DefaultHandler() {
            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                if (qName.equals("trade")) {
                    trades[0]++;
                }
            }
        });
        DefaultErrorHandler errors = new DefaultErrorHandler();
        reader.setErrorHandler(errors);
        // Validation errors do not stop the parse, so both trade elements are still seen.
        reader.parse(source);

        assertEquals(2, trades[0]);
        assertEquals(2, errors.getErrorCount());
        assertFalse(errors.hasWarnings());
    }

    @Test
    public void errorHandlerCountsUntilReset() throws Exception {
        DefaultErrorHandler errors = new DefaultErrorHandler(null);
        errors.warning(new SAXParseException("late", null));
        // A fatal error is counted as an error and does not throw here, since the checks below
        // still run.
        errors.fatalError(new SAXParseException("broken", null));
        assertTrue(errors.hasWarnings());
        assertEquals(1, errors.getErrorCount());
        // reset clears both the error count and the warning flag.
        errors.reset();
        assertFalse(errors.hasErrors() || errors.hasWarnings());
    }
}
