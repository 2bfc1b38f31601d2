/*
 * Splits a string on an exact, possibly multi-character delimiter and returns one token per next()
 * call, scanning forward from a saved position. Tokens between adjacent delimiters come back as
 * empty strings, and a trailing delimiter adds no empty token.
 */
package com.sollavik.focus.common.util;

/**
 * This class is akin to StringTokenizer.  However, unlike StringTokenizer, it does not support
 * combining multiple delimiter characters into a single tokenization.  Rather, we tokenize on a
 * sequence of characters: a delimiter may be a single character, or a string of characters.
 * 
 * 
 * Example, the string "key=value";   using a delimiter of "=",  the first call to next() will return 'key', the
 * next call will return 'value'. the third call will return null;
 * 
 */
public class DelimitedTokenizer {
    String delimiter;
    String text;
    /**
     * Index of the first character not yet returned. next() moves it past each delimiter found,
     * and atEnd() compares it with the text length.
     */
    int position;

    // public methods
    /**
     * Constructs a tokenizer
     * 
     * @param delim Delimiter string.
     * @param string  The text to be split into tokens.
     */
    public DelimitedTokenizer(String delim, String string) {
        delimiter = delim;
        text = string;
        position = 0;
    }

    /**
     * @return true when there are no more tokens, which happens when you've retrieved them all.
     */
    private boolean atEnd() {
        // Throws NullPointerException if the text passed to the constructor was null.
        return (position >= text.length());
    }

    /**
     * Returns the next token
     * 
     * 
     * @return next token or null if no more tokens
     */
    public String next() {
        String result = null;
        if (!atEnd()) {
            // Try to find the delimiter
            int endPosition = text.indexOf(delimiter, position);
            if (endPosition < 0) {
                // Delimiter not found, so we simply use all remaining characters.
                result = text.substring(position);
                position = text.length();
            } else {
                // Delimiter Found.  Grab the substring
                result = text.substring(position, endPosition);
                // Skipping the whole delimiter length matters: for "a::b" with "::", endPosition
                // is 1 and position becomes 3, so the next token is "b". A delimiter at the very
                // end puts position at the length, so the following call returns null.
                position = endPosition + delimiter.length();
            }
        }
        return result;
    }
}

// end DelimitedTokenizer
