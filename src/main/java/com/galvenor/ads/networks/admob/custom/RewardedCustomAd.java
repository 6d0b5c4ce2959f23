/*
 * An Admob slot for rewarded ads; free drops the rewarded ad and clears loaded.
 */
package com.galvenor.ads.networks.admob.custom;

import com.galvenor.ads.networks.admob.CustomAds;

public class RewardedCustomAd extends CustomAds {
    @Override
    public void free() {
        rewarded = null;
        loaded = false;
    }
}
