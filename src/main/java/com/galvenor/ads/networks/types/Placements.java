/*
 * Kinds of ad placement that an ad identifier is looked up for.
 */
package com.galvenor.ads.networks.types;

public enum Placements {
    Banner,
    Interstitial,
    Rewarded,
    RewardedInterstitial,
    Undefined,
}
