package com.bravivex.utilities.io;

import com.bravivex.utilities.encryption.DigestUtil;
import com.bravivex.utilities.io.http.HttpAuthenticationType;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.WinHttpClients;
import org.apache.log4j.Logger;

/**
 * Static helpers that open streams from local files, zip and gzip archives and URLs. HTTP and
 * HTTPS go through Apache HttpClient so that authentication and extra headers taken from
 * Properties apply. Callers own and must close every stream returned.
 */
public class InputStreamFactory {

	public static final String PROP_RES_URL = "url";
	
	public static final String PROP_OPT_HTTP_AUTHENTICATION = "http-authentication";
	public static final String PROP_OPT_HTTP_USER = "http-username";
	public static final String PROP_OPT_HTTP_PASSWORD = "http-password";
	/**
	 * Value format is "Name=Value;Name2=Value2", parsed by parseHttpHeadersString.
	 */
	public static final String PROP_OPT_HTTP_HEADERS = "http-headers";
	
	public static final String PROP_OPT_HTTP_WRITE_VERB = "http-write-verb";
	
	/**
	 * Both separators go to String.split as regular expressions; a regex metacharacter such as "|"
	 * would need quoting.
	 */
	public static final String HTTP_HEADER_DELIMITER = ";";
	public static final String HTTP_HEADER_OPERATOR = "=";
	
	private static final Logger logger = Logger.getLogger(InputStreamFactory.class);
	
	private InputStreamFactory() {
		// hide constructor
	}
	
	/**
	 * Creates a reader whose encoding is taken from the byte order mark at the
	 * start of the stream (platform default if there is none); the BOM itself is skipped.
	 * 
	 * @param is
	 * @return
	 * @throws IOException
	 */
	public static InputStreamReader createAutodetectEncodingInputStreamReader(final InputStream is) throws IOException {
		InputStream stream;
		// mark/reset below needs mark support, so plain streams are wrapped in a buffer first.
		if (!is.markSupported()) {
		    stream = new BufferedInputStream(is);
		} else {
		    stream = is;
		}

		Charset encoding = null;
		int bomCount = 0;
		// The read limit of 5 covers the at most four BOM bytes read below.
		stream.mark(5); //Set a mark to come back to for skipping past the BOM and reset
		int c = stream.read();
		if (c == 0xFF) {
			if (stream.read() == 0xFE) {
				// FF FE 00 00 is taken as UTF-32LE; only FF FE followed by anything else falls
				// back to two-byte UTF-16LE.
				if (stream.read() == 0x00 && stream.read() == 0x00) {
					encoding = Charset.forName("UTF-32LE");
					bomCount = 4;
				} else {
					encoding = StandardCharsets.UTF_16LE;
					bomCount = 2;
				}
			}
		} else if (c == 0xFE) {
			if (stream.read() == 0xFF) {
				encoding = StandardCharsets.UTF_16BE;
				bomCount = 2;
			}
		} else if (c == 0xEF) {
			if (stream.read() == 0xBB && stream.read() == 0xBF) {
				encoding = StandardCharsets.UTF_8;
 				bomCount = 3;
			}
		} else if (c == 0x00 && stream.read() == 0x00 && stream.read() == 0xFE && stream.read() == 0xFF) {
			encoding = Charset.forName("UTF-32BE");
			bomCount = 4;
		}
		// When nothing matched, bomCount stays 0, so the reset hands every byte to the reader.
		stream.reset(); //Return to mark (beginning of the stream)
		stream.skip(bomCount); //Zip past the BOM
		
		// Detect encoding given by the BOM and use correct InputStreamReader to wrap the Buffered stream
		InputStreamReader isr;
		// Without a BOM the platform default charset applies.
		if (encoding == null) {
			isr = new InputStreamReader(stream);
		} else {
			isr = new InputStreamReader(stream, encoding);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("using encoding " + isr.getEncoding());
		}
		return isr;
	}
	
	public static InputStream createFirstZipFileStream(final String zipFile) throws IOException {
	
		// Takes the first entry in the archive's entry order and returns null for an empty
		// archive. The ZipFile stays open while the returned stream is in use and closes with it.
		ZipFile zf = new ZipFile(zipFile);
		Enumeration<? extends ZipEntry> zipFiles = zf.entries();
		
		ZipEntry ze;
	
		// gets first file
		ze = zipFiles.hasMoreElements() ? zipFiles.nextElement() : null;
		
		if (ze == null) {
			zf.close();
			return null;
		}
		return createZipEntryStream(zf, ze);
	}

	/**
	 * Closing the returned stream also closes the ZipFile.
	 */
	private static InputStream createZipEntryStream(final ZipFile zf, ZipEntry ze) throws IOException {
		return new BufferedInputStream(zf.getInputStream(ze)) {
			@Override
			public void close() throws IOException {
				super.close();
				zf.close();
			}
		};
	}

	public static InputStream createZipFileStream(final String zipFile, String fileName)
			throws IOException {

		ZipFile zf = new ZipFile(zipFile);
		Enumeration<? extends ZipEntry> zipFiles = zf.entries();
		
		ZipEntry ze;
	
		while (zipFiles.hasMoreElements()) {
			ze = zipFiles.nextElement();
			// Exact, case-sensitive match on the full entry name including its directory prefix,
			// e.g. "data/a.csv". Returns null when no entry matches.
			if(ze.getName().equals(fileName)) {
				return createZipEntryStream(zf, ze);
			}
		}
	
		zf.close();
		return null;
	}
	
	public static InputStream createZipFileStream(final URL zipFile, String partFileName)
			throws IOException, URISyntaxException {
	
		// Goes through File, so only file: URLs work; any other scheme fails in the File
		// constructor.
		ZipFile zf = new ZipFile(new File(zipFile.toURI()));
		Enumeration<? extends ZipEntry> zipFiles = zf.entries();
		
		ZipEntry ze;
	
		while (zipFiles.hasMoreElements()) {
			ze = zipFiles.nextElement();
			// Substring match: "a.csv" also matches "data/a.csv.bak". The first match in entry
			// order wins.
			if(ze.getName().indexOf(partFileName) != -1) {
				return createZipEntryStream(zf, ze);
			}
		}
		zf.close();
		return null;
	}
	
	public static InputStream createFirstZipFileStream(final InputStream in) throws IOException {
	
		ZipInputStream zi;
		
		zi = new ZipInputStream(in);
		// Positions the stream on the first entry so reads return its bytes. For an empty archive,
		// reads return -1 at once.
		zi.getNextEntry();
		return zi;
	}
	
	@SuppressWarnings({ "resource" })
	public static InputStream createZipStream(final URL zipFile, String partFileName)
			throws IOException, URISyntaxException {
	
		InputStream is = zipFile.openStream();
		ZipInputStream zis = new ZipInputStream(is);
		ZipEntry ze;
	
		// Entries are scanned in order. The returned stream yields only the matching entry's data
		// and ends where that entry ends.
		while ((ze = zis.getNextEntry()) != null) {
			if (ze.getName().indexOf(partFileName) != -1) {
				return new BufferedInputStream(zis);
			}
		}
		zis.close();
		return null;
	}

    /**
     * Checks the passed in path to determine whether a given file is a *.zip file or not
     *
     * @param path The path this method should check
     * @return True if zip, false otherwise
     */
    public static boolean isZipFile(final String path) {
        URLConnection conn = null;
        // Opening the connection's input stream in the finally block contacts the resource, so for
        // remote URLs this check makes its own request.
        try {
            final URL url = new URL(path);
            conn = url.openConnection();
            final String mimeType = conn.getContentType();
            final boolean zip = (mimeType == null) ? false : mimeType.equalsIgnoreCase("application/zip");
            // The extension test is case-sensitive: ".ZIP" does not match.
            return conn.getURL().toExternalForm().endsWith(".zip") || zip;
        } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                } catch (IOException e) {}
            }
        }
    }
    
	public static InputStream createGzipFileStream(final InputStream in) throws IOException {
	    return new GZIPInputStream(in);
	}
	
    /**
     * Checks the passed in path to determine whether a given file is a *.gz file or not
     *
     * @param path The path this method should check
     * @return True if gzip, false otherwise
     */
    public static boolean isGzipFile(final String path) {
        URLConnection conn = null;
        try {
            final URL url = new URL(path);
            conn = url.openConnection();
            final String mimeType = conn.getContentType();
            final boolean gzip = (mimeType == null) ? false :  mimeType.equalsIgnoreCase("application/x-gzip");
            // The extension test is case-sensitive: ".GZ" does not match.
            return conn.getURL().toExternalForm().endsWith(".gz") || gzip;
       } catch (IOException e) {
            return false;
        } finally {
            if (conn != null) {
                try {
                    conn.getInputStream().close();
                } catch (IOException e) {}
            }
        }
    }
    
	/**
	 * Creates an InputStream that detects the type and automatically 
	 * extracts zip and gzip compression streams -- returns input stream with 
	 * pointer on first entry for zip streams.
	 * 
	 * @param url
	 * @return
	 * @throws IOException
	 */
	public static InputStream createAutoDetectCompressionInputStream(final URL url) throws IOException {
		Preconditions.checkArgument(url != null, "URL cannot be null when creating InputStream");
		Properties props = new Properties();
		props.setProperty(PROP_RES_URL, url.toString());
		return createAutoDetectCompressionInputStream(props);

	}
	
    /**
     * Creates input stream for url defined in props file and autodetect
     * compression and zipping.
     * 
     * @param props
     * @return
     * @throws IOException
     */

    public static InputStream createAutoDetectCompressionInputStream(Properties props) throws IOException {
        return createAutoDetectCompressionInputStream(props, null);
    }
    
    /**
	 * Creates an InputStream of an appropriate type based on the 
	 * protocol and fileName, Automatically extracts first entry of 
	 * any compressed streams (zip and gzip) It is the responsibility of 
	 * the client code to close the returned stream.
	 * 
	 * @param props Properties which map to values required to return the stream. 
	 * @param urlPropKey String key name to a property of type <code>URL</code> supplied via the props parameter.
	 * @return InputStream
	 * @throws IOException
	 */
	public static InputStream createAutoDetectCompressionInputStream(final Properties props, String urlPropKey) 
			throws IOException {
		// A blank key falls back to PROP_RES_URL, so the URL is read from "url".
		Preconditions.checkArgument(props != null, "Properties cannot be null when creating InputStream");
		if (StringUtils.isBlank(urlPropKey)) {
			urlPropKey = PROP_RES_URL;
		}
		String urlProp = props.getProperty(urlPropKey);
		Preconditions.checkArgument(StringUtils.isNotBlank(urlProp), 
				String.format("The '%s' property cannot be empty when creating InputStream", urlPropKey));
		
		// Throws MalformedURLException when the property is not a valid URL.
		URL url = new URL(urlProp);
		
		InputStream is = null;
		// The stream is opened before the type checks, and those checks open separate connections
		// to the same URL. Zip is tested before gzip, so a ".zip" URL is never gunzipped.
		try {

			is = createAxiomaInputStream(url, props);

			// uncompress zip or gzipped files if file url suggests zip etc.
			if (isZipFile(url.toExternalForm())) {
				if (logger.isDebugEnabled()) {
					logger.debug("opening zip compressed stream from url: " + url.toExternalForm());
				}
				// Only the first entry of the archive is readable through the result.
				return createFirstZipFileStream(is);
			} else if (isGzipFile(url.toExternalForm())) {
				if (logger.isDebugEnabled()) {
					logger.debug("opening gzip compressed stream from url: " + url.toExternalForm());
				}
				return createGzipFileStream(is);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("opening uncompressed stream from url: " + url.toExternalForm());
			}
			return is;

		} catch (UnknownHostException e) {

			// Only UnknownHostException is rewrapped, with the host and URL in the message. Other
			// IOExceptions propagate unchanged.
			throw new IOException("unknown host \"" + e.getMessage() + "\" in url \"" + url.toExternalForm() + "\"");
		} catch (IOException e) {
			// e.g. a bad gzip header: the stream already opened is closed before rethrowing
			if (is != null) is.close();
			throw e;
		}
	}
	/**
	 * http and https go through HttpClient. Every other protocol, file included, goes through
	 * URLConnection.
	 */
	private static InputStream createAxiomaInputStream(URL url,
			Properties props) throws IOException {
		
		
		if (Protocol.isAnHttpProtocol(url.getProtocol())) {
			return createHttpStream(url, props);
		} 
		URLConnection conn = url.openConnection();
		return conn.getInputStream();
	}

	private static AxiomaInputStream createHttpStream(URL url, Properties props) throws IOException {
		Preconditions.checkArgument(Protocol.isAnHttpProtocol(url.getProtocol()));
		Preconditions.checkNotNull(props, "DAO props cannot be null when creating an InputStream.");
		
		// getPort is -1 when the URL has no explicit port. HttpHost then uses the scheme default.
		HttpHost httpHost = new HttpHost(url.getHost(), url.getPort(), url.getProtocol());

		CloseableHttpClient httpClient = createHttpClient(httpHost, props);

		// A missing or blank property yields an empty map, so no extra headers are added.
		Map<String, String> httpHeaders = parseHttpHeadersString(props.getProperty(PROP_OPT_HTTP_HEADERS));

		HttpGet httpGet = new HttpGet(url.toExternalForm());
		
		httpHeaders.entrySet().stream().forEach(h -> {
			httpGet.addHeader(h.getKey(), h.getValue());
		});

		logger.info(String.format("Http request: %s", httpGet.toString()));
		
		HttpResponse response = httpClient.execute(httpGet);

		int status = response.getStatusLine().getStatusCode();
		logger.info(String.format("Http response code: %s, message: %s", status, response.getStatusLine().getReasonPhrase()));
		// Only 2xx statuses yield a stream. Any other status throws, with the status code, reason
		// phrase and request line.
		if (status >= 200 && status < 300) {
			// The client is handed to the returned stream together with the entity content.
			return new AxiomaInputStream(response.getEntity().getContent(), httpClient);
		} 
		httpClient.close();
		throw new IOException(String.format("Unexpected HTTP response status: %s - %s: %s", status, response.getStatusLine().getReasonPhrase(), httpGet.toString()));

	}
	
	
	/**
	 * With null props, or no auth property, the type is NONE. The password property holds a
	 * scrambled value and is unscrambled here. An empty password stays null.
	 */
	static CloseableHttpClient createHttpClient(HttpHost httpHost, Properties props) {
		String httpAuthType = null;
		String httpUser = null;
		String httpPassword = null;
		if (props != null) {
			httpAuthType = props.getProperty(PROP_OPT_HTTP_AUTHENTICATION, HttpAuthenticationType.NONE.toString());
			httpUser = props.getProperty(PROP_OPT_HTTP_USER);
			String encodedHttpPassword = props.getProperty(PROP_OPT_HTTP_PASSWORD);
			if (StringUtils.isNotEmpty(encodedHttpPassword)) {
				httpPassword = new DigestUtil().unscrambleString(encodedHttpPassword);
			}
		}

		CloseableHttpClient httpClient = null;
		switch (HttpAuthenticationType.getHttpAuthenticationType(httpAuthType)) {

		case BASIC:
			CredentialsProvider credsProvider = new BasicCredentialsProvider();
			// Credentials are scoped to this host and port only.
			credsProvider.setCredentials(new AuthScope(httpHost.getHostName(), httpHost.getPort()), new UsernamePasswordCredentials(httpUser, httpPassword));
			httpClient = HttpClients.custom().setDefaultCredentialsProvider(credsProvider).build();

			AuthCache authCache = new BasicAuthCache();
			BasicScheme basicAuth = new BasicScheme();
			authCache.put(httpHost, basicAuth);

			// Add AuthCache to the execution context
			HttpClientContext localContext = HttpClientContext.create();
			localContext.setAuthCache(authCache);
			break;

		case WINDOWS:
			// Integrated Windows authentication is used only where HttpClient reports it
			// available. Otherwise IllegalArgumentException is thrown.
			if (!WinHttpClients.isWinAuthAvailable()) {
				throw new IllegalArgumentException("Integrated Windown Authentication to this HTTP stream is not supported.");
			}

			httpClient = WinHttpClients.createDefault();
			break;

		case NONE:
			httpClient = HttpClients.createDefault();
			break;

		// Any other type behaves like NONE.
		default:
			httpClient = HttpClients.createDefault();
			break;
		}
		return httpClient;
	}

	/**
	 * Example: "Accept=text/csv;X-Id=7" gives {Accept=text/csv, X-Id=7}. Segments without "=" or
	 * with nothing after it ("Accept=") are dropped. "a=b=c" keeps only a=b. Nothing is trimmed. A
	 * repeated key makes Collectors.toMap throw IllegalStateException. The result is immutable,
	 * and empty for null or blank input.
	 */
	static Map<String, String> parseHttpHeadersString(String httpHeaderStr) {

		Map<String, String> httpHeaders = Maps.newHashMap();
		
		// convert Key=Value -> Pair(Key, Value)
		Function<String, Pair<String, String>> mapper = h -> {
			String key = null;
			String value = null;
			if (StringUtils.isNotBlank(h)) {
				if (h.contains(HTTP_HEADER_OPERATOR)) {
					String[] tokens = h.split(HTTP_HEADER_OPERATOR);
					if (tokens.length > 1) { // we at least have a key and value
						key = tokens[0];
						value = tokens[1];
					}
				}
			}
			return new ImmutablePair<String, String>(key, value);
		};

		if (StringUtils.isNotBlank(httpHeaderStr)) {
					
			httpHeaders = Arrays.asList(httpHeaderStr.split(HTTP_HEADER_DELIMITER))
				.stream()
				.filter(StringUtils::isNotBlank)
				.map(mapper)
				.filter(p -> !(StringUtils.isBlank(p.getLeft()) && StringUtils.isBlank(p.getRight())))
				.collect(Collectors.toMap(k -> k.getLeft(), v -> v.getRight()))
				;
			
			
		}
		return ImmutableMap.copyOf(httpHeaders);
	}	
	
	/**
	 * True only if the stream opens completely, including a 2xx HTTP status. Any exception,
	 * runtime ones included, gives false. The stream is closed at once.
	 */
	public static boolean fileExistsAtUrl(Properties props, String urlPropKey) {
		try (InputStream is = InputStreamFactory.createAutoDetectCompressionInputStream(props, urlPropKey)) {
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
