/*
 * Fills location, name and type fields on views from cached data, keyed by each view's device id.
 * Views with the file task type take name, base time and coordinates from the structure-source
 * cache, and other views take coordinates, name and type from the device cache. The list path
 * fetches devices in one batch call and logs the elapsed time, while the single-view path looks up
 * one device at a time.
 */
package com.dorvaza.ips.viewlib.helper;

import com.google.common.base.Strings;
import com.dorvaza.component.monitor.provider.LogProvider;
import com.dorvaza.component.monitor.vo.CilentCodeMsg;
import com.dorvaza.ips.component.cache.DeviceHelper;
import com.dorvaza.ips.component.entity.DeviceView;
import com.dorvaza.ips.component.entity.StructureSourceEntity;
import com.dorvaza.ips.viewlib.cache.StructureSourceCache;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <b>数据字段补充</b>
 * <p>
 * 根据视图中已存在的字段，从缓存数据中补充相关字段（典型的：gps及设备名称等）
 * </p>
 * @param <D>
 *            视图类型
 */

@Component
public class DeviceReplenishHelper<D extends View>
{

    /**
     * Task type value that sends a view to the file-source lookup instead of the device cache.
     */
    private static final String TASK_TYPE_FILE = "3";

    @Autowired
    private DeviceHelper cacheDeviceInfo;

    @Autowired
    private StructureSourceCache structureSourceCache;

    @Autowired
    private LogProvider logProvider;

    public void addNeedfulValues(List<D> vs)
    {
        // The elapsed milliseconds of the batch fill are logged as the single message argument.
        long startTime = System.currentTimeMillis();
        this.batchNeedfulValue(vs);
        logProvider.info(
                CilentCodeMsg.EXT_DEVICEINFO_COSTTIME.getCode(), 
                CilentCodeMsg.EXT_DEVICEINFO_COSTTIME.getMsg(),
                new Object[] { System.currentTimeMillis() - startTime });
        
    }

    private void batchNeedfulValue(List<D> vs)
    {
        // 取出结构化设备id
		List<String> structuredDeviceIds = vs.stream().filter(v -> null != v && !TASK_TYPE_FILE.equals(v.getTaskType())).map(View::getDeviceId)
				.distinct().collect(Collectors.toList());
		// Starts empty so that, when no non-file view exists, the batch device call is skipped and
		// lookups find nothing.
		Map<String, DeviceView> structDeviceMap = new HashMap<>();
		if (null != structuredDeviceIds && structuredDeviceIds.size() > 0) {
			// 获取结构化设备缓存
			structDeviceMap = this.cacheDeviceInfo.getDevices(structuredDeviceIds);
		}

		for (D d : vs) {
			// Null views and views without a device id are left untouched.
			if (null == d || Strings.isNullOrEmpty(d.getDeviceId()))
				continue;

			/* 结构化复制数据 */
			if (!TASK_TYPE_FILE.equals(d.getTaskType()) && null != structDeviceMap) {
				// A device missing from the batch map gives null, which addDeviceInfo ignores.
				DeviceView deviceView = structDeviceMap.get(d.getDeviceId());
				this.addDeviceInfo(d, deviceView);
				continue;
			}

			/* 文件类型数据 */
			this.addFileValue(d);
		}
    }

    private void addDeviceInfo(D d, DeviceView deviceView)
    {
        if (null != deviceView)
        {
            d.setLongitude(deviceView.getLongitude());
            d.setLatitude(deviceView.getLatitude());// 设备名以及类型，只有结构化才有
            // Without a device name only coordinates are copied; with one, the type is joined as
            // type, hyphen, work function, so type A and function B give A-B.
            if (!Strings.isNullOrEmpty(deviceView.getName()))
            {
                d.setDeviceType(deviceView.getType() + "-" + deviceView.getWorkFunction());
                d.setDeviceName(deviceView.getName());
            }
        }
    }

    /**
     * 为单个视图补充文件源或设备字段
     * @param d
     */
    public void addNeedfulValue(D d)
    {
        if (null == d || Strings.isNullOrEmpty(d.getDeviceId()))
            return;
        /* 文件 */
        if (TASK_TYPE_FILE.equals(d.getTaskType()))
        {
            this.addFileValue(d);
            return;
        }
        this.addDeviceValue(d);
    }

    public void addFileValue(D d)
    {
        // 获取结构化源缓存
        final StructureSourceEntity structureSource = this.structureSourceCache.get(d.getDeviceId());
        // When the source is not cached, the view keeps its existing values.
        if (null != structureSource)
        {
            d.setDeviceName(structureSource.getName());
            d.setBaseTime(structureSource.getBaseTime());
            d.setLatitude(structureSource.getLatitude());
            d.setLongitude(structureSource.getLongitude());
        }
    }

    public void addDeviceValue(D d)
    {
        DeviceView deviceObj = this.cacheDeviceInfo.get(d.getDeviceId());
        this.addDeviceInfo(d, deviceObj);
    }

}
