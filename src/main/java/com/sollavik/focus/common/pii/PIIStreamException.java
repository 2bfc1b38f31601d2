/*
 * Checked PIIException subtype for an unusable connection stream; it carries only its message.
 */
package com.sollavik.focus.common.pii;

/**
 * Thrown when an IPP connection stream cannot be used.
 */
public class PIIStreamException extends PIIException {

    private static final long serialVersionUID = 1L;

    public PIIStreamException(String message) {
        super(message);
    }
}
