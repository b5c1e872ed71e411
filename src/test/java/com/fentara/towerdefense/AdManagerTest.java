/*
 * Drives the ad consent flow on a simulated phone, from the form shown at the first start, through
 * the same choice reopened from Options, to the way the stored answer shapes the ad requests of
 * the next start. A second test opens the bundled privacy policy page directly.
 */
package com.fentara.towerdefense;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.webkit.WebView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.MobileAds;

import org.junit.Test;

import priveno.AppTest;
import priveno.Game;

public class AdManagerTest extends AppTest {

    @Test
    public void consentFormFromAdOptionsSetsHowAdsLoad() throws Exception {
        Game game = startToMainScreen();
        // an unknown consent in the EEA: the form shows at the start
        device.waitFor("the consent form", () -> device.androidDialog() != null);
        // Kept so that the later wait can tell the form opened from Options apart from this one.
        Dialog first = device.androidDialog();
        ((AlertDialog) first).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        device.waitFor("a personalized ad", () -> MobileAds.lastRequest != null);
        // Accepting adds no AdMob extras bundle to the request, so the ad is personalized.
        assertNull(MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class));

        device.waitFor("the EEA user", game::isEuUser);
        device.tap(game.screens.mainScreen.mainContent, "options");
        // Two frames let the options dialog open before its ads button is tapped.
        device.frames(2);
        device.tap(game.dialogs.optionsDialog, "ads");
        device.waitFor("the consent form from the options", () -> device.androidDialog() != null && device.androidDialog() != first);
        ((AlertDialog) device.androidDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Two frames let the refusal be handled and stored before the phone stops.
        device.frames(2);
        device.stop();

        // the answer is kept: the next start loads non-personalized ads without asking
        MobileAds.lastRequest = null;
        startToMainScreen();
        device.waitFor("the next ad", () -> MobileAds.lastRequest != null);
        // The npa extra set to "1" is the AdMob flag for non-personalized ads; no form is open, so
        // the stored answer was not asked for again.
        assertEquals("1", MobileAds.lastRequest.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
        assertNull(device.androidDialog());
    }

    // nothing in the app opens ConsentDialog, whose privacy button makes this call
    @Test
    public void privacyPolicyShowsTheBundledPage() throws Exception {
        Game game = startToMainScreen();
        device.waitFor("the consent form", () -> device.androidDialog() != null);
        // Back closes the start-up form, so the next dialog found is the policy.
        device.androidDialog().onBackPressed();
        game.androidInterface.showPrivacyPolicy();
        device.waitFor("the privacy policy", () -> device.androidDialog() != null);
        AlertDialog dialog = (AlertDialog) device.androidDialog();
        assertEquals(device.launcher.getString(R.string.dialog_title), shadowOf(dialog).getTitle());
        assertEquals("file:///android_asset/privacy-policy.html", shadowOf((WebView) shadowOf(dialog).getView()).getLastLoadedUrl());
        // Opening the asset fails if the page is not bundled, which the URL check alone would not
        // show.
        device.launcher.getAssets().open("privacy-policy.html").close();
    }
}
