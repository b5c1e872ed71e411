// Stand-in for the Google Mobile Ads SDK (not on Maven Central): the reward of a watched video.
package com.google.android.gms.ads.reward;

/**
 * This declares neither getType nor getAmount, unlike the SDK's RewardItem.
 */
public interface RewardItem {
}
