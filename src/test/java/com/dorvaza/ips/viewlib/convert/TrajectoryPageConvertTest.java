/*
 * Checks the trajectory filter on a page. TrajectoryPageConvert is given a context whose only bean
 * is a proxy SearchMapper that answers every call with the stored trajectories, while the page
 * rows carry ids only. Each filter test converts a page of four rows and checks which ids survive
 * for a trajectorySearchType and what becomes of the total; one test calls the area check of
 * AlgorithmUtil directly.
 */
package com.dorvaza.ips.viewlib.convert;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvaza.ips.viewlib.core.SearchMapper;
import com.dorvaza.ips.viewlib.model.base.Page;
import com.dorvaza.ips.viewlib.model.base.PrimaryKey;
import com.dorvaza.ips.viewlib.model.base.View;
import com.dorvaza.ips.viewlib.model.vehicle.VehicleQuery;
import com.dorvaza.ips.viewlib.util.AlgorithmUtil;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.context.support.GenericApplicationContext;

class TrajectoryPageConvertTest {

    /**
     * One path segment from (0,10) to (10,0), and a cross line from (0,0) to (1,1).
     */
    private static final String PATH = "{\"path\":[{\"x\":0,\"y\":10},{\"x\":10,\"y\":0}],"
            + "\"crossLine\":[{\"x\":0,\"y\":0},{\"x\":1,\"y\":1}]}";

    /** up: crosses the path going up and right; down: crosses it going back; far: never crosses; none: no trajectory. */
    private final List<View> stored = List.of(
            view("up", "[{\"centerX\":0,\"centerY\":0},{\"centerX\":5,\"centerY\":4},{\"centerX\":10,\"centerY\":10}]"),
            view("down", "[{\"centerX\":10,\"centerY\":10},{\"centerX\":0,\"centerY\":0}]"),
            view("far", "[{\"centerX\":20,\"centerY\":0},{\"centerX\":30,\"centerY\":0}]"));

    private static View view(String id, String trajectory) {
        View view = new View();
        view.setId(id);
        view.setTrajectory(trajectory);
        return view;
    }

    private TrajectoryPageConvert<View> convert(List<View> trajectories) {
        // Because any method returns the list, the stub works whichever mapper method the convert
        // calls.
        SearchMapper<?, ?> mapper = (SearchMapper<?, ?>) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { SearchMapper.class }, (proxy, method, args) -> trajectories);
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean("vehicleOriginalMapper", SearchMapper.class, () -> mapper);
        context.refresh();
        TrajectoryPageConvert<View> convert = new TrajectoryPageConvert<>();
        // The convert is made with new rather than by the context, so the context is set by hand.
        convert.setApplicationContext(context);
        return convert;
    }

    private Page<View> page() {
        List<View> rows = new ArrayList<>(List.of(view("up", null), view("down", null), view("far", null), view("none", null)));
        // The total of 40 and the anchor go in with the rows; the filter checks show that the
        // total is kept.
        return Page.build(rows, 40, new PrimaryKey(), 7L);
    }

    private List<String> filter(Integer type) {
        VehicleQuery query = new VehicleQuery();
        query.setTrajectorySearchType(type);
        query.setTrajectory(PATH);
        Page<View> page = convert(stored).convert(page(), query);
        assertEquals(40, page.getTotalCount());
        return page.getRows().stream().map(View::getId).collect(Collectors.toList());
    }

    @Test
    void eachFilterTypeKeepsItsMatches() {
        // Type 1 keeps every row; 2 and 4 keep the rows that cross the path either way; 3 keeps
        // only up; 5 keeps the rest, including none, which has no trajectory.
        assertEquals(List.of("up", "down", "far", "none"), filter(1));
        assertEquals(List.of("up", "down"), filter(2));
        assertEquals(List.of("up"), filter(3));
        assertEquals(List.of("up", "down"), filter(4));
        assertEquals(List.of("far", "none"), filter(5));
    }

    @Test
    void areaMatchesACrossingOfAnyPathSegment() {
        VehicleQuery query = new VehicleQuery();
        query.setTrajectory("{\"path\":[{\"x\":45,\"y\":10},{\"x\":25,\"y\":5},{\"x\":25,\"y\":-5}]}");
        // far runs from (20,0) to (30,0) and crosses the second segment, x = 25 from y = 5 to y =
        // -5, at (25,0), though it misses the first segment; no crossLine is given.
        assertTrue(AlgorithmUtil.getUtil().isAreaOfInterest(stored.get(2).getTrajectory(), query));
    }

    @Test
    void noFilterOrNoTrajectories() {
        VehicleQuery query = new VehicleQuery();
        Page<View> page = page();
        // With no filter type, the very same page object is returned.
        assertSame(page, convert(stored).convert(page, query));
        query.setTrajectorySearchType(2);
        query.setTrajectory(PATH);
        // When the mapper finds no trajectories, the rows are emptied and the total becomes null
        // instead of 40.
        Page<View> empty = convert(List.of()).convert(page(), query);
        assertEquals(0, empty.getRows().size());
        assertEquals(null, empty.getTotalCount());
    }
}
