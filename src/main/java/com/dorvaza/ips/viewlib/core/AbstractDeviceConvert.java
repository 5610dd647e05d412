/*
 * Base for query converters that work out device ids from a device name given in the search text.
 * deviceConvert leaves the query alone unless there is search text, or the task types include file
 * type "3" with no device ids set. Otherwise it marks the query as a device-name query and
 * replaces its device ids with those the provider finds.
 */
package com.dorvaza.ips.viewlib.core;

import com.google.common.base.Strings;
import com.dorvaza.ips.component.entity.DeviceQuery;
import com.dorvaza.ips.component.providers.DeviceProvider;
import com.dorvaza.ips.viewlib.model.base.Query;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * 需要根据设备名称获取deviceIds的态势应用
 */
public abstract class AbstractDeviceConvert<Q extends Query> {

    /**
     * 支持的搜索设备能力
     */
    protected abstract List<String> getDeviceAbilitys();

    /**
     * 文件任务类型
     */
    private String fileTaskType = "3";

    @Autowired
    public DeviceProvider deviceService;

    public Q deviceConvert(Q query) {
        // The query is returned unchanged only when the search text is empty and there is no
        // reason to look up file devices. For example, empty text with task types ["3"] and no
        // device ids still goes on to the lookup below.
        if (Strings.isNullOrEmpty(query.getSearchText())
                && (CollectionUtils.isEmpty(query.getTaskTypes())
                || !query.getTaskTypes().contains(fileTaskType)
                || !CollectionUtils.isEmpty(query.getDeviceIds())))
            return query;
        query.setDeviceNameQuery(true);
        // Overwrites any device ids the query had with the lookup result, which is built from the
        // search text and the task types.
        query.setDeviceIds(deviceService.getDeviceIdsByName(DeviceQuery.build(query.getSearchText(), query.getTaskTypes())));
        return query;
    }
}
