package priveno.serverconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import priveno.AppTest;
import priveno.Game;
import priveno.game.gameobjects.ObjectData;
import server.GameServer;
import server.Player;

public class FirstStartTest extends AppTest {

    @Test
    public void firstStartCreatesAnAccountAndTheSecondLogsIn() throws Exception {
        Game game = startToMainScreen();

        assertEquals(1, server.players.size());
        Player player = server.players.values().iterator().next();
        assertEquals(player.id, game.data.getID());
        assertEquals(player.id + ":" + player.password, Gdx.files.local("user.data").readString());
        // The cache is written after the main screen appears, so the test polls for both files
        // rather than checking them at once.
        device.waitFor("the cached config", () -> Gdx.files.local("temp/config.data").exists() && Gdx.files.local("temp/gameobjects.data").exists());
        assertEquals(GameServer.OBJECTS, Gdx.files.local("temp/gameobjects.data").readString());
        assertEquals(8, ObjectData.getBarrelCount());
        device.stop();

        // These values are changed only on the server's player object between the two starts, so
        // the asserts after the restart can pass only if the app loaded them from the server.
        player.bricks = 321;
        player.magnets = 45;
        player.level = 3;
        player.trophies = 150;
        game = startToMainScreen();
        assertEquals(1, server.players.size());
        assertTrue(server.received.contains("01:" + player.id + ":" + player.password));
        // Across both starts the server must have received exactly one "00" message, so the second
        // start sent no new one.
        assertEquals(1, server.received.stream().filter("00"::equals).count());
        assertEquals(321, game.data.getBricks());
        assertEquals(45, game.data.getMagnets());
        assertEquals(3, game.data.getLevel());
        assertEquals(150, game.data.getTrophies());
    }
}
