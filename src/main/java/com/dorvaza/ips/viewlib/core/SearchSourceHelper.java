package com.dorvaza.ips.viewlib.core;

/**
 * Maps the condition-search flag to a source: true gives SEARCH_FEATURE, false gives
 * SEARCH_ORIGINAL.
 */
public class SearchSourceHelper {

    private SearchSourceHelper() {
    }

    public static int getSearchSource(boolean isConditionQuery) {
        if (isConditionQuery) {
            return Search.SEARCH_FEATURE;
        }
        return Search.SEARCH_ORIGINAL;
    }

}
