/*
 * Adds no fields, so a face query carries only the base conditions.
 */
package com.dorvaza.ips.viewlib.model.face;

import com.dorvaza.ips.viewlib.model.base.Query;

public class FaceQuery extends Query {
}
