/*
 * Classifies status codes by numeric range: 0x0001 counts as success, while 0x0400 and any
 * negative short do not.
 */
package com.sollavik.focus.common.pii;

/**
 * IPP status-code classes.
 */
public final class IPPStatusCode {

    private IPPStatusCode() {
    }

    /** Codes 0x0000 to 0x00FF are the successful-ok family. */
    public static boolean isSuccessCode(short status) {
        return status >= 0 && status <= 0x00FF;
    }
}
