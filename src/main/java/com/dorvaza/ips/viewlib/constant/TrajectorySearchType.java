/*
 * Lists the five trajectory search modes, each pairing an integer code used in queries with a
 * name. fromIntValue maps a code back to its constant.
 */
package com.dorvaza.ips.viewlib.constant;

public enum TrajectorySearchType{
    LINETRAJECTORY(1, "lineTrajectory"),

    TWOWAYCROSSOVER(2, "twoWayCrossover"),

    ONEWAYCROSSOVER(3, "oneWayCrossover"),

    AREAOFINTEREST(4, "areaOfInterest"),

    NONINTERESTAREA(5, "nonInterestArea");

    private Integer value;
    private String name;

    TrajectorySearchType(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Does a linear scan over the constants. A null or unknown code, such as 6, gives null, so
     * callers must check the result.
     */
    public static TrajectorySearchType fromIntValue(Integer value) {
        for (TrajectorySearchType e : values()) {
            if (e.value.equals(value)) {
                return e;
            }
        }
        return null;
    }

    public Integer getValue() {
        return this.value;
    }

    public String getName() {
        return this.name;
    }
}
