/*
 * Comparator that orders values by their toString text, so numbers sort as text, e.g. 10 before 9;
 * arguments must be Comparable.
 */
package com.sollavik.focus.director.queuemonitor;

import java.util.Comparator;

final class StringOrderComparator
    implements Comparator
{

    public int compareStrings(Comparable c1, Comparable c2)
    {
        return c1.toString().compareTo(c2.toString());
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return compareStrings((Comparable) obj1, (Comparable) obj2);
    }
}
