// Stand-in for the Google Mobile Ads SDK (not on Maven Central). No ad network is reached: a
// requested video loads at once on the main thread, and shown, it plays to the end and reports
// opened, started, rewarded, completed and closed. The last request made is kept.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class MobileAds {
    public static AdRequest lastRequest;

    public static void initialize(Context context, String appId) {
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd() {
            private RewardedVideoAdListener listener;
            private boolean loaded;

            public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
                this.listener = listener;
            }

            public boolean isLoaded() {
                return loaded;
            }

            public void show() {
                loaded = false;
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                listener.onRewarded(new RewardItem() {
                });
                listener.onRewardedVideoAdClosed();
            }

            // The ad unit ID is ignored, so any ID loads; the SDK requests an ad for that unit.
            public void loadAd(String adUnitId, AdRequest request) {
                lastRequest = request;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        loaded = true;
                        listener.onRewardedVideoAdLoaded();
                    }
                });
            }

            public void resume(Context context) {
            }

            public void pause(Context context) {
            }

            public void destroy(Context context) {
            }
        };
    }
}
