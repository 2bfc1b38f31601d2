/*
 * The setters fill the configuration fields. execute builds a request from them, sends it, and
 * stores the status, reason, encoding, length and raw body, or the caught Throwable, in the state
 * fields. The getters read that state; all except getError throw IOException while statusCode is
 * 0, that is, before any execute or after one that got no status. The body is decompressed on each
 * read, using the encoding recorded by execute.
 */
package com.sollavik.focus.tools.common.httpClient;

import com.sollavik.focus.tools.common.ServerSettings;
import com.sollavik.focus.common.util.Base64Codec;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpTrace;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.util.EntityUtils;

/**
 * This implementation of HttpTransport sends its request through the Apache HttpClient library,
 * on the threads of the shared HttpClientApacheHandler. The response body is read in full.
 */
public class ApacheHttpClient extends HttpHelper implements HttpTransport {
	// Configuration data
	private String method = "POST";
	private String url = "";
	/**
	 * Sent first in the request entity, ahead of requestStream when both are set.
	 */
	private byte[] body = null;
	private InputStream requestStream = null;
	private String userAgent = null;
	private String username = null;
	private String password = null;
	/**
	 * Index 0 of HttpHelper's mimeTypes. The same entry is also sent as the Accept header.
	 */
	private String contentType = mimeTypes[0];
	private int readTimeout = 15000;
	private int connectTimeout = 15000;
	private boolean useProxy = true;
	private ServerSettings proxySettings = null;
	/**
	 * An index into contentEncodings for the Accept-Encoding header; 0 sends no such header.
	 */
	private int acceptEncoding = 2;
	private boolean keepAlive = true;

	// Transaction state data
	private int statusCode = 0;
	private String reasonPhrase = null;
	/**
	 * The length the entity declares, cast to int. It is negative when the response declares none.
	 */
	private int contentLength = 0;
	/**
	 * The index encodingIndex returns for the response's Content-Encoding, later passed to
	 * decompress.
	 */
	private int compression = 0;
	private byte[] responseBytes = null;
	private Throwable error = null;

	public ApacheHttpClient() {
	}

	public ApacheHttpClient(String url, String body) {
		this.url = url;
		if (body != null) {
			setContent(body);
		}
	}

	@Override
	public void execute() {
		// Clears the previous result, so a run that gets no response leaves statusCode at 0 and
		// the getters throw instead of showing the last response.
		statusCode = 0;
		reasonPhrase = null;
		responseBytes = null;
		error = null;
		HttpRequestBase request = createRequest();
		RequestConfig.Builder config = RequestConfig.custom().setConnectTimeout(connectTimeout).setSocketTimeout(readTimeout);
		// A proxy is used only when allowed, set and active. Its credentials are sent only when
		// its username is not empty.
		if (useProxy && proxySettings != null && proxySettings.isActive()) {
			config.setProxy(new HttpHost(proxySettings.getHost(), proxySettings.getPort()));
			if (proxySettings.getUsername() != null && proxySettings.getUsername().length() > 0) {
				request.setHeader("Proxy-Authorization", "Basic " + Base64Codec.encode(proxySettings.getUsername() + ":" + proxySettings.getPassword()));
			}
		}
		request.setConfig(config.build());
		request.setHeader("User-Agent", userAgent == null ? "POC PDS 2.6AA" : userAgent);
		request.setHeader("Accept", mimeTypes[0]);
		if (acceptEncoding != 0) {
			request.setHeader("Accept-Encoding", contentEncodings[acceptEncoding]);
		}
		request.setHeader("Connection", keepAlive ? "keep-alive" : "close");
		if (username != null && username.length() > 0) {
			request.setHeader("Authorization", "Basic " + Base64Codec.encode(username + ":" + password));
		}
		// Of the methods createRequest builds, only POST and PUT carry a body. GET, HEAD, DELETE
		// and TRACE ignore body and requestStream.
		if (request instanceof HttpEntityEnclosingRequest) {
			InputStream content = new ByteArrayInputStream(body == null ? new byte[0] : body);
			if (requestStream != null) {
				content = new SequenceInputStream(content, requestStream);
			}
			// The entity declares no length, because an InputStreamEntity built from a stream
			// alone reports -1.
			InputStreamEntity entity = new InputStreamEntity(content);
			entity.setContentType(contentType);
			((HttpEntityEnclosingRequest) request).setEntity(entity);
		}

		CloseableHttpResponse response = null;
		try {
			response = HttpClientApacheHandler.getInstance().execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			reasonPhrase = response.getStatusLine().getReasonPhrase();
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				Header encoding = entity.getContentEncoding();
				compression = encodingIndex(encoding == null ? null : encoding.getValue());
				contentLength = (int) entity.getContentLength();
				// Reads the whole body into memory while the response is still open; the finally
				// block then closes it.
				responseBytes = EntityUtils.toByteArray(entity);
			}
		} catch (Throwable t) {
			// Keeps the failure and uses its message as the reason. If the throw came after the
			// status line was read, statusCode stays set and getResponseBytes returns an empty
			// array.
			error = t;
			reasonPhrase = t.getMessage();
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					// the body has been read
				}
			}
		}
	}

	private HttpRequestBase createRequest() {
		// Matching is exact and case-sensitive. Anything else, "POST" included, builds a POST.
		if ("GET".equals(method)) return new HttpGet(url);
		if ("HEAD".equals(method)) return new HttpHead(url);
		if ("PUT".equals(method)) return new HttpPut(url);
		if ("DELETE".equals(method)) return new HttpDelete(url);
		if ("TRACE".equals(method)) return new HttpTrace(url);
		return new HttpPost(url);
	}

	private void ensureExecuted() throws IOException {
		if (statusCode == 0) {
			throw new IOException(error == null ? "Not Connected" : error.getMessage());
		}
	}

	@Override
	public int getStatusCode() throws IOException {
		ensureExecuted();
		return statusCode;
	}

	@Override
	public String getReasonPhrase() throws IOException {
		ensureExecuted();
		return reasonPhrase;
	}

	@Override
	public int getCompression() throws IOException {
		ensureExecuted();
		return compression;
	}

	@Override
	public int getContentLength() throws IOException {
		ensureExecuted();
		return contentLength;
	}

	@Override
	public byte[] getResponseBytes() throws IOException {
		ensureExecuted();
		// A response with no entity reads as an empty array. So does one after disconnect, because
		// statusCode is kept.
		return responseBytes == null ? new byte[0] : decompress(responseBytes, compression);
	}

	@Override
	public String getResponseText() throws IOException {
		// Always decodes as UTF-8, whatever charset the response declares.
		return new String(getResponseBytes(), "utf-8");
	}

	@Override
	public InputStream getResponseStream() throws IOException {
		return new ByteArrayInputStream(getResponseBytes());
	}

	@Override
	public Throwable getError() {
		return error;
	}

	@Override
	public void disconnect() {
		// Drops only the body; status and reason stay readable.
		responseBytes = null;
	}

	@Override
	public void setAcceptEncoding(int acceptEncoding) {
		this.acceptEncoding = acceptEncoding;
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
		try {
			// Stores the text as UTF-8 bytes and replaces any body given earlier to setBody.
			this.body = content.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			this.body = content.getBytes();
		}
	}

	@Override
	public void setBody(byte[] content) {
		this.body = content;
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
		// A method not in httpMethods is ignored, and the previous method is kept.
		if (httpMethods.contains(method)) {
			this.method = method;
		}
	}

	@Override
	public void setProxySettings(ServerSettings proxySettings) {
		this.proxySettings = proxySettings;
	}

	@Override
	public void setRequestStream(InputStream request) {
		this.requestStream = request;
	}

	@Override
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}

	/**
	 * The library retries on its own; the count is not used.
	 */
	@Override
	public void setRetryCount(int retryCount) {
	}

	/**
	 * The shared client validates certificates with the platform defaults; the flag is not used.
	 */
	@Override
	public void setTrustAllCertificates(boolean trustAllCertificates) {
	}

	/**
	 * The request and response are not logged to files by this transport.
	 */
	@Override
	public void setStreaming(boolean streaming) {
	}

	/**
	 * The flag is not kept. execute returns only after the body has been read or an error caught.
	 */
	@Override
	public void setAsync(boolean async) {
	}
}
