/*
 * Wraps one rewarded video ad for the launcher activity and ties its loading to the user's ad
 * consent. The constructor initializes mobile ads, registers this object as the ad's listener and
 * starts a consent lookup. Each consent result sets NON_PERSONALIZED_ADS and then calls loadAd,
 * whether it comes from the lookup, the consent form or the game's own dialog. The ad callbacks
 * report to launcher.mainApp.game (watched, canceled, not available) and queue the next load, and
 * failed loads are retried after a delay. showAd and adHasBeenLoaded check the ad on the UI thread
 * but return the shared volatile flag at once.
 */
package com.fentara.towerdefense;

import android.os.Bundle;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.net.MalformedURLException;
import java.net.URL;

public class AdManager implements RewardedVideoAdListener {
    /**
     * When true, loadAd adds the "npa"="1" network extra so the request asks for non-personalized
     * ads; every consent path sets it before loading.
     */
    private boolean NON_PERSONALIZED_ADS = false;
    private static final String APP_ID = "ca-app-pub-0000000000000000~0000000000";
    private static final String AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000";
    AndroidLauncher launcher;
    private RewardedVideoAd mAd;
    private ConsentForm form;
    /**
     * Consecutive load failures; reset to 0 by a successful load, and retries stop once it passes
     * 3.
     */
    private int errorCounter = 0;
    /**
     * Set false when a load starts or fails, true when one completes, and refreshed from
     * mAd.isLoaded() on the UI thread; read from other threads, hence volatile.
     */
    private volatile boolean adHasBeenLoaded = false;
    /**
     * When true, loadAd never requests an ad.
     */
    private boolean isDebugVersion;

    public AdManager(AndroidLauncher launcher, boolean isDebugVersion) {
        this.launcher = launcher;
        this.isDebugVersion = isDebugVersion;

        MobileAds.initialize(launcher, APP_ID);

        mAd = MobileAds.getRewardedVideoAdInstance(launcher);
        mAd.setRewardedVideoAdListener(this);

        // The lookup is asynchronous and loading starts only from its callbacks, so no ad is
        // requested before a consent status arrives.
        getConsentInformation();
    }

    public void getConsentInformation() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(launcher);
        String[] publisherIds = {"pub-0000000000000000"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                    NON_PERSONALIZED_ADS = true;
                    loadAd();
                }
                else if (consentStatus == ConsentStatus.PERSONALIZED) {
                    NON_PERSONALIZED_ADS = false;
                    loadAd();
                }
                else if (consentStatus == ConsentStatus.UNKNOWN) {
                    // A form is shown only when the request location is in the EEA or unknown;
                    // elsewhere the ad loads with the current flag, which is false unless set
                    // earlier.
                    System.out.println("getConsentInformation: UNKNOWN");
                    if (ConsentInformation.getInstance(launcher).isRequestLocationInEeaOrUnknown()) {
                        showConsentDialog();
                    }
                    else {
                        launcher.runOnUiThread(new Runnable() {
                            public void run() {
                                loadAd();
                            }
                        });
                    }
                }

                // Runs for every status above: the game needs to learn about EEA users, but this
                // callback can arrive before Main.create has built the game.
                if (ConsentInformation.getInstance(launcher).isRequestLocationInEeaOrUnknown()) {
                    // wait until the game has been created, away from the main thread that it needs
                    new Thread(new Runnable() {
                        public void run() {
                            // Polls every 100 ms on its own thread so the main thread that creates
                            // the game is not blocked.
                            while (launcher.mainApp == null || launcher.mainApp.game == null) {
                                try {
                                    Thread.sleep(100);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            launcher.mainApp.game.updateIsEuUser();
                        }
                    }).start();
                }
            }

            // On failure nothing loads; an ad is requested again only through another consent path
            // such as setPersonalizedAds or showAd.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // User's consent status failed to update.
            }
        });
    }

    /**
     * The form offers personalized and non-personalized options; it is shown only after it has
     * loaded, and closing it sets the flag and starts a load. If the URL throws, privacyUrl stays
     * null and is passed on as is.
     */
    public void showConsentDialog() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://privacy.example/privacy-policy/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        form = new ConsentForm.Builder(launcher, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        System.out.println("onConsentFormLoaded");
                        showConsentForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form was displayed.
                        System.out.println("onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.

                        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
                            System.out.println("onConsentFormClosed: NON_PERSONALIZED");
                            NON_PERSONALIZED_ADS = true;
                            loadAd();
                        }
                        else if (consentStatus == ConsentStatus.PERSONALIZED) {
                            System.out.println("onConsentFormClosed: PERSONALIZED");
                            NON_PERSONALIZED_ADS = false;
                            loadAd();
                        }
                        else if (consentStatus == ConsentStatus.UNKNOWN) {
                            System.out.println("onConsentFormClosed: UNKNOWN");
                            // A form closed without a choice is treated like a non-personalized
                            // choice.
                            NON_PERSONALIZED_ADS = true;
                            loadAd();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        System.out.println("onConsentFormError: " + errorDescription);
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();

        // Loading is asynchronous; form must already be assigned because onConsentFormLoaded calls
        // showConsentForm, which reads it.
        form.load();
    }

    // the choice made in the game's own consent dialog
    public void setPersonalizedAds(boolean personalized) {
        // Stores the choice with the consent SDK as well as in the local flag, then requests an ad
        // with it.
        ConsentInformation.getInstance(launcher).setConsentStatus(personalized ? ConsentStatus.PERSONALIZED : ConsentStatus.NON_PERSONALIZED);
        NON_PERSONALIZED_ADS = !personalized;
        loadAd();
    }

    private void showConsentForm() {
        form.show();
    }

    /**
     * The isLoaded check runs later on the UI thread, so the returned value is the flag as last
     * set, not the result of this check. If no ad is ready, the game is told and a new load
     * starts.
     */
    public boolean showAd() {
        launcher.runOnUiThread(new Runnable() {
            public void run() {
                if (mAd.isLoaded()) {
                    System.out.println("AD-DEBUG: Show Ad (Ad is loaded)");
                    mAd.show();
                }
                else {
                    System.out.println("AD-DEBUG: Error: Can't show Ad yet (Ad isn't loaded)");
                    launcher.mainApp.game.adNotAvailableYet();
                    loadAd();
                }
            }
        });
        return adHasBeenLoaded;
    }

    private void loadAd() {
        // An ad that is already loaded is not replaced, and debug builds never request one.
        if (!mAd.isLoaded() && !isDebugVersion) {
            // Stays false until onRewardedVideoAdLoaded.
            adHasBeenLoaded = false;
            if (NON_PERSONALIZED_ADS) {
                Bundle extras = new Bundle();
                extras.putString("npa", "1");

                mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build());
            } else {
                mAd.loadAd(AD_UNIT_ID, new AdRequest.Builder().build());
            }
        }
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        adHasBeenLoaded = true;
        errorCounter = 0;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdClosed() {
        // Each close queues the next ad before the game is told the ad was canceled.
        loadAd();
        launcher.mainApp.game.adCanceled();
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // A reward queues the next ad and tells the game the ad was watched.
        loadAd();
        launcher.mainApp.game.adWatched();
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        // Failures that arrive before the game exists are ignored entirely, without a retry.
        if (launcher.mainApp != null && launcher.mainApp.game != null) {
            launcher.mainApp.game.adNotAvailableYet();
            adHasBeenLoaded = false;
            System.out.println("onRewardedVideoAdFailedToLoad");
            errorCounter++;
            // Example: failures 1, 2 and 3 each schedule a retry 15 s later; the fourth sees
            // errorCounter 4 and stops, until a successful load resets it to 0.
            if (errorCounter <= 3) {
                // retry loading after a delay
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The wait runs on a background thread so the UI thread is not
                            // blocked, and the load itself is posted back to the UI thread.
                            Thread.sleep(15000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        launcher.runOnUiThread(new Runnable() {
                            public void run() {
                                System.out.println("Load Ad...");
                                loadAd();
                            }
                        });
                    }
                });
                t.start();
            }
        }
    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    /**
     * The launcher forwards its activity lifecycle here so the ad object can follow it.
     */
    public void onResume() {
        mAd.resume(launcher);
    }

    public void onPause() {
        mAd.pause(launcher);
    }

    public void onDestroy() {
        mAd.destroy(launcher);
    }

    /**
     * As in showAd, the refresh lands later on the UI thread, so the caller gets the value from
     * the previous refresh.
     */
    public boolean adHasBeenLoaded() {
        launcher.runOnUiThread(new Runnable() {
            public void run() {
                adHasBeenLoaded = mAd.isLoaded();
            }
        });

        return adHasBeenLoaded;
    }
}
