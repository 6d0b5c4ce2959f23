/*
 * Holds how many ads of each full-screen placement a game keeps, and returns the count for a given
 * placement; any placement without its own field, such as Banner, counts as zero.
 */
package com.galvenor.ads.networks;

import com.galvenor.ads.networks.types.Placements;

class AdCollectionSize {
    private final int interstitial;
    private final int rewarded;
    private final int rewarded_interstitial;

    /**
     * The constructor takes the counts in this order: interstitial, rewarded, rewarded
     * interstitial.
     */
    AdCollectionSize(int interstitial, int rewarded, int rewarded_interstitial) {
        this.interstitial = interstitial;
        this.rewarded = rewarded;
        this.rewarded_interstitial = rewarded_interstitial;
    }

    public int getSize(Placements placement)
    {
        switch (placement){
            case Interstitial: {
                return interstitial;
            }
            case Rewarded: {
                return rewarded;
            }
            case RewardedInterstitial: {
                return rewarded_interstitial;
            }
            default:
                return 0;
        }
    }
}
