/*
 * Fills the device-related extra fields on a single view by passing it to DeviceReplenishHelper.
 * The overload that takes a query returns the view unchanged.
 */
package com.dorvaza.ips.viewlib.convert;

import com.dorvaza.ips.viewlib.core.Convert;
import com.dorvaza.ips.viewlib.helper.DeviceReplenishHelper;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述: 设备扩展字段，设备名称补充
 */
@Component
public class DeviceConvert<D extends View> implements Convert<D> {

    @Autowired
    private DeviceReplenishHelper extDeviceInfo;

    @Override
    public D convert(D d, Query query) {
        return d;
    }

    @Override
    public D convert(D d) {
        // The helper works on d itself, and the same instance is handed back.
        extDeviceInfo.addNeedfulValue(d);
        return d;
    }
}
