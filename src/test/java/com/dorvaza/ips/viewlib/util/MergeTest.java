/*
 * Tests how ViewUtils merges one view into another and how Left joins lists of views. The tests
 * use PlateView, which has a priority string, a plain string, an int and a boolean. The master
 * keeps a priority value it already has, and it takes the supplement's other values unless they
 * are empty. Lists pair views by id and absolute time. Left runs a master supplier and join
 * suppliers on a WorkerPool, then merges their results in order and drops suppliers that throw.
 */
package com.dorvaza.ips.viewlib.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dorvaza.gaea.utils.annotation.BaseValuePriority;
import com.dorvaza.gaea.utils.concurrency.WorkerPool;
import com.dorvaza.ips.viewlib.model.base.View;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import org.junit.jupiter.api.Test;

class MergeTest {

    @Data
    @EqualsAndHashCode(callSuper = true)
    public static class PlateView extends View {
        /**
         * The master's plate wins when it has one: "A1" survives "B2". A null master plate still
         * takes "B2".
         */
        @BaseValuePriority
        private String plateNo;
        private String color;
        private int speed;
        private boolean parked;
    }

    private static PlateView view(String id, long absTime, String plateNo, String color, int speed) {
        PlateView view = new PlateView();
        view.setId(id);
        view.setAbsTime(absTime);
        view.setPlateNo(plateNo);
        view.setColor(color);
        view.setSpeed(speed);
        return view;
    }

    @Test
    void mergeKeepsPriorityFieldsAndSkipsEmptyValues() {
        PlateView master = view("a", 1, "A1", "red", 50);
        master.setParked(true);
        // The supplement's color replaces red because color has no priority. Its speed of 0 and
        // its parked value of false are expected to leave the master's 50 and true, so they count
        // as empty.
        ViewUtils.merge(master, view("a", 1, "B2", "blue", 0));
        assertEquals("A1", master.getPlateNo());
        assertEquals("blue", master.getColor());
        assertEquals(50, master.getSpeed());
        assertTrue(master.isParked());

        PlateView bare = view("a", 1, null, "red", 0);
        // A null supplement color leaves red, while a speed of 60 replaces 0.
        ViewUtils.merge(bare, view("a", 1, "B2", null, 60));
        assertEquals("B2", bare.getPlateNo());
        assertEquals("red", bare.getColor());
        assertEquals(60, bare.getSpeed());
    }

    @Test
    void listsMatchByIdAndAbsTime() {
        List<PlateView> master = new ArrayList<>(List.of(view("a", 1, null, null, 0), view("b", 2, null, null, 0)));
        // The supplement b has absTime 3 and the master b has 2, so they don't match and the
        // master b keeps a null plate. The master list is updated in place.
        ViewUtils.mergeList(master, List.of(view("a", 1, "A1", null, 0), view("b", 3, "B3", null, 0)));
        assertEquals("A1", master.get(0).getPlateNo());
        assertNull(master.get(1).getPlateNo());

        // A supplement without times matches by id alone.
        ViewUtils.mergeList(master, List.of(view("b", 0, "B0", null, 0)));
        assertEquals("B0", master.get(1).getPlateNo());
    }

    @Test
    void leftJoinsInOrderAndDropsFailures() {
        WorkerPool pool = new WorkerPool();
        // The second join supplier throws, so only the first and third supplements are merged. The
        // third is applied last, so its "blue" overwrites the first's "red", and its "A1" fills
        // the null plate.
        List<PlateView> joined = Left.use(pool)
                .master(() -> new ArrayList<>(List.of(view("a", 1, null, null, 0))))
                .join(() -> List.of(view("a", 1, null, "red", 0)),
                        () -> { throw new IllegalStateException("feature source down"); },
                        () -> List.of(view("a", 1, "A1", "blue", 0)));
        assertEquals(1, joined.size());
        assertEquals("A1", joined.get(0).getPlateNo());
        assertEquals("blue", joined.get(0).getColor());

        // A failing master supplier is expected to give an empty list rather than an exception.
        List<PlateView> failed = Left.use(pool).master(() -> { throw new IllegalStateException("down"); })
                .join(() -> List.of(view("a", 1, "A1", null, 0)));
        assertEquals(0, failed.size());
    }
}
