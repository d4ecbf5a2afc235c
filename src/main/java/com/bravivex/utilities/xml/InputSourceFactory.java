package com.bravivex.utilities.xml;

import com.bravivex.utilities.io.InputStreamFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.xml.sax.InputSource;

public class InputSourceFactory {

    private InputSourceFactory() {
    }
    
    // create an input source for a url, autodetecting compression
    public static InputSource createAutoDetectCompressionInputSource(URL url) throws IOException {

        // Puts the URL under the key "url" so the property-based overload can be reused.
        Properties props = new Properties();
        props.setProperty(InputStreamFactory.PROP_RES_URL, url.toString());

        return createAutoDetectCompressionInputSource(props, InputStreamFactory.PROP_RES_URL);

    }

    // create an input source for a url referred to by a property key
    public static InputSource createAutoDetectCompressionInputSource(Properties props, String urlPropKey) throws IOException {

        // create the stream
        InputStream is = InputStreamFactory.createAutoDetectCompressionInputStream(props, urlPropKey);

        // Callers must handle null when no stream could be created.
        if (is == null) {
            return null;
        }

        // The stream is not closed here. It stays open for whoever parses this source.
        InputSource iso = new InputSource(is);

        // the systemId aids in resolving relative dtd declarations.
        // inputStreams do not do this automagically.
        iso.setSystemId(props.getProperty(urlPropKey));

        return iso;

    }

}
