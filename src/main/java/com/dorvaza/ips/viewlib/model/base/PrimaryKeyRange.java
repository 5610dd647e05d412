package com.dorvaza.ips.viewlib.model.base;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

/**
 * Keys gathered for one page, newest first.
 */
@Data
public class PrimaryKeyRange<K extends PrimaryKey> {

    private List<K> primaryKeys = new ArrayList<>();

    /**
     * @return the oldest key, or null when there is none
     */
    public K getLastOne() {
        return primaryKeys.isEmpty() ? null : primaryKeys.get(primaryKeys.size() - 1);
    }

    /**
     * @return the earliest time of the keys
     */
    public long getPrimaryKeyStartTime() {
        return primaryKeys.stream().mapToLong(PrimaryKey::getAbsTime).min().orElse(0L);
    }

    /**
     * @return one millisecond past the latest time of the keys, so that [start, end) holds them all
     */
    public long getPrimaryKeyEndTime() {
        return primaryKeys.stream().mapToLong(PrimaryKey::getAbsTime).max().orElse(-1L) + 1;
    }
}
