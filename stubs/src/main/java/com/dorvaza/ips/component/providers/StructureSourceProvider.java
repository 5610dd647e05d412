package com.dorvaza.ips.component.providers;

import com.dorvaza.ips.component.entity.StructureSourceEntity;

/**
 * Stand-in for the device-management service's file sources.
 */
public interface StructureSourceProvider {

    /**
     * @return null when the source is unknown
     */
    StructureSourceEntity getStructureSourceById(String id);
}
