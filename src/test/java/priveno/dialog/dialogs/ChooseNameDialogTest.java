/*
 * Tests choosing a first name from the profile and changing it later, checking the name, level and
 * xp on the phone and on the server after each step.
 */
package priveno.dialog.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.util.Text;
import server.Player;

public class ChooseNameDialogTest extends AppTest {

    private void enterName(Game game, String name) {
        ChooseNameDialog dialog = game.dialogs.chooseNameDialog;
        // Two frames let the dialog open before its field is tapped.
        device.frames(2);
        device.tap(dialog, "enterName");
        device.type(name);
        device.tap(dialog, "create");
    }

    @Test
    public void firstNameEarnsXpAndTheProfilePencilChangesItOnceTheDaysHavePassed() throws Exception {
        Game game = startToMainScreen();
        Player player = server.players.get(game.data.getID());

        device.tap(game.screens.mainScreen.mainContent, "profile");
        enterName(game, "Bo");
        assertEquals(Text.get("tooShort"), Device.field(game.dialogs.yesNoOkDialog, "title"));
        // Back closes the too-short message, and the field keeps Bo, so typing b! next makes Bob!.
        device.back();
        enterName(game, "b!");
        device.waitFor("the name", () -> !game.dialogs.chooseNameDialog.isOpen());
        // The server receives and stores the name in its own form, Bob<5>, while the phone shows
        // Bob!.
        assertTrue(server.received.contains("05Bob<5>"));
        assertEquals("Bob!", game.data.getName());
        assertEquals("Bob<5>", player.name);
        // the reward (10 xp) reaches the second level, on the phone as on the server
        assertEquals(2, game.data.getLevel());
        assertEquals(2, player.level);

        // too early for a change: the pencil is not there
        device.back();
        device.tap(game.screens.mainScreen.mainContent, "profile");
        device.frames(2);
        device.tap(game.dialogs.playerInfoDialog, "changeName");
        // With the pencil hidden, the tap hits nothing and the name dialog stays shut.
        assertFalse(game.dialogs.chooseNameDialog.isOpen());
        device.stop();

        // Moves the last change 8 days back: 8 * 24 * 3600 * 1000 = 691,200,000 ms, with the L
        // suffix keeping the product a long.
        player.lastTimeNameChanged -= 8 * 24 * 3600 * 1000L;
        Game later = startToMainScreen();
        device.tap(later.screens.mainScreen.mainContent, "profile");
        device.frames(2);
        device.tap(later.dialogs.playerInfoDialog, "changeName");
        enterName(later, "Alice");
        device.waitFor("the new name", () -> !later.dialogs.chooseNameDialog.isOpen());
        assertEquals("Alice", later.data.getName());
        assertEquals("Alice", player.name);
        // The level is still 2 after the change, so the second name does not repeat the first
        // name's reward.
        assertEquals(2, player.level);
        assertEquals(0, player.xp);
    }
}
