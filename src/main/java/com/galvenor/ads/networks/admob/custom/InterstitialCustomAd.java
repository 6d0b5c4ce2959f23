/*
 * An Admob slot for interstitials; free drops the interstitial and clears loaded.
 */
package com.galvenor.ads.networks.admob.custom;

import com.galvenor.ads.networks.admob.CustomAds;

public class InterstitialCustomAd extends CustomAds {
    @Override
    public void free() {
        interstitial = null;
        loaded = false;
    }
}
