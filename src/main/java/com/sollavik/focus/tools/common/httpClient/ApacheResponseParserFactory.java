package com.sollavik.focus.tools.common.httpClient;

import org.apache.http.HttpResponse;
import org.apache.http.config.MessageConstraints;
import org.apache.http.impl.DefaultHttpResponseFactory;
import org.apache.http.impl.conn.DefaultHttpResponseParserFactory;
import org.apache.http.io.HttpMessageParser;
import org.apache.http.io.SessionInputBuffer;

/**
 * Subclass of DefaultHttpResponseParserFactory that uses our custom
 * ApacheResponseParser class, allowing certain rules regarding invalid lines
 * in HTTP responses to be overridden.
 */
final class ApacheResponseParserFactory extends
		DefaultHttpResponseParserFactory {
	final HttpClientApacheHandler handler;

	ApacheResponseParserFactory(HttpClientApacheHandler handler) {
		this.handler = handler;
	}

	@Override
	public HttpMessageParser<HttpResponse> create(SessionInputBuffer buffer,
			MessageConstraints constraints) {
		// Each call builds its own line parser and response parser for the given buffer, so no
		// parsing state is shared between calls.
		ApacheLineParser lineParser = new ApacheLineParser(this);
		return new ApacheResponseParser(this, buffer, lineParser,
				DefaultHttpResponseFactory.INSTANCE, constraints);
	}
}
