package com.dorvaza.gaea.utils;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for the maker's bit operations: only the union that viewlib calls.
 */
public final class BitOp {

    private BitOp() {
    }

    /**
     * Every value that is the bitwise or of a non-empty subset of the given values, in ascending
     * order: [1, 4] gives [1, 4, 5].
     */
    public static Set<Integer> getUnion(Integer[] values) {
        Set<Integer> unions = new TreeSet<>();
        for (Integer value : values) {
            Set<Integer> next = new TreeSet<>(unions);
            next.add(value);
            unions.forEach(union -> next.add(union | value));
            unions = next;
        }
        return unions;
    }
}
