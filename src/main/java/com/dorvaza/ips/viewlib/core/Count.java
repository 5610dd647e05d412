package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.Query;

/**
 * Totals either estimated from the query plan or counted exactly.
 */
public interface Count<Q extends Query> {

    /**
     * 根据执行计划估算的总数
     * 用于返回精确条数的判断
     *
     * @param query
     * @return
     */
    int explainCount(Q query);

    /**
     * 10w 精确count 检索
     *
     * @param query
     * @return
     */
    int accurateCount10w(Q query);
}
