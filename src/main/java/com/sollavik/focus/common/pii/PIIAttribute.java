/*
 * Holds one attribute name, a single value tag shared by all of its values, and a list of
 * PIISimpleItem values, and writes them back either in wire form or as a log line.
 * PIIAttributeGroup creates one attribute per named entry it reads and appends further unnamed
 * values through addValue. setValue swaps the tag and resets the list to a single value.
 */
package com.sollavik.focus.common.pii;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A named IPP attribute with its value tag and one or more values.
 */
public class PIIAttribute {

    private final String name;
    /**
     * Not final because setValue changes it; every value added afterwards is built with the new
     * tag.
     */
    private byte valueTag;
    private final List<PIIItem> values = new ArrayList<PIIItem>(1);

    public PIIAttribute(String name, byte valueTag, byte[] value) {
        this.name = name;
        this.valueTag = valueTag;
        addValue(value);
    }

    public String getAttributeName() {
        return name;
    }

    public byte getValueTag() {
        return valueTag;
    }

    public PIIItem[] getValues() {
        // Returns a new array on each call, but the items in it are the same objects this
        // attribute holds.
        return values.toArray(new PIIItem[0]);
    }

    /** Adds one more value (the 1setOf form). */
    public void addValue(byte[] value) {
        // The new item copies the attribute's current tag, so all values share the tag in force
        // when they were added.
        values.add(new PIISimpleItem(value, valueTag));
    }

    /** Replaces all values by the given one. */
    public void setValue(byte valueTag, byte[] value) {
        this.valueTag = valueTag;
        values.clear();
        addValue(value);
    }

    /**
     * The wire form: value tag, name length, name, value length, value; each further value
     * repeats the tag with an empty name.
     */
    public byte[] getIPPFormattedData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream(64);
        byte[] nameBytes = name.getBytes();
        for (int i = 0; i < values.size(); i++) {
            // The cast holds because PIIItem keeps its data as a byte array, and addValue is the
            // only way values enter the list.
            byte[] v = (byte[]) values.get(i).getData();
            out.write(valueTag);
            // Only the first value carries the name; later values write a zero name length, which
            // is how a reader attaches them to this attribute.
            int nameLen = (i == 0) ? nameBytes.length : 0;
            // write(int) keeps only the low eight bits, so each length goes out high byte first.
            // For example, a length of 300 is written as 0x01 0x2C.
            out.write(nameLen >> 8);
            out.write(nameLen);
            if (i == 0) {
                out.write(nameBytes, 0, nameBytes.length);
            }
            out.write(v.length >> 8);
            out.write(v.length);
            out.write(v, 0, v.length);
        }
        return out.toByteArray();
    }

    /** Returns "name = value[, value...]" for logging. */
    public String format(String charset) {
        StringBuilder sb = new StringBuilder(name).append(" = ");
        for (int i = 0; i < values.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            // The cast holds because addValue only ever stores PIISimpleItem objects.
            sb.append(((PIISimpleItem) values.get(i)).getFormattedAttributeValue(charset));
        }
        return sb.toString();
    }
}
