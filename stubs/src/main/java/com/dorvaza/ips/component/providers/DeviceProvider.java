package com.dorvaza.ips.component.providers;

import com.dorvaza.ips.component.entity.DeviceQuery;

import java.util.List;

/**
 * Stand-in for the device-management service's device search.
 */
public interface DeviceProvider {

    List<String> getDeviceIdsByName(DeviceQuery query);
}
