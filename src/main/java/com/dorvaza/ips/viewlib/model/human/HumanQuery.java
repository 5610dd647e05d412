/*
 * Adds no fields, so a human query carries only the base conditions.
 */
package com.dorvaza.ips.viewlib.model.human;

import com.dorvaza.ips.viewlib.model.base.Query;

public class HumanQuery extends Query {
}
