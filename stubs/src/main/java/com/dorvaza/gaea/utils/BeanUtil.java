package com.dorvaza.gaea.utils;

import java.io.Serializable;

import org.apache.commons.lang3.SerializationUtils;

/**
 * Stand-in for the maker's bean utilities: only the deep clone that viewlib calls.
 */
public final class BeanUtil {

    private BeanUtil() {
    }

    /**
     * A full copy through serialization, so nested objects keep their own classes.
     */
    @SuppressWarnings("unchecked")
    public static <T> T deepClone(T source) {
        return (T) SerializationUtils.clone((Serializable) source);
    }
}
