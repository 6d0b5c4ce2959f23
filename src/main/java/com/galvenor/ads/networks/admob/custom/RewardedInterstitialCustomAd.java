/*
 * An Admob slot for rewarded interstitials; free drops that ad and clears loaded.
 */
package com.galvenor.ads.networks.admob.custom;

import com.galvenor.ads.networks.admob.CustomAds;

public class RewardedInterstitialCustomAd extends CustomAds {
    @Override
    public void free() {
        rewardedInterstitial = null;
        loaded = false;
    }
}
