/*
 * Orders values by casting both to String and comparing them character by character; any
 * non-String value throws ClassCastException.
 */
package com.ixritro.dualphotoblender

import java.util.Comparator

class PathComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return (o1 as String).compareTo((o2 as String))
    }
    companion object {
        val ASCENDING: Comparator<Any> = PathComparator<Any>()
    }
}
