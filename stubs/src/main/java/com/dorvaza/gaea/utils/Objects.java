package com.dorvaza.gaea.utils;

import java.util.Collection;

/**
 * Stand-in for the maker's object utilities: only the members that viewlib calls.
 */
public final class Objects {

    private Objects() {
    }

    public static boolean isNullOrEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static String toString(Object value) {
        return value == null ? null : value.toString();
    }
}
