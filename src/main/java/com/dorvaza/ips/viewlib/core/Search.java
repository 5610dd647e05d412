package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;

public interface Search<D extends View, Q extends Query> {
    /**
     * Parallel size returned by getParallelSize in AbstractSearchService.
     */
    int DEFAULT_PARALLEL_SIZE = 200;
    /**
     * Search source codes; getSearchMapper in AbstractSearchService maps any unknown value,
     * SEARCH_MERGE included, to the original mapper.
     */
    int SEARCH_ORIGINAL = 0;
    int SEARCH_FEATURE = 1;
    int SEARCH_MERGE = 2;

    /**
     * 检索
     *
     * @param query
     * @return
     */
    Page<D> search(Q query);

    List<D> searchList(Q query);

    List<D> search(int searchSource, List<String> ids);

    List<D> searchForFeature(List<String> ids);
    /**
     * 详情检索
     *
     * @param id
     * @param absTime
     * @return
     */
    D getDetail(String id, long absTime);

    /**
     * 获取总数
     *
     * @param query
     * @return
     */
    int count(Q query);

    /**
     * @return 主库 mapper
     */
    SearchMapper<D, Q> getOriginal();

    /**
     * @return 从库 mapper
     */
    SearchMapper<D, Q> getFeature();

    /**
     * step search 并行数
     *
     * @return
     */
    int getParallelSize();
}
