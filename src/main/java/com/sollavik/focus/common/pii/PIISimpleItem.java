/*
 * Adds a value tag to a PIIItem so that its bytes can be shown as text. The instance method hands
 * its own bytes and tag to the static formatter. That formatter picks a rendering by tag, and
 * falls back to spaced hex whenever the tag is not listed or the length does not fit.
 */
package com.sollavik.focus.common.pii;

import java.io.UnsupportedEncodingException;

/**
 * A value of one of the simple IPP value types (integer, boolean, enum, strings, ranges and so
 * on), which knows how to show itself as text.
 */
public class PIISimpleItem extends PIIItem {

    private final byte valueTag;

    public PIISimpleItem(byte[] data, byte valueTag) {
        super(data);
        this.valueTag = valueTag;
    }

    public String getFormattedAttributeValue(String charset) {
        return getFormattedAttributeValue(data, valueTag, charset);
    }

    /**
     * Formats a value for logging and display: numbers in decimal, strings in the given charset
     * (text and name types) or US-ASCII, out-of-band tags by name, anything else in hex.
     */
    public static String getFormattedAttributeValue(byte[] value, byte valueTag, String charset) {
        // Null gives an empty string; an empty array under a numeric tag falls through to hex,
        // which is also empty.
        if (value == null) {
            return "";
        }
        switch (valueTag) {
            case 0x10:
                return "unsupported";
            case 0x12:
                return "unknown";
            case 0x13:
                return "no-value";
            case 0x21:
            case 0x23:
                if (value.length == 4) {
                    // The four bytes are read big-endian and signed; for example, 00 00 01 2C
                    // prints 300.
                    return Integer.toString(PiiUtility.byteArray2int(value));
                }
                break;
            case 0x22:
                if (value.length == 1) {
                    return value[0] == 0 ? "false" : "true";
                }
                break;
            case 0x33:
                if (value.length == 8) {
                    byte[] upper = new byte[4];
                    System.arraycopy(value, 4, upper, 0, 4);
                    // The lower bound comes from bytes 0-3 and the upper bound from bytes 4-7; for
                    // example, 00 00 00 01 00 00 00 64 prints 1-100.
                    return PiiUtility.byteArray2int(value) + "-" + PiiUtility.byteArray2int(upper);
                }
                break;
            case 0x35:
            case 0x36:
                // language length, language, text length, text
                if (value.length >= 4) {
                    // The two-byte text length after the language is skipped, and the text runs to
                    // the end of the array. For example, 00 02 'e' 'n' 00 02 'h' 'i' gives langLen
                    // 2, so the text starts at offset 6 with length 2.
                    int langLen = ((value[0] & 0xFF) << 8) | (value[1] & 0xFF);
                    if (langLen + 4 <= value.length) {
                        return decode(value, langLen + 4, value.length - langLen - 4, charset);
                    }
                }
                break;
            case 0x41:
            case 0x42:
                return decode(value, 0, value.length, charset);
            case 0x44:
            case 0x45:
            case 0x46:
            case 0x47:
            case 0x48:
            case 0x49:
                return decode(value, 0, value.length, "us-ascii");
            default:
                break;
        }
        // Each byte becomes two upper-case hex digits, separated by spaces; %X prints a negative
        // byte as unsigned, so 0x0A, 0xFF gives "0A FF".
        StringBuilder sb = new StringBuilder(value.length * 3);
        for (byte b : value) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%1$02X", b));
        }
        return sb.toString();
    }

    private static String decode(byte[] value, int offset, int length, String charset) {
        try {
            // A null charset uses IPPTransport's default; an unsupported charset name falls back
            // to the platform's default charset.
            return new String(value, offset, length, (charset == null) ? IPPTransport.DEFAULT_ATTRIBUTE_ENCODING : charset);
        } catch (UnsupportedEncodingException e) {
            return new String(value, offset, length);
        }
    }
}
