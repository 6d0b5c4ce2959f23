/*
 * Holds one preloaded ad slot for AdmobProvider: a field for each of the three full-screen ad
 * kinds plus a loaded flag. The provider fills one of these fields for each slot, sets the flag,
 * and then picks the slots whose flag is true. The concrete slot kinds are the subclasses that the
 * provider creates.
 */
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
     * The provider sets this to true only after it has stored the ad object.
     */
    public boolean loaded = false;

    public boolean isLoaded() { return loaded; }
    public void setLoaded(boolean loaded) { this.loaded = loaded; }

    public InterstitialAd getInterstitialAd() { return interstitial; }
    public void setInterstitialAd(InterstitialAd interstitial) { this.interstitial = interstitial; }

    public RewardedAd getRewardedAd() { return rewarded; }
    public void setRewardedAd(RewardedAd rewarded) { this.rewarded = rewarded; }

    public RewardedInterstitialAd getRewardedInterstitialAd() { return rewardedInterstitial; }
    public void setRewardedInterstitialAd(RewardedInterstitialAd rewardedInterstitial) { this.rewardedInterstitial = rewardedInterstitial; }
}
