/*
 * Holds wire constants in a class that cannot be instantiated; PIIAttributeGroup tests incoming
 * delimiters against it.
 */
package com.sollavik.focus.common.pii;

/**
 * IPP wire constants.
 */
public final class IPPConstants {

    /** Delimiter tag that ends the attribute groups; document data may follow it. */
    public static final byte IPP_END_OF_ATTRIBUTES = 0x03;

    private IPPConstants() {
    }
}
