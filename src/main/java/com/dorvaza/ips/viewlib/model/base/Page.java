package com.dorvaza.ips.viewlib.model.base;

import java.util.List;

import lombok.Data;

/**
 * One page of results: the rows, the total when asked for, the anchor to ask for the next page
 * with, and the start of the last time window searched.
 */
@Data
public class Page<D> {

    private List<D> rows;
    private Integer totalCount;
    private PrimaryKey anchor;
    private Long lastQueryStartTime;
    private Object extra;

    public static <D> Page<D> build(List<D> rows, Integer totalCount) {
        return build(rows, totalCount, null, null, null);
    }

    public static <D> Page<D> build(List<D> rows, Integer totalCount, PrimaryKey anchor, Long lastQueryStartTime) {
        return build(rows, totalCount, anchor, lastQueryStartTime, null);
    }

    public static <D> Page<D> build(List<D> rows, Integer totalCount, PrimaryKey anchor, Long lastQueryStartTime,
            Object extra) {
        Page<D> page = new Page<>();
        page.setRows(rows);
        page.setTotalCount(totalCount);
        page.setAnchor(anchor);
        page.setLastQueryStartTime(lastQueryStartTime);
        page.setExtra(extra);
        return page;
    }
}
