// Stand-in for the Google Mobile Ads SDK (an ad service, not to be had here): what its full-screen ads share.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class StandInFullScreenAd {
    private FullScreenContentCallback callback;

    /** As the SDK does, the result comes later on the main thread; an empty ad unit id is invalid and fails. */
    protected static <AdT> void deliver(String adUnitId, AdT ad, AdLoadCallback<AdT> callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId.isEmpty()) callback.onAdFailedToLoad(new LoadAdError("Invalid ad unit id: empty"));
            else callback.onAdLoaded(ad);
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** The ad is shown, then closed by the user; a rewarded ad grants its reward before it closes. */
    protected void present(OnUserEarnedRewardListener rewardListener) {
        // These run within show here; the SDK reports them later.
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {});
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
