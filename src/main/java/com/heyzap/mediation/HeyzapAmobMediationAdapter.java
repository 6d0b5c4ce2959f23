/*
 * Adapts Heyzap interstitials to the Google Mobile Ads custom-event interstitial interface.
 * requestInterstitialAd stores the Activity and mediation listener in static fields. On the first
 * request with a non-empty id, it also starts the Heyzap SDK on the UI thread and attaches one
 * shared status listener. That listener relays Heyzap events to the stored mediation listener on
 * the UI thread: available becomes loaded, fetch failure becomes no fill, show becomes opened,
 * hide and failed-to-show become closed, and click becomes clicked plus left application.
 * showInterstitial displays an ad only when Heyzap reports one ready.
 */
package com.heyzap.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

public class HeyzapAmobMediationAdapter implements CustomEventInterstitial {
	private static final boolean loggingEnabled = false;
	static Activity _mainActivity = null;
	static CustomEventInterstitialListener _mListener = null;
	static boolean _heyzapInitialized = false;

	/**
	 * The body is empty, so every ALLog call does nothing, although its message string is still
	 * built.
	 */
	protected static void ALLog(String aLog)
	{
	}
	
	/**
	 * Asks Heyzap directly whether an interstitial is ready; showInterstitial uses this as its
	 * gate.
	 */
	public static boolean IsAvailable()
	{
		ALLog("Heyzap - IsAvailable: " + InterstitialAd.isAvailable());
		return (InterstitialAd.isAvailable());
	}

	public HeyzapAmobMediationAdapter() {
		// Do nothing.
	}

	@Override
	public void onDestroy() {
		ALLog("Heyzap - onDestroy");
	}

	@Override
	public void onPause() {
		ALLog("Heyzap - onPause");
	}

	@Override
	public void onResume() {
		ALLog("Heyzap - onResume");
	}

	/**
	 * One static instance serves every adapter object, and each callback reads _mainActivity and
	 * _mListener when the event fires, so events go to whichever request was stored last.
	 */
	static HeyzapAds.OnStatusListener HeyzapAdapterListener = new HeyzapAds.OnStatusListener() {

        @Override
        public void onShow(final String tag) {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onShow");
        	
            // Called when the ad is successfully shown to the user onscreen
        	HeyzapAmobMediationAdapter._mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	HeyzapAmobMediationAdapter._mListener.onAdOpened();
    		    }
    		});
        	
        	
        }

        @Override
        public void onHide(final String tag) {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onHide");
        	
            // Called when the ad is hidden, and is no longer onscreen
        	HeyzapAmobMediationAdapter._mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	HeyzapAmobMediationAdapter._mListener.onAdClosed();
    		    }
    		});
        }

        @Override
        public void onClick(final String tag) {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onClick");
        	
            // Called when the ad is clicked (e.g. the user heads to the app store)
        	
        	HeyzapAmobMediationAdapter._mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	// A click is reported as both clicked and left application, because a Heyzap
    		    	// click may take the user out of the app.
    		    	HeyzapAmobMediationAdapter._mListener.onAdClicked();
    		    	HeyzapAmobMediationAdapter._mListener.onAdLeftApplication();
    		    }
    		});
        }

        @Override
        public void onFailedToShow(final String tag) {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onFailedToShow");
        	
            // Called when the ad failed to completely load before being shown
        	HeyzapAmobMediationAdapter._mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	// A failure to show is reported as a close, since the listener interface used
    		    	// here has no show-failure callback.
    		    	HeyzapAmobMediationAdapter._mListener.onAdClosed();
    		    }
    		});
        }

        @Override
        public void onFailedToFetch(final String tag) {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onFailedToFetch");
        	
        	HeyzapAmobMediationAdapter._mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	// Every Heyzap fetch failure is reported with the single no-fill code,
    		    	// whatever the cause.
    		    	HeyzapAmobMediationAdapter._mListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
    		    }
    		});
        }

        @Override
        public void onAvailable(final String tag) {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onAvailable");
        	
            // Called when the ad becomes available (ad is loaded and ready!)
        	
        	HeyzapAmobMediationAdapter._mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	HeyzapAmobMediationAdapter._mListener.onAdLoaded();
    		    }
    		});
        }

        @Override
        public void onAudioStarted() {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onAudioStarted");
        }

        @Override
        public void onAudioFinished() {
        	HeyzapAmobMediationAdapter.ALLog("Heyzap - onAudioFinished");
        }


    };

	@Override
	public void requestInterstitialAd(final Context context,
			CustomEventInterstitialListener listener, String _heyzapId,
			MediationAdRequest mediationAdRequest, Bundle customEventExtras) {

		// Heyzap start and display both take an Activity, so any other Context fails at once and
		// leaves the stored activity and listener unchanged.
		if (!(context instanceof Activity))
        {
			ALLog("Heyzap Interstitial SDK requires an Activity context to initialize");
            
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
			return;
        }

        // These overwrite the values from any earlier request.
        _mainActivity = (Activity) context;
        _mListener = listener;
        
        ALLog("Heyzap Interstitial Adapter - requestInterstitialAd() - _heyzapInitialized: " + _heyzapInitialized);

        // The SDK starts at most once per process. A null or empty id skips the start, and this
        // method then sends no load or failure callback.
        if (!_heyzapInitialized && _heyzapId != null && !_heyzapId.equals(""))
        {
        	// Heyzap - Initialize the Heyzap SDK with the App Id
        	_mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	ALLog("Heyzap Interstitial Adapter - HeyzapAds.start()");
    		    	HeyzapAds.start(_heyzapId, _mainActivity);
    		        // The flag is set inside the Runnable, so it stays false until the UI thread
    		        // has run it.
    		        _heyzapInitialized = true;
    		        
    		        // Heyzap - attach the listener
    		        InterstitialAd.setOnStatusListener(HeyzapAdapterListener);
    		    }
    		});
        }
        
	}
	

	@Override
	public void showInterstitial() {
		ALLog("Heyzap - showInterstitial");
		
		// Heyzap - display the interstitial now
		if (IsAvailable())
        	_mainActivity.runOnUiThread(new Runnable()
    		{
    		    public void run() 
    		    {
    		    	InterstitialAd.display(_mainActivity);	
    		    }
    		});
	}
}
