/*
 * Drives the shop on a simulated phone against the game server, three of the four tests after a
 * second start with an edited server record. The tests cover barrel and defense upgrades and a
 * refused upgrade, buying emotes and filling slots, abilities, the energy upgrade, a battle that
 * spends energy, the season reward, ad tokens, rising costs, the maximum level, and panels locked
 * by level. Taps reach tiles and buttons through private fields, so the helpers mirror how the
 * panels lay themselves out.
 */
package priveno.game.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.dialog.Dialog;
import priveno.game.ShopContent;
import priveno.util.gui.Button;
import priveno.util.gui.TextButton;

public class ShopTest extends AppTest {

    private Game game;

    private ShopContent shop() {
        return game.screens.mainScreen.shopContent;
    }

    private void openShop() {
        device.tap(game.screens.mainScreen.leiste, "shop");
        // Thirty frames let the shop slide in before a panel is tapped.
        device.frames(30);
    }

    // taps the first tile of the barrel or defense panel, as the panel lays its grid out
    private void tapFirstTile(Object panel, String w, String h) {
        float tileW = Device.field(panel, w), tileH = Device.field(panel, h);
        int top = Device.field(panel, "BAR_H"), dX = Device.field(panel, "dX");
        // The first tile's centre is one tile width plus 2% of the height left of the middle,
        // shifted by dX, and 4% of the height plus half a tile below BAR_H; with a 1920 by 1080
        // screen, tiles of 300 by 200, dX 0 and BAR_H 100, that is (638.4, 243.2).
        device.tap(game.getWidth() / 2f - tileW - game.getHeight() * 2 / 100f + dX, top + game.getHeight() * 4 / 100f + tileH / 2);
    }

    private void waitOpen(Dialog dialog) {
        device.waitFor("the dialog", () -> dialog.getAnimationValue() == 1);
        device.frames(2);
    }

    // Shop, Barrels, the first tile's info dialog
    private void openFirstBarrel() {
        device.tap(shop().overviewPanel, "barrels");
        device.frames(10);
        tapFirstTile(shop().barrelPanel, "bW", "bH");
        waitOpen(game.dialogs.barrelInfoDialog);
    }

    // Shop, Defenses, the first tile's info dialog
    private void openFirstDefense() {
        device.tap(shop().overviewPanel, "defenses");
        device.frames(10);
        tapFirstTile(shop().defensePanel, "buttonW", "buttonH");
        waitOpen(game.dialogs.defenseInfoDialog);
    }

    @Test
    public void upgradesAndEmotesOnAFirstStart() throws Exception {
        // Only the first start runs, so the consent form stays unanswered and the record is the
        // one the server made for the new account.
        game = start(null);
        openShop();

        // a barrel upgrade, then a defense upgrade, each for bricks and xp: level 2
        openFirstBarrel();
        device.tap(game.dialogs.barrelInfoDialog, "upgrade");
        device.waitFor("the upgrade", () -> game.data.getBarrelLevel(0) == 2);
        // A first barrel at level 2 shows as c in the server's record.
        assertEquals("c", player.barrels.substring(0, 1));
        assertEquals(400, player.bricks);
        assertEquals(400, game.data.getBricks());
        device.back();
        device.tap(shop().barrelPanel, "close");
        device.frames(10);
        openFirstDefense();
        device.tap(game.dialogs.defenseInfoDialog, "upgrade");
        device.waitFor("the level up", () -> game.data.getDefenseLevel(0) == 2 && game.data.getLevel() == 2);
        assertEquals(2, player.level);
        device.back();
        device.back();
        device.tap(shop().defensePanel, "close");
        device.frames(10);

        // the server's bricks are gone: the upgrade is refused and nothing changes
        player.bricks = 0;
        openFirstBarrel();
        device.tap(game.dialogs.barrelInfoDialog, "upgrade");
        device.waitFor("the refusal", () -> server.received.stream().filter("110"::equals).count() == 2
                && !(boolean) Device.field(game.dialogs.barrelInfoDialog, "isLoading"));
        assertEquals(2, game.data.getBarrelLevel(0));
        // The phone keeps the 300 bricks it had before the refused upgrade.
        assertEquals(300, game.data.getBricks());
        assertEquals("c", player.barrels.substring(0, 1));
        device.back();
        device.tap(shop().barrelPanel, "close");
        device.frames(10);

        // the emote shop, unlocked at level 2 in the session the config arrived in: buy emote 4
        // with magnets, then put it into slot 0
        device.tap(shop().overviewPanel, "emotes");
        device.frames(10);
        device.tap(shop().emotesPanel, "unlockEmotes");
        waitOpen(game.dialogs.moreEmotesDialog);
        // The first emote on offer is the one the test expects to be emote 4.
        device.tap(((TextButton[]) Device.field(game.dialogs.moreEmotesDialog, "buy"))[0]);
        device.waitFor("the emote", () -> game.data.isEmoteUnlocked(4));
        // The purchase uses all of the account's magnets.
        assertEquals(0, player.magnets);
        assertEquals("331", player.emotes.substring(0, 3));
        device.frames(10);
        // Tapping emote 4's button puts it in slot 0.
        device.tap(((Button[]) Device.field(shop().emotesPanel, "emotes"))[4]);
        device.waitFor("the slot", () -> player.emoteSlots[0] == 4);
        assertEquals(4, game.data.getEmoteInSlot(0));
    }

    @Test
    public void abilitiesEnergyAndTheMoreEnergyUpgrade() throws Exception {
        // A short search and a 6-second battle keep the match quick.
        server.searchMillis = 100;
        server.battleSeconds = 6;
        // Exactly 1 energy means one battle empties it, and the energy upgrade leaves 50 of the
        // 100 magnets.
        game = start(p -> {
            p.level = 3;
            p.matchesPlayed = 10;
            p.matchesWon = 2;
            p.energy = 1;
            p.magnets = 100;
        });
        openShop();

        // ability 5 into slot 2
        device.tap(shop().overviewPanel, "special");
        device.frames(10);
        // Slot buttons count from 1, so chooseSlot3 is slot index 2, as the 18:5:2 line and the
        // slot check below show.
        device.tap(shop().abilitiesPanel, "chooseSlot3");
        device.tap(((Button[]) Device.field(shop().abilitiesPanel, "chooseAbility"))[5]);
        device.waitFor("the ability", () -> sent("18:5:2") && player.abilitySlots[2] == 5);
        assertEquals(5, game.data.getAbilityInSlot(2));
        device.tap(shop().abilitiesPanel, "close");
        device.frames(10);

        // one more energy for magnets
        device.tap(shop().overviewPanel, "upgrades");
        device.frames(10);
        device.tap(shop().upgradesPanel, "buyUpgrade1");
        device.waitFor("the upgrade", () -> game.data.moreEnergyUpgradeLevel == 1);
        assertEquals(1, player.moreEnergyUpgradeLevel);
        assertEquals(50, player.magnets);
        assertEquals(50, game.data.getMagnets());

        // the energy info, once energy is unlocked
        device.tap(game.screens.mainScreen.leiste, "home");
        // Home slides back to the main screen, and 30 frames let it settle.
        device.frames(30);
        device.tap(game.screens.mainScreen.mainContent, "energyInfo");
        // The yes-no-ok dialog is told apart by its dialogType, 6 here and 7 for the no-energy
        // prompt below.
        device.waitFor("the energy info", () -> game.dialogs.yesNoOkDialog.isOpen()
                && (int) Device.field(game.dialogs.yesNoOkDialog, "dialogType") == 6);
        device.back();

        // a battle with the ability of slot 2 costs the last energy
        device.tap(game.screens.mainScreen.mainContent, "play");
        device.waitFor("the match", () -> on("GameScreen"));
        device.frames(10);
        device.tap(game.screens.gameScreen, "abilities");
        device.frames(6);
        device.tap(game.screens.gameScreen.selector, "ability3");
        device.waitFor("the ability", () -> game.screens.gameScreen.getMatch().abilityIsCurrentlyActive() == 5);
        device.waitFor("the result", game.screens.gameScreen::isShowingBattleResult);
        device.frames(2);
        device.tap(game.screens.gameScreen, "battleEndOk");
        device.waitFor("the main screen", () -> on("MainScreen"));
        // The battle used the last energy on the phone and on the server.
        assertEquals(0, game.data.getEnergy());
        assertEquals(0, player.energy);

        // without energy, Play asks first; Yes plays anyway
        device.frames(2);
        device.tap(game.screens.mainScreen.mainContent, "play");
        device.waitFor("the prompt", () -> game.dialogs.yesNoOkDialog.isOpen()
                && (int) Device.field(game.dialogs.yesNoOkDialog, "dialogType") == 7);
        device.waitFor("the dialog", () -> game.dialogs.yesNoOkDialog.getAnimationValue() == 1);
        device.frames(2);
        device.tap(game.dialogs.yesNoOkDialog, "yes");
        device.waitFor("the search", () -> server.received.stream().filter("07"::equals).count() == 2);
    }

    @Test
    public void adTokensArenaOverviewAndTheSeasonReward() throws Exception {
        game = start(p -> {
            p.level = 2;
            p.matchesWon = 2;
            p.newSeasonBricks = 300;
        });

        // Waits until the season reward line has been sent and its dialog is open.
        device.waitFor("the season reward", () -> sent("22") && game.dialogs.yesNoOkDialog.isOpen());
        // The server clears the pending season bricks once they are claimed.
        assertEquals(0, player.newSeasonBricks);
        device.back();

        device.tap(game.screens.mainScreen.mainContent, "arenaInfoBig");
        device.waitFor("the arenas", () -> game.dialogs.arenaOverviewDialog.isOpen());
        device.back();

        openShop();
        device.tap(shop().overviewPanel, "adTokens");
        device.frames(10);
        device.tap(shop().adTokensPanel, "watchAd");
        // One watched ad adds one token on both sides.
        device.waitFor("the token", () -> player.adTokens == 1 && game.data.getAdTokens() == 1);
    }

    @Test
    public void costsGrowPerLevelAndStopAtTheMaximumAndPanelsWaitForTheirLevel() throws Exception {
        game = start(p -> {
            // The first barrel's letter is f, the first defense's is c, and the account has 1000
            // bricks.
            p.barrels = "faaaaaaaaa";
            p.defenses = "caaaaaaaaa";
            p.bricks = 1000;
        });
        openShop();
        device.tap(shop().overviewPanel, "emotes");
        device.frames(10);
        // At this level the emotes panel stays locked, so the shop stays on screen 0.
        assertEquals(0, (int) Device.field(shop(), "screen"));

        openFirstBarrel();
        assertEquals("Max", ((TextButton) Device.field(game.dialogs.barrelInfoDialog, "upgrade")).getText());
        device.tap(game.dialogs.barrelInfoDialog, "upgrade");
        device.frames(10);
        // At the maximum, no line starting with 11, the prefix of the upgrade requests above, is
        // sent.
        assertTrue(server.received.stream().noneMatch(l -> l.startsWith("11")));
        device.back();
        device.tap(shop().barrelPanel, "close");
        device.frames(10);

        openFirstDefense();
        // From level 2 the next defense upgrade costs 200.
        assertEquals("200  ", ((TextButton) Device.field(game.dialogs.defenseInfoDialog, "upgrade")).getText());
        device.tap(game.dialogs.defenseInfoDialog, "upgrade");
        device.waitFor("the upgrade", () -> game.data.getDefenseLevel(0) == 3);
        assertEquals(800, player.bricks);
        assertEquals(800, game.data.getBricks());
    }
}
