/*
 * Tests a SAX handler chain in which a root handler, on each name element, creates a child
 * handler, installs it as content handler and starts capture; the child adds the captured text to
 * the root's list when name ends. A helper parses a string with one reader whose content and error
 * handler is the root. The tests check the captured names, a fatal error escaping the parse, and
 * validity errors counted on the root.
 */
package com.bravivex.utilities.xml;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;

public class ParentChildHandlerTest {

    static class Root extends ParentChildHandler {
        final XMLReader reader;
        Locator locator;
        int errors;
        /**
         * Child instances fill this in document order, so the first test expects Alpha before
         * Beta.
         */
        final List<String> names = new ArrayList<String>();

        Root(XMLReader reader) {
            // A null parent marks this handler as the top of the chain; Child passes the root
            // instead.
            super(null);
            this.reader = reader;
        }

        @Override
        public XMLReader getReader() {
            return reader;
        }

        @Override
        public Locator getLocator() {
            return locator;
        }

        @Override
        public void setDocumentLocator(Locator locator) {
            this.locator = locator;
        }

        @Override
        public void addError() {
            // Counts each reported error before the inherited handling runs; the third test
            // expects two.
            errors++;
            super.addError();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            if (qName.equals("name")) {
                Child child = new Child(this);
                // The child is installed before captureContent is called on it, so the text of
                // this name element goes to the child.
                setContentHandler(child);
                child.captureContent();
            }
        }
    }

    static class Child extends ParentChildHandler {
        Child(Root root) {
            super(root);
        }

        @Override
        public void endElement(String uri, String localName, String qName) {
            if (qName.equals("name")) {
                ((Root) getParentHandler()).names.add(getCaptureContent());
                resetHandler();
            }
        }
    }

    private static Root parse(String xml, boolean validating) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setValidating(validating);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        Root root = new Root(reader);
        reader.setContentHandler(root);
        // Registering the root as error handler as well routes the parser's errors to it.
        reader.setErrorHandler(root);
        reader.parse(new InputSource(new StringReader(xml)));
        return root;
    }

    @Test
    public void childCapturesTextAndHandsBackToItsParent() throws Exception {
        Root root = parse("<list><name>Alpha</name><name>Beta</name></list>", false);
        assertEquals(Arrays.asList("Alpha", "Beta"), root.names);
    }

    @Test(expected = SAXParseException.class)
    public void fatalErrorInAChildIsRaisedByTheRoot() throws Exception {
        // The list end tag arrives while name is still open, a well-formedness error; the test
        // expects the SAXParseException to escape parse.
        parse("<list><name>Alpha</list>", false);
    }

    @Test
    public void errorsInAChildAreCountedOnTheRoot() throws Exception {
        // The DTD allows only text in name, and b is neither declared nor allowed there; the test
        // expects two errors on the root, with parsing continuing and Alpha still captured.
        Root root = parse("<!DOCTYPE list [<!ELEMENT list (name*)><!ELEMENT name (#PCDATA)>]>"
                + "<list><name>Alpha<b/></name></list>", true);
        assertEquals(2, root.errors);
        assertEquals(Arrays.asList("Alpha"), root.names);
    }
}
