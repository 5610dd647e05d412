/*
 * Pair of boxed coordinates, x then y; either may be null.
 */
package com.dorvaza.ips.viewlib.model.base;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Point {

    private Double x;
    private Double y;
}
