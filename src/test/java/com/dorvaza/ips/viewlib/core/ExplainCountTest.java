/*
 * Tests the two plan-row parsers of AbstractSearchService through an anonymous subclass whose
 * abstract methods are stubs never called here.
 */
package com.dorvaza.ips.viewlib.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.dorvaza.ips.viewlib.model.base.ExportCondition;
import com.dorvaza.ips.viewlib.model.base.Query;
import com.dorvaza.ips.viewlib.model.base.View;
import com.dorvaza.urm.model.user.model.dto.User;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExplainCountTest {

    private final AbstractSearchService<View, Query> service = new AbstractSearchService<>() {
        protected List<View> collectWithoutCondition(Step<View, Query> step) { return null; }
        protected List<View> collectWithCondition(Step<View, Query> step) { return null; }
        public SearchMapper<View, Query> getOriginal() { return null; }
        public SearchMapper<View, Query> getFeature() { return null; }
        public Map<String, String> export(ExportCondition<Query> condition, User user) { return null; }
    };

    @Test
    void opaqPlansSumTheRowsOfEveryTable() {
        // Rows are summed over the plan lines: 120, nothing for the line without rows, and the
        // string "10" parsed, giving 130; an empty plan gives 0.
        assertEquals(130, service.getOpaqExplainCount(List.of(Map.of("table", "v", "rows", 120L),
                Map.of("table", "d"), Map.of("table", "f", "rows", "10"))));
        assertEquals(0, service.getOpaqExplainCount(List.of()));
    }

    @Test
    void mppdbPlansReadTheRowsOfTheFirstLine() {
        // Only the first plan line is read, so rows=1234 wins over rows=9; a first line without
        // rows gives 0, and an empty list throws instead of returning 0.
        assertEquals(1234, service.getMppDBExplainCount(List.of(
                Map.of("QUERY PLAN", "Seq Scan on vehicle  (cost=0.00..35.50 rows=1234 width=8)"),
                Map.of("QUERY PLAN", "  Filter: (abs_time >= 0) rows=9 width=1"))));
        assertEquals(0, service.getMppDBExplainCount(List.of(Map.of("QUERY PLAN", "Result"))));
        assertThrows(IndexOutOfBoundsException.class, () -> service.getMppDBExplainCount(List.of()));
    }
}
