/*
 * Fills device-related extra fields on the rows of a page through DeviceReplenishHelper, and
 * returns the same page. The overload that takes a query leaves the page unchanged.
 */
package com.dorvaza.ips.viewlib.convert;

import com.dorvaza.ips.viewlib.core.Convert;
import com.dorvaza.ips.viewlib.helper.DeviceReplenishHelper;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 功能描述: 设备扩展字段，设备名称补充
 */
@Component
public class DevicePageConvert<D extends View> implements Convert<Page<D>> {

    @Autowired
    private DeviceReplenishHelper extDeviceInfo;

    @Override
    public Page<D> convert(Page<D> page, Query query) {
        return page;
    }

    @Override
    public Page<D> convert(Page<D> page) {
        List<D> list = page.getRows();
        // The helper runs over the page's own row list.
        extDeviceInfo.addNeedfulValues(list);
        // Stores the same list object back on the page, so the page keeps its rows.
        page.setRows(list);
        return page;
    }
}
