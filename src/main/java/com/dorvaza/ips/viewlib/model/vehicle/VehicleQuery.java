package com.dorvaza.ips.viewlib.model.vehicle;

import com.dorvaza.ips.viewlib.model.base.Query;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleQuery extends Query {

    /**
     * True when the search is by plate.
     */
    private boolean plateQuery;
}
