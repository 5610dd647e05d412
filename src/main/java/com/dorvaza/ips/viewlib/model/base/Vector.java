/*
 * Boxed x and y components, set together by the constructor.
 */
package com.dorvaza.ips.viewlib.model.base;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class Vector {

    private Double x;
    private Double y;
}
