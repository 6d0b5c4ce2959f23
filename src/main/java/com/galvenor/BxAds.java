/*
 * Bridges a Unity game to native ads, consent and server services on Android. Unity first calls
 * initialize, which stores the activity in the static instance and loads the ad-skip counters. It
 * then calls initializeServices, which connects the server and starts the ad providers; each
 * callback sets a completion flag that loading() checks. Game-flow calls (onWin, onLose, onLoaded)
 * either show an interstitial or tell Unity at once that the ad closed. That happens when ads are
 * disabled or a skip is counted, so the game never waits. Static helpers reach the stored instance
 * for other modules.
 */
package com.galvenor;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.galvenor.ads.networks.AdProvidersManager;
import com.galvenor.ads.networks.Identifiers;
import com.galvenor.ads.networks.types.AdLocation;
import com.galvenor.consent.ConsentManager;
import com.galvenor.consent.IConsentResponse;
import com.galvenor.data.DataManager;
import com.galvenor.server.ServerManager;
import com.galvenor.utils.Logger;
import com.welsanex.SelviRaService;

import java.util.HashMap;
import java.util.Locale;

/**
 * Extends UnityBehaviours, so every result goes back to Unity through Callback and the onAd*
 * helpers.
 */
public class BxAds extends UnityBehaviours {
    /**
     * Runtime simple name used as the log tag, "BxAds" unless subclassed; it hides the field of
     * the same name in UnityBehaviours.
     */
    final String classname = this.getClass().getSimpleName();

    /**
     * Stays Undefined until initializeServices gets a name that matches a Games constant exactly.
     */
    public Games thisGame = Games.Undefined;

    // VERSION
    protected String version = "1.0.3";
    /**
     * Logged next to version in initialize.
     */
    protected String build = "010003.01";

    // ACTIVITY
    protected Activity activity = null;

    ///<summary> The instance initialize() ran on, for the static members </summary>
    static BxAds instance = null;

    ///<summary> Data Manager </summary>
    protected DataManager data = new DataManager(this);

    ///<summary> Server Manager </summary>
    protected ServerManager server = new ServerManager(this, 5000, 5000);

    ///<summary> AdsProviders Manager </summary>
    protected AdProvidersManager ads = new AdProvidersManager(this);

    ///<summary> Consent Manager </summary>
    protected ConsentManager consentManager = new ConsentManager(this);

    ///<summary> Ads Manager Initialization Status </summary>
    protected boolean ads_initializationEnd = false;

    ///<summary> Server Manager Initialization Status </summary>
    protected boolean server_initializationEnd = false;

    ///<summary> Ad Networks Identifiers </summary>
    protected Identifiers identifiers = new Identifiers();

    ///<summary> Store Ad Skipping Values </summary>
    protected HashMap<AdLocation, Integer> adSkippingHashMap = new HashMap<AdLocation, Integer>();

    // ----------------------
    // EVENTS TRIGGERED FROM UNITY
    // ----------------------

    ///<summary> Initialize Activity & BxAds library </summary>
    public final void initialize (Activity activity) {
        Logger.log("*******************************************************", classname);
        Logger.log("    BxAds Library Initialization", classname);
        Logger.log("    Version: " + version + ", Build: " + build, classname);

        // The activity must be set before any method that builds views, intents or preferences
        // from it.
        this.activity = activity;
        // Static methods such as getBXvalues and onConsentResultCallback read this; before
        // initialize runs, getBXvalues returns its default.
        instance = this;

        // Values are refreshed before the skip counters below read them.
        data.updateValues();
        data.appStartsCounter();

        // Only OnWin and OnLose get counters; adSkipping treats any other location as always
        // skipped.
        adSkippingHashMap.put(AdLocation.OnWin, data.getAdSkippingTimes(AdLocation.OnWin));
        adSkippingHashMap.put(AdLocation.OnLose, data.getAdSkippingTimes(AdLocation.OnLose));

        Logger.log("*******************************************************", classname);
    }

    ///<summary> Request Ads & Privacy Options Consent Information </summary>
    public final void updateConsentInformation() {
        Logger.log("Update Consent Information", classname);
        // Both outcomes are only logged; nothing is sent to Unity here.
        consentManager.updateConsentInformation(new IConsentResponse() {
            @Override
            public void onConsentInfoUpdateSuccess() {
                Logger.log("Consent Request Success", classname);
            }

            @Override
            public void onConsentInfoUpdateFailure(String error) {
                Logger.log("Consent Request Error: " + error, classname);
            }
        });
    }

    ///<summary> Initialize server and ads services </summary>
    public final void initializeServices(String thisGame, boolean ccpa_accepted, String settings) {
        Logger.log("Initialize Services with values -> Game: " + thisGame + ", CCPA: " + (ccpa_accepted ? "were accepted" : "were not accepted") + ", Settings: " + settings, classname);

        // Game Config
        try {
            // valueOf matches the constant name case-sensitively; an unknown name throws and
            // leaves the previous value, Undefined by default.
            this.thisGame = Games.valueOf(thisGame);
        }
        catch (IllegalArgumentException e) { Logger.log("Error: Could not transform Game name from String to Games Type!", classname);  }
        finally { Logger.log("    Game: " + this.thisGame.toString(), classname); }

        // Ads Config
        ads.ccpa_accepted = ccpa_accepted;
        // Both ad settings are assigned before ads.initialize below is called.
        ads.providersSettings = settings;

        // Server Manager
        server.connect(new IConnectionCallback() {
            // The flag is set on success and on error alike, so a failed connection does not hold
            // loading() at false.
            @Override public void onSuccess() { Logger.log("server connection complete: Success!", classname); server_initializationEnd = true; }
            @Override public void onError(String error) { Logger.log("server connection complete: Error! ("+ error + ")", classname); server_initializationEnd = true; }
        });

        // Ads Manager
        ads.initialize(status -> {
            Logger.log("ads initialization complete!", classname);
            // The flag is set before Unity is told, so a loading() call made in response already
            // sees ads as ready.
            ads_initializationEnd = true;
            Callback(UnityMessages.onInitializationComplete, "");
        });
    }

    ///<summary> Get Consent Status </summary>
    public final boolean isConsentAccepted() {
        // The same check gates loading(), so this value shows whether the loading screen can pass.
        boolean isConsentAccepted = consentManager.canRequestAds();
        Logger.log("Is Consent Accepted: " + isConsentAccepted, classname);
        return isConsentAccepted;
    }

    private void addButton() {
        Logger.log("ADD BUTTON 1", classname);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        Logger.log("ADD BUTTON 2", classname);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        Logger.log("ADD BUTTON 3", classname);
        Button button = new Button(activity);
        button.setText("Add Room Button");
        button.setLayoutParams(params);
        activity.addContentView(layout, params);
        layout.addView(button);
        Logger.log("ADD BUTTON 4", classname);
    }

    // GAME FLOW EVENTS TRIGGERED FROM UNITY

    ///<summary> Continue Button on Loading Screen </summary>
    public final boolean loading () {
        Logger.log("Continue: Ads Initialized: "+ ads_initializationEnd, classname);
        Logger.log("Continue: Server Initialized: "+ server_initializationEnd, classname);
        Logger.log("Continue: Can Request Ads: "+ consentManager.canRequestAds(), classname);

        // With ads disabled, readiness of ads, server and consent is not needed and the screen may
        // continue at once.
        if(noShowAds()) return true;
        // All three must hold; any one false keeps Unity on the loading screen.
        return ads_initializationEnd && server_initializationEnd && consentManager.canRequestAds();
    }

    ///<summary> On Loaded Called on Loading Screen Continuing, we assume that the error flow will be handled by Unity </summary>
    public final void onLoaded () {
        Logger.log("OnLoaded()", classname);
        // Sends onAdLoadClosedResult at once, so Unity proceeds as if the load ad had closed.
        if(noShowAds() || !ads.isInitialized()) onAdDisable(UnityMessages.onAdLoadClosedResult);
        else {
            // The interstitial's close is reported to Unity as onAdLoadClosedResult; the banner is
            // requested right after.
            ads.showInterstitial(UnityMessages.onAdLoadClosedResult);
            ads.showBanner();
        }
    }

    ///<summary> EnterGame </summary>
    public final void enterGame () {
        Logger.log("EnterGame()", classname);
        if(noShowAds()) return;
        // The banner is hidden for gameplay only when noShowBannerInGame() is false; exitGame
        // shows it again under the same test.
        if(!data.noShowBannerInGame()) ads.hideBanner();
    }

    ///<summary> ExitGame </summary>
    public final void exitGame () {
        Logger.log("OnExitGame()", classname);
        if(noShowAds()) return;
        if(!data.noShowBannerInGame()) ads.showBanner();
    }

    ///<summary> OnWin </summary>
    public final void onWin () {
        Logger.log("OnWin()", classname);

        // Unity still receives the win close message, so its flow continues with ads off.
        if(noShowAds()) { onAdDisable(UnityMessages.onAdWinClosedResult); return; }

        // adSkipping also advances the counter, so each call counts even when the ad is skipped.
        if (adSkipping(AdLocation.OnWin)) onAdSkipped(AdLocation.OnWin);
        else ads.showInterstitial(UnityMessages.onAdWinClosedResult);
    }

    ///<summary> OnLose </summary>
    public final void onLose () {
        Logger.log("OnLose()", classname);

        // Same pattern as onWin, with the lose counter and message.
        if(noShowAds()) { onAdDisable(UnityMessages.onAdLoseClosedResult); return; }

        if (adSkipping(AdLocation.OnLose)) onAdSkipped(AdLocation.OnLose);
        else ads.showInterstitial(UnityMessages.onAdLoseClosedResult);
    }

    // ADS MANAGER FUNCTIONS TRIGGERED FROM UNITY

    ///<summary> Show Full Screen Ad </summary>
    public final void showInterstitial () {
        Logger.log("showInterstitial", classname);
        if(noShowAds()) { onAdDisable(UnityMessages.onAdInterstitialClosedResult); return; }
        // With ads set, the close is reported as onAdInterstitialClosedResult.
        if(ads != null) ads.showInterstitial(UnityMessages.onAdInterstitialClosedResult);
    }

    ///<summary> Is Interstitial Available </summary>
    public final boolean isInterstitialAvailable () {
        Logger.log("IsInterstitialAvailable()", classname);
        // Reports false when no ads manager exists rather than failing.
        return ads != null ? ads.interstitialAvailable() : false;
    }
    
    ///<summary> Is Reward Available </summary>
    public final boolean isRewardedAvailable () {
        return ads == null ? false : ads.rewardedAvailable();
    }

    ///<summary> Show Reward </summary>
    public final void showRewarded () {
        Logger.log("ShowRewarded()", classname);
        // If no rewarded ad is ready, nothing is shown and no message goes back to Unity.
        if(ads != null && ads.rewardedAvailable()) {
            Logger.log("Rewarded Available: Show Ad!", classname);
            ads.showRewarded(UnityMessages.onAdRewardedClosedResult);
        }
    }

    // UNITY MESSAGES FUNCTIONS

    public final void onShare () {
        Logger.log("OnShare()", classname);
        ShareValues data = new ShareValues();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The shared text is the game's message, two spaces, then its link, e.g. "Play now  "
        // followed by the link.
        intent.putExtra(Intent.EXTRA_TEXT, data.getInfo(thisGame).getMessage() + "  " + data.getInfo(thisGame).getLink());
        intent.putExtra(Intent.EXTRA_SUBJECT, data.getInfo(thisGame).getSubject());
        intent.putExtra(Intent.EXTRA_TITLE, data.getInfo(thisGame).getMessage());
        // The chooser is titled with the per-game title; ShareValues is looked up by thisGame, so
        // an Undefined game uses its entry for Undefined.
        activity.startActivity(Intent.createChooser(intent, data.getInfo(thisGame).getTitle()));
    }

    public final void closeApp() { Logger.log("CloseApp()", classname); activity.finish(); }

    public final void resetConsent() {
        Logger.log("ResetConsent()", classname);
        // Only delegates; loading() then depends on what canRequestAds() reports afterwards.
        consentManager.resetConsent();
    }

    public final String getText(String key) {
        Logger.log("GetText() key: " + key, classname);
        // Returns the fixed string "empty" whatever the key.
        return "empty";
    }

    public final String getDeviceLanguage() {
        Logger.log("GetDeviceLanguage()", classname);
        // The ISO language code of the default locale, e.g. "en" or "es".
        return Locale.getDefault().getLanguage();
    }

    public void setLanguage(String language) {
        Logger.log("SetLanguage() language: " + language, classname);
        // Stored under the key "language" in the default shared preferences; apply() writes in the
        // background.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("language", language).apply();
    }

    // ----------------------------------------------------------------------------
    // TO BE IMPLEMENTED ----------------------------------------------------------
    // ----------------------------------------------------------------------------

    public final void onPurchaseComplete () {
        Logger.log("OnPurchaseComplete()", classname);
        // Disabling persists through DataManager, so noShowAds() turns true and later flow calls
        // report through onAdDisable.
        data.setAdsDisabled();
        ads.hideBanner();
    }

    public final void showNativeMessage(String msg) { Logger.log("ShowNativeMessage() message: " + msg, classname); }
    /**
     * Only logs and returns the caller's default, e.g. ("x", "a") gives "a"; getIntProperty does
     * the same for ints.
     */
    public final String getStringProperty(String key, String defaultValue) { Logger.log("GetStringProperty() key: " + key + " default: " + defaultValue, classname); return defaultValue; }
    public final int getIntProperty(String key, int defaultValue) { Logger.log("GetIntProperty() key: " + key + " default: " + defaultValue, classname); return defaultValue; }
    public final void setBannerPosition(int position) { Logger.log("SetBannerPosition() position: " + position, classname); }
    /**
     * Always reports true.
     */
    public final boolean rateAvailable() { Logger.log("RateAvailable()", classname); return true; }
    public final void showRate() { Logger.log("ShowRate()", classname); }
    public final void onRate() { Logger.log("OnRate()", classname); }

    // ----------------------------------------------------------------------------
    // RELATED WITH ADS MANAGER ---------------------------------------------------
    // ----------------------------------------------------------------------------

    ///<summary> Get Activity </summary>
    public Activity getActivity() { return activity; }

    ///<summary> Data Manager </summary>
    public DataManager getData() { return data; }

    ///<summary> Ad Networks Identifiers </summary>
    public Identifiers getIdentifiers() { return identifiers; }

    ///<summary> Check Ad's Activation </summary>
    public void disableAds() { data.setAdsDisabled(); }
    public void enableAds() { data.setAdsEnabled(); }
    /**
     * All flow methods test this first; it is the inverse of the stored enabled flag.
     */
    public boolean noShowAds() { return !data.adsAreEnabled(); }

    // ----------------------------------------------------------------------------
    // CALLED FROM THE OTHER MODULES ----------------------------------------------
    // ----------------------------------------------------------------------------

    ///<summary> Server value under key, else the default </summary>
    public static String getBXvalues(String key, String defaultValue) {
        // Falls back to the default until initialize has set the instance.
        return instance == null ? defaultValue : instance.data.getString(key, defaultValue);
    }

    ///<summary> Run the daily reward service now and again through the StartBxService alarm </summary>
    public static void InitDailyRewardService() {
        // Reads the instance stored by initialize.
        Activity activity = instance.activity;
        // The service is started once right away.
        activity.startService(new Intent(activity, SelviRaService.class));
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pi = PendingIntent.getBroadcast(activity.getApplicationContext(), 0, new Intent(activity.getApplicationContext(), StartBxService.class), 0);
        // The alarm first fires about an hour from now and then roughly every hour. It may wake
        // the device, and the system may shift inexact repeats to batch them.
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, AlarmManager.INTERVAL_HOUR, pi);
    }

    ///<summary> Result of the GDPR result screen: the consent goes to the ad providers </summary>
    public static void onConsentResultCallback(boolean result, boolean consentAccepted, boolean closed) {
        Logger.log("OnConsentResultCallback() result: " + result + ", consent accepted: " + consentAccepted + ", closed: " + closed, "BxAds");
        // Only consentAccepted is passed to the ad providers; result and closed are just logged.
        instance.ads.gdpr_accepted = consentAccepted;
    }

    ///<summary> Manage the ad skipping counter; returns true when the ad is skipped </summary>
    public boolean adSkipping(AdLocation location) {
        // A location with no counter is treated as skipped.
        if(!adSkippingHashMap.containsKey(location)) return true;
        int remaining = adSkippingHashMap.get(location);
        // Counter at zero: reload it from DataManager and let this ad show. With a configured
        // value of 2, calls go 2→1 skip, 1→0 skip, 0→reset show, so one call in three shows.
        if(remaining == 0) {
            adSkippingHashMap.put(location, data.getAdSkippingTimes(location));
            return false;
        }
        else adSkippingHashMap.put(location, (remaining - 1));
        return true;
    }

}
