/*
 * Covers how the app reaches the server: a server that starts late, a server with another protocol
 * version, a banned account, and an account replaced on a live connection. Each test makes its own
 * GameServer and Device, and stop closes both after each test, so every test must set both fields.
 * onScreen compares the active screen's simple class name, which lets tests check screens by name.
 */
package priveno.serverconnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.net.ServerSocket;
import java.util.function.LongSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.Device;
import priveno.Game;
import priveno.util.Text;
import server.GameServer;
import server.Player;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
    private GameServer server;
    private Device device;

    @After
    public void stop() throws Exception {
        device.stop();
        server.close();
    }

    private boolean onScreen(String screen) {
        Game game = device.game();
        return game != null && game.screens.getActiveScreen().getClass().getSimpleName().equals(screen);
    }

    @Test
    public void connectButtonReachesTheServerOnceItIsUp() throws Exception {
        int port;
        // Opening a socket on port 0 and closing it again yields a free port, so the app first
        // points at a port where nothing listens.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Host and port are set as system properties before Device.start, so the app starts aimed
        // at that free port.
        System.setProperty("server.host", "127.0.0.1");
        System.setProperty("server.port", String.valueOf(port));
        device = Device.start();
        device.waitFor("the no-connection dialog", () -> device.game() != null && device.game().dialogs.noConnectionDialog.isOpen());
        device.frames(2);

        // The server is made only after the no-connection dialog shows; the ok tap then has to
        // reach it.
        server = new GameServer(port, GameServer.VERSION);
        device.tap(device.game().dialogs.noConnectionDialog, "ok");
        assertFalse(device.game().dialogs.noConnectionDialog.isOpen());
        device.waitFor("the main screen", () -> onScreen("MainScreen"));
    }

    @Test
    public void otherProtocolVersionOpensTheUpdateDialogWithTheStoreLink() throws Exception {
        // A server whose version string differs from GameServer.VERSION.
        server = new GameServer(0, "r01");
        device = Device.start(server);
        device.waitFor("the update dialog", () -> device.game() != null && device.game().dialogs.updateGameDialog.isOpen());
        device.frames(2);

        device.tap(device.game().dialogs.updateGameDialog, "ok");
        device.waitFor("the store", () -> shadowOf(device.launcher).peekNextStartedActivity() != null);
        Intent store = shadowOf(device.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store is opened with a view intent carrying the app store link from the game's
        // config.
        assertEquals(device.game().config.getAppStoreLink(), store.getDataString());
    }

    @Test
    public void bannedAccountSeesTheBanOnTheLoadingScreen() throws Exception {
        server = new GameServer(0, GameServer.VERSION);
        device = Device.start(server);
        device.waitFor("the main screen", () -> onScreen("MainScreen"));
        // The first start makes the account; the device is stopped and that account's bannedUntil
        // is set to -1 before the app starts again.
        device.stop();

        Player player = server.players.values().iterator().next();
        player.bannedUntil = -1;
        device = Device.start(server);
        device.waitFor("the ban notice", () -> device.game() != null && device.game().dialogs.yesNoOkDialog.isOpen());
        device.frames(10);
        // The app stays on the loading screen behind the ban notice.
        assertTrue(onScreen("LoadingScreen"));
        assertEquals(Text.get("bannedFromGame"), Device.field(device.game().dialogs.yesNoOkDialog, "title"));
    }

    // the backup import replaces the account while the connection is up: it logs in again at once
    @Test
    public void replacedAccountLogsInAgain() throws Exception {
        server = new GameServer(0, GameServer.VERSION);
        device = Device.start(server);
        device.waitFor("the main screen", () -> onScreen("MainScreen"));
        // The login line is 01 followed by the export code, so counting that exact line counts
        // logins of this account.
        String login = "01:" + device.game().multiplayer.getExportCode();
        // A second client, apart from the app, whose callbacks do nothing; it only drives connect
        // and replaceAccount.
        ScrapServerConnection connection = new ScrapServerConnection(new ServerResponse() {
            public void connected() {}
            public void userDataLoaded(String input) {}
            public void showBannedMessage(long value) {}
            public void serverResponse(String req, String input) {}
        }, "127.0.0.1", server.getPort());
        LongSupplier logins = () -> server.received.stream().filter(login::equals).count();
        // Logins are counted from this point, so the app's own earlier login does not count.
        long before = logins.getAsLong();
        connection.connect();
        device.waitFor("the login", () -> logins.getAsLong() == before + 1);
        // The code is passed without its three-character 01: prefix, and a second login must
        // follow without reconnecting by hand.
        connection.replaceAccount(login.substring(3));
        device.waitFor("the login after the account is replaced", () -> logins.getAsLong() == before + 2);
    }
}
