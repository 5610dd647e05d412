/*
 * Converter named by @Input on VehicleResource.list: both convert overloads return what the
 * inherited deviceConvert makes of the query, and the base class is given an ability list holding
 * only "vehicle".
 */
package com.dorvaza.ips.viewlib.example;

import com.dorvaza.ips.viewlib.core.AbstractDeviceConvert;
import com.dorvaza.ips.viewlib.core.Convert;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Turns the device name of a vehicle query into device ids.
 */
@Component
public class VehicleDeviceConvert extends AbstractDeviceConvert<VehicleQuery> implements Convert<VehicleQuery> {

    @Override
    protected List<String> getDeviceAbilitys() {
        return List.of("vehicle");
    }

    @Override
    public VehicleQuery convert(VehicleQuery query) {
        return deviceConvert(query);
    }

    /**
     * The condition is ignored, so this gives the same result as the one-argument form.
     */
    @Override
    public VehicleQuery convert(VehicleQuery query, Query condition) {
        return deviceConvert(query);
    }
}
