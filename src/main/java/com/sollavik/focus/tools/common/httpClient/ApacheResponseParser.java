package com.sollavik.focus.tools.common.httpClient;

import org.apache.http.HttpResponseFactory;
import org.apache.http.config.MessageConstraints;
import org.apache.http.impl.conn.DefaultHttpResponseParser;
import org.apache.http.io.SessionInputBuffer;
import org.apache.http.message.LineParser;
import org.apache.http.util.CharArrayBuffer;

/**
 * Subclass of DefaultHttpResponseParser that does not reject unexpected lines
 * in HTTP responses.
 */

final class ApacheResponseParser extends DefaultHttpResponseParser {
	final ApacheResponseParserFactory owner;

	ApacheResponseParser(ApacheResponseParserFactory owner,
			SessionInputBuffer buffer, LineParser parser,
			HttpResponseFactory responseFactory, MessageConstraints constraints) {
		super(buffer, parser, responseFactory, constraints);
		this.owner = owner;
	}

	/**
	 * Never rejects a line read before the status line, however many such
	 * lines there are.
	 */

	@Override
	protected boolean reject(CharArrayBuffer line, int count) {
		// Returning false for every line makes the parser skip any number of lines that do not
		// parse as a status line, instead of failing the response.
		return false;
	}
}
