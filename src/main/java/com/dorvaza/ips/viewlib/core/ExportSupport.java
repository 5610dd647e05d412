/*
 * Declares export of data matching an ExportCondition on behalf of a User, returning string
 * key-value pairs.
 */
package com.dorvaza.ips.viewlib.core;

import com.dorvaza.ips.viewlib.model.base.ExportCondition;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.urm.model.user.model.dto.User;

import java.util.Map;

public interface ExportSupport<Q extends Query> {

    Map<String, String> export(ExportCondition<Q> condition, User user);
}
