package com.dorvaza.ips.viewlib.example.mapper;

import com.dorvaza.ips.viewlib.core.SearchMapper;
import com.dorvaza.ips.viewlib.example.VehicleView;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;

/**
 * Vehicle records as analysed: their features.
 */
public interface VehicleFeatureMapper extends SearchMapper<VehicleView, VehicleQuery> {
}
