package com.dorvaza.ips.component.entity;

import lombok.Data;

/**
 * Stand-in for the device-management service's device.
 */
@Data
public class DeviceView {

    private String id;
    private String name;
    private Integer type;
    private Integer workFunction;
    private Double longitude;
    private Double latitude;
}
