// Stand-in for the Google Mobile Ads SDK (an ad service, not to be had here).
package com.google.android.gms.ads.rewarded;

/**
 * Empty here; the SDK's has getAmount and getType.
 */
public interface RewardItem {
}
