package com.dorvaza.ips.viewlib.example;

import com.dorvaza.ips.viewlib.model.base.View;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A vehicle record: the plate from the original source, the colour from the feature source.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class VehicleView extends View {

    private String plateNo;
    private String vehicleColor;
}
