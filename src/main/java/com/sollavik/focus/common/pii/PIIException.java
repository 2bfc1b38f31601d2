/*
 * Root checked exception of this package; every other exception here extends it and passes on only
 * a message.
 */
package com.sollavik.focus.common.pii;

/**
 * Base of the exceptions raised while reading, building or sending IPP data.
 */
public class PIIException extends Exception {

    private static final long serialVersionUID = 1L;

    public PIIException(String message) {
        super(message);
    }
}
