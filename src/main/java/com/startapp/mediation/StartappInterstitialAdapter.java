/*
 * Connects a mediation custom-event interstitial request to the Startapp SDK.
 * requestInterstitialAd stores the Activity and listener, initializes the SDK once, and then calls
 * LoadAd, which reports the fetch result back through the listener. All state is static, so every
 * adapter instance shares one Activity, one listener, one StartAppAd and the two flags. SDK calls
 * are posted to the Activity's UI thread. Posted runnables run in order, so the init posted by
 * requestInterstitialAd runs before the load it posts next. showInterstitial shows the ad only
 * while it is marked available, and reloads after the ad is hidden.
 */
package com.startapp.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

public class StartappInterstitialAdapter implements CustomEventInterstitial {
    /**
     * Compile-time switch: while it is false, ALLog writes nothing.
     */
    private static final boolean loggingEnabled = false;

    protected void ALLog(String logString)
    {
        if (loggingEnabled)
        {
            Log.i("StartappCustomEvent", logString);
        }
    }

    /**
     * The static fields below are overwritten by each request, so callbacks from an earlier load
     * reach the most recently stored listener.
     */
    static Activity                             _mainActivity = null;
    static CustomEventInterstitialListener _mListener = null;
    static boolean								_startAppAdAvailable = false;
    static boolean								_startAppInitialized = false;

    private static StartAppAd _startAppAd = null;


    /**
     * Returns true only after init has finished and a load has succeeded with no display since.
     * For example, after onReceiveAd and then adDisplayed, it returns false.
     */
    boolean IsAvailable()
    {
        ALLog("Startapp - IsAvailable(): " + _startAppAdAvailable);

		if (_startAppInitialized)
		{
			return _startAppAdAvailable;
		}
		return false;
    }

    void LoadAd()
    {
        ALLog("Startapp - LoadAd()");
        // The init flag is checked inside the runnable, not before posting, so that an init queued
        // earlier on the UI thread has already run.
        _mainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (_startAppInitialized && _startAppAd != null)
                {
                    _startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onFailedToReceiveAd( Ad ad ) {
                            ALLog("StartApp - onFailedToReceiveAd");
                            // Clearing the flag keeps showInterstitial from showing an ad that
                            // failed to load.
                            _startAppAdAvailable = false;
                            _mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INTERNAL_ERROR);
                        }

                        @Override
                        public void onReceiveAd( Ad ad ) {
                            ALLog("StartApp - onReceiveAd");
                            _startAppAdAvailable = true;
                            _mListener.onAdLoaded();
                        }
                    });
                }
                else
                {
                    // If the SDK was never initialized, every load fails as an invalid request,
                    // for example when an ID is missing.
                    ALLog("Startapp - LoadAd(): Startapp SDK not initializated");
                    _mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
            }
        });
    }

    public void onDestroy() {
    }

    /**
     * Lifecycle calls are forwarded only once the StartAppAd exists; before init they do nothing.
     */
    public void onPause() {
        if (_startAppInitialized && _startAppAd != null)
        {
            _mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _startAppAd.onPause();
                }
            });
        }
    }

    public void onResume() {
        if (_startAppInitialized && _startAppAd != null)
        {
            _mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _startAppAd.onResume();
                }
            });
        }
    }


    public void requestInterstitialAd(
            Context context, final CustomEventInterstitialListener listener,
            String serverParameter, MediationAdRequest mediationAdRequest,
            Bundle customEventExtras)
    {
        // The SDK needs an Activity both for init and for runOnUiThread, so any other Context
        // fails at once.
        if (!(context instanceof Activity)) {
            ALLog("Startapp Interstitial SDK requires an Activity context to initialize");
            listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
            return;
        }

        StartappInterstitialAdapter._mainActivity = (Activity) context;
        _mListener = listener;

        ALLog ("Startapp Interstitial Adapter - requestInterstitialAd()");

        // Server parameter is "devId#appId"; stored preferences take precedence
        final String[]	_startAppAppId = serverParameter.split("#");
        // A saved preference wins over the server value. For example, "d1#a1" with no saved keys
        // gives devid "d1" and appid "a1", but a saved startappdev_id replaces "d1".
        final String	devid = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("startappdev_id", _startAppAppId[0]);
        final String 	appid = PreferenceManager.getDefaultSharedPreferences(_mainActivity).getString("startappapp_id", _startAppAppId[1]);

        ALLog ("Startapp Interstitial Adapter - _startAppAppId[0]: " + _startAppAppId[0]);
        ALLog ("Startapp Interstitial Adapter - _startAppAppId[1]: " + _startAppAppId[1]);

        // Init happens at most once per process, because the flag is static and is never reset.
        if (!_startAppInitialized)
        {
            // When an ID is empty, init is skipped, so the LoadAd call below reports
            // ERROR_CODE_INVALID_REQUEST.
            if (devid  == null || devid.isEmpty() || appid == null || appid.isEmpty())
            {
                ALLog("Startapp - Init failed: ID/s missing ");
            }
            else
            {
                _mainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        StartAppSDK.init(_mainActivity, devid, appid, false);
                        StartAppAd.disableSplash();
                        // Create object for the ad
                        _startAppAd = new StartAppAd(_mainActivity);
                        // The flag is set last, so LoadAd never sees it set while _startAppAd is
                        // still null.
                        _startAppInitialized = true;
                    }
                });
            }
        }

        // This runs whether or not init was skipped; LoadAd itself decides between loading and
        // failing.
        LoadAd();
    }

    public void showInterstitial() {
        ALLog ("Startapp - ShowStartAppInterstitial()");

        // This outer null check only tells whether init has run. The availability check happens
        // later, on the UI thread.
        if (_startAppAd != null ) {
            _mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (IsAvailable())
                    {
                        _startAppAd.showAd("admobMediation", new AdDisplayListener() {
                            @Override
                            public void adClicked(Ad ad) {
                                ALLog("Startapp - adClicked");
                                _mListener.onAdClicked();
                                // A click is reported both as a click and as leaving the app, in
                                // that order.
                                _mListener.onAdLeftApplication();
                            }

                            @Override
                            public void adDisplayed(Ad ad) {
                                ALLog("Startapp - adDisplayed");
                                _startAppAdAvailable = false; // Once shown, it's not available anymore
                                _mListener.onAdOpened();
                            }

                            @Override
                            public void adHidden(Ad ad) {
                                ALLog("Startapp - adHidden");
                                _mListener.onAdClosed();
                                // Load a new Ad
                                LoadAd();
                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                ALLog("Startapp - adNotDisplayed:" + ad.getErrorMessage());
                                // A failed display is reported as closed, with no reload, so the
                                // available flag stays unchanged.
                                _mListener.onAdClosed();
                            }
                        });
                    }
                    else
                    {
                        // No listener callback is made here, so the mediation layer is not told
                        // that nothing was shown.
                        ALLog("Startapp - Startapp not ready to show");
                    }
                }
            });
        }
    }
};
