/*
 * Checked PIIException subtype for attribute problems; it carries only the message handed to the
 * superclass.
 */
package com.sollavik.focus.common.pii;

/**
 * Thrown when an IPP attribute is missing, malformed or of an unsupported type.
 */
public class AttributeException extends PIIException {

    private static final long serialVersionUID = 1L;

    public AttributeException(String message) {
        super(message);
    }
}
