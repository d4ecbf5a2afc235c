package com.bravivex.utilities.io;

import com.google.common.base.Preconditions;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Only single-byte read is forwarded, so array reads use InputStream's default per-byte loop.
 */
public class AxiomaInputStream extends InputStream implements AutoCloseable
{
    private InputStream is_;

    // for IO stream which uses http:// protocol, we hold on to a reference to the httpclient
    // so that it is closed together with the stream.
    private CloseableHttpClient httpClient_;
    
    public AxiomaInputStream(InputStream is, CloseableHttpClient httpClient)
    {
        Preconditions.checkNotNull(is, "InputStream cannot be null");
        is_ = is;
        httpClient_ = httpClient;
    }
    
    @Override
    public void close() throws IOException 
    {
        // If closing the stream throws, the client is left open.
        is_.close();
        if(httpClient_ != null) httpClient_.close();
    }

    @Override
    public int read() throws IOException
    {
        return is_.read();
    }
}
