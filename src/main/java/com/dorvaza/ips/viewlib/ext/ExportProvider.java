/*
 * Produces an export location for views chosen either by explicit ids or by re-running a query,
 * sorted newest first and turned into an export entity by the caller's function.
 */
package com.dorvaza.ips.viewlib.ext;

import com.google.common.base.Preconditions;
import com.dorvaza.gaea.utils.BeanUtil;
import com.dorvaza.ips.viewlib.core.Search;
import com.dorvaza.ips.viewlib.model.base.ExportCondition;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;
import com.dorvaza.vias.client.UploadClient;
import com.dorvaza.vias.client.entity.ExportEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ExportProvider<D extends View, Q extends Query>
{

    private UploadClient uploadClient;

    private Search<D, Q> search;

    public ExportProvider(UploadClient client, Search<D, Q> search)
    {
        this.search = search;
        this.uploadClient = client;
    }

    public Map<String, String> export(ExportCondition<Q> condition, Function<List<D>, ExportEntity> function)
    {
        Preconditions.checkNotNull(condition, "导出请求参数异常");
        List<D> views = this.getViews(condition);
        // Descending by absTime, so a view at 200 sorts before one at 100.
        Collections.sort(views, (o1, o2) -> Long.compare(o2.getAbsTime(), o1.getAbsTime()));
        return uploadClient.getExportLocation(function.apply(views));
    }

    private List<D> getViews(ExportCondition<Q> condition)
    {
        // A non-empty id list takes priority over the query; a null or empty list falls back to
        // it.
        if (null != condition.getIds() && condition.getIds().isEmpty() == false)
        {
            return this.search.searchForFeature(condition.getIds());
        }
        else
        {
            Preconditions.checkNotNull(condition.getQuery(), "导出请求参数异常");
            // The query is cloned so that setting the download size leaves the caller's condition
            // unchanged.
            Q query = BeanUtil.deepClone(condition.getQuery());
            query.setPageSize(condition.getDownloadSize());
            List<D> list = Preconditions.checkNotNull(this.search.searchList(query), "导出异常，查询到的结果为NULL");
            // The query supplies only ids here; the full views are then loaded through
            // searchForFeature.
            List<String> ids = list.stream().collect(Collectors.mapping(view -> view.getId(), Collectors.toList()));
            return this.search.searchForFeature(ids);
        }
    }

}
