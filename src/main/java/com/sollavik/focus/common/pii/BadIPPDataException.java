/*
 * Checked PIIException subtype for unparsable IPP data, raised for example by PIIAttributeGroup's
 * stream-reading constructor.
 */
package com.sollavik.focus.common.pii;

/**
 * Thrown when IPP data cannot be parsed.
 */
public class BadIPPDataException extends PIIException {

    private static final long serialVersionUID = 1L;

    public BadIPPDataException(String message) {
        super(message);
    }
}
