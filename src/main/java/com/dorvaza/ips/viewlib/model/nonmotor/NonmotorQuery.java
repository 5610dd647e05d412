/*
 * Adds no fields, so a nonmotor query carries only the base conditions.
 */
package com.dorvaza.ips.viewlib.model.nonmotor;

import com.dorvaza.ips.viewlib.model.base.Query;

public class NonmotorQuery extends Query {
}
