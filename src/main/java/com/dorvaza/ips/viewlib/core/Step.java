package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.PrimaryKey;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;

/**
 * <b>视图检索</b>
 * <p>
 * 用于求取视图集合
 * </p>
 * 
 * @param <D>
 *            视图类型
 * @param <Q>
 *            查询类型
 */
public interface Step<D extends View, Q extends Query>
{

    /**
     * 检索视图
     * 
     * @param query
     *            查询条件，不能为NULL，否则没法缓存上次的查询条件<br>
     *            另外查询对象不能包含le和ge标签以外的其他属性
     */
    Step<D, Q> search(Q query);

    /**
     * 获取当前候选集，不应该对候选集进行Mapper操作
     * 
     * @return 不为NULL
     */
    List<D> get();

    /**
     * <p>
     * 收集筛选后的结果
     * </p>
     * <p>
     * 对当前候选集只进行一次筛选，不可反复执行
     * </p>
     * 
     * @return 不为NULL
     */
    List<D> collect();

    /**
     * <p>
     * 收集筛选后的结果
     * </p>
     * <p>
     * 整体结果会同步更新到当前候选集<br>
     * 只能在外层调用一次，里层可以收集一次补充外层数据量不够的缺陷
     * </p>
     * 
     * @param mapper
     *            收集信息添加到候选集
     * @return 不为NULL
     */
    List<D> collect(StepMapper<D, Q> mapper);

    /**
     * <p>
     * 取出最后上次筛选的最后一条或第一条数据
     * </p>
     * 
     * @return 可能为NULL
     */
    PrimaryKey getLastPrimaryKey();

    /**
     * <p>
     * 取出最后上次查询的startTime
     * </p>
     * 
     * @return 可能为NULL
     */
    Long lastQueryStartTime();

}
