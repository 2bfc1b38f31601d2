/*
 * Checked PIIException subtype for a rejected operation ID; it carries only the message handed to
 * the superclass.
 */
package com.sollavik.focus.common.pii;

/**
 * Thrown when an IPP request names an operation outside the accepted range.
 */
public class BadIPPOperationException extends PIIException {

    private static final long serialVersionUID = 1L;

    public BadIPPOperationException(String message) {
        super(message);
    }
}
