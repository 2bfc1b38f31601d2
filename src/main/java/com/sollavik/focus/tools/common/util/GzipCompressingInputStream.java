/*
 * Produces GZIP output by reading, one after another, the streams GzipStreamEnumerator yields;
 * SequenceInputStream moves on to the next stream when the current one reaches its end.
 */
package com.sollavik.focus.tools.common.util;

import java.io.InputStream;
import java.io.SequenceInputStream;

/**
 * Reads another stream as GZIP-compressed data (RFC 1952): the header, the deflated content and
 * the trailer, one after the other, as GzipStreamEnumerator hands them out.
 */
public class GzipCompressingInputStream extends SequenceInputStream {

	/** The parts of the GZIP stream, in the order they are read. */
	public enum StreamState {
		HEADER, CONTENT, TRAILER
	}

	@SuppressWarnings("unchecked")
	public GzipCompressingInputStream(InputStream source, int bufferSize) {
		super(new GzipStreamEnumerator(source, bufferSize));
	}
}
