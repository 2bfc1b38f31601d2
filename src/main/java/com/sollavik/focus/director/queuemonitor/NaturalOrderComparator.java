/*
 * Comparator that orders values by their own compareTo; both arguments must be Comparable, or the
 * cast throws ClassCastException.
 */
package com.sollavik.focus.director.queuemonitor;

import java.util.Comparator;

final class NaturalOrderComparator
    implements Comparator
{
    public int compareNatural(Comparable c1, Comparable c2)
    {
        return c1.compareTo(c2);
    }

    @Override
    public int compare(Object obj1, Object obj2)
    {
        return compareNatural((Comparable) obj1, (Comparable) obj2);
    }
}
