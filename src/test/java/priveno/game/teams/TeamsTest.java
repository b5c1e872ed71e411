package priveno.game.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import host.Device;
import priveno.Game;
import priveno.game.teams.data.Team;
import priveno.game.teams.dialogs.CreateTeamDialog;
import priveno.game.teams.dialogs.TeamInfoDialog;
import priveno.serverconnection.Connection;
import priveno.util.Text;
import priveno.util.XTranslation;
import priveno.util.gui.Button;
import server.GameServer;
import server.Player;

@RunWith(RobolectricTestRunner.class)
public class TeamsTest {
    private final GameServer server;
    private Device device;
    private Game game;

    public TeamsTest() throws Exception {
        server = new GameServer(0, GameServer.VERSION);
    }

    @After
    public void stop() throws Exception {
        device.stop();
        server.close();
    }

    // another player, on a connection of its own made as the app makes it, with a new account
    private Connection connect() {
        Connection c = new Connection("127.0.0.1", server.getPort());
        c.connectToServer();
        return c;
    }

    private String ask(Connection c, String line) {
        c.writeString(line);
        return c.readString();
    }

    private Player account(Connection c) {
        return server.players.get(ask(c, "00").substring(2).split(":")[0]);
    }

    // the app logs in as this player, at the level that unlocks teams, and opens the team tab
    private void start(Player player) throws Exception {
        player.level = 2;
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "user.data").toPath(), (player.id + ":" + player.password).getBytes());
        device = Device.start(server);
        device.waitFor("the main screen", () -> device.game() != null && device.game().screens.getActiveScreen() == device.game().screens.mainScreen);
        game = device.game();
        device.frames(3);
        device.tap(game.screens.mainScreen.leiste, "team");
        XTranslation tabs = game.screens.mainScreen.translation;
        device.waitFor("the team tab", () -> tabs.getTranslation() < 2 - tabs.getScreenW());
        device.frames(2);
    }

    private Team[] teams() {
        return Device.field(game.screens.mainScreen.teamContent.chooseTeamPanel, "suggestedTeams");
    }

    private long sent(String line) {
        return server.received.stream().filter(line::equals).count();
    }

    @Test
    public void createEditLeaveThenSearchAndView() throws Exception {
        Connection other = connect();
        account(other).magnets = 1000;
        ask(other, "T2:Owls::2:200:0:0:0");
        Player me = account(connect());
        me.magnets = 1500;
        start(me);
        ChooseTeamPanel panel = game.screens.mainScreen.teamContent.chooseTeamPanel;
        // Owls wants more trophies than the player has, so no team is suggested
        device.waitFor("no team found", () -> teams() != null && teams().length == 0);

        device.tap(panel, "plus");
        CreateTeamDialog create = game.dialogs.createTeamDialog;
        device.frames(2);
        device.tap(create, "enterName");
        device.type("Fo");
        device.tap(create, "create");
        assertEquals(Text.get("tooShort"), Device.field(game.dialogs.yesNoOkDialog, "title"));
        device.tap(game.dialogs.yesNoOkDialog, "ok");
        device.tap(create, "enterName");
        device.type("x");
        device.tap(create, "changeIcon");
        device.frames(2);
        device.tap(((Button[]) Device.field(game.dialogs.chooseIconDialog, "icons"))[3]);
        device.tap(create, "create");
        device.waitFor("the new team", () -> game.data.isInTeam());
        server.Team fox = server.teams.get(me.teamId);
        assertEquals("Fox", fox.name);
        assertEquals(3, fox.icon);
        assertEquals(500, me.magnets);
        assertEquals(500, game.data.getMagnets());

        // the leader edits the team from its info dialog
        device.frames(3);
        device.tap(game.screens.mainScreen.teamContent.myTeamPanel, "info");
        TeamInfoDialog info = game.dialogs.teamInfoDialog;
        device.waitFor("the members", () -> game.data.getTeamObject().players.size() == 1);
        device.frames(2);
        device.tap(info, "options");
        device.frames(2);
        device.tap(create, "enterDescription");
        device.type("Hi");
        device.tap(create, "plus");
        device.tap(create, "create");
        device.waitFor("the saved team", () -> !create.isOpen());
        assertEquals("Hi", fox.description);
        assertEquals(200, fox.minTrophies);
        assertEquals("Hi", game.data.getTeamObject().getDescription());

        device.tap(info, "joinLeaveButton");
        device.tap(game.dialogs.yesNoOkDialog, "yes");
        device.waitFor("the team list again", () -> sent("T1<0>") == 2 && teams() != null);
        assertFalse(game.data.isInTeam());
        assertNull(server.teams.get(fox.id));
        assertEquals(0, teams().length);

        device.tap(panel, "search1");
        device.type("owl");
        device.tap(panel, "search2");
        device.waitFor("the match", () -> teams() != null && teams().length == 1);
        device.frames(2);
        Team owls = teams()[0];
        device.tap(owls.x + owls.w / 2, owls.y + owls.h / 2);
        device.waitFor("its members", () -> owls.players.size() == 1);
        device.frames(2);
        // too few trophies to join
        device.tap(info, "joinLeaveButton");
        device.frames(5);
        assertEquals(0, server.received.stream().filter(line -> line.startsWith("T4")).count());
        assertTrue(info.isOpen());
    }
}
