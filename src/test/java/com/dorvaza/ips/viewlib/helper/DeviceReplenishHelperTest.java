/*
 * Builds a Spring context around an in-memory device directory that holds two devices and one file
 * source, then checks that DeviceReplenishHelper copies device and file-source details onto views.
 * It covers both a batch of views and one view at a time. The helper is taken from the context, so
 * Spring wires the directory, the structure-source cache and the log provider into it before any
 * test calls it.
 */
package com.dorvaza.ips.viewlib.helper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dorvaza.component.monitor.provider.LogProvider;
import com.dorvaza.ips.component.DeviceDirectory;
import com.dorvaza.ips.component.entity.DeviceView;
import com.dorvaza.ips.component.entity.StructureSourceEntity;
import com.dorvaza.ips.viewlib.cache.StructureSourceCache;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class DeviceReplenishHelperTest {

    /**
     * getBean with a class literal gives the raw DeviceReplenishHelper type, so assigning it to a
     * View-typed field is an unchecked conversion.
     */
    @SuppressWarnings("unchecked")
    private final DeviceReplenishHelper<View> helper = helper();

    /**
     * The camera d1 has every field set. The device d2 has only an id and a longitude, so its
     * name, type and work function stay null. The file source f1 has a name, base time and
     * latitude.
     */
    private static DeviceReplenishHelper<View> helper() {
        DeviceView camera = new DeviceView();
        camera.setId("d1");
        camera.setName("Gate camera");
        camera.setType(1);
        camera.setWorkFunction(2);
        camera.setLongitude(120.1);
        camera.setLatitude(30.2);
        DeviceView unnamed = new DeviceView();
        unnamed.setId("d2");
        unnamed.setLongitude(121.0);
        StructureSourceEntity file = new StructureSourceEntity();
        file.setId("f1");
        file.setName("Upload.mp4");
        file.setBaseTime(1600000000000L);
        file.setLatitude(31.0);
        // DeviceDirectory needs constructor arguments, so it is registered through a supplier,
        // while the other beans are built by class. All of them must be registered before refresh,
        // which creates the beans.
        AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext();
        context.registerBean(DeviceDirectory.class, () -> new DeviceDirectory(List.of(camera, unnamed), List.of(file)));
        context.registerBean(LogProvider.class);
        context.register(StructureSourceCache.class, DeviceReplenishHelper.class);
        context.refresh();
        return context.getBean(DeviceReplenishHelper.class);
    }

    /**
     * Only the device id and task type are set, so every field the test reads afterwards is null
     * unless the helper fills it. Task type "3" marks a file source, as in the directory's
     * constant.
     */
    private static View view(String deviceId, String taskType) {
        View view = new View();
        view.setDeviceId(deviceId);
        view.setTaskType(taskType);
        return view;
    }

    @Test
    void fillsDevicesAndFileSourcesInBatch() {
        // The five cases are a full device, a device with missing fields, a known file, an unknown
        // file id and a view with no device id.
        View device = view("d1", "1");
        View unnamed = view("d2", "1");
        View file = view("f1", "3");
        View unknownFile = view("f9", "3");
        View noDevice = view(null, "1");
        helper.addNeedfulValues(List.of(device, unnamed, file, unknownFile, noDevice));

        assertEquals("Gate camera", device.getDeviceName());
        // The expected device type joins the device's type and work function with a dash, so 1 and
        // 2 give "1-2". For d2 both are null, and its type stays null.
        assertEquals("1-2", device.getDeviceType());
        assertEquals(30.2, device.getLatitude());
        assertEquals(121.0, unnamed.getLongitude());
        assertNull(unnamed.getDeviceType());
        assertEquals("Upload.mp4", file.getDeviceName());
        assertEquals(1600000000000L, file.getBaseTime());
        assertEquals(31.0, file.getLatitude());
        // Neither an unknown file id nor a null device id is expected to fill anything, so the
        // read fields stay null.
        assertNull(unknownFile.getDeviceName());
        assertNull(noDevice.getLongitude());
    }

    @Test
    void fillsOneView() {
        // This view has no task type, and it is still expected to be filled from the device d1.
        View device = view("d1", null);
        View file = view("f1", "3");
        helper.addNeedfulValue(device);
        helper.addNeedfulValue(file);
        assertEquals("Gate camera", device.getDeviceName());
        assertEquals("Upload.mp4", file.getDeviceName());
    }
}
