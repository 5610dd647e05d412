package com.dorvaza.ips.viewlib.model.base;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * Search condition: the time range [startTime, endTime) in epoch milliseconds, the devices, and
 * the paging, counting and trajectory settings.
 */
@Data
public class Query implements Serializable {

    private long startTime;
    private long endTime;
    private List<String> deviceIds;
    private List<String> taskTypes;
    /**
     * Device name text; device ids are looked up by it.
     */
    private String searchText;
    private boolean deviceNameQuery;
    /**
     * True to search the feature source.
     */
    private boolean conditionSearch;
    private boolean needTotalCount;
    private String groupBy;
    private int pageSize;
    /**
     * Last key of the previous page; the next page starts after it.
     */
    private PrimaryKey anchor;
    /**
     * First search window in milliseconds, one hour by default.
     */
    private long timeStep = 3600000L;
    /**
     * Totals estimated at or above this are not counted exactly.
     */
    private int accurateNumber = 100000;
    private Integer trajectorySearchType;
    /**
     * JSON with "path" and "crossLine" point lists of x and y.
     */
    private String trajectory;
}
