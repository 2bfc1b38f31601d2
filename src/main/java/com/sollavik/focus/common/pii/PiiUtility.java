/*
 * Static helpers shared by the IPP classes. They cover a blocking exact-length reader used by
 * PIIAttributeGroup, and big-endian conversions between bytes and int or short. There are also
 * field readers for the fixed leading header (version, operation ID, request ID), plus lookups and
 * log formatting over an IPPTransport. The header readers return 0 for data that is too short
 * rather than throwing, and the transport helpers turn missing data into a default or null.
 */
package com.sollavik.focus.common.pii;

import com.sollavik.focus.common.log.Level;
import com.sollavik.focus.common.log.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Byte conversions, header readers and formatting helpers for IPP data.
 */
public final class PiiUtility {

    private PiiUtility() {
    }

    public static void log(String msg) {
        // The one-argument form logs at FINEST.
        log(Level.FINEST, msg);
    }

    public static void log(Level level, String msg) {
        Logger.log(level, msg);
    }

    /**
     * Reads exactly len bytes into b at off. A stream that has nothing to give is waited on for
     * up to ms milliseconds; the end of the stream raises EOFException.
     */
    public static void readData(InputStream in, byte[] b, int off, int len, int ms) throws IOException {
        // The deadline is fixed at entry, so ms bounds the whole call; it is checked only after a
        // read that returns zero bytes, while a read that blocks waits as long as the stream does.
        long deadline = System.currentTimeMillis() + ms;
        int done = 0;
        while (done < len) {
            int n = in.read(b, off + done, len - done);
            // A negative count marks the end of the stream; the message tells how many bytes had
            // arrived by then.
            if (n < 0) {
                throw new EOFException("IPP data ended after " + done + " of " + len + " bytes");
            }
            if (n == 0) {
                if (System.currentTimeMillis() > deadline) {
                    throw new IOException("Timed out reading IPP data");
                }
                try {
                    // Sleeping 10 ms avoids a busy spin on a stream that keeps returning zero
                    // bytes.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Thread.sleep clears the interrupt status when it throws, and the
                    // interruption is then reported as an IOException.
                    throw new IOException("Interrupted reading IPP data");
                }
            }
            done += n;
        }
    }

    /** Big-endian int from the first four bytes. */
    public static int byteArray2int(byte[] b) {
        // Masking each byte with 0xFF stops sign extension; 00 00 01 2C gives 300, and FF FF FF FF
        // gives -1.
        return ((b[0] & 0xFF) << 24) | ((b[1] & 0xFF) << 16) | ((b[2] & 0xFF) << 8) | (b[3] & 0xFF);
    }

    /** Big-endian short from the first two bytes. */
    public static short byteArray2short(byte[] b) {
        // For example, 01 01 gives 257; values from 0x8000 upward come out negative.
        return (short) (((b[0] & 0xFF) << 8) | (b[1] & 0xFF));
    }

    public static byte[] int2ByteArray(int value) {
        // The byte casts keep only the low eight bits, so 300 becomes 00 00 01 2C.
        return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
    }

    /** The rangeOfInteger value: lower bound then upper bound, four bytes each. */
    public static byte[] rangeOfInteger(int lower, int upper) {
        byte[] range = new byte[8];
        System.arraycopy(int2ByteArray(lower), 0, range, 0, 4);
        System.arraycopy(int2ByteArray(upper), 0, range, 4, 4);
        return range;
    }

    /** The version field (bytes 0-1) of raw IPP data, or 0 when the data is too short. */
    public static short getVersion(byte[] ipp) {
        // For example, leading bytes 01 01 give 0x0101, which formatVersion shows as "1.1"; 0x0200
        // shows as "2.0".
        return (ipp == null || ipp.length < 2) ? 0 : byteArray2short(ipp);
    }

    public static byte getMajorVersion(short version) {
        return (byte) (version >> 8);
    }

    public static byte getMinorVersion(short version) {
        return (byte) version;
    }

    public static String formatVersion(short version) {
        return getMajorVersion(version) + "." + getMinorVersion(version);
    }

    /** The operation-id field (bytes 2-3) of a raw IPP request, or 0 when the data is too short. */
    public static short getOperationID(byte[] ipp) {
        // Bytes 2 and 3 are copied into a fresh array because byteArray2short reads from index 0.
        return (ipp == null || ipp.length < 4) ? 0 : byteArray2short(new byte[] { ipp[2], ipp[3] });
    }

    /** The request-id field (bytes 4-7) of raw IPP data, or 0 when the data is too short. */
    public static int getRequestID(byte[] ipp) {
        return (ipp == null || ipp.length < 8) ? 0 : byteArray2int(new byte[] { ipp[4], ipp[5], ipp[6], ipp[7] });
    }

    /** The attributes-charset of the operation group, or the default encoding. */
    public static String getAttributeEncoding(IPPTransport transport) {
        try {
            // Only the first value counts, decoded as US-ASCII; any exception along the way falls
            // back to the default encoding.
            PIIItem[] items = transport.getAttributeValue((byte) 1, "attributes-charset");
            if (items != null && items.length > 0) {
                return new String((byte[]) items[0].getData(), "us-ascii");
            }
        } catch (Exception e) {
            // no operation group or an odd value: use the default
        }
        return IPPTransport.DEFAULT_ATTRIBUTE_ENCODING;
    }

    /** The values of a printer-group attribute, or null when there is none. */
    public static PIIItem[] getPrinterAttribute(IPPTransport transport, String name) {
        try {
            // Only a missing group is turned into null here; whatever the transport returns for a
            // missing attribute is passed on unchanged.
            return transport.getAttributeValue((byte) 4, name);
        } catch (AttributeGroupException e) {
            return null;
        }
    }

    /** All groups and attributes of a transport, one line each, for logging. */
    public static String formatAttributeValues(IPPTransport transport) {
        StringBuilder sb = new StringBuilder(512);
        for (byte groupType : transport.getGroupTypes()) {
            // Each group header shows its type as two hex digits, and every output line ends with
            // CR LF.
            sb.append(String.format("group %1$02X:\r\n", groupType));
            for (String line : transport.getFormattedAttributeValuesInGroup(groupType)) {
                sb.append("    ").append(line).append("\r\n");
            }
        }
        return sb.toString();
    }
}
