/*
 * Sends one HTTP request through the JDK's URLConnection classes and exposes the reply through the
 * HttpTransport getters. Setters fill configuration fields. execute resolves the host, tries its
 * addresses in turn, builds the headers and body, writes them, and then reads the status and
 * headers in finalizePendingConnection. Response getters call ensureConnected, so a connection
 * opened with finalize set to false is finalized on first use. The connection, its streams and the
 * status, length, type and encoding fields are shared state that the next execute or disconnect
 * replaces.
 */
package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.common.AdminCredentials;
import com.sollavik.focus.tools.common.PlatformInfo;
import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;
import com.sollavik.focus.tools.common.util.AcceptAllHostnameVerifier;
import com.sollavik.focus.tools.common.util.UrlParser;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * This implementation of HttpTransport uses JDK plumbing to implement the API.
 */
public class HttpClientJDK extends HttpHelper implements HttpTransport {
	// Set to true once the SocketImplFactory has been installed.
	private static boolean socketFactoryInstalled = true;

	// Configuration data
	private String verb = "POST";
	private String httpVersion = "HTTP/1.1";
	private String url = "";
	private byte[] requestBody = null;
	private InputStream requestDataStream = null;
	/**
	 * Number of extra bytes requestDataStream will supply after the body; it is added to the body
	 * length to form Content-Length or the fixed streaming length.
	 */
	private int requestContentLength = 0;
	private String userAgent = null;
	private String user = null;
	private String password = null;
	/**
	 * Milliseconds, passed to URLConnection.setReadTimeout; connectTimeout below uses the same
	 * units.
	 */
	private int readTimeout = 15000; // default to 15 seconds
	private int connectTimeout = 15000; // connection timeout
	private int contentLength = 0;
	/**
	 * Takes effect only when proxySettings is also non-null and reports itself active.
	 */
	boolean useProxy = true;
	private ServerSettings proxySettings = null;
	/**
	 * Sent as Content-Type. finalizePendingConnection overwrites it with the response's type, so a
	 * later execute on this object sends that value unless setContentType is called again.
	 */
	private String contentType = mimeTypes[0];
	private String accept = mimeTypes[0];
	/**
	 * Index into contentEncodings. Before a reply it decides whether the request body is gzipped
	 * (index 2) and which Content-Encoding is sent. finalizePendingConnection replaces it with the
	 * response's encoding index, which getCompression reports.
	 */
	private int contentEncodingType = 0;
	/**
	 * Index into contentEncodings for the Accept-Encoding header; 0 leaves the header out.
	 */
	private int acceptEncodingIndex = 2;
	private boolean keepAlive = true;
	/**
	 * When non-null, sent verbatim as the Authorization header instead of a Basic header built
	 * from user and password.
	 */
	private String authorization = null;
	private boolean trustAllCertificates = false;

	// Transaction state data
	private URLConnection connection = null;
	/**
	 * Created lazily by getOutputStream and reset to null before each address attempt, so a stream
	 * from a failed attempt is not reused.
	 */
	private OutputStream outputStream = null;
	/**
	 * Stays null after finalizing; getResponseStream fills it on its first call.
	 */
	private InputStream inputStream = null;
	/**
	 * Set by finalizePendingConnection on both success and failure; ensureConnected finalizes only
	 * while it is false.
	 */
	private boolean finalized = false;
	private boolean pending = false;
	private long startTime = 0;
	private final boolean enabled = true;
	private int statusCode = 0;
	private String statusMessage = null;
	/**
	 * Body read from the error stream of a failed reply; getResponseStream serves it back for
	 * status 400 and above.
	 */
	private String errorBody = null;
	/**
	 * Switched by setStreaming and setAsync; when true, request or response headers are written to
	 * files in the data directory.
	 */
	private boolean logRequests = false;
	private boolean logResponses = false;
	/**
	 * Static, so the reflective reset of the JVM-wide authentication cache is serialized across
	 * all instances.
	 */
	static Object lock = new Object();
	private Object connectionLock = new Object();
	/**
	 * Last exception caught by connectAndHandleErrors, reported by getError and cleared at the
	 * start of each call.
	 */
	private Throwable error = null;
	private static boolean loggingEnabled = false;

	public HttpClientJDK() {
		initialize();
	}

	/**
	 * Stores the URL and encodes the body as UTF-8 bytes. A null body leaves requestBody null, so
	 * later requests carry neither a body nor query text from it.
	 */
	public HttpClientJDK(String url, String requestBody) {
		initialize();
		this.url = url;
		if (requestBody == null) {
			this.requestBody = null;
		} else {
			try {
				this.requestBody = requestBody.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				this.requestBody = requestBody.getBytes();
			}
		}
	}

	private void initialize() {
		// The Java plumbing supports setting the maxRedirects system property.
		System.setProperty("http.maxRedirects", "5");

		if (!socketFactoryInstalled) {
			try {
				Socket.setSocketImplFactory(new FocusSocketImplFactory());
			} catch (IOException e) {
				e.printStackTrace();
			}

			socketFactoryInstalled = true;
		}
	}

	@Override
	public int getStatusCode() throws IOException {
		ensureConnected();
		return statusCode;
	}

	@Override
	public String getReasonPhrase() throws IOException {
		ensureConnected();
		return statusMessage;
	}

	@Override
	public int getCompression() throws IOException {
		ensureConnected();
		return contentEncodingType;
	}

	@Override
	public void setAcceptEncoding(int i) {
		acceptEncodingIndex = i;
	}

	@Override
	public int getContentLength() throws IOException {
		ensureConnected();
		return contentLength;
	}

	@Override
	public void setContentType(String s) {
		contentType = s;
	}

	@Override
	public void setPassword(String s) {
		password = s;
	}

	@Override
	public void setUseProxy(boolean flag) {
		useProxy = flag;
	}

	@Override
	public void setUrl(String s) {
		url = s;
	}

	@Override
	public void setContent(String body) {
		try {
			this.requestBody = body.getBytes("utf-8");
		} catch (UnsupportedEncodingException ex) {
			this.requestBody = body.getBytes();
		}
	}

	@Override
	public void setBody(byte[] body) {
		this.requestBody = body;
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
		this.user = username;
	}

	@Override
	public void setUserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	@Override
	public void setMethod(String method) {
		if (httpMethods.contains(method)) {
			verb = method;
		}
	}

	@Override
	public void setProxySettings(ServerSettings settings) {
		proxySettings = settings;
	}

	@Override
	public void setRetryCount(int requestContentLength) {
		// Length of the extra request data streamed after the body.
		this.requestContentLength = requestContentLength;
	}

	@Override
	public void setTrustAllCertificates(boolean trustAllCertificates) {
		this.trustAllCertificates = trustAllCertificates;
	}

	@Override
	public void setKeepAlive(boolean b) {
		keepAlive = b;
	}

	@Override
	public void execute() {
		connectAndHandleErrors(true);
	}

	/**
	 * Resets per-request state, passes proxy settings on only when useProxy is set and settings
	 * exist, and turns exceptions into stored state. With finalize false, the reply is read later
	 * by the first getter through ensureConnected. statusCode and statusMessage are not cleared
	 * here, so they keep earlier values until a new reply or error replaces them.
	 */
	public void connectAndHandleErrors(boolean finalize) {
		connection = null;
		finalized = false;
		errorBody = null;
		error = null;

		try {
			if (useProxy) {
				if (proxySettings == null) {
					connectUsingProxy(finalize, url, null);
				} else {
					connectUsingProxy(finalize, url, proxySettings);
				}
			} else {
				connectUsingProxy(finalize, url, null);
			}
		} catch (IOException ex) {
			error = ex;
			String message = ex.getMessage();
			// The JDK reports a refused proxy tunnel with text like Proxy returns "HTTP/1.1 407
			// ...". Skipping the 14 characters of "Proxy returns " leaves a quote, "HTTP/1.1" and
			// a space in positions 0 to 9, so characters 10 to 12 hold the code, here 407. If they
			// don't parse, statusCode keeps its earlier value.
			int pos = message.indexOf("Proxy returns");

			if (pos > -1) {
				// Attempt to extract an HTTP status code from the exception
				// message
				message = message.substring(pos + 14);
				message = message.substring(10, 13);

				try {
					statusCode = Integer.parseInt(message);
				} catch (NumberFormatException e) {
					// no-op
				}
			} else {
				// Everything else gets saved as message text
				statusMessage = ex.getMessage();
			}
		} catch (Throwable t) {
			// Non-IO failures are only stored and printed to standard output; callers see them
			// through getError.
			error = t;
			System.out
					.println("While attempting to connect(), caught Throwable: "
							+ t.getClass().getName() + " - " + t.getMessage());
		}
	}

	/**
	 * Connects to the URL, through the given proxy when it is active, trying
	 * each resolved address of the host in turn.
	 */
	private void connectUsingProxy(boolean finalize, String urlString,
			ServerSettings proxyServerSettings) throws IOException {
		Logger.log(Level.FINE, "This is HttpClientJDK.connectUsingProxy(,,)");
		Logger.log(Level.FINE, "Connecting to URL: " + urlString);
		
		int retry = 0;
		// The proxy is used only when it is enabled, supplied and marked active; otherwise the
		// connection goes direct even if settings were passed.
		boolean connectingUsingProxy = useProxy && proxyServerSettings != null
				&& proxyServerSettings.isActive();
		URL urlObject = null;
		Object proxyCharArray = null, requestBufferJ = null;

		// Clears credentials the JDK cached from earlier requests, then installs a new
		// Authenticator. Authenticator.setDefault is process-wide, so every URLConnection in the
		// JVM uses whichever instance was set last.
		resetAuthenticatorCache();
		JdkAuthenticator authenticator = new JdkAuthenticator(this, user,
				password, proxyServerSettings);
		Authenticator.setDefault(authenticator);

		String hostAddress = null;
		boolean useRequestBody = false;

		String target = null;

		if (verb == null) {
			useRequestBody = false;
		} else {
			// Only POST and PUT send a body; for any other verb the body text is moved into the
			// query string below.
			useRequestBody = verb.equalsIgnoreCase("POST")
					|| verb.equalsIgnoreCase("PUT");
		}

		Logger.log(Level.FINE, "HttpClientJDK verb is: " + verb
				+ "; useRequestBody: " + useRequestBody);

		UrlParser urlParser = null;
		InetAddress[] inetAddressArray = null;
		int totalLength = 0;
		String hostName = null;

		if (useRequestBody) {
			urlParser = new UrlParser(urlString);
		} else {
			if (requestBody == null) {
				urlParser = new UrlParser(urlString);
			} else {
				String s = new String(requestBody, "utf-8");

				if (!s.startsWith("?")) {
					s = "?" + s;
				}

				urlParser = new UrlParser(urlString + s);
			}
		}

		hostName = urlParser.host();
		Logger.log(Level.FINE, "HttpClientJDK got hostName: " + hostName);

		inetAddressArray = null;
		// Throws UnknownHostException when the name cannot be resolved, which propagates to
		// connectAndHandleErrors; otherwise the array holds at least one address.
		inetAddressArray = InetAddress.getAllByName(hostName);
		Logger.log(Level.FINE,
				"HttpClientJDK got inetAddressArray of length: "
						+ inetAddressArray.length);

		// Addresses are tried in order. The break at the bottom ends the loop after the first
		// attempt that raises no IOException, and only the last address's failure is rethrown.
		for (int i = 0, n = inetAddressArray.length; i < n; i++) {
			try {
				outputStream = null;
				// Build the target URL from the resolved address
				hostAddress = inetAddressArray[i].getHostAddress();
				// The host name is replaced by the numeric address, so this attempt reaches
				// exactly that address.
				target = urlParser.scheme() + "://" + hostAddress;

				if (urlParser.port() != -1) {
					target += ":" + urlParser.port();
				}

				if (urlParser.path() != null) {
					target += urlParser.path();
				}

				if (urlParser.query() != null) {
					target += "?" + urlParser.query();
				}

				if (useRequestBody && (requestBody == null || requestBody.length == 0)
						&& target.indexOf("?") > -1) {
					// the body was passed on the URL
					urlObject = new URL(target);

					String requestBuffer = target.substring(target.indexOf("?"));

					requestBuffer = requestBuffer.substring(1);
					requestBufferJ = requestBuffer.getBytes();
				} else {
					urlObject = new URL(target);
					requestBufferJ = requestBody;
				}

				if (connectingUsingProxy) {
					InetSocketAddress proxyAddress = new InetSocketAddress(
							proxyServerSettings.getHost(), proxyServerSettings
									.getPort());
					Proxy proxy = new Proxy(Proxy.Type.HTTP, proxyAddress);
					Logger.log(Level.FINE,
							"HttpClientJDK is about to construct and populate URLConnection object...");
					connection = null;
					connection = urlObject.openConnection(proxy);
				} else {
					Logger.log(Level.FINE,
							"HttpClientJDK is about to construct and populate URLConnection object...");
					connection = null;
					connection = urlObject.openConnection();
				}

				Logger.log(Level.FINE,
						"... URLConnection object constructed, now about to populate it...");

				Logger.log(Level.FINE, "HttpClientJDK.setSocketTimeout( "
						+ connectTimeout + " ).");
				Logger.log(Level.FINE, "HttpClientJDK.setReadTimeout( "
						+ readTimeout + " ).");
				// Timeouts apply per attempt. With two resolved addresses and the 15000 ms
				// default, an unreachable host can take about 30 seconds to fail.
				connection.setConnectTimeout(connectTimeout);
				connection.setReadTimeout(readTimeout);
				connection.setUseCaches(false);
				connection.setAllowUserInteraction(false);

				if (contentType == null) {
					Logger.log(Level.FINE,
							"HttpClientJDK isn't setting Content-Type since the working value is null.");
				} else {
					Logger.log(Level.FINE,
							"HttpClientJDK is setting the Content-Type to: "
									+ contentType);
					connection.setRequestProperty("Content-Type", contentType);
					Logger.log(Level.FINE,
							"HttpClientJDK has set the Content-Type to: "
									+ contentType);
				}

				// Index 0 sends no Accept-Encoding header; any other index sends the
				// contentEncodings entry at that index.
				if (acceptEncodingIndex != 0) {
					String acceptedEncodingValue = contentEncodings[acceptEncodingIndex];
					Logger.log(Level.FINE,
							"HttpClientJDK is setting Accept-Encoding to: "
									+ acceptedEncodingValue);
					connection.setRequestProperty("Accept-Encoding",
							acceptedEncodingValue);
					Logger.log(Level.FINE,
							"HttpClientJDK has set Accept-Encoding to: "
									+ acceptedEncodingValue);
				}

				if (accept != null) {
					Logger.log(Level.FINE,
							"HttpClientJDK is setting Accept to: " + accept);
					connection.setRequestProperty("Accept", accept);
					Logger.log(Level.FINE,
							"HttpClientJDK has set Accept to: " + accept);
				}

				Logger.log(Level.FINE,
						"HttpClientJDK is setting the User-Agent string.");
				// A fixed default string is sent when no user agent was set.
				connection.setRequestProperty("User-Agent",
						userAgent == null ? "POC PDS 2.6AA" : userAgent);
				Logger.log(Level.FINE,
						"HttpClientJDK has set the User-Agent string.");

				// The check uses the caller's URL string. The cast relies on https URLs yielding
				// an HttpsURLConnection even though the target names a numeric address.
				if (urlString.startsWith("https:")) {
					Logger.log(Level.FINE,
							"HttpClientJDK has determined that the urlString starts with https:");
					Logger.log(Level.FINE,
							"HttpClientJDK.trustAllCertificates is: "
									+ trustAllCertificates);
					// The trust flag goes to the socket factory, which governs certificate checks;
					// the hostname verifier set below governs name checks.
					FocusSSLSocketFactory sslSocketFactory = new FocusSSLSocketFactory(
							trustAllCertificates);

					if (sslSocketFactory == null) {
						Logger.log(Level.FINE,
								"HttpClientJDK obtained null SSLSocketFactory?!");
					} else {
						Logger.log(Level.FINE,
								"HttpClientJDK obtained non-null SSLSocketFactory.");
						((HttpsURLConnection) connection)
								.setSSLSocketFactory(sslSocketFactory);
						Logger.log(Level.FINE,
								"HttpClientJDK has configured the urlConnection object to use the SSLSocketFactory.");
					}

					// The target URL names the host by IP address, so the
					// certificate is checked against the original host name
					if (trustAllCertificates) {
						Logger.log(Level.FINE,
								"HttpClientJDK will set up an AcceptAllHostnameVerifier...");
						((HttpsURLConnection) connection)
								.setHostnameVerifier(new AcceptAllHostnameVerifier());
						Logger.log(Level.FINE,
								"... the AcceptAllHostnameVerifier has been set up.");
					} else {
						Logger.log(Level.FINE,
								"HttpClientJDK will verify the certificate against host name: "
										+ hostName);
						((HttpsURLConnection) connection)
								.setHostnameVerifier(hostNameVerifierFor(hostName));
					}

				} else {
					Logger.log(Level.FINE,
							"HttpClientJDK has determined that the urlString does NOT start with https:");
				}

				Logger.log(Level.FINE, "HttpClientJDK.useKeepAlive: "
						+ keepAlive);
				connection.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");

				if (connectingUsingProxy) {
					// Proxy-Connection is meaningful only to a proxy, so it is added only on the
					// proxy path.
					connection.setRequestProperty("Proxy-Connection",
							keepAlive ? "keep-alive" : "close");
				}

				Logger.log(Level.FINE, "HttpClientJDK will useProxy: "
						+ connectingUsingProxy);

				// On the proxy path, a Basic or preset Authorization header is sent up front only
				// when user or password is non-empty. On the direct path only a preset
				// authorization value is sent, and server challenges are left to the installed
				// Authenticator.
				if (connectingUsingProxy) {
					AdminCredentials credentials = new AdminCredentials(user, password);

					if (!credentials.isEmpty()) {
						// A user name with a backslash after its first character gets a header
						// here only if it contains a doubled backslash, which is collapsed to one
						// in the credentials. A name with a single backslash between domain and
						// account gets no header on this path.
						if (user.indexOf("\\") > 0) {
							if (user.indexOf("\\\\") > 0) {
								credentials.userName = user.replace(
										"\\\\", "\\");

								if (authorization == null) {
									Logger
											.log(
													Level.FINE,
													"HttpClientJDK is setting the Basic Authorization header.");
									connection
											.setRequestProperty(
													"Authorization",
													"Basic "
															+ getHttpBasicAuthenticationString(credentials));
								} else {
									Logger
											.log(
													Level.FINE,
													"HttpClientJDK is setting the Authorization header.");
									connection.setRequestProperty(
											"Authorization", authorization);
								}
							}
						} else {
							if (authorization == null) {
								Logger
										.log(
												Level.FINE,
												"HttpClientJDK is setting the Basic Authorization header.");
								connection
										.setRequestProperty(
												"Authorization",
												"Basic "
														+ getHttpBasicAuthenticationString(credentials));
							} else {
								Logger
										.log(
												Level.FINE,
												"HttpClientJDK is setting the Authorization header.");
								connection.setRequestProperty("Authorization",
										authorization);
							}
						}
					}
				} else {
					if (authorization != null) {
						Logger.log(Level.FINE,
								"HttpClientJDK is setting the Authorization header.");
						connection
								.setRequestProperty("Authorization",
										authorization);
					}
				}

				// Method and redirect following are set only on HTTP connections; the number of
				// redirects is capped by the http.maxRedirects property set in initialize.
				if (connection instanceof HttpURLConnection) {
					((HttpURLConnection) connection)
							.setRequestMethod(verb);
					((HttpURLConnection) connection)
							.setInstanceFollowRedirects(true);
				}

				// The whole body is assembled in memory first, so its exact length is known before
				// any header is sent.
				if (useRequestBody) {
					Logger.log(Level.FINE,
							"HttpClientJDK is preparing the request body.");
					connection.setDoOutput(true);
					connection.setUseCaches(false);

					// create the stream object, which will be used for
					// appending
					// all request data, to later calculate the length of
					// the
					// request's payload
					ByteArrayOutputStream requestBuffer = new ByteArrayOutputStream();

					if (contentEncodingType != 0) {
						// The header names the encoding the body will be written in;
						// getOutputStream applies gzip when the index is 2.
						connection.setRequestProperty("Content-Encoding",
								contentEncodings[contentEncodingType]);
					}

					if (requestBufferJ != null) {
						// write the body to the request buffer
						requestBuffer.write((byte[]) requestBufferJ);
					}

					// check if the protocol requires a \r\n at the end of the
					// request
					if (!"application/ipp".equalsIgnoreCase(contentType)) {
						// write the footer to the request buffer
						requestBuffer.write("\r\n".getBytes());
					}

					requestBuffer.flush();
					requestBuffer.close();
					

					// fetch the data of the requestBuffer from the
					// ByteArrayOutputStream object
					requestBufferJ = requestBuffer.toByteArray();
					Logger.log(Level.FINE,
							"HttpClientJDK is using requestBuffer of length: "
									+ ((byte[]) requestBufferJ).length);

					// set the overall length which needs to be transmitted
					// to the
					// server
					proxyCharArray = null;
					// Example: a 100-byte body gets the two-byte line ending, making 102; with
					// setRetryCount(500) for a following stream, the total is 602.
					totalLength = ((byte[]) requestBufferJ).length
							+ requestContentLength;

				} else {
					Logger
							.log(Level.FINE,
									"HttpClientJDK is NOT using POST or PUT, so no request body to prepare.");
					totalLength = requestContentLength;
				}

				Logger
						.log(Level.FINE,
								"HttpClientJDK is using requestContentLength:  "
										+ totalLength);

				if (connection instanceof HttpURLConnection) {
					// 64 * 1024 * 1024 is 67,108,864 bytes. Larger bodies use fixed-length
					// streaming, so the JDK does not buffer them; smaller ones get an explicit
					// Content-Length header instead.
					if (useRequestBody && totalLength > 64 * 1024 * 1024) {
						Logger
								.log(
										Level.FINE,
										"HttpClientJDK is enabling FixedLengthStreamingMode using requestContentLength: "
												+ totalLength);
						((HttpURLConnection) connection)
								.setFixedLengthStreamingMode(totalLength);

						// In streaming mode the authorization headers are set
						// "by hand".
						AdminCredentials credentials = new AdminCredentials(user,
								password);

						if (!credentials.isEmpty()) {
							String s = connection
									.getRequestProperty("Authorization");

							if (s == null || s.length() == 0) {
								connection
										.setRequestProperty(
												"Authorization",
												"Basic "
														+ getHttpBasicAuthenticationString(credentials));
							}
						}

						if (connectingUsingProxy) {
							AdminCredentials proxyCredentials = new AdminCredentials(
									proxyServerSettings.getUsername(),
									proxyServerSettings.getPassword());

							if (!proxyCredentials.isEmpty()) {
								String s = connection
										.getRequestProperty("Proxy-Authorization");

								if (s == null || s.length() == 0) {
									connection
											.setRequestProperty(
													"Proxy-Authorization",
													"Basic "
															+ getHttpBasicAuthenticationString(proxyCredentials));
								}
							}
						}
					} else {
						Logger
								.log(Level.FINER,
										"HttpClientJDK is NOT enabling FixedLengthStreamingMode - the content length is short enough to not require it.");
						connection.setRequestProperty("Content-Length",
								Integer.toString(totalLength));
					}
				}

				// Logging runs before anything is written, because HttpURLConnection refuses to
				// return request properties once it is connected.
				if (logRequests && connection instanceof HttpURLConnection) {
					logRequestHeaders((HttpURLConnection) connection);
				}

				Logger.log(Level.FINE,
						"HttpClientJDK is about to check whether to transmit the requestBuffer...");
				if (useRequestBody) {
					// transmit the request headers to the server
					getOutputStream().write((byte[]) requestBufferJ);
					getOutputStream().flush();

					Logger.log(Level.FINE,
							"HttpClientJDK has written initial request buffer, length: "
									+ ((byte[]) requestBufferJ).length);

					if (requestDataStream != null) {
						Logger.log(Level.FINE,
								"HttpClientJDK is about to write the requestDataStream of length: "
										+ requestContentLength + "...");
						// copyStreams is inherited from HttpHelper. The caller's stream is read to
						// its end here but is not closed.
						copyStreams(requestDataStream, getOutputStream());
						Logger.log(Level.FINE,
								"HttpClientJDK ... wrote the requestDataStream.");
						getOutputStream().flush();
					}

					// a gzip body is whole only once its trailer is written
					if (getOutputStream() instanceof GZIPOutputStream) {
						((GZIPOutputStream) getOutputStream()).finish();
					}
				} else {
					Logger
							.log(Level.FINE,
									"HttpClientJDK transaction is NOT using POST or PUT, so there's no requestBuffer to transmit.");
				}

				// Finalizing runs inside the per-address try. An IOException from reading the
				// reply, such as one for an error status, therefore also moves on to the next
				// address, and only the last address's exception reaches the caller.
				if (finalize) {
					finalizePendingConnection();
				}
			} catch (MalformedURLException e) {
				Logger.log(Level.FINE, "HttpClientJDK could not connect to "
						+ urlString
						+ " due to MalformedURLException: " + e.getMessage());

				if (i < n - 1) {
					// try again, using a different InetAddress
					continue;
				} else {
					throw e;
				}
			} catch (IOException e) {
				Logger.log(Level.FINE, "HttpClientJDK could not connect to "
						+ urlString
						+ " due to IOException: " + e.getMessage());

				if (i < n - 1) {
					// try again, using a different InetAddress
					continue;
				} else {
					throw e;
				}
			} finally {
				Logger
						.log(Level.FINE,
								"HttpClientJDK has reached the finally block.");
			}

			break;
		}

		Logger.log(Level.FINE,
				"... HttpClient.connectUsingProxy(,,) is exiting.");
	}

	/**
	 * Returns a verifier that ignores the name the JDK passes in, which is the numeric address,
	 * and asks the default verifier about the captured host name instead. The certificate must
	 * therefore match the name the caller used.
	 */
	private static HostnameVerifier hostNameVerifierFor(final String hostName) {
		final HostnameVerifier defaultVerifier = HttpsURLConnection
				.getDefaultHostnameVerifier();
		return new HostnameVerifier() {
			public boolean verify(String name, SSLSession session) {
				return defaultVerifier.verify(hostName, session);
			}
		};
	}

	/**
	 * Reads the status line, length, encoding and content type into fields, then calls
	 * getInputStream only to let the JDK throw for error replies; getResponseStream fetches the
	 * stream itself later. On failure it saves the error body, logs headers if enabled, marks the
	 * exchange finalized and rethrows. Throws "Not Connected" if execute opened no connection.
	 */
	public void finalizePendingConnection() throws IOException {
		Logger.log(Level.FINE, "This is HttpClientJDK.finalizePendingConnection().");

		
		if (connection == null) {
			throw new IOException("Not Connected");
		}

		if (connection instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) connection;

			try {
				Logger.log(Level.FINE, "HttpClientJDK.finalizePendingConnection() is about to read the httpStatusCode...");
				statusCode = http.getResponseCode();
				Logger.log(Level.FINE, "HttpClientJDK.finalizePendingConnection() has read the httpStatusCode; value: " + statusCode);
				
				statusMessage = http.getResponseMessage();

				contentLength = http.getContentLength();
				// encodingIndex maps the Content-Encoding header to the index scheme used by
				// getCompression and getResponseBytes.
				contentEncodingType = HttpHelper.encodingIndex(http
						.getContentEncoding());
				contentType = http.getContentType();

				inputStream = null;
				// HttpURLConnection throws an IOException here for status codes of 400 and above,
				// which routes error replies into the catch block.
				connection.getInputStream();
			} catch (IOException ex) {
				try {
					int httpCode = 0;

					httpCode = http.getResponseCode();

					InputStream stream = http.getErrorStream();

					if (stream == null) {
						Logger
								.log(Level.FINE,
										"While handling IOException, HttpClientJDK did not receive any data on error stream.");
					} else {
						byte[] body = readAll(stream);
						// Decoded with the platform default charset; getResponseStream later turns
						// it back into bytes the same way.
						errorBody = new String(body);
						stream.close();
						Logger
								.log(
										Level.FINE,
										"HttpClientJDK received data on the error stream: " + errorBody);
					}

				} catch (IOException ex2) {
					Logger.log(Level.FINE, "While processing error stream, HttpClientJDK encountered Exception: " + ex2.getClass().getName() + " - " + ex2.getMessage());
				}

				
				if (logResponses) {
					logResponseHeaders((HttpURLConnection) connection);

				}

				// Marked finalized even on failure, so later getters do not read again and return
				// the stored status and error body instead.
				pending = false;
				finalized = true;
				Logger.log(Level.FINE, "During finalizePendingConnection(), caught IOException:  " + ex.getClass().getName() + " - " + ex.getMessage());
				
				throw ex;
			}
		}

		if (logResponses && connection instanceof HttpURLConnection) {
			logResponseHeaders((HttpURLConnection) connection);
		}

		pending = false;
		finalized = true;
		
		Logger.log(Level.FINE, "... leaving finalizePendingConnection().");
	}

	/**
	 * Example: "text/html; charset=ISO-8859-1; q=1" yields "ISO-8859-1". Without a charset
	 * parameter, or for a non-HTTP connection, the result is "utf-8".
	 */
	public String getResponseCharset() throws IOException {
		ensureConnected();

		String charset = "utf-8";

		if (connection instanceof HttpURLConnection) {
			String s = ((HttpURLConnection) connection).getContentType();

			if (s != null && s.indexOf("charset=") > -1) {
				// Content-Type says something about a charset
				charset = s.substring(s.indexOf("charset=") + 8);

				if (charset.indexOf(";") > -1) {
					charset = charset.substring(0, charset.indexOf(";"));
				}

				charset = charset.trim();
			}
		}

		return charset;
	}

	@Override
	public String getResponseText() throws IOException {
		ensureConnected();
		byte[] b = getResponseBytes();
		
		String responseCharset = null;
		
		try {
			responseCharset = getResponseCharset();
			return new String(b, responseCharset);
			
		} catch (UnsupportedEncodingException uee) {
			return new String(b);
		}		
	}

	@Override
	public InputStream getResponseStream() throws IOException {
		ensureConnected();

		// Cached after the first call, so repeated calls return the same, possibly partly read,
		// stream.
		if (inputStream == null) {
			// An error reply's body was already read from the error stream into errorBody.
			inputStream = statusCode >= 400 ? new ByteArrayInputStream(errorBody == null ? new byte[0]
					: errorBody.getBytes()) : connection.getInputStream();
		}

		return inputStream;
	}

	/**
	 * Created once per attempt with a 32 KiB buffer; encoding index 2 wraps the connection's
	 * stream in gzip. The first call opens the connection and commits the request headers, so
	 * every header must be set before it.
	 */
	public OutputStream getOutputStream() throws IOException {
		if (connection == null) {
			throw new IOException("Not Connected");
		}

		if (outputStream == null) {
			if (contentEncodingType == 2) {
				outputStream = new GZIPOutputStream(
						connection.getOutputStream(), 32768);
			} else {
				outputStream = new BufferedOutputStream(connection
						.getOutputStream(), 32768);
			}
		}

		return outputStream;
	}

	@Override
	public void setRequestStream(InputStream is) {
		requestDataStream = is;
	}

	@Override
	public byte[] getResponseBytes() throws IOException {
		ensureConnected();

		if (getCompression() == 1 || getCompression() == 2) {
			byte[] compressed = readBytes(connection.getInputStream(),
					contentLength);
			return decompress(compressed, getCompression());
		} else {
			return readBytes(getResponseStream(), contentLength);
		}
	}

	/**
	 * Precondition for every response getter: a connection must exist, and the reply is read once,
	 * on first need.
	 */
	private void ensureConnected() throws IOException {
		if (connection == null) {
			throw new IOException("Not Connected");
		}

		if (!finalized) {
			finalizePendingConnection();
		}
	}

	@Override
	public void disconnect() {
		// Close outputStream
		try {
			OutputStream o = (OutputStream) getOutputStream();

			if (o != null) {
				o.close();
				o = null;
			}
		} catch (IOException ex) {
			// OK, continue
		} catch (Throwable t) {
			// ignored
		}

		// drain and close inputStream
		InputStream stream = null;

		try {
			// Only a finalized exchange has a reply to drain; for error statuses getResponseStream
			// returns the stored error body.
			if (finalized) {
				stream = (InputStream) getResponseStream();

				if (stream != null) {
					// 0x400 is a 1024-byte scratch buffer; the bytes read are discarded.
					byte[] buf = new byte[0x400];

					while (-1 != stream.read(buf)) {

					}

					stream.close();
					stream = null;
				}
			}
		}

		catch (IOException ex) {
			// drain the contents of the error stream
			InputStream errorStream = null;

			try {
				errorStream = ((HttpURLConnection) connection)
						.getErrorStream();

				if (errorStream != null) {
					byte[] buf = new byte[0x400];

					while (-1 != errorStream.read(buf)) {

					}

					errorStream.close();
					errorStream = null;
				}
			} catch (IOException ex2) {
				// ignored
			} catch (Throwable t) {
				// ignored
			} finally {
				try {
					if (errorStream != null) {
						errorStream.close();
						errorStream = null;
					}
				} catch (Throwable t) {
					// ignored
				}
			}

		} catch (Throwable t) {
			// ignored
		}

		finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (Throwable t) {
					// ignored
				}

				stream = null;
			}
		}

		// The error stream is drained here as well, whether or not the reply stream above could be
		// read.
		if (connection instanceof HttpURLConnection) {
			// drain the contents of the error stream
			InputStream errorStream = null;

			try {
				errorStream = ((HttpURLConnection) connection)
						.getErrorStream();

				if (errorStream != null) {
					byte[] buf = new byte[0x400];

					while (-1 != errorStream.read(buf)) {

					}

					errorStream.close();
					errorStream = null;
				}
			} catch (IOException ex) {
				// ignored
			} catch (Throwable t) {
				// ignored
			} finally {
				try {
					if (errorStream != null) {
						errorStream.close();
						errorStream = null;
					}
				} catch (Throwable t) {
					// ignored
				}
			}

			try {
				((HttpURLConnection) connection).disconnect();
			} catch (Throwable t) {
				// ignored
			}
		}

		// After this, response getters throw "Not Connected" until execute runs again; finalized
		// is left unchanged.
		inputStream = null;
		outputStream = null;
		connection = null;
	}

	/**
	 * Replaces the JDK's cached HTTP authentication data with a fresh cache,
	 * looked up by reflection.
	 */
	public static void resetAuthenticatorCache() {
		Logger.log(Level.FINER,
				"This is HttpClient.resetAuthenticatorCache() for vm: "
						+ PlatformInfo.getVmName());

		synchronized (lock) {
			Object authCache = null;

			try {
				// Both classes are JDK-internal, so they are loaded by name. If they are missing
				// or inaccessible, the Throwable catch below logs at FINER and the existing cache
				// stays in place.
				Class<?> clazz = URLClassLoader.getSystemClassLoader()
						.loadClass("sun.net.www.protocol.http.AuthCacheImpl");
				Constructor<?> ct = clazz.getConstructor((Class<?>[]) null);
				authCache = ct.newInstance((Object[]) null);
				Object[] args = new Object[1];
				args[0] = authCache;

				Class<?>[] classArgs = new Class<?>[1];
				classArgs[0] = URLClassLoader.getSystemClassLoader()
						.loadClass("sun.net.www.protocol.http.AuthCache");

				// Installs the new empty cache through the static setAuthCache, so credentials
				// remembered from earlier requests are not reused.
				Object nullObject = invokeStaticMethod(
						"sun.net.www.protocol.http.AuthCacheValue",
						"setAuthCache", args, classArgs);
			} catch (Throwable t) {
				Logger.log(Level.FINER,
						"During resetAuthenticatorCache(), caught Throwable: "
								+ t.getClass().getName() + " - "
								+ t.getMessage());
			}
		}
	}

	/**
	 * Loads the class with the system class loader and calls the named static method. Returns its
	 * result, or null after logging when a checked reflective exception occurs; unchecked
	 * exceptions propagate to the caller.
	 */
	private static Object invokeStaticMethod(String className,
			String methodName, Object[] parameterArray,
			Class<?>[] parameterTypes) {
		Object retval = null;
		String errorText = null;

		try {
			Class<?> clazz = URLClassLoader.getSystemClassLoader()
					.loadClass(className);
			Method m = clazz.getMethod(methodName, parameterTypes);
			retval = m.invoke(null, parameterArray);
			return retval;
		} catch (ClassNotFoundException ex) {
			errorText = ex.getClass().getName() + ": " + ex.getMessage();
		} catch (NoSuchMethodException ex) {
			errorText = ex.getClass().getName() + ": " + ex.getMessage();
		} catch (InvocationTargetException ex) {
			errorText = ex.getClass().getName() + ": " + ex.getMessage();
		} catch (IllegalAccessException ex) {
			errorText = ex.getClass().getName() + ": " + ex.getMessage();
		}

		if (errorText != null) {
			Logger.log(Level.FINE, "While calling static method: " + className
					+ "." + methodName + ", caught exception: " + errorText);
		}

		return null;
	}

	@Override
	public void setStreaming(boolean isStreaming) {
		// Only switches writing of request headers to request.txt on or off.
		logRequests = isStreaming;
	}

	@Override
	public void setAsync(boolean isAsync) {
		// Only switches writing of response headers to res_hdrs.txt on or off.
		logResponses = isAsync;
	}

	@Override
	public Throwable getError() {
		return error;
	}

	/**
	 * Replaces request.txt in the platform data directory with a first line, one line per header,
	 * and a closing blank line. When a header has several values, they are joined by commas. The
	 * url written is the configured one, not the numeric-address target actually contacted. Output
	 * uses the platform default charset, and failure to open the file ends logging quietly.
	 */
	private void logRequestHeaders(HttpURLConnection conn) {
		Writer writer = null;

		try {
			try {
				File fh;
				fh = new File(PlatformInfo.getDataDirectory(), "request.txt");
				if (fh.exists()) {
					fh.delete();
				}

				writer = new OutputStreamWriter(new FileOutputStream(fh));

				// Get the verb
				String verb = conn.getRequestMethod();

				// httpVersion is the configured value and is not necessarily
				// the HTTP version actually used for the transaction.
				writer.write(httpVersion + " " + verb + " " + this.url
						+ "\r\n");

				Map<String, List<String>> m = conn.getRequestProperties();
				Set<String> s = m.keySet();

				StringBuilder sb = new StringBuilder();
				for (String key : s) {
					// A header stored without a name is written as its bare value.
					if (key != null && !key.equals("null")) {
						writer.write(key + ": ");
					}

					sb.setLength(0);
					for (String v : (List<String>) m.get(key)) {
						sb.append(v + ",");
					}

					String value = sb.toString();

					if (value.endsWith(",")) {
						value = value.substring(0, value.length() - 1);
					}

					writer.write(value + "\r\n");
				}
				writer.write("\r\n"); // Final header CRLF
			} catch (FileNotFoundException ex) {
				Logger.log(Level.FINE,
						"While logging request data, caught FileNotFoundException: "
								+ ex.getClass().getName() + " - "
								+ ex.getMessage());
				return;
			} catch (IOException ex) {
				Logger.log(Level.FINE,
						"While logging request data, caught IOException: "
								+ ex.getClass().getName() + " - "
								+ ex.getMessage());
			}
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Throwable t) {
				// ignored
			}
		}
	}

	/**
	 * Uses the same format as logRequestHeaders but writes to res_hdrs.txt. The JDK stores the
	 * status line under a null key, so that line is written without a "name: " prefix.
	 */
	private void logResponseHeaders(HttpURLConnection conn) {
		Writer writer = null;

		try {
			try {
				File fh;
				fh = new File(PlatformInfo.getDataDirectory(), "res_hdrs.txt");
				if (fh.exists()) {
					fh.delete();
				}

				writer = new OutputStreamWriter(new FileOutputStream(fh));

				StringBuilder sb = new StringBuilder();
				for (String key : conn.getHeaderFields().keySet()) {
					if (key != null && !key.equals("null")) {
						writer.write(key + ": ");
					}

					sb.setLength(0);
					for (String v : conn.getHeaderFields().get(key)) {
						sb.append(v + ",");
					}

					String value = sb.toString();

					if (value.endsWith(",")) {
						value = value.substring(0, value.length() - 1);
					}

					writer.write(value + "\r\n");
				}
				writer.write("\r\n"); // Final header CRLF
			} catch (FileNotFoundException ex) {
				Logger.log(Level.FINE,
						"While logging response data, caught FileNotFoundException: "
								+ ex.getClass().getName() + " - "
								+ ex.getMessage());
				return;
			} catch (IOException ex) {
				Logger.log(Level.FINE,
						"While logging response data, caught IOException: "
								+ ex.getClass().getName() + " - "
								+ ex.getMessage());
			}
		} finally {
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Throwable t) {
				// ignored
			}
		}
	}
}
