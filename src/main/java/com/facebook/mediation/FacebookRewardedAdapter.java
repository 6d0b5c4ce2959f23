/*
 * Adapts a rewarded-video mediation adapter to the ads SDK's RewardedVideoAd. initialize must run
 * first: it rejects non-Activity contexts, reads the placement id from the server parameters,
 * creates the ad with a listener that forwards SDK events to the stored mediation listener, and
 * reports success. loadAd and showVideo then act on that ad object. _initialized tracks readiness:
 * it is set on initialization and on load, and cleared on error and close. The SDK's impression
 * callback is what reports the ad as opened and the video as started.
 */
package com.facebook.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

public class FacebookRewardedAdapter implements MediationRewardedVideoAdAdapter {

	private static final boolean loggingEnabled = false;
	

	/**
	 * Adapter log hook; logging is disabled
	 * @param message - to log
	 */
	protected static void ALLog (String message) {
	}
	
	Activity _mainActivity = null;
	private RewardedVideoAd _fBRewarded = null;
	MediationRewardedVideoAdListener _mListener = null;
	FacebookRewardedAdapter _mAdapter = this;
	protected boolean _available = false;
    protected boolean _initialized = false;


	@Override
	public void initialize(Context context, MediationAdRequest request,
			String appID, MediationRewardedVideoAdListener listener,
			Bundle serverParameters, Bundle mediationExtras) {        
		if (!(context instanceof Activity)) {            
			ALLog("Facebook Audience Rewarded SDK requires an Activity context to initialize");
			// The failure goes to the passed listener because _mListener is left null on this
			// path, which also keeps isInitialized false.
			listener.onInitializationFailed(this, AdRequest.ERROR_CODE_INVALID_REQUEST);         
			_initialized = false;
			return;        }
		ALLog("Facebook Rewarded Adapter - initialize()");
        // The placement id comes from the custom-event server parameter field; a null id is not
        // logged but is still passed to the RewardedVideoAd constructor.
        String id = serverParameters.getString(
                MediationRewardedVideoAdAdapter.CUSTOM_EVENT_SERVER_PARAMETER_FIELD);
        if(id!=null){	        ALLog("Facebook Rewarded Adapter - id: "+id);        }
		
		_mainActivity = (Activity)context;		_mListener = listener;
		_fBRewarded = new RewardedVideoAd(_mainActivity, id);
		_fBRewarded.setAdListener(new RewardedVideoAdListener() {

			@Override
			public void onAdClicked(Ad arg0) {
				// Each click is reported both as a click and as leaving the application.
				ALLog("FBRewarded Adapter - onAdClicked()");				_mListener.onAdClicked(_mAdapter);				_mListener.onAdLeftApplication(_mAdapter);
			}



			@Override
			public void onAdLoaded(Ad arg0) {
				ALLog("FBRewarded Adapter - onAdLoaded()");
                _mListener.onAdLoaded(_mAdapter);
                // A successful load marks the adapter ready again after an earlier error or close
                // cleared the flag.
                _initialized = true;
			}

			@Override
			public void onError(Ad arg0, AdError error) {
				ALLog("FBRewarded Adapter - onError(): "+error.getErrorMessage());				_mListener.onAdFailedToLoad(_mAdapter, error.getErrorCode());
                _initialized = false;
			}

			@Override
			public void onLoggingImpression(Ad arg0) {	
				ALLog("FBRewarded Adapter - onLoggingImpression()");
                // The opened and video-started events both come from the SDK's impression
                // callback, not from showVideo.
                _mListener.onAdOpened(_mAdapter);
                _mListener.onVideoStarted(_mAdapter);			}

			@Override
			public void onRewardedVideoClosed() {
				ALLog("FBRewarded Adapter - onRewardedVideoClosed()");
                // Closing clears the ready flag, so isInitialized reports false until the next
                // onAdLoaded.
                _initialized = false;
                _mListener.onAdClosed(_mAdapter);			}

			@Override
			public void onRewardedVideoCompleted() {
				ALLog("FBRewarded Adapter - onRewardedVideoCompleted()");
                // Completion grants a reward with an empty type and an amount of 1.
                _mListener.onRewarded(_mAdapter, new FacebookRewardItem("", 1));
			}});        _mListener.onInitializationSucceeded(this);
        _initialized = true;
	}

    @Override
    public boolean isInitialized() {
        // Both conditions are needed: a failed first initialize leaves _mListener null, and
        // _initialized follows the latest load, error or close.
        if (_mListener != null && _initialized){
            ALLog("Facebook Rewarded Adapter - isInitialized(): true");                
            return true;
        }
        else{
            ALLog("Facebook Rewarded Adapter - isInitialized(): false");
            return false;
        }
    }

    @Override
    public void loadAd(MediationAdRequest adRequest, Bundle serverParameters, Bundle mediationExtras) {
        ALLog("Facebook Rewarded Adapter - loadAd()");
        // Adds a fixed device id to the SDK's test-device list before each load.
        AdSettings.addTestDevice("6ecbac3cad238f49e1f3b554a8e31fc7");
        // Depends on initialize having created _fBRewarded; the outcome arrives through onAdLoaded
        // or onError.
        _fBRewarded.loadAd();
    }


	@Override
	public void onDestroy() {
		ALLog("Facebook Rewarded Adapter - onDestroy()");		
		if (_fBRewarded != null) {
			_fBRewarded.destroy();
		}
	}

	@Override
	public void onPause() {
		ALLog("Facebook Rewarded Adapter - onPause()");		
	}

	@Override
	public void onResume() {
		ALLog("Facebook Rewarded Adapter - onResume()");		
	}


	@Override
	public void showVideo() {
		ALLog("Facebook Rewarded Adapter - showVideo()");
        // When nothing is loaded the call only logs and sends no listener event.
        if (_fBRewarded.isAdLoaded()){
            _fBRewarded.show();
        } else {
            ALLog("Facebook Rewarded Adapter - showVideo() - Ad not loaded");
        }
	}

}
