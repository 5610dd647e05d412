package com.dorvaza.ips.component.cache;

import com.dorvaza.ips.component.entity.DeviceView;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for the device-management service's device cache.
 */
public interface DeviceHelper {

    /**
     * @return null when the device is unknown
     */
    DeviceView get(String id);

    /**
     * @return the known devices among the ids, by id
     */
    Map<String, DeviceView> getDevices(List<String> ids);
}
