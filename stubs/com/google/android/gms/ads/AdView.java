// Stand-in for the Google Mobile Ads SDK (an ad service, not to be had here): a banner view that loads as the SDK
// does, later on the main thread, and fails for an empty ad unit id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * A plain View here; the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {
    private String adUnitId = "";
    private AdSize adSize;
    private AdListener listener;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public void setAdListener(AdListener listener) { this.listener = listener; }
    public boolean isLoading() { return loading; }

    public void loadAd(AdRequest request) {
        loading = true;
        new Handler(Looper.getMainLooper()).post(() -> {
            loading = false;
            if (listener == null) return;
            if (adUnitId.isEmpty()) listener.onAdFailedToLoad(new LoadAdError("Invalid ad unit id: empty"));
            else listener.onAdLoaded();
        });
    }
}
