package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.PrimaryKey;
import com.dorvaza.ips.viewlib.model.base.Query;

import java.util.Collection;
import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <b>视图单层映射器</b>
 * <p>
 * 负责视图数据的单层筛选和填充<br>
 * 负责渲染<br>
 * 上层必须严格依照《 {@link #selectPrimaryKeys(Query)} 》->《 {@link #selectView(Collection, long, long)} 》 的顺序调用
 * </p>
 * 
 * @param <D>
 *            视图类型
 * @param <Q>
 *            查询类型
 */
public interface StepMapper<D extends PrimaryKey, Q extends Query> extends Mapper
{

    /**
     * 检索主键
     * 
     * @param query
     *            查询条件，不能为NULL，否则没法缓存上次的查询条件<br>
     *            另外查询对象不能包含le和ge标签以外的其他属性
     *            
     * @return 不为NULL，长度小于等于query#pageSize
     */
    List<D> selectPrimaryKeys(Q query);

    /**
     * 检索视图，参数声明为《 {@link PrimaryKey} 》接口
     * 
     * @param conditions
     *            约束条件
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     *            
     * @return 不为NULL
     */
    List<D> selectView(@Param("list") Collection<PrimaryKey> conditions, @Param("startTime") long startTime,
            @Param("endTime") long endTime);

}
