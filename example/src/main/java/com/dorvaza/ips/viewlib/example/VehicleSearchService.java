/*
 * Search service for vehicle records: it gives the base class its original and feature mappers and
 * decides how one search step gathers rows. Without a condition a step collects on its own. With
 * one, the master rows come first and the rows of the original source are joined onto them.
 * Exports go to the base class's export provider under a file name for each user.
 */
package com.dorvaza.ips.viewlib.example;

import com.dorvaza.ips.viewlib.core.AbstractSearchService;
import com.dorvaza.ips.viewlib.core.SearchMapper;
import com.dorvaza.ips.viewlib.core.Step;
import com.dorvaza.ips.viewlib.example.mapper.VehicleFeatureMapper;
import com.dorvaza.ips.viewlib.example.mapper.VehicleOriginalMapper;
import com.dorvaza.ips.viewlib.model.base.ExportCondition;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;
import com.dorvaza.urm.model.user.model.dto.User;
import com.dorvaza.vias.client.entity.ExportEntity;

import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class VehicleSearchService extends AbstractSearchService<VehicleView, VehicleQuery> {

    @Autowired
    private VehicleOriginalMapper originalMapper;

    @Autowired
    private VehicleFeatureMapper featureMapper;

    @Override
    public SearchMapper<VehicleView, VehicleQuery> getOriginal() {
        return originalMapper;
    }

    @Override
    public SearchMapper<VehicleView, VehicleQuery> getFeature() {
        return featureMapper;
    }

    @Override
    protected List<VehicleView> collectWithoutCondition(Step<VehicleView, VehicleQuery> step) {
        return step.collect();
    }

    /**
     * The keys come from the feature source; their feature rows are joined with the original ones.
     */
    @Override
    protected List<VehicleView> collectWithCondition(Step<VehicleView, VehicleQuery> step) {
        // The read of the original source is passed to join as a supplier, so join decides when it
        // runs.
        return master(step::collect).join(() -> step.collect(originalMapper));
    }

    @Override
    public Map<String, String> export(ExportCondition<VehicleQuery> condition, User user) {
        // For a user named example the file is vehicle-example.json.
        return getExportProvider().export(condition, views -> new ExportEntity("vehicle-" + user.getName() + ".json", views));
    }
}
