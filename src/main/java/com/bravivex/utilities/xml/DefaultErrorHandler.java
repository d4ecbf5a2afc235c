/*
 * Counts and logs the problems a SAX parser reports, so a caller can check hasErrors or
 * hasWarnings after a parse. Fatal errors are counted as ordinary errors, and no callback throws,
 * so the handler itself never stops a parse. The counts build up across parses until reset zeroes
 * them, which lets one instance be reused.
 */
package com.bravivex.utilities.xml;

import org.apache.log4j.Logger;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DefaultErrorHandler implements ErrorHandler {

    private int errorCount = 0;
    private int warningCount = 0;

    private Logger logger;

    public DefaultErrorHandler() {
        this(null);
    }

    public DefaultErrorHandler(Logger logger) {
        // A null logger falls back to a logger for this class, so logger is never null. For the
        // same reason, setTargetLogger ignores null.
        this.logger = logger == null ? Logger.getLogger(getClass()) : logger;
    }

    public void setTargetLogger(Logger logger) {
        if (logger != null) {
            this.logger = logger;
        }
    }

    public Logger getTargetLogger() {
        return this.logger;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public int getWarningCount() {
        return warningCount;
    }

    public boolean hasErrors() {
        return errorCount > 0;
    }

    public boolean hasWarnings() {
        return warningCount > 0;
    }

    public void reset() {
        warningCount = 0;
        errorCount = 0;
    }

    public void error(SAXParseException e) throws SAXException {
        errorCount++;
        logger.error(e.getMessage());
    }

    public void fatalError(SAXParseException e) throws SAXException {
        // Counted together with recoverable errors, so getErrorCount cannot tell the two apart.
        errorCount++;
        logger.error(e.getMessage());
    }

    public void warning(SAXParseException e) throws SAXException {
        warningCount++;
        logger.warn(e.getMessage());
    }

}
