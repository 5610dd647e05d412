package com.dorvaza.ips.viewlib.model.base;

import java.util.List;

import lombok.Data;

/**
 * What to export: the records with these ids, or else at most downloadSize records of the query.
 */
@Data
public class ExportCondition<Q extends Query> {

    private List<String> ids;
    private Q query;
    private int downloadSize;
}
