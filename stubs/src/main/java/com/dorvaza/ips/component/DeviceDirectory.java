package com.dorvaza.ips.component;

import com.dorvaza.ips.component.cache.DeviceHelper;
import com.dorvaza.ips.component.entity.DeviceQuery;
import com.dorvaza.ips.component.entity.DeviceView;
import com.dorvaza.ips.component.entity.StructureSourceEntity;
import com.dorvaza.ips.component.providers.DeviceProvider;
import com.dorvaza.ips.component.providers.StructureSourceProvider;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Stand-in for the device-management service: an in-memory directory of the devices and file
 * sources that its creator gives it.
 */
public class DeviceDirectory implements DeviceHelper, DeviceProvider, StructureSourceProvider {

    private static final String TASK_TYPE_FILE = "3";

    private final Map<String, DeviceView> devices;
    private final Map<String, StructureSourceEntity> sources;

    public DeviceDirectory(List<DeviceView> devices, List<StructureSourceEntity> sources) {
        this.devices = devices.stream().collect(Collectors.toMap(DeviceView::getId, Function.identity()));
        this.sources = sources.stream().collect(Collectors.toMap(StructureSourceEntity::getId, Function.identity()));
    }

    @Override
    public DeviceView get(String id) {
        return devices.get(id);
    }

    @Override
    public Map<String, DeviceView> getDevices(List<String> ids) {
        Map<String, DeviceView> found = new LinkedHashMap<>();
        ids.stream().filter(devices::containsKey).forEach(id -> found.put(id, devices.get(id)));
        return found;
    }

    @Override
    public StructureSourceEntity getStructureSourceById(String id) {
        return sources.get(id);
    }

    /**
     * Ids of the devices, and of the file sources when task type "3" is asked for, whose name
     * contains the text; no task types means both kinds, and no text means every name.
     */
    @Override
    public List<String> getDeviceIdsByName(DeviceQuery query) {
        List<String> taskTypes = query.getTaskTypes();
        boolean all = taskTypes == null || taskTypes.isEmpty();
        String text = query.getName() == null ? "" : query.getName();
        List<String> ids = new ArrayList<>();
        if (all || taskTypes.stream().anyMatch(type -> !TASK_TYPE_FILE.equals(type))) {
            devices.values().stream().filter(d -> d.getName().contains(text)).forEach(d -> ids.add(d.getId()));
        }
        if (all || taskTypes.contains(TASK_TYPE_FILE)) {
            sources.values().stream().filter(s -> s.getName().contains(text)).forEach(s -> ids.add(s.getId()));
        }
        return ids;
    }
}
