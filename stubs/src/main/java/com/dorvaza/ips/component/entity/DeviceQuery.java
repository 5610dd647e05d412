package com.dorvaza.ips.component.entity;

import java.util.List;

import lombok.Data;

/**
 * Stand-in for the device-management service's device search: name text and task types.
 */
@Data
public class DeviceQuery {

    private String name;
    private List<String> taskTypes;

    public static DeviceQuery build(String name, List<String> taskTypes) {
        DeviceQuery query = new DeviceQuery();
        query.setName(name);
        query.setTaskTypes(taskTypes);
        return query;
    }
}
