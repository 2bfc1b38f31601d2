/*
 * Orders DocumentInfo objects by one column, delegating each comparison to
 * DocumentInfo.compareOrdered with a sort key chosen at construction.
 */
package com.sollavik.focus.common;

import java.util.Comparator;

public class RequestIdComparator implements Comparator {

    /**
     * Stays "requestid" unless the constructor is given a recognised column name.
     */
    private String sortKey = "requestid";

    public RequestIdComparator(String key) {
        setSortKey(key);
    }

    private void setSortKey(String key) {
        // A null key resets to the default. A key not listed in DocumentHelper.COLUMN_NAMES is
        // ignored, so the sort silently stays on "requestid".
        if (key == null) {
            sortKey = "requestid";
        } else if (DocumentHelper.COLUMN_NAMES.contains(key)) {
            sortKey = key;
        }
    }

    public int compareDocuments(DocumentInfo a, DocumentInfo b) {
        return DocumentInfo.compareOrdered(a, b, sortKey, true);
    }

    /**
     * Returns true, if the specified object compares to this comparator with equality.
     */
    @Override
    public boolean equals(Object obj) {
        return obj == this; // a comparator is always equal only to itself
    }

    /**
     * Compares two Document infos. Implements Comparator.
     * @exception ClassCastException if o1 or o2 are not DocumentInfo objects.
     */
    @Override
    public int compare(Object o1, Object o2) {
        return compareDocuments((DocumentInfo) o1, (DocumentInfo) o2);
    }
}
