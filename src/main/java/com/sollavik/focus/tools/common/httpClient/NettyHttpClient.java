/*
 * Sends one HTTP request over a Netty 3 NIO channel and keeps the reply in package-visible fields
 * that NettyResponseHandler fills in. Callers set the URL, method, headers and credentials, then
 * call execute, which runs sendRequest(true). That call parses the URL and builds the request,
 * opens a fresh bootstrap, and connects either directly or through an active proxy. It then writes
 * the request and waits on a per-call lock until responseDone turns true, after which the getters
 * return the stored status, reason, length and text. The static lock and resetAuthenticatorCache
 * are shared with NettyAuthenticator across all instances.
 */
package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.tools.common.util.FileUtils;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLClassLoader;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelConfig;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;
import org.jboss.netty.channel.socket.nio.NioSocketChannelConfig;
import org.jboss.netty.handler.codec.base64.Base64;
import org.jboss.netty.handler.codec.http.DefaultHttpRequest;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpMethod;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.util.CharsetUtil;
import org.jboss.netty.util.HashedWheelTimer;

/**
 * HttpTransport implementation built on the JBoss Netty client API.
 * 
 */
public class NettyHttpClient extends HttpHelper implements HttpTransport {

	/**
	 * setMethod only replaces this when the name is in httpMethods, so an unknown name keeps the
	 * previous method, POST by default.
	 */
	private String method = "POST";
	private String httpVersion = "HTTP/1.1";
	private String url = "";
	private byte[] content = null;
	private String userAgent = null;
	private String username = null;
	private String password = null;
	int readTimeout = 15000;
	private int connectTimeout = 15000;
	/**
	 * Written by NettyResponseHandler from the Content-Length header, narrowed to int.
	 */
	int contentLength = 0;
	/**
	 * Package-visible because NettyAuthenticator reads it; with the default true, an active
	 * proxySettings routes the connection through the proxy.
	 */
	boolean useProxy = true;
	private ServerSettings proxySettings = null;
	private String contentType = mimeTypes[0];
	private String accept = mimeTypes[0];
	private int compression = 0;
	private int acceptEncoding = 2;
	private boolean keepAlive = true;
	/**
	 * When non-null, this is sent verbatim as the Authorization header in place of the one built
	 * from username and password.
	 */
	private String authorization = null;
	boolean trustAllCertificates = false;
	private boolean streaming = false;
	private long startTime = 0;
	/**
	 * A static monitor shared with NettyAuthenticator and resetAuthenticatorCache. It is separate
	 * from the per-request lock created in sendRequest.
	 */
	static Object lock = new Object();
	/**
	 * One timer per instance, handed to every pipeline factory this instance creates and stopped
	 * at the end of a waited-for request.
	 */
	private HashedWheelTimer timer = new HashedWheelTimer();
	private int retryCount = 0;
	private Channel channel = null;

	/**
	 * These response fields are written by NettyResponseHandler on a Netty I/O thread;
	 * responseDone is the flag sendRequest waits on.
	 */
	int statusCode = 0;
	String reasonPhrase = null;
	private String cookie = null;
	String responseText = null;
	boolean responseDone = false;

	/**
	 * Default constructor, where user has to invoke setup methods.
	 */
	public NettyHttpClient() {
	}

	/**
	 * Simplest constructor - just URL and content to be published.
	 * 
	 * @param url
	 *            URL as a String.
	 * @param content
	 *            content to be published.
	 */
	public NettyHttpClient(String url, String content) {
		this.url = url;
		// A null body becomes an empty array, which sendRequest sends with Content-Length 0.
		if (content == null) {
			this.content = new byte[0];
		}
		else {
			try {
				this.content = content.getBytes("utf-8");
			}
			catch (UnsupportedEncodingException e) {
				this.content = content.getBytes();
			}
		}
	}

	@Override
	public int getStatusCode() {
		ensureResponse();
		return statusCode;
	}

	@Override
	public String getReasonPhrase() {
		ensureResponse();
		return reasonPhrase;
	}

	@Override
	public int getCompression() {
		ensureResponse();
		return compression;
	}

	@Override
	public void setAcceptEncoding(int value) {
		this.acceptEncoding = value;
	}

	@Override
	public int getContentLength() {
		ensureResponse();
		return contentLength;
	}

	@Override
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public void setUseProxy(boolean useProxy) {
		this.useProxy = useProxy;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setContent(String content) {
		// in this version of the setContent method, content is string
		if (content == null) {
			this.content = new byte[0];
		}
		else {
			try {
				this.content = content.getBytes("utf-8");
			}
			catch (UnsupportedEncodingException e) {
				this.content = content.getBytes();
			}
		}
	}

	@Override
	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	@Override
	public void setConnectTimeout(int connectTimeout) {
		this.connectTimeout = connectTimeout;
	}

	@Override
	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public void setMethod(String method) {
		if (httpMethods.contains(method)) {
			this.method = method;
		}
	}

	@Override
	public void setProxySettings(ServerSettings proxySettings) {
		this.proxySettings = proxySettings;
	}

	@Override
	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	@Override
	public void setTrustAllCertificates(boolean trustAllCertificates) {
		this.trustAllCertificates = trustAllCertificates;
	}

	@Override
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	@Override
	public String getResponseText() {
		return responseText;
	}

	@Override
	public void execute() {
		sendRequest(true);
	}

	/**
	 * With waitForResponse false the method returns right after writing the request, leaving the
	 * channel and bootstrap open, and the response fields are filled in later by the handler.
	 */
	public void sendRequest(boolean waitForResponse) {
		URI uri;
		try {
			// A malformed URL only prints a stack trace and returns, so the response fields keep
			// whatever they held before.
			uri = new URI(url);
		}
		catch (URISyntaxException e) {
			e.printStackTrace();
			return;
		}
		String scheme = uri.getScheme() == null ? "http" : uri.getScheme();
		String host = uri.getHost() == null ? "localhost" : uri.getHost();
		int port = uri.getPort();
		if (port == -1) {
			if (scheme.equalsIgnoreCase("http")) {
				port = 80;
			}
			else if (scheme.equalsIgnoreCase("https")) {
				port = 443;
			}
		}

		if (!scheme.equalsIgnoreCase("http")
				&& !scheme.equalsIgnoreCase("https")) {
			System.err.println("Only HTTP(S) is supported.");
			return;
		}

		// Configure SSL context if necessary.
		final boolean ssl = scheme.equalsIgnoreCase("https");

		// Prepare the HTTP request.
		String uriString = uri.getRawPath();
		// An empty path becomes "/".
		if (uriString == null || uriString.length() == 0) {
			uriString = "/";
		}
		String query = uri.getRawQuery();
		if (query != null && query.length() > 0) {
			uriString = uriString + "?" + query;
		}
		long startTime2 = System.nanoTime();

		HttpVersion version = httpVersion.equals("HTTP/1.1") ? HttpVersion.HTTP_1_1
				: HttpVersion.HTTP_1_0;
		HttpMethod httpMethod = HttpMethod.valueOf(method);
		HttpRequest request = new DefaultHttpRequest(version, httpMethod,
				uriString);
		request.headers().set(HttpHeaders.Names.HOST, host);
		request.headers().set(HttpHeaders.Names.CONNECTION,
				keepAlive ? HttpHeaders.Values.KEEP_ALIVE
						: HttpHeaders.Values.CLOSE);
		if (this.acceptEncoding == 2) {
			request.headers().set(HttpHeaders.Names.ACCEPT_ENCODING,
					HttpHeaders.Values.GZIP);
		}
		if (userAgent != null) {
			request.headers().set(HttpHeaders.Names.USER_AGENT, userAgent);
		}
		if (this.compression == 2) {
			request.headers().set(HttpHeaders.Names.CONTENT_ENCODING,
					HttpHeaders.Values.GZIP);
		}
		request.headers().set(HttpHeaders.Names.CACHE_CONTROL,
				HttpHeaders.Values.NO_CACHE);
		if (authorization == null) {
			// Credentials are built only with a non-empty username and a non-null password; user a
			// with password b gives the Base64 of the UTF-8 bytes of a:b.
			if (username != null && username.length() > 0 && password != null) {
				String uname = username == null ? "" : username;
				String pword = password == null ? "" : password;
				ChannelBuffer authorizationBuf = Base64
						.encode(ChannelBuffers.copiedBuffer(uname + ":"
								+ pword, CharsetUtil.UTF_8));
				request.headers().set(HttpHeaders.Names.AUTHORIZATION,
						authorizationBuf.toString(CharsetUtil.UTF_8));
			}
		}
		else {
			request.headers().set(HttpHeaders.Names.AUTHORIZATION,
					authorization);
		}

		// wrappedBuffer shares the content array rather than copying it, so the bytes must not
		// change until the write completes; Content-Length is always set, 0 when there is no body.
		if (content != null && content.length > 0) {
			request.setContent(ChannelBuffers.wrappedBuffer(content));
			request.headers().set(HttpHeaders.Names.CONTENT_LENGTH,
					content.length);
		}
		else {
			request.headers().set(HttpHeaders.Names.CONTENT_LENGTH, 0);
		}

		// Set up the event pipeline factory.
		ClientBootstrap bootstrap = new ClientBootstrap(
				new NioClientSocketChannelFactory(
						Executors.newCachedThreadPool(),
						Executors.newCachedThreadPool()));
		// A new bootstrap with two cached thread pools is made on every call, and 4 * 1024 * 1024
		// asks for 4 MiB socket buffers.
		bootstrap.setOption("connectTimeoutMillis", connectTimeout);
		bootstrap.setOption("receiveBufferSize", 4 * 1024 * 1024);
		bootstrap.setOption("sendBufferSize", 4 * 1024 * 1024);
		bootstrap.setOption("child.tcpNoDelay", false);
		bootstrap.setOption("child.keepAlive", true);
		bootstrap.setOption("child.receiveBufferSize", 4 * 1024 * 1024);
		bootstrap.setOption("child.sendBufferSize", 4 * 1024 * 1024);
		// This per-call monitor hides the static lock inside this method. responseDone is reset
		// before the pipeline exists, so a true left over from an earlier request cannot end this
		// wait early.
		Object lock = new Object();
		responseDone = false;
		bootstrap.setPipelineFactory(new HttpClientPipelineFactory(this, ssl,
				host, port, lock, timer));

		// Start the connection attempt.
		Proxy prox = null;
		InetAddress address = null;

		ChannelFuture future;
		if (useProxy) {
			if (proxySettings == null) {
			}
			if (proxySettings != null && proxySettings.isActive()) {
				// Authenticator.setDefault is JVM-wide, so the NettyAuthenticator installed here
				// answers every java.net credential prompt in the process until it is replaced.
				// The cache reset stops earlier cached credentials from being reused.
				resetAuthenticatorCache();
				Authenticator.setDefault(new NettyAuthenticator(this, username,
						password, proxySettings));
				Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
						proxySettings.getHost(), proxySettings.getPort()));
				// With an active proxy, the TCP connection goes to the proxy's host and port
				// instead of the target, and a plain http request names the whole target address.
				if (!ssl) {
					request.setUri(scheme + "://" + host + (uri.getPort() == -1 ? "" : ":" + uri.getPort()) + uriString);
				}
				future = bootstrap.connect(proxy.address());
			}
			else {
				future = bootstrap.connect(new InetSocketAddress(host, port));
			}
		}
		else {
			future = bootstrap.connect(new InetSocketAddress(host, port));
		}

		// Wait until the connection attempt succeeds or fails.
		channel = future.awaitUninterruptibly().getChannel();
		if (!future.isSuccess()) {
			future.getCause().printStackTrace();
			bootstrap.releaseExternalResources();
			return;
		}
		ChannelConfig config = channel.getConfig();
		if (config instanceof NioSocketChannelConfig) {
			NioSocketChannelConfig nioChannelConfig = (NioSocketChannelConfig) config;
			// Netty marks the channel unwritable once more than 2 MiB is queued and writable again
			// when it drains below 512 KiB.
			nioChannelConfig.setWriteBufferHighWaterMark(2 * 1024 * 1024);
			nioChannelConfig.setWriteBufferLowWaterMark(512 * 1024);
		}

		// Send the HTTP request.
		channel.write(request);

		// Wait for the response handler to signal that the response is done.
		if (waitForResponse) {
			synchronized (lock) {
				try {
					// The loop re-checks responseDone under the same monitor the handler uses to
					// set it, so a response that finishes before wait is reached is not missed and
					// spurious wakeups are ignored. An interrupt prints a trace and falls through
					// to the close.
					while (!responseDone) {
						lock.wait();
					}
				}
				catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			// Shut down executor threads to exit.
			channel.close();
			// Closing and waiting for the close future before releaseExternalResources lets the
			// pool threads shut down after the channel is gone.
			channel.getCloseFuture().awaitUninterruptibly();
			bootstrap.releaseExternalResources();
			long endTime2 = System.nanoTime();
			System.out.println("Completed - elapsed time: "
					+ FileUtils.formatDuration(endTime2 - startTime2));
			if (timer != null) {
				timer.stop();
			}
		}
	}

	private void ensureResponse() {
	}

	/**
	 * Uses reflection to replace the JDK's internal HTTP authentication cache with a fresh
	 * AuthCacheImpl, so credentials cached by earlier requests are not reused. On a runtime
	 * without those classes, or without access to them, the Throwable is logged at FINER and
	 * nothing changes.
	 */
	public static void resetAuthenticatorCache() {
		Logger.log(Level.FINER,
				"This is HttpClient.resetAuthenticatorCache() for vm: "
						+ PlatformInfo.getVmName());

		synchronized (lock) {
			try {
				Object authCache = URLClassLoader.getSystemClassLoader()
						.loadClass("sun.net.www.protocol.http.AuthCacheImpl")
						.getConstructor((Class[]) null)
						.newInstance((Object[]) null);

				invokeStaticMethod(
						"sun.net.www.protocol.http.AuthCacheValue",
						"setAuthCache",
						new Object[] { authCache },
						new Class[] { URLClassLoader.getSystemClassLoader()
								.loadClass(
										"sun.net.www.protocol.http.AuthCache") });
			}
			catch (Throwable t) {
				Logger.log(Level.FINER,
						"During resetAuthenticatorCache(), caught Throwable: "
								+ t.getClass().getName() + " - "
								+ t.getMessage());
			}
		}
	}

	/**
	 * Loads the class through the system class loader and invokes the static method with the given
	 * parameter types. The four listed reflective exceptions make it log at FINE and return null;
	 * other exceptions, such as IllegalArgumentException, propagate to the caller.
	 */
	private static Object invokeStaticMethod(String className,
			String methodName, Object[] args, Class<?>[] paramClass) {
		String errMsg = null;
		Object theObject = null;

		try {
			Class<?> clazz = URLClassLoader.getSystemClassLoader()
					.loadClass(className);
			Method m = clazz.getMethod(methodName, paramClass);
			theObject = m.invoke(null, args);
		}
		catch (ClassNotFoundException e) {
			errMsg = e.getClass().getName() + ": " + e.getMessage();
		}
		catch (NoSuchMethodException e) {
			errMsg = e.getClass().getName() + ": " + e.getMessage();
		}
		catch (InvocationTargetException e) {
			errMsg = e.getClass().getName() + ": " + e.getMessage();
		}
		catch (IllegalAccessException e) {
			errMsg = e.getClass().getName() + ": " + e.getMessage();
		}
		if (errMsg != null) {
			String msg2 = "While calling static method: " + className + "."
					+ methodName + ", caught exception: " + errMsg;
			Logger.log(Level.FINE, msg2);
		}
		return theObject;
	}

	@Override
	public void setBody(byte[] content) {
	}

	@Override
	public InputStream getResponseStream() {
		return null;
	}

	@Override
	public void setRequestStream(InputStream request) {
	}

	@Override
	public byte[] getResponseBytes() {
		return null;
	}

	@Override
	public void disconnect() {
	}

	@Override
	public void setStreaming(boolean streaming) {
	}

	@Override
	public void setAsync(boolean async) {
	}

	@Override
	public Throwable getError() {
		return null;
	}
}
