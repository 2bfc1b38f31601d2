/*
 * Wraps one HTTP exchange with Apache HttpClient. Callers set options through the setters, then
 * either execute/send the stored body or write to getOutputStream and end with finish. They then
 * read the reply through the getters and finally close it, for example with
 * HttpClientUtil.release. Every send first calls close and builds a new client with a
 * single-connection manager, its own credentials and socket factories, so settings changed between
 * sends take effect. The exchange runs in a FutureTask on the caller's thread or a daemon thread,
 * and awaitResponse turns its outcome into the cached response or failure that every reply getter
 * reads.
 */
package com.sollavik.focus.common.webserver;

import com.sollavik.focus.common.ProxySettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.SequenceInputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.methods.RequestBuilder;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.TrustAllStrategy;
import org.apache.http.entity.AbstractHttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.NoConnectionReuseStrategy;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.protocol.HttpContext;
import org.apache.http.ssl.SSLContexts;
import org.apache.http.util.EntityUtils;

/**
 * One HTTP request (by default a form POST) and its reply, sent with Apache HttpClient. FAPI,
 * PTS, hub and peer calls go through it. The proxy comes from the given ProxySettings, else from
 * the configured ones; certificates are checked unless trust-all is set.
 */
public class HttpRequest2
{
	/** The Content-Encoding values by their compression number (2 = gzip). */
	static final String[] CONTENT_ENCODINGS = { "identity", "deflate", "gzip", "zlib" };
	/** The methods by their request type number. */
	private static final String[] REQUEST_METHODS = { "POST", "GET" };
	/**
	 * One minute, the starting value of the connect, read and response timeouts.
	 */
	private static final int DEFAULT_TIMEOUT = 60000;

	private String url;
	private String method = "POST";
	private byte[] body = new byte[0];
	private String contentType = "application/x-www-form-urlencoded";
	private String userAgent;
	private int connectTimeout = DEFAULT_TIMEOUT;
	private int readTimeout = DEFAULT_TIMEOUT;
	private int responseTimeout = DEFAULT_TIMEOUT;
	private boolean keepAlive = true;
	private int retryCount;
	private boolean bufferingEnabled = true;
	private boolean chunkedTransfer = true;
	/**
	 * 2 asks for gzip by default; 0 sends no Accept-Encoding header.
	 */
	private int compression = 2;
	/**
	 * -1 means the size is unknown, so streamed data goes chunked.
	 */
	private long printJobSize = -1;
	private boolean quiet;
	private boolean useProxy = true;
	private ProxySettings proxySettings;
	private String proxyUserId;
	private String proxyPassword;
	private String username;
	private String password;
	private boolean authenticationEnabled = true;
	private boolean trustAllCerts;

	/**
	 * The state below belongs to the latest send and is cleared by close(); pending is non-null
	 * only until awaitResponse has collected the outcome.
	 */
	private CloseableHttpClient client;
	private HttpUriRequest request;
	private FutureTask<CloseableHttpResponse> pending;
	private CloseableHttpResponse response;
	private IOException failure;
	/**
	 * The decoded body cached by getResponseBody and reset by each send.
	 */
	private byte[] responseBody;
	/**
	 * getOutputStream sets exactly one of these two, chosen by bufferingEnabled; finish() ends
	 * whichever is set and clears it.
	 */
	private ByteArrayOutputStream bufferedOutput;
	private OutputStream streamOutput;

	public HttpRequest2()
	{
	}

	/**
	 * @param body the form data, e.g. "fcsAPIfunc=GetJobs&amp;..."
	 */
	public HttpRequest2(String url, String body)
	{
		this.url = url;
		setBody(body);
	}

	public HttpRequest2(String url, byte[] body)
	{
		this.url = url;
		// The array is kept, not copied, so later changes to it change what is sent.
		this.body = body;
	}

	/**
	 * Called after the settings change. Nothing is kept: each request reads the proxy settings as
	 * they stand.
	 */
	public static void reload()
	{
	}

	private static ProxySettings getConfiguredProxy()
	{
		ProxySettings configuredProxy = new ProxySettings();
		configuredProxy.loadSettings();
		return configuredProxy;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	public void setMethod(String method)
	{
		// Uppercased because send compares against "GET", so "get" becomes "GET".
		this.method = method.toUpperCase();
	}

	/**
	 * 0 = POST, 1 = GET.
	 */
	public void setRequestType(int type)
	{
		// Any type other than 0 or 1 throws ArrayIndexOutOfBoundsException.
		setMethod(REQUEST_METHODS[type]);
	}

	public void setBody(String body)
	{
		this.body = (body == null) ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
	}

	public String getRequestString()
	{
		return new String(body, StandardCharsets.UTF_8);
	}

	public void setContentType(String contentType)
	{
		this.contentType = contentType;
	}

	public void setUserAgent(String userAgent)
	{
		this.userAgent = userAgent;
	}

	/**
	 * Sets both the connect and the read timeout, in milliseconds.
	 */
	public void setTimeout(int millis)
	{
		connectTimeout = millis;
		// The response timeout is left as it was.
		readTimeout = millis;
	}

	public void setConnectTimeout(int millis)
	{
		connectTimeout = millis;
	}

	/**
	 * The longest wait for data on the connection; 0 waits for ever.
	 */
	public void setReadTimeout(int millis)
	{
		readTimeout = millis;
	}

	/**
	 * The longest wait for the reply of a request sent with send(false); 0 waits for ever.
	 */
	public void setResponseTimeout(int millis)
	{
		responseTimeout = millis;
	}

	public int getResponseTimeout()
	{
		return responseTimeout;
	}

	public void setKeepAlive(boolean keepAlive)
	{
		this.keepAlive = keepAlive;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	/**
	 * When set, data written to getOutputStream() is kept in memory and sent by finish() (so a
	 * failed send can be retried); otherwise it streams to the server as it is written.
	 */
	public void setBufferingEnabled(boolean bufferingEnabled)
	{
		this.bufferingEnabled = bufferingEnabled;
	}

	/**
	 * When cleared, streamed data is sent with a Content-Length of the body plus the print job size.
	 */
	public void setChunkedTransfer(boolean chunkedTransfer)
	{
		this.chunkedTransfer = chunkedTransfer;
	}

	public void setPrintJobSize(int printJobSize)
	{
		// Stored as a long and used only when chunked transfer is off.
		this.printJobSize = printJobSize;
	}

	/**
	 * The reply encoding to ask for: 2 = gzip, 1 = deflate, 0 = none.
	 */
	public void setCompression(int compression)
	{
		this.compression = compression;
	}

	/**
	 * Failures are logged at FINER instead of FINE when set.
	 */
	public void setQuiet(boolean quiet)
	{
		this.quiet = quiet;
	}

	/**
	 * When cleared, the request goes straight to the server even if a proxy is configured.
	 */
	public void setUseProxy(boolean useProxy)
	{
		this.useProxy = useProxy;
	}

	public void setProxySettings(ProxySettings proxySettings)
	{
		this.proxySettings = proxySettings;
	}

	/**
	 * Proxy credentials that take the place of those in the proxy settings.
	 */
	public void setProxyUserId(String proxyUserId)
	{
		this.proxyUserId = proxyUserId;
	}

	public void setProxyPassword(String proxyPassword)
	{
		this.proxyPassword = proxyPassword;
	}

	/**
	 * The user name given when the server (or a network gateway in front of it) asks for one.
	 */
	public void setUsername(String username)
	{
		this.username = username;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public void setAuthenticationEnabled(boolean authenticationEnabled)
	{
		this.authenticationEnabled = authenticationEnabled;
	}

	/**
	 * When set, any server certificate and host name is accepted.
	 */
	public void setTrustAllCerts(boolean trustAllCerts)
	{
		this.trustAllCerts = trustAllCerts;
	}

	/**
	 * Sends the request and waits for the reply's status and headers.
	 */
	public void execute() throws IOException
	{
		send(true);
	}

	/**
	 * Sends the request; without waiting, the reply is awaited by the first call that reads it.
	 */
	public void send(boolean wait) throws IOException
	{
		// A GET carries no entity; its body goes onto the query string instead.
		send(wait, "GET".equals(method) ? null : new ByteArrayEntity(body));
	}

	private void send(boolean wait, AbstractHttpEntity entity) throws IOException
	{
		// The previous client and response are freed first and their results cleared, so the reply
		// of an earlier send is never read as this one's.
		close();
		failure = null;
		responseBody = null;
		// A malformed url throws IllegalArgumentException here, not IOException.
		URI uri = URI.create(url);
		if (entity == null && body.length > 0)
			uri = URI.create(url + (url.contains("?") ? "&" : "?") + getRequestString());
		RequestBuilder builder = RequestBuilder.create(method).setUri(uri);
		if (entity != null) {
			entity.setContentType(contentType);
			builder.setEntity(entity);
		}
		if (userAgent != null)
			builder.setHeader("User-Agent", userAgent);
		// 0 (identity) and out-of-range numbers send no Accept-Encoding header.
		if (compression > 0 && compression < CONTENT_ENCODINGS.length)
			builder.setHeader("Accept-Encoding", CONTENT_ENCODINGS[compression]);
		if (!keepAlive)
			builder.setHeader("Connection", "close");

		HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
		BasicCredentialsProvider credentials = new BasicCredentialsProvider();
		// Server credentials are scoped to the target host and port, and the proxy credentials
		// below to the proxy's, so each is offered only to its own host.
		if (authenticationEnabled && username != null && username.length() > 0)
			credentials.setCredentials(new AuthScope(target), new UsernamePasswordCredentials(username, password));
		RequestConfig.Builder config = RequestConfig.custom().setConnectTimeout(connectTimeout)
				.setSocketTimeout(readTimeout);
		Proxy socksProxy = null;
		// An explicit ProxySettings wins. Otherwise the configured settings are loaded only when
		// useProxy is set, so proxy is null only when useProxy is false, which the next test
		// checks first.
		ProxySettings proxy = (proxySettings != null) ? proxySettings : (useProxy ? getConfiguredProxy() : null);
		if (useProxy && proxy.isHttpProxyEnabled() && proxy.getProxyHost() != null
				&& proxy.getProxyHost().length() > 0 && proxy.getProxyType() != Proxy.Type.DIRECT) {
			// RequestConfig carries only HTTP proxies, so a SOCKS proxy is handed to the socket
			// factories instead.
			if (proxy.getProxyType() == Proxy.Type.SOCKS) {
				socksProxy = new Proxy(Proxy.Type.SOCKS, new InetSocketAddress(proxy.getProxyHost(), proxy.getProxyPort()));
			} else {
				config.setProxy(new HttpHost(proxy.getProxyHost(), proxy.getProxyPort()));
			}
			// A proxyUserId, once set, replaces both the proxy user and the proxy password, even
			// when proxyPassword is null.
			String user = (proxyUserId != null) ? proxyUserId : proxy.getProxyUser();
			if (user != null && user.length() > 0)
				credentials.setCredentials(new AuthScope(proxy.getProxyHost(), proxy.getProxyPort()),
						new UsernamePasswordCredentials(user, (proxyUserId != null) ? proxyPassword : proxy.getProxyPassword()));
		}
		builder.setConfig(config.build());
		request = builder.build();

		// Content decompression is off, so getInputStream returns the body as sent and
		// getResponseBody decodes it by getCompression(). The retry handler retries up to
		// retryCount times, including requests already sent.
		HttpClientBuilder clientBuilder = HttpClientBuilder.create().disableContentCompression()
				.setConnectionManager(new BasicHttpClientConnectionManager(RegistryBuilder.<ConnectionSocketFactory>create()
						.register("http", new SocksSocketFactory(socksProxy))
						.register("https", new SocksSslSocketFactory(createSslContext(), trustAllCerts ? NoopHostnameVerifier.INSTANCE
								: SSLConnectionSocketFactory.getDefaultHostnameVerifier(), socksProxy))
						.build()))
				.setDefaultCredentialsProvider(credentials)
				.setRetryHandler(new DefaultHttpRequestRetryHandler(retryCount, true));
		// Without keep-alive the connection is never reused, matching the Connection: close header
		// set above.
		if (!keepAlive)
			clientBuilder.setConnectionReuseStrategy(NoConnectionReuseStrategy.INSTANCE);
		client = clientBuilder.build();

		// Local copies let the task keep using this send's client and request even after a later
		// send replaces the fields.
		final CloseableHttpClient sender = client;
		final HttpUriRequest sent = request;
		pending = new FutureTask<CloseableHttpResponse>(() -> sender.execute(sent));
		if (wait) {
			// With wait set, the exchange runs on the caller's thread and awaitResponse then
			// throws any failure at once.
			pending.run();
			awaitResponse();
		} else {
			Thread thread = new Thread(pending, "HttpRequest2 " + url);
			// A daemon thread, so an unanswered request does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}
	}

	private SSLContext createSslContext() throws IOException
	{
		try {
			// Trust-all accepts any certificate chain; any setup error comes back as an
			// IOException.
			return trustAllCerts ? SSLContexts.custom().loadTrustMaterial(null, TrustAllStrategy.INSTANCE).build()
					: SSLContexts.createSystemDefault();
		} catch (Exception e) {
			throw new IOException("Cannot set up SSL: " + e.getMessage(), e);
		}
	}

	/**
	 * Opens the request for streaming: the body given so far goes first, then what is written to
	 * the returned stream. finish() ends the request.
	 */
	public OutputStream getOutputStream() throws IOException
	{
		if (bufferingEnabled) {
			bufferedOutput = new ByteArrayOutputStream();
			return bufferedOutput;
		}
		// The background send reads from this pipe while the caller writes to it. A write blocks
		// once 64 KiB are waiting unread, until the sender drains them.
		PipedInputStream source = new PipedInputStream(65536);
		streamOutput = new PipedOutputStream(source);
		// Example: a body of 200 bytes, printJobSize 5000 and chunkedTransfer false give
		// Content-Length 5200; -1 lets HttpClient send chunked.
		long length = (chunkedTransfer || printJobSize < 0) ? -1 : body.length + printJobSize;
		// Sending starts here, before any data is written, and the stored body goes out first
		// through the SequenceInputStream.
		send(false, new InputStreamEntity(new SequenceInputStream(new ByteArrayInputStream(body), source), length));
		return streamOutput;
	}

	/**
	 * Ends the data written to getOutputStream() and waits for the reply.
	 */
	public void finish() throws IOException
	{
		// When getOutputStream was not called, neither branch applies and nothing happens.
		if (bufferedOutput != null) {
			// Buffered mode sends nothing until here: the stored body and the buffered data go out
			// as one repeatable entity, and the reply is awaited on this thread.
			ByteArrayOutputStream all = new ByteArrayOutputStream(body.length + bufferedOutput.size());
			all.write(body);
			bufferedOutput.writeTo(all);
			bufferedOutput = null;
			send(true, new ByteArrayEntity(all.toByteArray()));
		} else if (streamOutput != null) {
			// Closing the pipe ends the entity; without it the sender would keep waiting for more
			// data.
			streamOutput.close();
			streamOutput = null;
			awaitResponse();
		}
	}

	private CloseableHttpResponse awaitResponse() throws IOException
	{
		if (pending != null) {
			try {
				// A response timeout of 0 waits without limit. After a send with wait set, the
				// task is already done and get returns at once.
				response = (responseTimeout > 0) ? pending.get(responseTimeout, TimeUnit.MILLISECONDS) : pending.get();
			} catch (TimeoutException e) {
				// Aborting makes the background execute fail and frees the connection instead of
				// leaving it blocked.
				request.abort();
				failure = new SocketTimeoutException("No reply from " + url + " within " + responseTimeout + " ms");
			} catch (ExecutionException e) {
				// The task's IOException is unwrapped so callers see the original error; other
				// causes are wrapped.
				failure = (e.getCause() instanceof IOException) ? (IOException) e.getCause() : new IOException(e.getCause());
			} catch (InterruptedException e) {
				request.abort();
				failure = new IOException("Interrupted while waiting for " + url);
			}
			// Cleared after the first wait, so later calls return the same response or rethrow the
			// same failure without waiting.
			pending = null;
			if (failure != null)
				Logger.log(quiet ? Level.FINER : Level.FINE, "HTTP request to " + url + " failed: " + failure);
		}
		if (failure != null)
			throw failure;
		// Null when nothing was sent; the getters then give 0, null, -1 or an empty stream.
		return response;
	}

	/**
	 * True once the reply's status and headers have come (or the request has failed).
	 */
	public boolean isResponseReceived()
	{
		// Never blocks; a pending task counts once it has finished, whether it succeeded or
		// failed.
		return response != null || failure != null || (pending != null && pending.isDone());
	}

	/**
	 * The HTTP status of the reply, or 0 when no request was sent.
	 */
	public int getResponseCode() throws IOException
	{
		CloseableHttpResponse r = awaitResponse();
		return (r == null) ? 0 : r.getStatusLine().getStatusCode();
	}

	public String getResponseMessage() throws IOException
	{
		CloseableHttpResponse r = awaitResponse();
		return (r == null) ? null : r.getStatusLine().getReasonPhrase();
	}

	/**
	 * The reply's Content-Length, or -1 when it gave none.
	 */
	public long getContentLength() throws IOException
	{
		CloseableHttpResponse r = awaitResponse();
		return (r == null || r.getEntity() == null) ? -1 : r.getEntity().getContentLength();
	}

	/**
	 * The reply's Content-Encoding as its compression number (2 = gzip), 0 when it has none.
	 */
	public int getCompression() throws IOException
	{
		CloseableHttpResponse r = awaitResponse();
		if (r != null && r.getFirstHeader("Content-Encoding") != null) {
			String encoding = r.getFirstHeader("Content-Encoding").getValue().trim();
			// The loop starts at 1, so "identity" counts as 0, and an unlisted value such as "br"
			// also gives 0.
			for (int i = 1; i < CONTENT_ENCODINGS.length; i++) {
				if (CONTENT_ENCODINGS[i].equalsIgnoreCase(encoding))
					return i;
			}
		}
		return 0;
	}

	/**
	 * The reply body as sent, still in its Content-Encoding (see getCompression()).
	 */
	public InputStream getInputStream() throws IOException
	{
		CloseableHttpResponse r = awaitResponse();
		// An empty stream stands in when there is no reply or the reply has no body.
		if (r == null || r.getEntity() == null)
			return new ByteArrayInputStream(new byte[0]);
		return r.getEntity().getContent();
	}

	/**
	 * The whole reply body, decoded from gzip or deflate.
	 */
	public byte[] getResponseBody() throws IOException
	{
		// Computed once per send and cached; each send resets responseBody.
		if (responseBody == null) {
			CloseableHttpResponse r = awaitResponse();
			byte[] raw = (r == null || r.getEntity() == null) ? new byte[0] : EntityUtils.toByteArray(r.getEntity());
			int encoding = getCompression();
			// 2 is gzip; 1 (deflate) and 3 (zlib) are both read by InflaterInputStream as
			// zlib-wrapped deflate data.
			if (encoding == 2)
				raw = HttpClientUtil.readFully(new GZIPInputStream(new ByteArrayInputStream(raw)));
			else if (encoding == 1 || encoding == 3)
				raw = HttpClientUtil.readFully(new InflaterInputStream(new ByteArrayInputStream(raw)));
			responseBody = raw;
		}
		return responseBody;
	}

	/**
	 * The whole reply body as text, in the reply's charset (UTF-8 when it names none).
	 */
	public String getResponseText() throws IOException
	{
		byte[] data = getResponseBody();
		// Uses the response already awaited by getResponseBody, so "text/xml; charset=ISO-8859-1"
		// decodes as ISO-8859-1.
		ContentType type = (response == null || response.getEntity() == null) ? null : ContentType.get(response.getEntity());
		return new String(data, (type != null && type.getCharset() != null) ? type.getCharset() : StandardCharsets.UTF_8);
	}

	/**
	 * Ends the request and frees its connection; the reply can no longer be read.
	 */
	public void close()
	{
		// A still-pending exchange is aborted so its background thread gives up instead of using a
		// closed client.
		if (pending != null && request != null)
			request.abort();
		pending = null;
		try {
			if (response != null)
				response.close();
			if (client != null)
				client.close();
		} catch (IOException | RuntimeException e) {
			// already closed, or closed by the thread still using it
		}
		response = null;
		client = null;
	}

	/** Opens plain connections, through a SOCKS proxy when one is given. */
	private static class SocksSocketFactory extends PlainConnectionSocketFactory
	{
		private final Proxy socksProxy;

		SocksSocketFactory(Proxy socksProxy)
		{
			this.socksProxy = socksProxy;
		}

		@Override
		public Socket createSocket(HttpContext context) throws IOException
		{
			// new Socket(Proxy) makes the JDK connect through the SOCKS server, and HttpClient
			// then connects it to the target.
			return (socksProxy == null) ? new Socket() : new Socket(socksProxy);
		}
	}

	/** Opens SSL connections, through a SOCKS proxy when one is given. */
	private static class SocksSslSocketFactory extends SSLConnectionSocketFactory
	{
		private final Proxy socksProxy;

		SocksSslSocketFactory(SSLContext context, HostnameVerifier verifier, Proxy socksProxy)
		{
			super(context, verifier);
			this.socksProxy = socksProxy;
		}

		@Override
		public Socket createSocket(HttpContext context) throws IOException
		{
			// With SOCKS, a plain proxied socket is returned and the factory's connect step layers
			// TLS over it; without SOCKS, the default socket is used.
			return (socksProxy == null) ? super.createSocket(context) : new Socket(socksProxy);
		}
	}
}
