/*
 * Drives the team features end to end against the test server. Accounts are first set up on the
 * server side through raw requests on extra connections. The app then logs in as one of them, and
 * each test taps through the team tab, its dialogs and the chat, checking both the app's data and
 * the server's records. start must run before any helper that reads game, because it sets that
 * field only once the team tab has slid in. The helpers read private state by field name and count
 * the request lines the server received, so every wait polls for a condition rather than sleeping.
 */
package priveno.game.teams;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ConcurrentModificationException;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.dialog.dialogs.UserMessagesDialog;
import priveno.game.teams.data.Message;
import priveno.game.teams.data.Team;
import priveno.game.teams.dialogs.CreateTeamDialog;
import priveno.game.teams.dialogs.PlayerInfoDialog;
import priveno.game.teams.dialogs.TeamInfoDialog;
import priveno.serverconnection.Connection;
import priveno.util.Text;
import priveno.util.XTranslation;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;
import server.Player;

public class TeamsTest extends AppTest {
    /**
     * Set by start and null until then, so teams, message and tapMember can only be used after
     * start.
     */
    private Game game;

    // the app logs in as this player, at the level that unlocks teams, and opens the team tab
    private void start(Player player) throws Exception {
        // This is written onto the server's record before the app logs in, so the session starts
        // with this level.
        player.level = 2;
        // The login file holds the id and password joined by a colon, and it is written before
        // Device.start so it is already in place when the app starts.
        Files.write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "user.data").toPath(), (player.id + ":" + player.password).getBytes());
        device = Device.start(server);
        // Taps sent before the main screen is active would reach the wrong screen, so this waits
        // for it first.
        device.waitFor("the main screen", () -> device.game() != null && device.game().screens.getActiveScreen() == device.game().screens.mainScreen);
        game = device.game();
        device.frames(3);
        device.tap(game.screens.mainScreen.leiste, "team");
        XTranslation tabs = game.screens.mainScreen.translation;
        // The tab strip counts as moved once its translation falls below 2 minus the screen width.
        // For example, with a width of 1080 the wait ends under -1078, nearly a full screen from
        // its start.
        device.waitFor("the team tab", () -> tabs.getTranslation() < 2 - tabs.getScreenW());
        device.frames(2);
    }

    private Team[] teams() {
        // Reads the panel's private suggestedTeams array. It stays null until the first list
        // arrives, which is why every wait checks for null before reading the length.
        return Device.field(game.screens.mainScreen.teamContent.chooseTeamPanel, "suggestedTeams");
    }

    // the chat entry of this type whose payload starts so; the chat grows on the app's threads, and a
    // poll answered late brings its entries again, so entries are found, not counted. A read that
    // meets a change finds nothing this time.
    private Message message(int type, String payload) {
        try {
            // The payload is the sixth colon-separated part of the entry's input. The split is
            // limited to 6 parts so colons inside the payload stay in it: an input of
            // a:b:c:d:e:Hi:there gives Hi:there.
            return game.data.messages.stream().filter(m -> m.getType() == type && m.getInput().split(":", 6)[5].startsWith(payload))
                    .findFirst().orElse(null);
        } catch (ConcurrentModificationException e) {
            return null;
        }
    }

    private long count(String line) {
        // Counts exact matches only, so each repeat of the same request line adds one.
        return server.received.stream().filter(line::equals).count();
    }

    @Test
    public void createEditLeaveThenSearchAndView() throws Exception {
        // A second account builds the team Owls on its own connection before the app starts, so
        // the app finds Owls already on the server.
        Connection other = connect();
        // Creating a team costs 1000 magnets, as the drop from 1500 to 500 below shows, so this
        // owner gets exactly enough.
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
        // Two letters are refused as too short. The dialog keeps the typed text, so typing x next
        // makes the name Fox, as asserted after creation.
        assertEquals(Text.get("tooShort"), Device.field(game.dialogs.yesNoOkDialog, "title"));
        device.tap(game.dialogs.yesNoOkDialog, "ok");
        device.tap(create, "enterName");
        device.type("x");
        device.tap(create, "changeIcon");
        device.frames(2);
        // Index 3 picks the fourth icon of the chooser, and fox.icon must then be 3.
        device.tap(((Button[]) Device.field(game.dialogs.chooseIconDialog, "icons"))[3]);
        device.tap(create, "create");
        device.waitFor("the new team", () -> game.data.isInTeam());
        server.Team fox = server.teams.get(me.teamId);
        assertEquals("Fox", fox.name);
        assertEquals(3, fox.icon);
        // The 1000-magnet price leaves 1500 - 1000 = 500, both on the server and in the app's own
        // count.
        assertEquals(500, me.magnets);
        assertEquals(500, game.data.getMagnets());

        // the leader edits the team from its info dialog
        device.frames(3);
        device.tap(game.screens.mainScreen.teamContent.myTeamPanel, "info");
        TeamInfoDialog info = game.dialogs.teamInfoDialog;
        // The info dialog loads its members from the server, so the test waits for the one member,
        // the leader, before tapping options.
        device.waitFor("the members", () -> game.data.getTeamObject().players.size() == 1);
        device.frames(2);
        device.tap(info, "options");
        device.frames(2);
        device.tap(create, "enterDescription");
        device.type("Hi");
        // One tap on plus leaves the minimum trophies at 200, as checked after saving.
        device.tap(create, "plus");
        device.tap(create, "create");
        // The create dialog closes only after the save, so its closing marks when the server
        // record can be checked.
        device.waitFor("the saved team", () -> !create.isOpen());
        assertEquals("Hi", fox.description);
        assertEquals(200, fox.minTrophies);
        assertEquals("Hi", game.data.getTeamObject().getDescription());

        // The leader is the only member, so leaving removes the team from the server, as the null
        // lookup below shows.
        device.tap(info, "joinLeaveButton");
        device.tap(game.dialogs.yesNoOkDialog, "yes");
        // teams() was already a non-null empty array before leaving, so a wait on the list alone
        // would pass at once. Waiting for the second T1<0> line ties the check to the list asked
        // for after leaving.
        device.waitFor("the team list again", () -> count("T1<0>") == 2 && teams() != null);
        assertFalse(game.data.isInTeam());
        assertNull(server.teams.get(fox.id));
        // Still empty: Fox is gone, and Owls asks for more trophies than the player has.
        assertEquals(0, teams().length);

        device.tap(panel, "searchField");
        // The lowercase fragment owl must still find the team Owls.
        device.type("owl");
        device.tap(panel, "searchButton");
        device.waitFor("the match", () -> teams() != null && teams().length == 1);
        device.frames(2);
        Team owls = teams()[0];
        // Tapping the centre of the team's card opens its info dialog.
        device.tap(owls.x + owls.w / 2, owls.y + owls.h / 2);
        device.waitFor("its members", () -> owls.players.size() == 1);
        device.frames(2);
        // too few trophies to join
        device.tap(info, "joinLeaveButton");
        device.frames(5);
        // No T4 line reaches the server (T4 is the join request, as the member's join in the
        // league test uses it), and the dialog stays open, so the app refuses the join before
        // asking.
        assertEquals(0, server.received.stream().filter(line -> line.startsWith("T4")).count());
        assertTrue(info.isOpen());
    }

    @Test
    public void joinChatAndGetKicked() throws Exception {
        Connection leader = connect();
        account(leader).magnets = 1000;
        // Unlike in the first test, Owls is made here so that it is suggested to the new player.
        ask(leader, "T2:Owls::2:0:0:0:0");
        Player me = account(connect());
        start(me);
        device.waitFor("the suggested team", () -> teams() != null && teams().length == 1);
        device.frames(2);
        Team owls = teams()[0];
        device.tap(owls.x + owls.w / 2, owls.y + owls.h / 2);
        device.waitFor("its members", () -> owls.players.size() == 1);
        device.frames(2);
        device.tap(game.dialogs.teamInfoDialog, "joinLeaveButton");
        device.waitFor("the team panel", () -> game.data.isInTeam() && !game.dialogs.teamInfoDialog.isOpen());
        // The server now places the player in the team whose card was tapped.
        assertEquals(owls.getID(), me.teamId);

        ask(leader, "T9Hi<5>");
        MyTeamPanel panel = game.screens.mainScreen.teamContent.myTeamPanel;
        // Waiting for the leader's Hi also gives the chat time to receive this player's join
        // entry, which is checked right after.
        device.waitFor("the message", () -> message(Message.TYPE_MESSAGE, "Hi") != null);
        assertNotNull(message(Message.TYPE_TEAM_JOINED, me.name));
        // The leader's connection stays open, so both players count as online as well as members.
        assertEquals(2, game.data.getTeamObject().getOnlineUsers());
        assertEquals(2, game.data.getTeamObject().getMembersCount());

        device.tap(panel, "writeMessage");
        device.type("Yo");
        device.tap(game.dialogs.messageDialog, "ok");
        device.waitFor("the own message", () -> message(Message.TYPE_MESSAGE, "Yo") != null);
        // The server keeps the team chat in order; entry 3 is this player's own line, stored
        // ending with :0:Yo.
        assertTrue(server.teams.get(me.teamId).messages.get(3).endsWith(":0:Yo"));

        // TB with the player's id is answered TBAA, and the app's chat then gets a rank-change
        // entry whose payload starts with 1.
        assertEquals("TBAA", ask(leader, "TB" + me.id));
        device.waitFor("the promotion", () -> message(Message.TYPE_PLAYER_RANK_CHANGED, "1") != null);
        assertEquals("TAAA", ask(leader, "TA" + me.id));
        // A repeated TA gets the same answer even though the player is already out.
        assertEquals("TAAA", ask(leader, "TA" + me.id));
        device.waitFor("the team list", () -> !game.data.isInTeam() && teams() != null && teams().length == 1);
        // A player in no team has the teamId -, as the kicked member in the league test does too.
        assertEquals("-", me.teamId);

        // joining again right after is refused for a while
        device.frames(2);
        Team again = teams()[0];
        device.tap(again.x + again.w / 2, again.y + again.h / 2);
        device.waitFor("its members", () -> again.players.size() == 1);
        device.frames(2);
        device.tap(game.dialogs.teamInfoDialog, "joinLeaveButton");
        // A join right after the kick is refused: the dialog opens with bannedText and the player
        // stays out of the team.
        device.waitFor("the cooldown", () -> game.dialogs.yesNoOkDialog.isOpen());
        assertEquals(Text.get("bannedText"), Device.field(game.dialogs.yesNoOkDialog, "title"));
        assertFalse(game.data.isInTeam());
    }

    // taps the member's row in the team dialog
    private void tapMember(Player member) {
        TeamInfoDialog info = game.dialogs.teamInfoDialog;
        Team team = Device.field(info, "team");
        // Row position of the member in the dialog's list. The member must be in that list.
        int i = team.players.indexOf(team.getPlayer(member.id));
        int x = Device.field(info, "playerX"), w = Device.field(info, "playerW");
        // The list starts below the dialog's top, its header bar and two fixed rows, plus 4% of
        // the dialog's height.
        int top = (int) Device.field(info, "y") + (int) Device.field(info, "leisteH") + (int) Device.field(info, "rowH2")
                + (int) Device.field(info, "rowH3") + (int) Device.field(info, "h") * 4 / 100;
        double h = Device.field(info, "playerH");
        // Rows are 1.3 player heights apart and the tap lands half a height into the row. For
        // example, with top 400 and h 100, row 1 is tapped at y = 400 + 100 × 1.8 = 580.
        device.tap(x + w / 2, (float) (top + h * (i * 1.3 + 0.5)));
        device.frames(2);
    }

    @Test
    public void leagueAndMembersPromotedDemotedAndKicked() throws Exception {
        // This player makes Fox on a raw connection that is then closed, so the app later logs in
        // to an account that already leads a team.
        Connection mine = connect();
        Player me = account(mine);
        me.magnets = 1000;
        ask(mine, "T2:Fox::0:0:0:0:0");
        String id = me.teamId;
        mine.disconnect();
        Connection member = connect();
        Player other = account(member);
        // Season wins and matches won give the league and the profile values to show; the 7 is
        // checked on the profile.
        other.winsThisSeason = 4;
        other.matchesWon = 7;
        ask(member, "T4" + id);
        start(me);
        MyTeamPanel panel = game.screens.mainScreen.teamContent.myTeamPanel;
        TeamInfoDialog info = game.dialogs.teamInfoDialog;
        // The team and a positive season time must both be loaded before the season button is
        // tapped.
        device.waitFor("the team and the season end", () -> game.data.getTeamObject() != null && game.data.seasonTimeInfo > 0);
        device.tap(panel, "teamSeason");
        device.waitFor("the league", () -> game.data.getTeamObject().players.size() == 2);
        device.frames(2);
        assertTrue(info.isOpen());
        // The member is listed first in the league, ahead of the leader.
        assertEquals(other.id, game.data.getTeamObject().players.get(0).getID());
        device.back();

        device.tap(panel, "info");
        device.waitFor("the members", () -> game.data.getTeamObject().players.size() == 2);
        device.frames(2);
        PlayerInfoDialog profile = game.dialogs.playerInfoDialog;
        tapMember(other);
        device.waitFor("the profile", () -> profile.player.fullDataHasBeenLoaded());
        assertEquals(7, profile.player.getMatchesWon());
        device.tap(profile, "promote");
        device.tap(game.dialogs.yesNoOkDialog, "yes");
        device.waitFor("the promotion", () -> !profile.isOpen());
        // A promotion sets the member's server rank to 1. One demotion brings it back to 0, and a
        // second demotion from 0 kicks the member.
        assertEquals(1, (int) server.teams.get(id).ranks.get(other.id));

        tapMember(other);
        device.tap(profile, "demote");
        device.tap(game.dialogs.yesNoOkDialog, "yes");
        device.waitFor("the demotion", () -> !profile.isOpen());
        assertEquals(0, (int) server.teams.get(id).ranks.get(other.id));

        tapMember(other);
        device.tap(profile, "demote");
        device.tap(game.dialogs.yesNoOkDialog, "yes");
        device.waitFor("the kick", () -> !profile.isOpen());
        // The kicked member's own connection receives TD.
        assertEquals("TD", member.readString());
        assertEquals("-", other.teamId);
        assertEquals(1, game.data.getTeamObject().players.size());
    }

    @Test
    public void aReplaySharedToTheTeamPlaysFromTheChat() throws Exception {
        // Short search and battle times let the match finish within the test.
        server.searchMillis = 100;
        server.battleSeconds = 3;
        Connection mine = connect();
        Player me = account(mine);
        me.magnets = 1000;
        me.matchesPlayed = 2;
        me.matchesWon = 2;
        ask(mine, "T2:Fox::0:0:0:0:0");
        mine.disconnect();
        start(me);

        // a battle, then its replay shared from the recent matches
        device.tap(game.screens.mainScreen.leiste, "home");
        device.frames(30);
        device.tap(game.screens.mainScreen.mainContent, "play");
        device.waitFor("the result", () -> game.screens.gameScreen.isShowingBattleResult());
        device.frames(2);
        device.tap(game.screens.gameScreen, "battleEndOk");
        device.waitFor("the main screen", () -> game.screens.getActiveScreen() == game.screens.mainScreen);
        device.frames(2);
        device.tap(game.screens.mainScreen.mainContent, "messages");
        UserMessagesDialog list = game.dialogs.userMessagesDialog;
        // The list must show one share button, for the single match played, and must have finished
        // opening before it is tapped.
        device.waitFor("the list", () -> ((TextButton[]) Device.field(list, "share")).length == 1 && list.getAnimationValue() == 1);
        device.frames(2);
        device.tap(((TextButton[]) Device.field(list, "share"))[0]);
        device.waitFor("the question", () -> game.dialogs.yesNoOkDialog.getAnimationValue() == 1);
        device.frames(2);
        device.tap(game.dialogs.yesNoOkDialog, "yes");

        // it comes back through the chat, whose Watch plays it
        Message[] found = new Message[1];
        device.waitFor("the replay card", () -> (found[0] = message(Message.TYPE_REPLAY, "")) != null);
        Message card = found[0];
        // The share request sent to the server starts with TE followed by the replay id that the
        // card carries.
        assertTrue(server.received.stream().anyMatch(l -> l.startsWith("TE" + Device.field(card, "replayId"))));
        device.frames(30);
        device.tap((Button) Device.field(card, "watch"));
        device.waitFor("the replay", () -> game.screens.getActiveScreen() == game.screens.replayScreen);
        // Watch asks the server with 14, the player id and the replay id, the same form the recent
        // matches list uses in BattleTest.
        assertTrue(server.received.contains("14:" + me.id + ":" + Device.field(card, "replayId")));
    }
}
