package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;

public interface SearchMapper<D extends View, Q extends Query> extends StepMapper<D, Q> {

    /**
     * 检索
     *
     * @param query
     * @return
     */
    List<D> search(Q query);

    /**
     * 批量查询
     *
     * @param ids
     * @return
     */
    List<D> searchByIds(List<String> ids);

    /**
     * 详情检索
     *
     * @param id
     * @param absTime
     * @return
     */
    D selectByPrimaryKey(@Param("id") String id, @Param("absTime") long absTime);

    /**
     * 大致的总数
     *
     * @param query
     * @return
     */
    List<Map<String, Object>> explainCount(Q query);

    /**
     * 10000条及以下精确count
     *
     * @param query
     * @return
     */
    int accurateCount(Q query);

    /**
     * 10w 精确count 检索
     *
     * @param query
     * @return
     */
    int accurateCount10w(Q query);

    List<D> searchTrajectory(List<String> ids);

}
