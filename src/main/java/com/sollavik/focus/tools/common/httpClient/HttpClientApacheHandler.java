/*
 * Holds one pooled Apache HTTP client and a bounded thread pool, built together by the first
 * getInstance and dropped together by release. execute wraps each request in an ApacheRequestTask,
 * runs it on the pool, blocks until it ends, then rethrows the error the task stored or returns
 * its response. getInstance and release both lock the class, so a release followed by another
 * getInstance always yields a fresh client, pool and set of threads.
 */
package com.sollavik.focus.tools.common.httpClient;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.ManagedHttpClientConnectionFactory;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;

/**
 * The resources shared by every ApacheHttpClient: one pooled Apache client whose response parser
 * tolerates stray lines, and the threads that run its requests. release() frees them; the next
 * request builds them again.
 */
class HttpClientApacheHandler {
	/**
	 * Null until getInstance builds the handler, and null again after release, which makes the
	 * next getInstance build a new one.
	 */
	private static HttpClientApacheHandler instance = null;

	private final PoolingHttpClientConnectionManager connectionManager;
	private final CloseableHttpClient client;
	private final ThreadPoolExecutor executor;

	private HttpClientApacheHandler() {
		// A null request-writer factory makes Apache fall back to its default writer, while
		// responses go through ApacheResponseParserFactory. That factory, like the rejection
		// handler below, receives this handler before the constructor has finished.
		connectionManager = new PoolingHttpClientConnectionManager(
				new ManagedHttpClientConnectionFactory(null, new ApacheResponseParserFactory(this)));
		client = HttpClients.custom().setConnectionManager(connectionManager).build();
		// Two core threads; threads beyond them, up to 8, start only once the 32-slot queue is
		// full and end after 60 idle seconds. A task refused with 8 threads busy and 32 queued
		// goes to RetryRejectionHandler.
		executor = new ThreadPoolExecutor(2, 8, 60, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(32),
				new RetryRejectionHandler(this));
	}

	static synchronized HttpClientApacheHandler getInstance() {
		if (instance == null) {
			instance = new HttpClientApacheHandler();
		}
		return instance;
	}

	/**
	 * Runs the request on the handler's threads and waits for its response.
	 */
	CloseableHttpResponse execute(HttpRequestBase request) throws Throwable {
		ApacheRequestTask task = new ApacheRequestTask(this, client, request);
		Future<?> done = executor.submit(task);
		// get only waits: the outcome is read from the task afterwards, and a stored error is
		// rethrown as it was, not wrapped.
		done.get();
		if (task.getError() != null) {
			throw task.getError();
		}
		return task.getResponse();
	}

	public static synchronized void release() {
		if (instance != null) {
			// shutdownNow interrupts requests still running before the client closes under them. A
			// failing close is ignored, and the instance is cleared either way.
			instance.executor.shutdownNow();
			try {
				instance.client.close();
			} catch (IOException e) {
				// nothing more to free
			}
			instance = null;
		}
	}
}
