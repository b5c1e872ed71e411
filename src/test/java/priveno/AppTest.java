package priveno;

import android.content.DialogInterface;

import java.util.function.Consumer;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Device;
import priveno.serverconnection.Connection;
import server.GameServer;
import server.Player;

// a test through the app: the game server stand-in and the phone, started as a user would
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected final GameServer server;
    protected Device device;
    protected Player player;

    protected AppTest() {
        try {
            // Port 0, so connections use getPort() rather than a fixed number.
            server = new GameServer(0, GameServer.VERSION);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs after every test; device must have been started, or device.stop throws a
     * NullPointerException and the server is left open.
     */
    @After
    public void stop() throws Exception {
        device.stop();
        server.close();
    }

    protected boolean on(String screen) {
        Game game = device.game();
        // Matches the simple class name, so screens are named as their classes, such as
        // MainScreen.
        return game != null && game.screens.getActiveScreen().getClass().getSimpleName().equals(screen);
    }

    protected boolean sent(String line) {
        return server.received.contains(line);
    }

    // another player, on a connection of its own made as the app makes it
    protected Connection connect() {
        Connection c = new Connection("127.0.0.1", server.getPort());
        c.connectToServer();
        return c;
    }

    protected String ask(Connection c, String line) {
        c.writeString(line);
        return c.readString();
    }

    // a new account on that connection
    protected Player account(Connection c) {
        // 00 asks for a new account; the id sits after the first two characters and before the
        // first colon.
        return server.players.get(ask(c, "00").substring(2).split(":")[0]);
    }

    protected Game startToMainScreen() {
        device = Device.start(server);
        device.waitFor("the main screen", () -> on("MainScreen"));
        // Two frames after the switch, so taps hit a drawn main screen.
        device.frames(2);
        return device.game();
    }

    // a first start; then, if the record is to change, a second start with the changed record
    protected Game start(Consumer<Player> record) throws Exception {
        startToMainScreen();
        // player is the server's record of this phone's account.
        player = server.players.get(device.game().data.getID());
        if (record != null) {
            // the consent form of the first start is answered, so ads load on the next
            device.waitFor("the consent form", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            device.stop();
            // The record is changed while the app is stopped, so the second start gets it from the
            // server.
            record.accept(player);
            startToMainScreen();
        }
        return device.game();
    }
}
