package com.bravivex.utilities.xml;

import java.io.CharArrayWriter;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * <p>Title: ParentChildHandler</p>
 * <p>Description: Base handler for SAX parsing with nested element handlers.
 * 
 * A SAX parser reports all sub-elements as part of an element.  To handle a
 * sub-element separately, the appropriate handler is installed on the reader using
 * setContentHandler(subElementHandler), which sets both the content and the error
 * handler.
 * 
 * Once the element has been parsed, resetHandler() sets the reader back to the
 * parent handler.  Errors and warnings are passed up to the root handler.
 * </p>
 */
public abstract class ParentChildHandler
        extends DefaultHandler
        implements ErrorHandler {

    static final boolean DEBUG = false;

    private int errorCount = 0;
    private int warningCount = 0;

    private boolean isRoot = false;
    private boolean capture = false;
    private CharArrayWriter charWriter;

    private ParentChildHandler parentHandler;
    private Logger logger;

    /**
     *
     * @param parent the parent handler, or null for the root handler
     */
    public ParentChildHandler(ParentChildHandler parent) {
        parentHandler = parent;
        // A handler is the root exactly when it has no parent. setParentHandler recomputes this.
        isRoot = parentHandler == null;
        logger = Logger.getLogger(getClass());
    }

    /**
     * Child handlers ask up the chain. The root resolves to itself through getParentHandler, so a
     * root subclass has to provide the reader and locator itself.
     */
    public XMLReader getReader() {
        return getParentHandler().getReader();
    }

    public Locator getLocator() {
        return getParentHandler().getLocator();
    }

    /**
     * Indication to start appending characters as they come in
     */
    protected void captureContent() {
        capture = true;
        // Each call starts a fresh buffer, so text captured earlier and not read is dropped.
        charWriter = new CharArrayWriter();
    }

    /**
     * @return the char data for the current element
     */
    protected String getCaptureContent() {
        // Only valid after captureContent, which creates charWriter. This also ends the capture.
        capture = false;
        charWriter.flush();
        String s = charWriter.toString();
        charWriter.close();
        return s;
    }

    public void characters(char[] ch, int start, int length)
            throws SAXException {

        if (capture) {
            // SAX may split one element's text over several calls, so chunks are appended.
            charWriter.write(ch, start, length);
        }

    }

    public void fatalError(SAXParseException e) throws SAXException {
        // Fatal errors climb to the root, which raises them.
        if (isRoot) {
            throw e;
        }
        getParentHandler().fatalError(e);
    }

    public void warning(SAXParseException e) throws SAXException {
        handleWarning(e.getMessage());
    }

    /**
     * Set the content handler for this handler to reset to parent handling
     */
    protected void resetHandler() {
        if (!isRoot) {
            // The root has no parent to hand back to, so it stays installed.
            setContentHandler(parentHandler);
        }
    }

    /**
     * Sets the target parent handler for this handler
     *
     * @param pch the parent handler
     */
    public void setParentHandler(ParentChildHandler pch) {
        parentHandler = pch;
        isRoot = parentHandler == null;
    }

    public void resetErrorCount() {
        errorCount = 0;
        warningCount = 0;
    }

    /**
     * a small convenience to set both handlers for the current parser object
     */
    protected void setContentHandler(ParentChildHandler ch) {
        // Both are set so that errors inside a sub-element go to the handler that is receiving its
        // content.
        getReader().setContentHandler(ch);
        getReader().setErrorHandler(ch);
    }

    protected void startElement(String element) {
        if (logger.isDebugEnabled()) {
            logger.debug("start element:" + element + " (" + getLocator().getLineNumber() + ")");
        }
    }

    protected void endElement(String element) {
        if (logger.isDebugEnabled()) {
            logger.debug("end element:" + element + " (" + getLocator().getLineNumber() + ")");
        }
    }

    protected Logger getLogger() {
        return logger;
    }

    void handleWarning(String message) {
        addWarning();
        // The line number is read from the shared locator, that is, the parser's current position.
        logger.warn(message + " ( line: " + getLocator().getLineNumber() + " )");
    }

    protected void handleError(String message) throws SAXException {
        addError();
        logger.error(message + " ( line: " + getLocator().getLineNumber() + " )");
    }

    public void error(SAXParseException e) throws SAXException {
        handleError(e.getMessage());
    }

    protected void handleFatalError(String message) throws SAXException {
        // Fatal messages climb to the root, which raises them with the current locator.
        if (isRoot) {
            fatalError(new SAXParseException(message, getLocator()));
        } else {
            parentHandler.handleFatalError(message);
        }
    }

    public void addError() {
        // Counts accumulate only on the root. Children forward each increment upward.
        if (isRoot) {
            errorCount++;
        } else {
            getParentHandler().addError();
        }
    }

    protected ParentChildHandler getParentHandler() {
        // The root returns itself.
        return parentHandler != null ? parentHandler : this;
    }

    public void addErrors(int e) {
        if (isRoot) {
            errorCount += e;
        } else {
            getParentHandler().addErrors(e);
        }
    }

    public void addWarnings(int w) {
        if (isRoot) {
            warningCount += w;
        } else {
            getParentHandler().addWarnings(w);
        }
    }

    public void addWarning() {
        if (isRoot) {
            warningCount++;
        } else {
            getParentHandler().addWarning();
        }
    }

    public void debug(String s) {
    }

}
