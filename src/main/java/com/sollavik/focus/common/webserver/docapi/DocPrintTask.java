/*
 * Runs one HTTP exchange with a Document API device as a Callable, so it can be handed to an
 * executor. call builds the URL, adds Basic authentication when a login name is set, lets
 * writeRequest send the request, and parses a 200 answer into a DocApiResponse. Subclasses change
 * only buildUrl and writeRequest. Every failure is returned as a STATUS_FAILED result instead of
 * being thrown, and the connection is always disconnected.
 */
package com.sollavik.focus.common.webserver.docapi;

import com.sollavik.focus.common.DocumentInfo;
import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.Callable;

/**
 * DocPrint request to a Document API device: posts the job data to "&lt;device&gt;/DocPrint" and
 * returns the device's answer. The device URL is "docapi://host[:port]/path" (http) or
 * "docapis://..." (https).
 */
public class DocPrintTask implements Callable<DocApiResult> {

	protected final String device;
	protected final DocumentInfo job;
	/**
	 * Optional settings that must be set before call, which reads them while building the URL and
	 * header.
	 */
	private String loginName = null;
	private String password = null;
	private String authKey = null;

	public DocPrintTask(String device, DocumentInfo job) {
		this.device = device;
		this.job = job;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAuthKey(String authKey) {
		this.authKey = authKey;
	}

	@Override
	public DocApiResult call() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(buildUrl()).openConnection();
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(60000);
			if (loginName != null && loginName.length() > 0) {
				// A null password becomes empty, so login name "a" without a password sends the
				// Base64 encoding of "a:".
				String credentials = loginName + ":" + (password == null ? "" : password);
				connection.setRequestProperty("Authorization", "Basic "
						+ Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
			}
			writeRequest(connection);
			int httpStatus = connection.getResponseCode();
			// Any status other than 200, including other 2xx codes, fails with a message such as
			// "HTTP 404", and the body is not read.
			if (httpStatus != HttpURLConnection.HTTP_OK) {
				return new DocApiResult(DocApiResult.STATUS_FAILED, null, "HTTP " + httpStatus);
			}
			try (InputStream in = connection.getInputStream()) {
				return new DocApiResult(DocApiResult.STATUS_SUCCESS, new DocApiResponse(in), null);
			}
		} catch (Exception e) {
			Logger.log(Level.FINE, "DocAPI request to " + device + " failed: " + e.getClass().getName() + " - " + e.getMessage());
			return new DocApiResult(DocApiResult.STATUS_FAILED, null, e.getMessage());
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * The operation's URL, with its parameters in the query.
	 */
	protected String buildUrl() {
		// A null job name or e-mail address is sent as an empty value. A data type with no MIME
		// type gives null, which encode also sends as empty.
		return operationUrl("DocPrint") + "&jobName=" + encode(job.documentName) + "&userName=" + encode(job.userEmail)
				+ "&format=" + encode(DocumentInfo.MIME_TYPES.get(job.dataType));
	}

	protected final String operationUrl(String operation) {
		String url = device.replaceFirst("(?i)^docapis://", "https://").replaceFirst("(?i)^docapi://", "http://");
		return url + (url.endsWith("/") ? "" : "/") + operation + "?authKey=" + encode(authKey);
	}

	protected static String encode(String value) {
		return URLEncoder.encode(value == null ? "" : value, StandardCharsets.UTF_8);
	}

	/**
	 * Sends the job data as the request body.
	 */
	protected void writeRequest(HttpURLConnection connection) throws Exception {
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		// Streams the job in 32 KB chunks, so neither the whole job nor its length is needed up
		// front.
		connection.setChunkedStreamingMode(32768);
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		try (InputStream in = job.getDataStream(); OutputStream out = connection.getOutputStream()) {
			in.transferTo(out);
		}
	}
}
