/*
 * Parses status and header lines exactly as BasicLineParser does and keeps a reference to the
 * factory that made it.
 */
package com.sollavik.focus.tools.common.httpClient;

import org.apache.http.message.BasicLineParser;

/**
 * The line parser of the responses that ApacheResponseParserFactory parses: the standard parser,
 * tied to its factory.
 */
final class ApacheLineParser extends BasicLineParser {
	final ApacheResponseParserFactory factory;

	ApacheLineParser(ApacheResponseParserFactory factory) {
		super();
		this.factory = factory;
	}
}
