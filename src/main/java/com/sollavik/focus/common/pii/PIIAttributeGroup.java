/*
 * Parses one attribute group from an IPP byte stream into an ordered name-to-attribute map, and
 * writes it back in wire form. The reading constructor and its caller pass group boundaries
 * through the shared three-byte array b, so one call's output is the next call's input.
 * getConsumedIPPDataSize then reports how many bytes the group took. Lookups and setters all work
 * on the same LinkedHashMap, which also fixes the output order.
 */
package com.sollavik.focus.common.pii;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One IPP attribute group (operation, job, printer, unsupported ...) with its attributes in
 * the order they were read or set.
 */
public class PIIAttributeGroup {

    /**
     * Passed to each readData call, so each single read may wait up to 120 seconds for data; a
     * group made of many reads can take longer in total.
     */
    private static final int READ_TIMEOUT_MS = 120000;

    private final byte type;
    /**
     * LinkedHashMap keeps the order in which names first appeared; a repeated name replaces the
     * earlier attribute but keeps that attribute's position.
     */
    private final Map<String, PIIAttribute> attributes = new LinkedHashMap<String, PIIAttribute>();
    /**
     * Starts at 1 for the group tag, which is already in b before the constructor begins.
     */
    private int consumedSize = 0;

    public PIIAttributeGroup(byte type) {
        this.type = type;
    }

    /**
     * Reads a group from the stream. On entry b holds the group tag and the two bytes that
     * follow it (the first value tag and the first name-length byte). On return b[0] holds the
     * delimiter tag that ended the group; when that is a group tag, b[1] and b[2] hold the two
     * bytes after it, and when it is the end-of-attributes tag nothing more has been read.
     */
    public PIIAttributeGroup(byte type, InputStream in, byte[] b) throws IOException, BadIPPDataException {
        this(type);
        byte[] two = new byte[2];
        // b[1] holds the first value tag and b[2] the high byte of the first name length; the loop
        // reads the low byte itself.
        byte tag = b[1];
        int pending = b[2] & 0xFF;
        consumedSize = 1;
        try {
            // Tags below 0x10 are delimiters; value tags are 0x10 and above.
            if (tag < 0x10) {
                // an empty group: b[1] is already the next delimiter
                b[0] = tag;
                // The end tag is counted here so that the last group's size includes it; a
                // following group tag is instead counted by that next group.
                if (tag == IPPConstants.IPP_END_OF_ATTRIBUTES) {
                    consumedSize++;
                } else {
                    // Shifts so that b again holds the group tag, the first value tag and the
                    // name-length high byte, which is the layout the next group's constructor
                    // expects.
                    b[1] = b[2];
                    PiiUtility.readData(in, b, 2, 1, READ_TIMEOUT_MS);
                }
                return;
            }
            PIIAttribute last = null;
            while (true) {
                PiiUtility.readData(in, two, 0, 1, READ_TIMEOUT_MS);
                // For example, pending 0x00 and a low byte of 0x12 give an 18-byte name.
                int nameLen = (pending << 8) | (two[0] & 0xFF);
                byte[] name = new byte[nameLen];
                PiiUtility.readData(in, name, 0, nameLen, READ_TIMEOUT_MS);
                PiiUtility.readData(in, two, 0, 2, READ_TIMEOUT_MS);
                int valueLen = ((two[0] & 0xFF) << 8) | (two[1] & 0xFF);
                byte[] value = new byte[valueLen];
                PiiUtility.readData(in, value, 0, valueLen, READ_TIMEOUT_MS);
                // Each attribute adds five fixed bytes: one value tag and two two-byte length
                // fields. For example, an 18-byte name and a 5-byte value add 28.
                consumedSize += 5 + nameLen + valueLen;

                // A zero-length name marks one more value of the previous attribute, so it cannot
                // come first in the group.
                if (nameLen == 0) {
                    if (last == null) {
                        throw new BadIPPDataException("Additional value without an attribute name");
                    }
                    last.addValue(value);
                } else {
                    // The name is decoded as UTF-8, and the attribute keeps the value tag that
                    // preceded it.
                    last = new PIIAttribute(new String(name, "utf-8"), tag, value);
                    attributes.put(last.getAttributeName(), last);
                }

                PiiUtility.readData(in, two, 0, 1, READ_TIMEOUT_MS);
                tag = two[0];
                // Another delimiter ends the group; otherwise two[0] is the next value tag, and
                // the name-length high byte is read next.
                if (tag < 0x10) {
                    b[0] = tag;
                    if (tag == IPPConstants.IPP_END_OF_ATTRIBUTES) {
                        consumedSize++;
                    } else {
                        // Prefetches the next group's first value tag and name-length high byte
                        // into b[1] and b[2].
                        PiiUtility.readData(in, b, 1, 2, READ_TIMEOUT_MS);
                    }
                    return;
                }
                PiiUtility.readData(in, two, 0, 1, READ_TIMEOUT_MS);
                pending = two[0] & 0xFF;
            }
        } catch (EOFException e) {
            // An EOFException from readData becomes BadIPPDataException, so a truncated group
            // reads as bad data; other IOExceptions, such as a timeout, pass through unchanged.
            throw new BadIPPDataException("IPP data ends inside an attribute group");
        }
    }

    /**
     * Bytes this group took from the stream: its tag and attributes, plus the end-of-attributes
     * tag when this group is the last one.
     */
    public int getConsumedIPPDataSize() {
        return consumedSize;
    }

    public byte getType() {
        return type;
    }

    public byte[] getIPPFormattedAttributeGroupData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(256);
        // Writes the group tag, then each attribute in map order; no delimiter is appended here.
        out.write(type);
        for (PIIAttribute attribute : attributes.values()) {
            byte[] data = attribute.getIPPFormattedData();
            out.write(data, 0, data.length);
        }
        return out.toByteArray();
    }

    public int getIPPFormattedAttributeGroupDataSize() {
        // Builds the full byte array just to measure it, so it costs as much as
        // getIPPFormattedAttributeGroupData.
        return getIPPFormattedAttributeGroupData().length;
    }

    /** Returns the values of the named attribute, or null when the group has no such attribute. */
    public PIIItem[] getAttributeValue(String name) {
        PIIAttribute attribute = attributes.get(name);
        return (attribute == null) ? null : attribute.getValues();
    }

    /** Returns the value tag of the named attribute, or 0 when the group has no such attribute. */
    public byte getAttributeType(String name) {
        PIIAttribute attribute = attributes.get(name);
        return (attribute == null) ? 0 : attribute.getValueTag();
    }

    public PIIAttribute getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * Sets a value. A new name is added; for a name already present, setif replaces its values,
     * otherwise the value is added as one more value of the attribute.
     */
    public boolean setAttributeValue(String name, byte type, byte[] val, boolean setif) {
        // A null value is stored as an empty value, which is written with length zero.
        byte[] value = (val == null) ? new byte[0] : val;
        PIIAttribute attribute = attributes.get(name);
        if (attribute == null) {
            attributes.put(name, new PIIAttribute(name, type, value));
        } else if (setif) {
            attribute.setValue(type, value);
        } else {
            attribute.addValue(value);
        }
        // There is no failure path, so the result is always true.
        return true;
    }

    public String[] getAttributeNames() throws AttributeException {
        // An empty group raises AttributeException instead of returning an empty array.
        if (attributes.isEmpty()) {
            throw new AttributeException("The group holds no attributes");
        }
        return attributes.keySet().toArray(new String[0]);
    }

    /** Returns the attribute at the 0-based position, or null. */
    public PIIAttribute getAttributeAt(int position) {
        if (position < 0 || position >= attributes.size()) {
            return null;
        }
        // Copies all attributes into a list to index them, so each call takes time linear in the
        // size of the group.
        return new ArrayList<PIIAttribute>(attributes.values()).get(position);
    }

    public List<String> getFormattedAttributeValuesInGroup(String encoding) {
        List<String> values = new ArrayList<String>(attributes.size());
        for (PIIAttribute attribute : attributes.values()) {
            // One line per attribute, from PIIAttribute.format, in map order.
            values.add(attribute.format(encoding));
        }
        return values;
    }
}
