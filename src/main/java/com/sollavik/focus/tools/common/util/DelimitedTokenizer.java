package com.sollavik.focus.tools.common.util;

public class DelimitedTokenizer {
	String delimiter;
	String source;
	int position;
	
	
	public DelimitedTokenizer( String delimiter, String source ) {
		this.delimiter = delimiter;
		this.source = source;
		this.position = 0;
	}

	private boolean isExhausted() {
		return position >= source.length();
	}
	
	/**
	 * Returns null once the source is used up, so an empty source yields null at once. The
	 * delimiter is a literal string, not a regex. "a,,b" gives "a", "", "b", and a trailing ","
	 * adds no empty token.
	 */
	public String nextToken() {
		String nextToken = null;
		if ( false == isExhausted() ) {
			// We have not come to the end of our source string
			int nextDelim = source.indexOf(delimiter, position);
			if ( nextDelim < 0 ) {
				// No more of our delimiter is in the source
				// return the rest of this source:
				nextToken = source.substring(position);
				position = source.length();
			}
			else {
				// Return the piece of source between current position and
				// the next-appearing delimiter:
				nextToken = source.substring(position, nextDelim);
				// Skips the whole delimiter, which may be longer than one character.
				position = nextDelim + delimiter.length();
			}
		}
		return nextToken;
	}
}
