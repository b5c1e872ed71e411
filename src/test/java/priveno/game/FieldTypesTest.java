/*
 * Checks that the paths for type A and for an unknown type stay on the grid, never repeat a cell
 * and move one cell per step.
 */
package priveno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

import priveno.util.gui.Point;

public class FieldTypesTest {

    // every cell of the 9x7 grid, each step one cell on one axis, no cell twice
    private void assertWalkable(Point[] way) {
        assertTrue(way.length >= 2);
        Set<Integer> cells = new HashSet<>();
        for (int i = 0; i < way.length; i++) {
            assertTrue(way[i].x >= 0 && way[i].x < 9 && way[i].y >= 0 && way[i].y < 7);
            // y * 9 + x gives each cell its own key, such as 8 for (8, 0) and 9 for (0, 1).
            assertTrue(cells.add(way[i].y * 9 + way[i].x));
            if (i > 0) assertEquals(1, Math.abs(way[i].x - way[i - 1].x) + Math.abs(way[i].y - way[i - 1].y));
        }
    }

    @Test
    public void pathsKeepTheStepRule() {
        assertWalkable(FieldTypes.generateWay("A"));
        // An unknown type falls back to the straight default path.
        assertWalkable(FieldTypes.generateWay("unknown"));
    }
}
