/*
 * Follows an invite from sharing to reward across three app starts on one simulated device, with
 * the account file swapped between starts to act as two phones. The inviter's start shares a store
 * link carrying its id, and a fresh install gets that id through the store's install-referrer
 * broadcast. Both sides are then checked on the server and in the app: bricks for the invited
 * player, and ad tokens for the inviter, announced on its next start.
 */
package com.fentara.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import host.Device;
import priveno.AppTest;
import priveno.Game;
import priveno.screen.screens.MainScreen;
import priveno.util.ServerConfig;
import priveno.util.Text;
import priveno.util.Util;
import server.Player;

public class ReferrerReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Deleting this file gives the next start a new account; writing saved bytes back restores an
     * old one.
     */
    private final File account = new File(app.getFilesDir(), "user.data");

    @Test
    public void installThroughTheInviteLinkRewardsBothPlayers() throws Exception {
        Player inviter = server.players.get(startToMainScreen().data.getID());
        // Kept so that the last start can run as the inviter again.
        byte[] inviterAccount = Files.readAllBytes(account.toPath());
        device.stop();

        // with level 2 the shop offers ad tokens
        inviter.level = 2;
        // Bob<5> is the server's form of the name the app shows as Bob!, which the reward text is
        // checked for below.
        inviter.name = "Bob<5>";
        Game game = startToMainScreen();
        MainScreen main = game.screens.mainScreen;
        device.tap(main.leiste, "shop");
        // The shop has slid in once its translation passes 99% of the screen width, e.g. above 990
        // for a width of 1000.
        device.waitFor("the shop", () -> main.translation.getTranslation() > main.translation.getScreenW() * 99 / 100);
        device.frames(2);
        device.tap(main.shopContent.overviewPanel, "adTokens");
        device.frames(10);
        device.tap(main.shopContent.adTokensPanel, "shareApp");
        Intent chooser = shadowOf(device.launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String link = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The inviter's id travels as the referrer parameter of the store link.
        assertEquals(game.config.getAppStoreLink() + "&referrer=" + inviter.id, link);
        device.stop();

        // a new phone installs the app through the link; the store tells the app its referrer
        account.delete();
        Intent install = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
        // Only the referrer value is taken from the link and sent, as the store would pass it.
        app.sendBroadcast(install.putExtra("referrer", Uri.parse(link).getQueryParameter("referrer")));
        Game invited = startToMainScreen();
        device.waitFor("the invite reward", () -> invited.dialogs.yesNoOkDialog.isOpen());
        // The invited app reported the inviter's id to the server.
        assertTrue(server.received.contains("19" + inviter.id));
        assertTrue(((String) Device.field(invited.dialogs.yesNoOkDialog, "text")).contains("Bob!"));
        // the bricks of a new account, which the inviter still has, and the reward
        long bricks = inviter.bricks + ServerConfig.getBricksForInviteLink();
        assertEquals(bricks, server.players.get(invited.data.getID()).bricks);
        assertEquals(bricks, invited.data.getBricks());
        assertEquals(ServerConfig.getAdTokensForInviteLink(), inviter.newRefAdTokens);
        device.stop();

        // the inviter's phone
        Files.write(account.toPath(), inviterAccount);
        Game back = startToMainScreen();
        device.waitFor("the ad tokens notice", () -> back.dialogs.yesNoOkDialog.isOpen());
        assertEquals(Text.get("youGotAdTokens").replace("<amount>", Util.format(ServerConfig.getAdTokensForInviteLink())),
                Device.field(back.dialogs.yesNoOkDialog, "text"));
        // The server clearing the pending tokens shows that the notice was marked as seen.
        device.waitFor("the notice seen", () -> inviter.newRefAdTokens == 0);
        assertEquals(ServerConfig.getAdTokensForInviteLink(), back.data.getAdTokens());
    }
}
