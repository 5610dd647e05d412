/*
 * Runs view searches against two mappers, the original one and the feature one, and picks between
 * them by whether the query is a condition search. Page searches can read a total count first,
 * then use SearchStep to gather primary keys over moving time windows, and subclasses turn the
 * collected step into views. Counting starts from the query-plan estimate, which is parsed
 * according to the configured database type. It runs the exact count only when the estimate is
 * below the query's accurate threshold or the query is narrow, and it caches exact results. Detail
 * and id lookups query both mappers through Left, with the original mapper's call passed as
 * master.
 */
package com.dorvaza.ips.viewlib.core;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Preconditions;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.collect.Lists;
import com.dorvaza.component.monitor.provider.LogProvider;
import com.dorvaza.component.monitor.vo.CilentCodeMsg;
import com.dorvaza.gaea.utils.BeanUtil;
import com.dorvaza.gaea.utils.Objects;
import com.dorvaza.gaea.utils.concurrency.WorkerPool;
import com.dorvaza.ips.viewlib.constant.DatabaseType;
import com.dorvaza.ips.viewlib.convert.DeviceConvert;
import com.dorvaza.ips.viewlib.convert.DeviceListConvert;
import com.dorvaza.ips.viewlib.convert.DevicePageConvert;
import com.dorvaza.ips.viewlib.convert.TrajectoryPageConvert;
import com.dorvaza.ips.viewlib.core.aspect.AroundPut;
import com.dorvaza.ips.viewlib.core.aspect.Output;
import com.dorvaza.ips.viewlib.ext.ExportProvider;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.PrimaryKey;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;
import com.dorvaza.ips.viewlib.util.Left;
import com.dorvaza.vias.client.UploadClient;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.util.CollectionUtils;

public abstract class AbstractSearchService<D extends View, Q extends Query> implements Search<D, Q>, Count<Q>, ExportSupport<Q>, Service {

    @Autowired
    protected WorkerPool workerPool;

    /**
     * Built in setExportProvider and null until that injection has run.
     */
    private ExportProvider<D, Q> exportProvider;

    /**
     * Records assumed per device per day when isLessDeviceQuery estimates a query's size; the
     * default is 5000.
     */
    @Value("${ips.viewlib.deviceRecordThreshold:5000}")
    private int deviceRecordThreshold;

    /**
     * Chooses how explainCount parses plan rows; the default is OPAQ.
     */
    @Value("${ips.viewlib.dataBaseType:OPAQ}")
    private DatabaseType dataBaseType;
    @Autowired
    private LogProvider logProvider;

    // 精确count结果缓存，key为查询条件JSON的hash
    private Cache<Integer, Integer> countCache = CacheBuilder.newBuilder().maximumSize(100L)
            .expireAfterAccess(10L, TimeUnit.MINUTES).build();

    /**
     * The Search given to ExportProvider is the container's bean for this concrete class, looked
     * up by getClass(), rather than this instance.
     */
    @Autowired
    private void setExportProvider(UploadClient client, ApplicationContext context) {
        Search search = context.getBean(getClass());
        exportProvider = new ExportProvider<>(client, search);
    }

    @Override
    public int count(Q query) {
        // A device-name query that resolved to no device ids counts as 0 without touching the
        // database, unless it is a vehicle plate query.
        if (query.isDeviceNameQuery() && CollectionUtils.isEmpty(query.getDeviceIds()) && !this.isPlateQuery(query)) {
            return 0;
        }

        // Counting works on an anchor-free deep clone, so the total does not depend on the paging
        // position and the caller's query is not changed. The clone's JSON also keys the cache.
        Q deepClone = BeanUtil.deepClone(query);
        deepClone.setAnchor(null);
        int explainTotal = explainCount(deepClone);
        // The estimate is returned as is only when the query is not small, not a condition search,
        // has no task types, and the estimate reaches accurateNumber. For example, with
        // accurateNumber 100000, an estimate of 250000 is returned directly.
        if (!isLessDeviceQuery(deepClone) && !query.isConditionSearch() && Objects.isNullOrEmpty(deepClone.getTaskTypes())
                && explainTotal >= query.getAccurateNumber()) {
            return explainTotal;
        }
        try {
            // An exact count is loaded once per hash of the query JSON and reused until ten
            // minutes pass without access, with at most 100 entries kept.
            return countCache.get(java.util.Objects.hash(JSON.toJSONString(deepClone)), () -> accurateCount10w(deepClone));
        } catch (ExecutionException e) {
            // Guava wraps a checked exception from the loader in ExecutionException; in that case
            // the estimate is returned instead.
            return explainTotal;
        }

    }

    /**
     * Only a VehicleQuery can be a plate query; every other query type gives false.
     */
    private boolean isPlateQuery(Q query) {
        if (query instanceof VehicleQuery) {
            return ((VehicleQuery) query).isPlateQuery();
        }
        return false;
    }

    /**
     * Treats the query as small when days × devices × deviceRecordThreshold is below
     * accurateNumber. For example, 12 hours (0.5 day) × 2 devices × 5000 gives 5000, which is
     * below 100000, so count runs the exact query.
     */
    private boolean isLessDeviceQuery(Q query) {
        List<String> ids = query.getDeviceIds();
        if (Objects.isNullOrEmpty(ids)) {
            return false;
        }
        // Converts the millisecond bounds into fractional days.
        double dayNum = 1.0d * (query.getEndTime() - query.getStartTime()) / (1000 * 3600 * 24);
        int deviceNum = ids.size();
        return dayNum * deviceNum * deviceRecordThreshold < query.getAccurateNumber();
    }

    @Override
    @Output(DevicePageConvert.class)
    @AroundPut(TrajectoryPageConvert.class)
    public Page<D> search(Q query) {
        // A start or end of 0 counts as unset, so both bounds must be non-zero.
        boolean isQueryTimeNotNull = query.getStartTime() != 0 && query.getEndTime() != 0;
        boolean isQueryDeviceNotNull = query.getDeviceIds() != null && !query.getDeviceIds().isEmpty();

        // Throws IllegalStateException when there is neither a full time range nor any device id.
        Preconditions.checkState(isQueryTimeNotNull || isQueryDeviceNotNull, "检索时间与检索设备不能同时为空,请检查入参");

        // Returns an empty page without a count, unless it is a plate query, as in count.
        if (query.isDeviceNameQuery() && CollectionUtils.isEmpty(query.getDeviceIds()) && !this.isPlateQuery(query)) {
            return Page.build(Lists.newArrayList(), null);
        }

        Integer count = null;

        // The count is allocated on the worker pool and its value is read here, before the search
        // runs. An empty value becomes -1, and count stays null when no total is requested.
        if (query.isNeedTotalCount()) {
            count = workerPool.allocate(() -> {
                return this.count(query);
            }).getValue().orElse(-1);
        }

        StepResult searchResult;

        // Without group-by, the stepped time-window search runs; with group-by, a single key query
        // runs on the feature mapper.
        if (StringUtils.isBlank(query.getGroupBy())) {
            searchResult = searchStepResult(query);
        } else {
            searchResult = searchOneStep(query);
        }

        // lastQueryStartTime is null for searchOneStep results and is the last window start for
        // stepped results.
        return Page.build(searchResult.getData(), count, searchResult.getAnchor(), searchResult.lastQueryStartTime, null);

    }

    @Override
    @Output(DeviceListConvert.class)
    public List<D> searchList(Q query) {
        // A time range leads to the stepped search, devices alone lead to one direct mapper
        // search, and anything else throws.
        boolean isQueryTimeNotNull = query.getStartTime() != 0 && query.getEndTime() != 0;
        boolean isQueryDeviceNotNull = query.getDeviceIds() != null && !query.getDeviceIds().isEmpty();

        if (isQueryTimeNotNull) {
            return searchStepResult(query).getData();
        } else if (isQueryDeviceNotNull) {
            return this.getSearchMapper(query).search(query);
        } else {
            throw new RuntimeException("检索时间与检索设备不能同时为空,请检查入参");
        }
    }

    /**
     * Subclass hook that turns the keys held in step into views. searchStepResult calls the
     * WithCondition variant for condition searches and this one otherwise.
     */
    protected abstract List<D> collectWithoutCondition(Step<D, Q> step);

    protected abstract List<D> collectWithCondition(Step<D, Q> step);

    @Override
    @Output(DeviceListConvert.class)
    public List<D> search(int searchSource, List<String> ids) {
        // A searchSource of 1 uses the feature mapper; any other value, SEARCH_MERGE included,
        // uses the original mapper.
        return getSearchMapper(searchSource).searchByIds(ids);
    }

    @Override
    @Output(DeviceListConvert.class)
    public List<D> searchForFeature(List<String> ids) {
        return Left.use(workerPool)
                .master(() -> getOriginal().searchByIds(ids))
                .join(() -> getFeature().searchByIds(ids));
    }

    /**
     * Lets subclasses start a Left on the shared worker pool.
     */
    protected Left<D> master(Callable<List<D>> master) {
        return Left.use(workerPool).master(master);
    }

    @Override
    @Output(DeviceConvert.class)
    public D getDetail(String id, long absTime) {
        // Each side wraps a missing row as an empty list, and the first element of Left's combined
        // list is returned. The result is null when neither mapper has the row.
        List<D> result = Left
                .use(workerPool)
                .master(() -> {
                    D view = searchByPrimaryKey(SEARCH_ORIGINAL, id, absTime);
                    // 主库数据无返回值而从库有值的情况
                    if (view == null) {
                        return Lists.newArrayList();
                    }
                    return Lists.newArrayList(view);
                })
                .join(() -> {
                    D view = searchByPrimaryKey(SEARCH_FEATURE, id, absTime);
                    if (view == null) {
                        return Lists.newArrayList();
                    }
                    return Lists.newArrayList(view);
                });
        return result.stream().findFirst().orElse(null);
    }

    public D searchByPrimaryKey(int searchSource, String id, long absTime) {
        return getSearchMapper(searchSource).selectByPrimaryKey(id, absTime);
    }

    @Override
    public int getParallelSize() {
        // This value is handed to SearchStep.build as its parallel size.
        return Search.DEFAULT_PARALLEL_SIZE;
    }

    @Override
    public int explainCount(Q query) {
        // The mapper comes from the query's condition flag, and the plan rows are parsed according
        // to dataBaseType. Types other than OPAQ and MPPDB use the OPAQ parsing.
        List<Map<String, Object>> list = getSearchMapper(query).explainCount(query);
        int count;
        switch (dataBaseType) {
            case OPAQ:
                count = getOpaqExplainCount(list);
                break;
            case MPPDB:
                count = getMppDBExplainCount(list);
                break;
            default:
                count = getOpaqExplainCount(list);
                break;
        }
        return count;
    }

    /**
     * Sums the "rows" column of every plan row, with a missing column counting as 0. For example,
     * rows 120 and 30 give 150. Text that is not numeric throws NumberFormatException.
     */
    public int getOpaqExplainCount(List<Map<String, Object>> list) {

        // A one-element array lets the lambda add to the running total.
        int[] count = new int[1];
        list.forEach(m -> {
            count[0] += Integer.valueOf(Objects.toString(m.getOrDefault("rows", 0)));
        });
        return count[0];
    }

    /**
     * Reads the first value of the first plan row and parses the text between "rows" and "width".
     * In "rows=4200 width=64", the +5 skips "rows=" and " 4200 " is trimmed to 4200. The result is
     * 0 if either marker is absent, and an empty list throws IndexOutOfBoundsException.
     */
    public int getMppDBExplainCount(List<Map<String, Object>> list) {
        int count = 0;
        Map<String, Object> firstHashMap = list.get(0);
        Object val = firstHashMap.values().toArray()[0];
        if (val != null) {
            String valStr = val.toString();
            int startIndex = valStr.indexOf("rows");
            int endIndex = valStr.indexOf("width");
            if (startIndex != -1 && endIndex != -1) {
                String rowsVal = valStr.substring(startIndex + 5, endIndex);
                if (rowsVal != null && !rowsVal.isEmpty()) {
                    rowsVal = rowsVal.trim();
                    //获取过滤后的数据条数
                    count = Integer.parseInt(rowsVal);
                }
            }
        }
        return count;
    }

    @Override
    public int accurateCount10w(Q query) {
        // The anchor is cleared on a clone so the exact count covers the whole time range. The
        // mapper is still chosen from the original query's condition flag.
        Q queryClone = BeanUtil.deepClone(query);

        queryClone.setAnchor(null);

        return getSearchMapper(query).accurateCount10w(queryClone);
    }

    @SuppressWarnings("unchecked")
    private final SearchMapper<D, Q> getSearchMapper(Query query) {
        return getSearchMapper(SearchSourceHelper.getSearchSource(query.isConditionSearch()));
    }

    @SuppressWarnings("unchecked")
    private final SearchMapper<D, Q> getSearchMapper(int searchSource) {
        switch (searchSource) {
            case SEARCH_ORIGINAL:
                return getOriginal();
            case SEARCH_FEATURE:
                return getFeature();
            default:
                return getOriginal();
        }
    }

    /**
     * SearchStep fills its key range first; then the subclass collect hook builds views from the
     * same step. Only that collect phase is timed and logged, because startTime is taken after
     * search returns.
     */
    private final StepResult searchStepResult(Q query) {
        Step<D, Q> step = SearchStep.build(this.getSearchMapper(query), this.getParallelSize()).search(query);
        long startTime = System.currentTimeMillis();
        StepResult stepResult;
        if (query.isConditionSearch()) {
            stepResult = new StepResult(this.collectWithCondition(step), step.getLastPrimaryKey(), step.lastQueryStartTime());
        } else {
            stepResult = new StepResult(this.collectWithoutCondition(step), step.getLastPrimaryKey(), step.lastQueryStartTime());
        }
        logProvider.info(CilentCodeMsg.ANCHOR_LOOP_COSTTIME.getCode(), CilentCodeMsg.ANCHOR_LOOP_COSTTIME.getMsg(), System.currentTimeMillis() - startTime);

        return stepResult;
    }

    /**
     * Always uses the feature mapper, returns the selected key rows themselves as the page data,
     * and makes the first row the anchor.
     */
    private StepResult searchOneStep(Q query) {
        SearchMapper<D, Q> mapper = this.getSearchMapper(SEARCH_FEATURE);
        List<D> keys = mapper.selectPrimaryKeys(query);
        D anchor = null;
        if (keys != null && !keys.isEmpty()) {
            anchor = keys.get(0);
        }
        return new StepResult(keys, anchor);
    }

    @Data
    @ToString
    @AllArgsConstructor
    private class StepResult {

        private List<D> data;
        private PrimaryKey anchor;
        /**
         * Both constructors assign this field, so the 0L initializer never remains; the
         * two-argument form sets it to null.
         */
        private Long lastQueryStartTime = 0L;

        public StepResult(List<D> data, PrimaryKey anchor) {
            this(data, anchor, null);
        }
    }

    /**
     * Replaces the injected worker pool that count, searchForFeature, master and getDetail use.
     */
    public void setWorkerPool(WorkerPool workerPool) {
        this.workerPool = workerPool;
    }

    public ExportProvider<D, Q> getExportProvider() {
        return exportProvider;
    }
}
