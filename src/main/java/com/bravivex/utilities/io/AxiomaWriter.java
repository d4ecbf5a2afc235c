package com.bravivex.utilities.io;

import com.bravivex.utilities.io.http.HttpVerb;
import com.google.common.base.Preconditions;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;

/**
 * The main utility for user code to write XML payloads. For http endpoints it uses {@link com.bravivex.utilities.io.InputStreamFactory InputStreamFactory} to create the http client and parse the http headers. Currently supported resource endpoints determined by the url property are file paths and/or http protocols.
 * 
 *
 */
public class AxiomaWriter 
{
	private static final Logger logger = Logger.getLogger(AxiomaWriter.class);


	private AxiomaWriter()
	{
	}

	/**
     * Will look into the url property (name provided by param urlPropKey) denoting where the resource should be written.
     * 
     * @param props the properties for writing the XML
     * @param urlPropKey the name of the url property, default to 'url' if empty
     * @param xml the XML to write
     * @param failIfExists for file writes, whether we should fail if the file exists, ignored if not writing to file
     */
    public static void write(Properties props, String urlPropKey, String xml, boolean failIfExists) throws IOException
    {
        Preconditions.checkArgument(props != null, "Properties cannot be null when defining a resource to write to.");
        Preconditions.checkArgument(xml != null, "Cannot write a null resource.");
        
        if(StringUtils.isBlank(urlPropKey))
        {
            urlPropKey = InputStreamFactory.PROP_RES_URL;
        }
        
        String urlProp = props.getProperty( urlPropKey );
        Preconditions.checkArgument(StringUtils.isNotBlank(urlProp), String.format("The '%s' property cannot be empty when creating OutputStream", urlPropKey));
        
        URL url = null;
        
        // Text that new URL rejects, including an unknown scheme, is treated as a local path and
        // turned into a file: URL.
        try 
        {
            // if it's a valid url we're ok, we don't know the scheme though necessarily
            url = new URL(urlProp);
        } 
        catch (MalformedURLException e) 
        {
            // not in URL format so we'll assume plain old file path
            url = Paths.get(urlProp).toFile().toURI().toURL();
        }
        
        // Only http-type and file schemes are written; anything else is rejected.
        if(Protocol.isAnHttpProtocol(url.getProtocol()))
        {
            writeToHttp(url, props, xml);
        }
        else if(Protocol.isAFileProtocol(url.getProtocol()))
        {
            writeToFile(url, xml, failIfExists);
        }
        else
        {
            throw new IllegalArgumentException("Unsupported URL protocol for write.");
        }
	}

    private static void writeToHttp(URL url, Properties props, String xml) throws IOException
    {
        Preconditions.checkArgument(Protocol.isAnHttpProtocol(url.getProtocol()));
        
        // A URL without an explicit port gives -1, which HttpHost takes as the scheme's default
        // port.
        HttpHost httpHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());
        
        // The map is iterated below without a null check, so the parser must return a map even
        // when the property is absent.
        Map<String,String> httpHeaders = InputStreamFactory.parseHttpHeadersString(props.getProperty(InputStreamFactory.PROP_OPT_HTTP_HEADERS));

        HttpVerb httpVerb = HttpVerb.getHttpVerb( props.getProperty(InputStreamFactory.PROP_OPT_HTTP_WRITE_VERB, HttpVerb.PUT.toString()) );
        HttpEntityEnclosingRequestBase request = null;
        
        // PUT and POST are honoured, GET is refused, and any other verb falls back to PUT.
        switch (httpVerb)
        {
        case PUT: request = new HttpPut(url.toExternalForm()); break;
        case POST: request = new HttpPost(url.toExternalForm()); break;
        case GET :
            throw new IllegalArgumentException("Cannot write TradeList using a Http GET request.");
        default:
            request = new HttpPut(url.toExternalForm());
            break;
        }
        
        for(Map.Entry<String,String> h : httpHeaders.entrySet())
        {
            request.addHeader(h.getKey(), h.getValue());
        }
        
        logger.info(String.format("Http request: %s", request.toString()));
        
        // add the payload
        StringEntity body = new StringEntity(xml, "UTF-8");
        // The body is always sent as UTF-8.
        request.setEntity(body);
        
        // send it and check response status code
        CloseableHttpClient httpClient = InputStreamFactory.createHttpClient(httpHost, props);
        try 
        {
            HttpResponse response = httpClient.execute(request);
            int status = response.getStatusLine().getStatusCode();
            
            logger.info(String.format("Http response code: %s, message: %s", status, response.getStatusLine().getReasonPhrase()));

            // check for successful status code
            if(status < 200 || status >= 300)
            {
                // Any non-2xx status fails the write, with the request line in the message.
                throw new IOException(String.format("Unexpected HTTP response status: %s - %s: %s", status, response.getStatusLine().getReasonPhrase(), request.toString()));
            }
            // else we succeeded so consume the body for HTTP 1.1 persistent connections
            else
            {
                // Consuming the entity releases the connection for reuse.
                EntityUtils.consume(response.getEntity());
            }
        } 
        finally
        {
            // A client is created per write and always closed, on success or failure.
            if(httpClient != null) httpClient.close();
        }
    }
	
    private static void writeToFile(URL url, String xml, boolean failIfExists) throws IOException
    {
        Preconditions.checkArgument(Protocol.isAFileProtocol(url.getProtocol()));

        File f = null;
        try 
        {
            // Converting through the URI decodes escapes, e.g. %20 becomes a space in the file
            // name.
            f = Paths.get(url.toURI()).toFile();
        } 
        catch (URISyntaxException e1) 
        {
            throw new IOException("Invalid file URL.", e1);
        }
        
        // don't overwrite, first check if a file at that URL already exists or not
        if (failIfExists && f.exists()) 
        {
            throw new IOException("File already exists: " + url);
        }
        
        // Without failIfExists an existing file is truncated; a missing parent directory makes
        // the writer throw. Characters are encoded in UTF-8, as in the HTTP body.
        try (Writer fw = new OutputStreamWriter(new FileOutputStream(f), StandardCharsets.UTF_8))
        {
            try (BufferedWriter bw = new BufferedWriter(fw) )
            {
                bw.write(xml);
                bw.flush();
            }
        }
    }
}
