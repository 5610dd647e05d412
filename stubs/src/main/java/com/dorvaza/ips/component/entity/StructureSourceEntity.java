package com.dorvaza.ips.component.entity;

import lombok.Data;

/**
 * Stand-in for the device-management service's file source (task type "3").
 */
@Data
public class StructureSourceEntity {

    private String id;
    private String name;
    private Long baseTime;
    private Double longitude;
    private Double latitude;
}
