/*
 * Sorts strings in descending natural order.
 */
package com.ixritro.dualphotoblender;

import java.util.Comparator;

public final class ReverseStringComparator<T> implements Comparator<String> {
    public static final ReverseStringComparator INSTANCE = new ReverseStringComparator();

    @Override
    public final int compare(String s, String t1) {
        // Operands are swapped, so for "a" and "b" this is positive and "b" sorts first.
        return t1.compareTo(s);
    }
}
