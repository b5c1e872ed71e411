/*
 * Tests the leaderboard dialog against a server holding two other players, made on connections of
 * their own, one of whom leads a team. It checks the order of players and teams, that rows open a
 * profile or a team, the own profile, and a scrolled list springing back. Rows are tapped at
 * positions computed from the dialog's private layout fields.
 */
package priveno.dialog.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.game.teams.dialogs.PlayerInfoDialog;
import priveno.serverconnection.Connection;
import priveno.util.gui.ScrollableContent;
import server.Player;

public class StatsDialogTest extends AppTest {

    private Game game;

    // taps row i of the leaderboard's open tab, where the dialog lays it out
    private void tapRow(int i) {
        StatsDialog stats = game.dialogs.statsDialog;
        float rowX = Device.field(stats, "rowX"), rowWidth = Device.field(stats, "rowWidth"), rowHeight = Device.field(stats, "rowHeight");
        int y = Device.field(stats, "y"), w = Device.field(stats, "w");
        // Rows start 37% of w below the dialog's top and are spaced by rowHeight times the gap
        // multiplier; with y = 100, w = 1000, rowHeight = 80 and a multiplier of 1.2, row 1 is
        // tapped at 100 + 370 + 80 * 1.7 = 606.
        device.tap(rowX + rowWidth / 2, (float) (y + w * 37 / 100f + rowHeight * (i * stats.getGapMultiplier() + 0.5)));
    }

    private String name(int tab, int row) {
        // topData holds one array per tab, tab 0 for players and tab 1 for teams, each in the
        // displayed order.
        return Device.field(((Object[][]) Device.field(game.dialogs.statsDialog, "topData"))[tab][row], "name");
    }

    @Test
    public void leaderboardsByTrophiesOpenProfilesAndTeams() throws Exception {
        // Alice leads a team, Bob has fewer trophies; both play on connections of their own
        Connection alice = connect();
        Player a = account(alice);
        a.name = "Alice";
        a.trophies = 300;
        a.level = 4;
        a.magnets = 1000;
        // This request gives Alice a team named Owls on the server.
        ask(alice, "T2:Owls::2:0:0:0:0");
        Player b = account(connect());
        b.name = "Bob";
        b.trophies = 100;
        game = start(p -> {
            p.level = 2;
            p.name = "Me";
        });

        device.tap(game.screens.mainScreen.mainContent, "stats");
        StatsDialog stats = game.dialogs.statsDialog;
        // The dialog is ready once its request was sent, loading has ended and the opening
        // animation has finished.
        device.waitFor("the leaderboard", () -> sent("09") && !(boolean) Device.field(stats, "isLoading") && stats.getAnimationValue() == 1);
        device.frames(2);
        assertEquals("Alice", name(0, 0));
        assertEquals("Bob", name(0, 1));
        // Players are ordered by trophies: 300, then 100, then the own player.
        assertEquals("Me", name(0, 2));
        assertEquals("Owls", name(1, 0));

        // a player's row opens the profile, with the team
        tapRow(0);
        PlayerInfoDialog profile = game.dialogs.playerInfoDialog;
        device.waitFor("Alice's profile and team", () -> profile.isOpen() && profile.team != null && profile.team.hasValidId());
        assertTrue(sent("T8" + a.id) && sent("T6" + a.teamId));
        assertEquals(4L, (long) Device.field(profile.player, "level"));
        assertEquals("Owls", profile.team.getName());
        device.back();

        // a team's row opens the team
        device.tap(stats, "teams");
        device.frames(5);
        tapRow(0);
        device.waitFor("the team", () -> game.dialogs.teamInfoDialog.isOpen() && game.dialogs.teamInfoDialog.getAnimationValue() == 1);
        device.back();
        // Two backs close the team and then the leaderboard.
        device.back();

        // the own profile
        device.frames(5);
        device.tap(game.screens.mainScreen.mainContent, "profile");
        device.waitFor("the own profile", () -> profile.isOpen() && profile.player.fullDataHasBeenLoaded());
        assertEquals("Me", profile.player.getName());
        assertTrue(sent("T8" + player.id));

        // a list such as the leaderboard's, let go a little past its end, springs back to the end
        ScrollableContent list = new ScrollableContent(game);
        list.touchDown(0);
        list.drag(-610);
        list.touchUp();
        for (int i = 0; i < 100; i++) list.update(1000, 400);
        // The list was let go 10 past -600, and 100 updates settle it back at -600.
        assertEquals(-600, list.getScrollPos());
    }
}
