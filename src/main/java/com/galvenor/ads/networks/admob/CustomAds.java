package com.galvenor.ads.networks.admob;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;

//Used for Custom Ads.Value stored in Admob provider
public abstract class CustomAds  implements ICustomAds {

    public InterstitialAd interstitial;
    public RewardedAd rewarded;
    public RewardedInterstitialAd rewardedInterstitial;
    /**
     * A slot counts as ready only while loaded is true; the provider clears it by calling free.
     */
    public boolean loaded = false;
}
