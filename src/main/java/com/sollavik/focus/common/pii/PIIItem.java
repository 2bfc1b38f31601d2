/*
 * Wraps the raw bytes of one attribute value; null becomes an empty array, and a given array is
 * kept as is, not copied.
 */
package com.sollavik.focus.common.pii;

/**
 * One value of an IPP attribute.
 */
public class PIIItem {

    /** The value bytes as they stand on the wire. */
    protected final byte[] data;

    public PIIItem(byte[] data) {
        this.data = (data == null) ? new byte[0] : data;
    }

    /** Returns the raw value bytes (a byte[]). */
    public Object getData() {
        return data;
    }
}
