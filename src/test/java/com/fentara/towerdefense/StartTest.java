/*
 * Starts the app with no game server and checks the licence check and the first frames of the
 * loading screen.
 */
package com.fentara.towerdefense;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import host.Device;
import priveno.Game;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Device device;

    @Before
    public void start() {
        device = Device.start();
    }

    @After
    public void stop() throws InterruptedException {
        device.stop();
    }

    @Test
    public void licenceCheckRefusesAnUnknownSignature() {
        // Under the test's signature the start ends with the app killing its own process.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void gameRendersTheLoadingScreen() {
        device.waitFor("the game", () -> device.game() != null);
        Game game = device.game();
        // The loading screen is the first screen to be active.
        assertSame(game.screens.loadingScreen, game.screens.getActiveScreen());
        // Frames run only after the loading art has arrived, so drawing it is exercised.
        device.waitFor("the loading art", () -> game.r.getTexture("loading") != null);
        device.frames(5);
    }
}
