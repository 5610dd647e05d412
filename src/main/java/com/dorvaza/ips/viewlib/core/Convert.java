package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.Query;

/**
 * Converts a value of type T, optionally using the query.
 */
public interface Convert<T> {

    /**
     * 转换
     *
     * @param t
     * @return
     */
    T convert(T t);

    /**
     * 结合检索条件转换
     *
     * @param t
     * @param query
     * @return
     */
    T convert(T t, Query query);

}
