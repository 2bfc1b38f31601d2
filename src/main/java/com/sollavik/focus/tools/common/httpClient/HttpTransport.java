/*
 * Declares the transport-neutral contract for one HTTP exchange: callers configure the request
 * through the setters, call execute, then read status, reason, length and body through the
 * getters, several of which may throw IOException.
 */
package com.sollavik.focus.tools.common.httpClient;

import java.io.IOException;
import java.io.InputStream;

import com.sollavik.focus.tools.common.ServerSettings;

/**
 * Defines basic interface for the HTTP Client wrapper class.
 * 
 */
public interface HttpTransport {

	public abstract int getStatusCode() throws IOException;

	public abstract String getReasonPhrase() throws IOException;

	public abstract int getCompression() throws IOException;

	/**
	 * In the Netty transport the default value 2 adds an Accept-Encoding: gzip header, and any
	 * other value omits it.
	 */
	public abstract void setAcceptEncoding(int acceptEncoding);

	public abstract int getContentLength() throws IOException;

	public abstract void setContentType(String contentType);

	public abstract void setPassword(String password);

	public abstract void setUseProxy(boolean useProxy);

	public abstract void setUrl(String url);

	/**
	 * The Netty transport stores the string as UTF-8 bytes and treats null as an empty body.
	 */
	public abstract void setContent(String content);

	public abstract void setBody(byte[] content);

	public abstract void setReadTimeout(int readTimeout);

	public abstract void setConnectTimeout(int connectTimeout);

	public abstract void setUsername(String username);

	public abstract void setUserAgent(String userAgent);

	public abstract void setMethod(String method);

	public abstract void setProxySettings(ServerSettings proxySettings);

	public abstract void setRetryCount(int retryCount);

	public abstract void setTrustAllCertificates(boolean trustAllCertificates);

	public abstract void setKeepAlive(boolean keepAlive);

	/**
	 * In the Netty transport this blocks until the response handler marks the response done or the
	 * wait is interrupted.
	 */
	public abstract void execute();

	public abstract String getResponseText() throws IOException;

	public abstract InputStream getResponseStream() throws IOException;

	public abstract void setRequestStream(InputStream request);

	public abstract byte[] getResponseBytes() throws IOException;

	public abstract void disconnect();

	public abstract void setStreaming(boolean streaming);

	public abstract void setAsync(boolean async);

	public abstract Throwable getError();

}
