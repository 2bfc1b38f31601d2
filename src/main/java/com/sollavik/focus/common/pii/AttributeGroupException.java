/*
 * Checked PIIException subtype for attribute-group problems; it carries only the message handed to
 * the superclass.
 */
package com.sollavik.focus.common.pii;

/**
 * Thrown when an IPP attribute group is missing or out of range.
 */
public class AttributeGroupException extends PIIException {

    private static final long serialVersionUID = 1L;

    public AttributeGroupException(String message) {
        super(message);
    }
}
