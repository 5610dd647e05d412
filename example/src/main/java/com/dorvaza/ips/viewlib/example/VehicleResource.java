/*
 * JAX-RS resource at /vehicle that reads and writes JSON and passes each ResourceApi call straight
 * on to VehicleSearchService. Only list is annotated to go through VehicleDeviceConvert first.
 */
package com.dorvaza.ips.viewlib.example;

import com.dorvaza.ips.viewlib.core.ResourceApi;
import com.dorvaza.ips.viewlib.core.Search;
import com.dorvaza.ips.viewlib.core.aspect.Input;
import com.dorvaza.ips.viewlib.model.base.ExportCondition;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;
import com.dorvaza.urm.model.user.model.dto.User;

import java.util.List;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
@Path("vehicle")
@Consumes(MediaType.APPLICATION_JSON)
@Produces(MediaType.APPLICATION_JSON)
public class VehicleResource implements ResourceApi<VehicleView, VehicleQuery> {

    @Autowired
    private VehicleSearchService service;

    @Override
    @Input(VehicleDeviceConvert.class)
    public Page<VehicleView> list(VehicleQuery query) {
        // The other calls carry no @Input, so their queries reach the service with the device
        // fields as sent.
        return service.search(query);
    }

    @Override
    public List<VehicleView> listRecord(VehicleQuery query) {
        return service.searchList(query);
    }

    @Override
    public VehicleView detail(String id, long absTime) {
        return service.getDetail(id, absTime);
    }

    @Override
    public int count(VehicleQuery query) {
        return service.count(query);
    }

    @Override
    public List<VehicleView> getSimpleByIds(List<String> ids) {
        // Looks the ids up in the original source only; getDetailByIds below goes through
        // searchForFeature instead.
        return service.search(Search.SEARCH_ORIGINAL, ids);
    }

    @Override
    public List<VehicleView> getDetailByIds(List<String> ids) {
        return service.searchForFeature(ids);
    }

    /**
     * Exports as a fixed user: the sign-in service is not part of this example.
     */
    @Override
    public Map<String, String> download(ExportCondition<VehicleQuery> condition) {
        User user = new User();
        user.setId("example");
        user.setName("example");
        // The user's name goes into the export file name, so this export writes
        // vehicle-example.json.
        return service.export(condition, user);
    }
}
