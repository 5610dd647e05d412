/*
 * Collects one page of primary keys newest-first by querying over widening time windows that move
 * backwards, from the newest match or the paging anchor down to the query's start time. search
 * fills the key range, and get, collect and getLastPrimaryKey then read that range, so search has
 * to run first. Keys accumulate in the range for the lifetime of the instance. collect turns the
 * keys into views through selectView, bounded by the range's key times.
 */
package com.dorvaza.ips.viewlib.core;

import com.google.common.collect.Lists;
import com.dorvaza.component.monitor.provider.LogProviderFactory;
import com.dorvaza.component.monitor.vo.CilentCodeMsg;
import com.dorvaza.gaea.utils.BeanUtil;
import com.dorvaza.ips.viewlib.model.base.PrimaryKey;
import com.dorvaza.ips.viewlib.model.base.PrimaryKeyRange;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.Collection;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SearchStep<D extends View, Q extends Query> implements Step<D, Q> {

    private static final Logger log = LoggerFactory.getLogger(SearchStep.class);

    private StepMapper<D, Q> mainStepMapper;
    /**
     * Holds every key found by search, in the order the windows returned them.
     */
    private PrimaryKeyRange range;
    private int parallelSize;
    /**
     * Start of the most recent window queried, or the last key's time when morePage fills a page
     * at once; 0 until one of those sets it.
     */
    private long lastQueryStartTime;

    public static <D extends View, Q extends Query> SearchStep<D, Q> build(StepMapper<D, Q> mapper, int parallelSize) {
        return new SearchStep<>(mapper, parallelSize);
    }

    private SearchStep(StepMapper<D, Q> stepMapper, int parallelSize) {
        this.mainStepMapper = stepMapper;
        this.parallelSize = parallelSize;
        this.range = new PrimaryKeyRange();
    }

    @Override
    public Step<D, Q> search(Q query) {
        // A reversed time range leaves the range empty, so collect later returns an empty list.
        if (query.getEndTime() < query.getStartTime()) {
            // 结束时间早于起始时间，直接返回
            return this;
        }
        //第二次开始的主键不为空
        PrimaryKey anchor = query.getAnchor();

        // Only the clone is narrowed, so the caller's query keeps its start, end and page size.
        Q queryClone = BeanUtil.deepClone(query);
        long startTime = System.currentTimeMillis();
        //根据主键是否为空选择firstPage or morePage(深翻页)
        if (anchor == null) {
            // The original start time is passed separately because loop overwrites the clone's
            // start time with each window.
            firstPage(query.getStartTime(), query.getPageSize(), queryClone);
        } else {
            morePage(query.getStartTime(), query.getPageSize(), queryClone);
        }
        LogProviderFactory.getInstance().info(CilentCodeMsg.ANCHOR_COSTTIME.getCode(), CilentCodeMsg.ANCHOR_COSTTIME.getMsg(), System.currentTimeMillis() - startTime);
        return this;
    }

    @Override
    public List<D> get() {
        return range.getPrimaryKeys();
    }

    @Override
    public List<D> collect() {
        return collect(null);
    }

    @Override
    public List<D> collect(StepMapper<D, Q> mapper) {
        // An empty range returns an empty list without querying any mapper.
        if (range.getPrimaryKeys() == null || range.getPrimaryKeys().isEmpty()) {
            return Lists.newArrayList();
        }
        return select(mapper, range.getPrimaryKeys(), range.getPrimaryKeyStartTime(), range.getPrimaryKeyEndTime());
    }

    @Override
    public PrimaryKey getLastPrimaryKey() {
        return range.getLastOne();
    }

    @Override
    public Long lastQueryStartTime() {
        return getLastQueryStartTime();
    }

    /**
     * 首次anchor（第一步）
     *
     * @param startTime
     * @param pageSize
     * @param query
     */
    private void firstPage(long startTime, int pageSize, Q query) {
        //检索结果【时间倒序】，取最新anchor，endTime 以最新anchor.absTime为最大值
        PrimaryKey latest = getLatestAnchor(BeanUtil.deepClone(query));
        if (latest == null) {
            return;
        }
        // The end is set one past the newest key's absTime, so the first window ends just above
        // that record's time.
        query.setEndTime(latest.getAbsTime() + 1);
        loop(startTime, pageSize, query);
    }

    /**
     * 深翻页（第二步）
     *
     * @param startTime
     * @param pageSize
     * @param query
     */
    private void morePage(long startTime, int pageSize, Q query) {
        //第二次开始的主键
        PrimaryKey anchor = query.getAnchor();
        // The first anchored query uses the clone's full time range and page size, together with
        // the anchor.
        range.getPrimaryKeys().addAll(mainStepMapper.selectPrimaryKeys(query));

        // 如果深翻页数据已超过一页，直接返回
        if (range.getPrimaryKeys().size() >= pageSize) {
            // A full page ends the step, and the last key's time becomes the paging hint.
            lastQueryStartTime = range.getLastOne().getAbsTime();
            return;
        }
        //这里的query anchor 为深翻页的anchor，尚未used，需要clear
        query.setAnchor(null);

        // The next window is resumed below the last key found, or below the anchor itself if
        // nothing came back.
        if (range.getLastOne() == null) {
            query.setEndTime(anchor.getAbsTime());
        } else {
            query.setEndTime(range.getLastOne().getAbsTime());
        }
        // Only the shortfall is requested: with pageSize 50 and 20 keys found, 30 are asked for.
        // loop still receives the full pageSize for its stop test.
        query.setPageSize(pageSize - range.getPrimaryKeys().size());

        loop(startTime, pageSize, query);
    }

    /**
     * 迭代
     *
     * @param startTime 迭代起始时间
     * @param pageSize  一页数据量
     * @param query
     */
    private void loop(long startTime, int pageSize, Q query) {
        // Window length is timeStep × count^count, so a timeStep of 60000 gives 1, 4, 27 and then
        // 256 minutes. Each window's start is clamped to the query's start time.
        int count = 1;
        while (true) {
            //总的查询时间区间
            long step;
            //区间时长按 count^count 倍数递增
            step = (long) (query.getTimeStep() * Math.pow(count, count));

            //取当前的span（起始时间）
            query.setStartTime(lastQueryStartTime = Math.max(query.getEndTime() - step, startTime));

            log.info("当前第{}步骤，查询时间区间为:{}ms的数据", count, step);

            range.getPrimaryKeys().addAll(mainStepMapper.selectPrimaryKeys(query));
            if (range.getPrimaryKeys().size() >= pageSize) {
                break;
            }
            // Stops once a window reaches the start time, even if the page is short.
            if (query.getStartTime() <= startTime) {
                break;
            }
            // The next window ends where this one began, and it asks only for the keys still
            // missing.
            query.setEndTime(query.getStartTime());
            //剩余需要补足的条数
            query.setPageSize(pageSize - range.getPrimaryKeys().size());
            count++;
        }
    }

    /**
     * 提取本次检索【时间倒序】的第一个（最新）主键
     *
     * @param query
     * @return
     */
    private PrimaryKey getLatestAnchor(Q query) {
        // A page size of 1 returns only the newest key, because the mapper results come in
        // descending time order.
        Q singleQuery = BeanUtil.deepClone(query);
        singleQuery.setPageSize(1);
        List<D> one = mainStepMapper.selectPrimaryKeys(singleQuery);
        if (one == null || one.isEmpty()) {
            return null;
        }
        return one.get(0);
    }

    private List<D> select(StepMapper<D, Q> mapper, Collection<PrimaryKey> pks, long startTime, long endTime) {
        // A null mapper falls back to the step's own mapper, which is what collect() relies on.
        if (mapper == null) {
            return mainStepMapper.selectView(pks, startTime, endTime);

        }
        return mapper.selectView(pks, startTime, endTime);
    }

    /**
     * Returns the live range itself, not a copy.
     */
    public PrimaryKeyRange getRange() {
        return this.range;
    }

    public long getLastQueryStartTime() {
        return lastQueryStartTime;
    }

}
