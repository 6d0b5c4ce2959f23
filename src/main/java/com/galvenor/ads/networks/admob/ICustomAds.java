package com.galvenor.ads.networks.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

/**
 * One ad slot of the Admob provider's pools.
 */
public interface ICustomAds {
    /**
     * A slot counts as ready only while this flag is true; free() clears the ad and the flag
     * together.
     */
    boolean isLoaded();
    void setLoaded(boolean loaded);
    /** Empties the slot: no ad, not loaded. */
    void free();

    InterstitialAd getInterstitialAd();
    void setInterstitialAd(InterstitialAd interstitial);

    RewardedAd getRewardedAd();
    void setRewardedAd(RewardedAd rewarded);

    RewardedInterstitialAd getRewardedInterstitialAd();
    void setRewardedInterstitialAd(RewardedInterstitialAd rewardedInterstitial);
}
