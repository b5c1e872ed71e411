/*
 * Tests the rules of a type A Field built directly, without the app: where defenses may go, the
 * health a barrel costs at the path's end, replaying an event stamped before the last update, and
 * the ids of selector boxes.
 */
package priveno.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

import host.Device;
import priveno.game.gameobjects.GameObject;
import priveno.game.gameobjects.GameObjectSelectorBox;
import priveno.game.gameobjects.ObjectData;
import server.GameServer;

public class FieldRulesTest {

    @Before
    public void objects() {
        // A Field reads the object table from static state, so each test loads the server's table
        // first, which also undoes the table swapped in by the last test.
        ObjectData.init(GameServer.OBJECTS);
    }

    @Test
    public void defensesGoOnlyOnFreeCellsOffThePath() {
        Field field = new Field(1000, "A");
        // (3, 1) lies on the first leg of path A, from (0, 1) to (7, 1).
        assertFalse(field.isValidDefensePosition(3, 1));
        assertTrue(field.isValidDefensePosition(4, 0));
        field.spawnDefense(0, 4, 0, 0, 1);
        assertFalse(field.isValidDefensePosition(4, 0));
        // A temporary defense blocks its cell just as a placed one does.
        field.addTempDefense(5, 0, 0, 1);
        assertFalse(field.isValidDefensePosition(5, 0));
    }

    @Test
    public void aBarrelAtTheEndOfThePathCostsHealth() {
        Field field = new Field(1000, "A");
        field.spawnBarrel(0, 1, 1, false);
        // Path A has 25 cells, its corners being 7, 2, 6, 2 and 7 steps apart plus the spawn cell,
        // and at 600 the barrel has not yet reached the last one.
        field.update(600);
        assertEquals(1000, field.getHealth());
        field.update(2000);
        assertEquals(1000 - ObjectData.getBarrel(1).getDamageForPlayer(1), field.getHealth());
    }

    @Test
    public void aLateEventIsReplayedFromTheLastSnapshot() {
        Field onTime = new Field(1000, "A");
        onTime.update(10);
        onTime.spawnBarrel(10, 0, 1, false);
        onTime.update(50);
        onTime.spawnBarrel(50, 0, 1, false);
        onTime.update(100);

        Field late = new Field(1000, "A");
        late.update(10);
        late.spawnBarrel(10, 0, 1, false);
        late.update(100);
        // This spawn is stamped 50 after the field has already updated to 100, so it has to be
        // replayed to match the field that got it on time.
        late.spawnBarrel(50, 0, 1, false);

        List<GameObject> expected = Device.field(onTime, "barrels");
        List<GameObject> barrels = Device.field(late, "barrels");
        assertEquals(2, barrels.size());
        for (int i = 0; i < 2; i++) {
            assertEquals(expected.get(i).getX(), barrels.get(i).getX());
            assertEquals((int) Device.field(expected.get(i), "deltaX"), (int) Device.field(barrels.get(i), "deltaX"));
        }
    }

    @Test
    public void selectorBoxesKeepDefenseIdsAboveTheBarrelCount() {
        // Replaces the object table with a small inline one for this test only.
        ObjectData.init("2;3;11;5;200;75;1500;0;0;25;300;100;1500;0;0;30;"
                + "1000;0;0;0;50;30;30;1;0;2500;5000;1250;0;0;0;60;30;30;1;0;2500;5000;1500;0;0;0;70;30;30;1;1;2500;5000");
        assertEquals(2, new GameObjectSelectorBox(2, false).getId());
        assertEquals(1, new GameObjectSelectorBox(2, true).getId());
    }
}
