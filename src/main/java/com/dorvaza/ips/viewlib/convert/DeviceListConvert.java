/*
 * Fills device-related extra fields on every view in a list through DeviceReplenishHelper. The
 * overload that takes a query returns the list untouched.
 */
package com.dorvaza.ips.viewlib.convert;

import com.dorvaza.ips.viewlib.core.Convert;
import com.dorvaza.ips.viewlib.helper.DeviceReplenishHelper;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述: 设备扩展字段，设备名称补充
 */
@Component
public class DeviceListConvert<D extends View> implements Convert<List<D>> {

    @Autowired
    private DeviceReplenishHelper extDeviceInfo;

    @Override
    public List<D> convert(List<D> result, Query query) {
        return result;
    }

    @Override
    public List<D> convert(List<D> result) {
        // The helper's work is kept through the list that was passed in, and that same list object
        // is returned rather than a copy.
        extDeviceInfo.addNeedfulValues(result);
        return result;
    }
}
