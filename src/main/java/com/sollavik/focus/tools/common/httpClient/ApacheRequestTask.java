/*
 * Runs one blocking client.execute on whatever thread calls run and keeps the outcome in fields
 * for the submitting thread. Those fields are not volatile, so the caller should read getResponse
 * and getError only after run has finished, through something that orders the two threads such as
 * a Future or a join.
 */
package com.sollavik.focus.tools.common.httpClient;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;

/**
 * Runnable that executes a request with the given client and keeps either the
 * response or the error that was thrown.
 */

class ApacheRequestTask implements Runnable {
	final HttpClientApacheHandler handler;
	private CloseableHttpClient client = null;
	private HttpRequestBase request = null;
	private CloseableHttpResponse response = null;
	private Throwable error = null;

	public ApacheRequestTask(HttpClientApacheHandler handler,
			CloseableHttpClient client, HttpRequestBase request) {
		this.handler = handler;
		this.client = client;
		this.request = request;
	}

	@Override
	public void run() {
		try {
			// Catches every Throwable, Errors included, so run never throws and a pooled thread
			// survives any failure.
			this.response = client.execute(request);
		}
		catch (ClientProtocolException clientError) {
			this.error = clientError;
		}
		catch (IOException ioError) {
			this.error = ioError;
		}
		catch (Throwable error) {
			this.error = error;
		}
	}

	public CloseableHttpResponse getResponse() {
		return this.response;
	}

	public Throwable getError() {
		return this.error;
	}
}
