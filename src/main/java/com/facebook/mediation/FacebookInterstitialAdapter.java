/*
 * Bridges a mediation custom-event interstitial to the ads SDK's InterstitialAd.
 * requestInterstitialAd checks for an Activity context, builds the ad with the label as its
 * placement id, attaches a listener and starts loading. The anonymous listener forwards SDK events
 * to the stored CustomEventInterstitialListener, which is set before the ad is created and so
 * before any SDK callback can fire. showInterstitial shows the ad only once the SDK reports it
 * loaded, and onDestroy releases it.
 */
package com.facebook.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

/**
 * This class is the implementation of {@link CustomEventInterstitial}.
 * It loads interstitials from <a href="https://www.facebook.com/ads/audience-network/">Facebook Audience</a> SDK
 */

public class FacebookInterstitialAdapter implements CustomEventInterstitial {

	private static final boolean loggingEnabled = false;

	/**
	 * Adapter log hook; logging is disabled
	 * @param message - to log
	 */
	protected void ALLog (String message) {
	}

	Activity _mainActivity = null;
	CustomEventInterstitialListener _mListener = null;
	FacebookInterstitialAdapter _mAdapter = this;
    /**
     * Set true on load and false once displayed; isAvailable asks the SDK directly instead of
     * reading this flag.
     */
    protected boolean _available = false;
	private InterstitialAd _interstitial;

    /**
     * check if the interstitial is available
     * @return true if it is ready
     */
    private boolean isAvailable() {
        ALLog("Facebook Interstitial Adapter - isAvailable()");
        // _interstitial stays null until requestInterstitialAd passes the Activity check, so a
        // show before that returns false here rather than throwing.
        return _interstitial != null && _interstitial.isAdLoaded();
    }

	@Override
	public void onDestroy() {
		// Guards against a destroy when no request ever created the ad.
		if (_interstitial != null) {
			_interstitial.destroy();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	/**
	 * This method is called as the first entry point to a custom event.
	 * It requires an Activity context, then creates and loads the interstitial.
	 */
	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String label,
			MediationAdRequest request, Bundle extras) {
		if (!(context instanceof Activity)) {
			ALLog("Facebook Audience Interstitial SDK requires an Activity context to initialize");
			// The failure goes to the passed listener because _mListener has not been stored on
			// this path, and no ad object is created.
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
		}
		_mainActivity = (Activity)context;
		_mListener = listener;
		ALLog("Facebook Interstitial Adapter - requestInterstitialAd()");
		// The mediation label is used as the SDK placement id.
		_interstitial = new InterstitialAd(_mainActivity, label);
		_interstitial.setAdListener(new InterstitialAdListener() {

			@Override
			public void onAdClicked(Ad ad) {
				ALLog("Facebook Interstitial Adapter - onAdClicked()");
				// Each click is reported both as a click and as leaving the application.
				_mListener.onAdClicked();
				_mListener.onAdLeftApplication();
			}

			@Override
			public void onAdLoaded(Ad ad) {
				ALLog("Facebook Interstitial Adapter - onAdLoaded()");
				_available = true;
				_mListener.onAdLoaded();
			}

			@Override
			public void onError(Ad ad, AdError adError) {
				ALLog("Facebook Interstitial Adapter - onError(): "+adError.getErrorMessage());
				// The SDK's own error code is passed to the mediation listener without mapping.
				_mListener.onAdFailedToLoad(adError.getErrorCode());
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				ALLog("Facebook Interstitial Adapter - onInterstitialDismissed()");
				// Starts loading the next ad before reporting the close, so the same object can be
				// shown again once onAdLoaded fires.
				_interstitial.loadAd();
				_mListener.onAdClosed();
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
				ALLog("Facebook Interstitial Adapter - onInterstitialDisplayed()");
				_available = false;
				_mListener.onAdOpened();
			}

			@Override
			public void onLoggingImpression(Ad ad) {
				ALLog("Facebook Interstitial Adapter - onLoggingImpression()");
			}
		});
		// Loading is asynchronous, and the result arrives through onAdLoaded or onError above.
		_interstitial.loadAd();
	}

	@Override
	public void showInterstitial() {
        ALLog("Facebook Interstitial Adapter - showInterstitial()");
        // When no ad is loaded the call does nothing and sends no listener event.
        if (isAvailable()){
            _interstitial.show();
        }
	}
}
