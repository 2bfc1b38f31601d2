/*
 * Checked PIIException subtype for a rejected version; it carries only the message handed to the
 * superclass.
 */
package com.sollavik.focus.common.pii;

/**
 * Thrown when an IPP request carries a version outside the accepted range.
 */
public class BadIPPVersionException extends PIIException {

    private static final long serialVersionUID = 1L;

    public BadIPPVersionException(String message) {
        super(message);
    }
}
