/*
 * Declares a JAX-RS resource for views. It has POST endpoints for paged list, record list, count,
 * two batch lookups by id and download, plus one GET detail endpoint. The detail path only matches
 * an absTime of exactly thirteen digits, so other values never reach detail.
 */
package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.ExportCondition;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;
import java.util.Map;

import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;

public interface ResourceApi<D extends View, Q extends Query> {

    /**
     * 检索
     *
     * @return
     */
    @POST
    @Path("list")
    Page<D> list(Q query);

    @POST
    @Path("records")
    List<D> listRecord(Q query);

    /**
     * 详情
     *
     * @param id
     * @param absTime
     * @return
     */
    @GET
    @Path("detail/{id}/{absTime:[0-9]{13}}")
    D detail(@PathParam("id") String id, @PathParam("absTime") long absTime);

    /**
     * 检索数量
     *
     * @param query
     * @return
     */
    @POST
    @Path("count")
    int count(Q query);

    @POST
    @Path("simple_records")
    List<D> getSimpleByIds(List<String> ids);

    @POST
    @Path("detail_records")
    List<D> getDetailByIds(List<String> ids);

    @POST
    @Path("download")
    Map<String, String> download(ExportCondition<Q> condition);
}
