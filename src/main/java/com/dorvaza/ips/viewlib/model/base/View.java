package com.dorvaza.ips.viewlib.model.base;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * A record as it is shown: its device, or file source for task type "3", and its trajectory.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class View extends PrimaryKey {

    private String deviceId;
    private String taskType;
    private String deviceName;
    private String deviceType;
    private Double longitude;
    private Double latitude;
    private Long baseTime;
    private String trajectory;
}
