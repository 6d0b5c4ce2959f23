/*
 * Connects the game's ad layer to Google Mobile Ads. It records the placements the caller needs
 * and writes privacy flags for the SDK and several mediated networks. Once the SDK has started, it
 * fills pools of preloaded full-screen ads and sets up a hidden banner. Each interstitial,
 * rewarded and rewarded-interstitial placement owns a list of CustomAds slots whose loaded flag
 * decides which ad is shown. Load callbacks fill slots, a failed load frees its slot and retries
 * it a minute later, and a dismissal frees its slot and refills the pool once no slot is loaded.
 * Show calls take the first loaded slot and report the outcome to main through onAdSuccess.
 */
package com.galvenor.ads.networks.admob;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.adcolony.sdk.AdColonyAppOptions;
import com.galvenor.BxAds;
import com.galvenor.UnityMessages;
import com.galvenor.ads.networks.AbstractAdProviders;
import com.galvenor.ads.networks.AdNetworkSettings;
import com.galvenor.ads.networks.IAdProvidersCallback;
import com.galvenor.ads.networks.admob.custom.InterstitialCustomAd;
import com.galvenor.ads.networks.admob.custom.RewardedCustomAd;
import com.galvenor.ads.networks.admob.custom.RewardedInterstitialCustomAd;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;
import com.galvenor.utils.Logger;
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.ironsource.mediationsdk.IronSource;
import com.unity3d.ads.metadata.MetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Implements OnUserEarnedRewardListener so the provider itself is passed as the listener to both
 * rewarded show calls, and each earned reward lands in onUserEarnedReward at the end of the class.
 */
public class AdmobProvider extends AbstractAdProviders implements OnUserEarnedRewardListener  {

    /**
     * Host object that supplies the activity, the game key thisGame, the ad unit identifiers and
     * the onAdSuccess result sink used by every load and show path.
     */
    private final BxAds main;
    /**
     * Banner view; it stays null until initializeBanner runs inside the SDK start-up callback, and
     * only when a Banner placement is registered, which is why showBanner and hideBanner check for
     * null.
     */
    private AdView adView;
    /**
     * Built once in initialize and attached to every banner and full-screen request, so the
     * restricted-data flag travels with each one.
     */
    private Bundle networkExtrasBundle;
    /**
     * Per-game settings read in initialize: the pool size for each full-screen placement and the
     * banner gravity.
     */
    private AdNetworkSettings settings;
    private final String classname = getClass().getSimpleName();
    private final Providers provider = Providers.Admob;
    /**
     * Whether the current rewarded or rewarded-interstitial show has earned its reward; one field
     * serves both kinds, is cleared before each show and is read on dismissal.
     */
    private boolean giveReward = false;
    /**
     * Slot pools keyed Interstitial, Rewarded and RewardedInterstitial; the map stays empty until
     * initializeCustomAdsArray runs in the SDK start-up callback, so before that available() is
     * false and every show call returns without showing.
     */
    private final HashMap<Placements, ArrayList<CustomAds>> adList = new HashMap<>();
    /**
     * A slot whose load failed, at startup with no connectivity say, is loaded again after this
     * delay, on the main thread, where the load callbacks run.
     */
    private static final long RELOAD_DELAY_MS = 60000;
    private final Handler reloadHandler = new Handler(Looper.getMainLooper());

    public AdmobProvider(BxAds main) {
        this.main = main;
    }

    /**
     * Registers each requested placement under the Admob provider through the base class, in list
     * order; an empty list registers nothing.
     */
    private void defineRequiredPlacements(ArrayList<Placements> requiredPlacements)
    {
        for(Placements placement: requiredPlacements)
        {
            addRequiredPlacement(placement, provider);
        }
    }

    /**
     * Order matters: the callback, settings and placements are stored first because the log block
     * and the SDK start-up callback read them, while slot creation and loading wait for
     * MobileAds.initialize to complete, so this method returns before any ad is requested.
     */
    @Override
    public void initialize(boolean ccpa, boolean gdpr, ArrayList<Placements> requiredPlacements, IAdProvidersCallback callback) {
        this.callback = callback;

        //get Network Settings
        this.settings = new AdNetworkSettings(main.thisGame);
        //Define Required Placements
        defineRequiredPlacements(requiredPlacements);

        //Set Google Admob Extra Network Bundle
        networkExtrasBundle = new Bundle();
        networkExtrasBundle.putInt("rdp", ccpa ? 1 : 0); // CCPA restricted data processing
        //CCPA
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main.getActivity());
        // The same restricted-processing flag is also written under "gad_rdp" in the default
        // preferences, where the SDK reads it.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("gad_rdp", ccpa ? 1 : 0);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so the value is readable right away even if the disk write finishes later.
        editor.apply();

        //Get the SDK Version
        String version = MobileAds.getVersion();

        Logger.log("****************************************************************", classname);
        Logger.log("    Initialize Admob: ", classname);
        Logger.log("    SDK version: " + version, classname);
        Logger.log("-----------------------------------------------------------------", classname);
        Logger.log("    CCPA: " + ((ccpa) ? "Enabled" : "Disabled"), classname);
        Logger.log("    GDPR: " + ((gdpr) ? "Enabled" : "Disabled"), classname);
        Logger.log("-----------------------------------------------------------------", classname);
        // The IAB TCF consent string is read from the same default preferences; a missing key
        // yields the empty default, and the purpose-one check is then skipped.
        String purposeConsent = prefs.getString("IABTCF_PurposeConsents", "");
        if (!purposeConsent.isEmpty()) {
            // In the TCF string each character is one purpose, starting with purpose one, so a
            // string starting with '1' logs true; the result is only logged and does not affect
            // loading.
            boolean hasConsentForPurposeOne = purposeConsent.charAt(0) == '1';
            Logger.log("    hasConsentForPurposeOne: " + hasConsentForPurposeOne, classname);
        }
        Logger.log("    Purpose Consents: " + purposeConsent, classname);
        Logger.log("-----------------------------------------------------------------", classname);

        // Each registered placement gets a log block with its ad unit id and, for full-screen
        // kinds, its pool size; these blocks only log and change nothing.
        if(placements_status.containsKey(Placements.Banner)){
            Logger.log("    Banner Placement Enabled", classname);
            Logger.log("    Banner ID: " + main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.Banner), classname);
            Logger.log("-----------------------------------------------------------------", classname);
        }

        if(placements_status.containsKey(Placements.Interstitial)){
            Logger.log("    Interstitial Placement Enabled", classname);
            Logger.log("    Interstitial Collection Size: " + this.settings.getPlacementSize(Placements.Interstitial), classname);
            Logger.log("    Interstitial ID: " + main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.Interstitial), classname);
            Logger.log("-----------------------------------------------------------------", classname);
        }

        if(placements_status.containsKey(Placements.Rewarded)){
            Logger.log("    Rewarded Placement Enabled", classname);
            Logger.log("    Rewarded Collection Size: " + this.settings.getPlacementSize(Placements.Rewarded), classname);
            Logger.log("    Rewarded ID: " + main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.Rewarded), classname);
            Logger.log("-----------------------------------------------------------------", classname);
        }

        if(placements_status.containsKey(Placements.RewardedInterstitial)){
            Logger.log("    Rewarded Interstitial Placement Enabled", classname);
            Logger.log("    Rewarded Interstitial Collection Size: " + this.settings.getPlacementSize(Placements.RewardedInterstitial), classname);
            Logger.log("    Rewarded Interstitial ID: " + main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.RewardedInterstitial), classname);
            Logger.log("-----------------------------------------------------------------", classname);
        }

        // Everything that needs the SDK started runs in this completion callback, in this order:
        // adapter logging, consent forwarding to mediated networks, slot creation, then loading.
        MobileAds.initialize(main.getActivity(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Logs each mediation adapter's description and start-up latency as reported by
                // the SDK.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    Logger.log(
                            String.format(
                                    "Adapter name: %s, Description: %s, Latency: %d",
                                    adapterClass, status.getDescription(), status.getLatency()),
                            classname);
                }
                Logger.log("****************************************************************", classname);
                // Same-app-key is enabled when either privacy flag is set; for example, gdpr false
                // with ccpa true gives true.
                boolean checkConsent = gdpr || ccpa;
                MobileAds.enableSameAppKey(checkConsent);
                Logger.log("Google Admob Same App Key: " + checkConsent, classname);

                // Unity Ads metadata: gdpr.consent takes the gdpr flag as it is, while
                // privacy.consent takes its inverse, so ccpa true sends false; each object is
                // committed separately.
                MetaData gdprMetaData = new MetaData(main.getActivity());
                MetaData ccpaMetaData = new MetaData(main.getActivity());
                //GDPR
                gdprMetaData.set("gdpr.consent", gdpr);
                gdprMetaData.commit();
                //CCPA
                ccpaMetaData.set("privacy.consent", !ccpa);
                ccpaMetaData.commit();

                //AdColony
                AdColonyAppOptions appOptions = AdColonyMediationAdapter.getAppOptions();
                // AdColony marks each framework as required according to its flag, but the consent
                // strings run in opposite directions: gdpr true gives "1", while ccpa true gives
                // "0".
                appOptions.setPrivacyFrameworkRequired("GDPR", gdpr);
                appOptions.setPrivacyConsentString("GDPR", (gdpr) ? "1" : "0");
                appOptions.setPrivacyFrameworkRequired("CCPA", ccpa);
                appOptions.setPrivacyConsentString("CCPA", (ccpa) ? "0" : "1");

                //IronSource
                IronSource.setConsent(gdpr);
                IronSource.setMetaData("do_not_sell", (ccpa) ? "true" : "false");

                // Slots must exist before loadAds runs, because loadAdsByPlacement reads adList
                // and returns at once for a missing or empty list.
                initializeCustomAdsArray();
                loadAds();
            }
        });
        Logger.log("****************************************************************", classname);
    }

    @Override
    public boolean isInitialized() {
        // Returns the base class's initialized flag as it is.
        return this.initialized;
    }

    /**
     * Builds a fresh slot list for each full-screen kind, with as many empty slots as the settings
     * give; an Interstitial size of 3 yields three InterstitialCustomAd slots. Lists are made for
     * all three kinds whether or not the placement is registered. A size of 0 leaves an empty
     * list, which later loads skip. Calling this again replaces every list and drops any loaded
     * ads.
     */
    private void initializeCustomAdsArray(){
        Logger.log("Initialize Custom Ads Array", classname);
        ArrayList<CustomAds> interstitialArrayList = new ArrayList<>();
        ArrayList<CustomAds> rewardedArrayList = new ArrayList<>();
        ArrayList<CustomAds> rewardedInterstitialArrayList = new ArrayList<>();

        //Initialize Interstitial
        for(int i=0; i<this.settings.getPlacementSize(Placements.Interstitial); i++) {
            Logger.log("Add New Interstitial Ad", classname);
            interstitialArrayList.add(new InterstitialCustomAd());
        }
        //Initialize Rewarded
        for(int i=0; i<this.settings.getPlacementSize(Placements.Rewarded); i++) {
            Logger.log("Add New Rewarded Ad", classname);
            rewardedArrayList.add(new RewardedCustomAd());
        }
        //Initialize Rewarded Interstitial
        for(int i=0; i<this.settings.getPlacementSize(Placements.RewardedInterstitial); i++) {
            Logger.log("Add New Rewarded Interstitial Ad", classname);
            rewardedInterstitialArrayList.add(new RewardedInterstitialCustomAd());
        }

        adList.put(Placements.Interstitial, interstitialArrayList);
        adList.put(Placements.Rewarded, rewardedArrayList);
        adList.put(Placements.RewardedInterstitial, rewardedInterstitialArrayList);
    }

    /**
     * The banner is set up once here, and each full-screen placement starts loading only if it is
     * a key in placements_status.
     */
    private void loadAds(){

        if(placements_status.containsKey(Placements.Banner))
        {
            initializeBanner();
        }

        if(placements_status.containsKey(Placements.Interstitial))
        {
            loadAdsByPlacement(Placements.Interstitial);
        }

        if(placements_status.containsKey(Placements.Rewarded))
        {
            loadAdsByPlacement(Placements.Rewarded);
        }

        if(placements_status.containsKey(Placements.RewardedInterstitial))
        {
            loadAdsByPlacement(Placements.RewardedInterstitial);
        }
    }

    /**
     * Dispatches to the loader for the given kind, which then walks that kind's whole slot list.
     */
    private void loadAdsByPlacement(Placements placement){
        Logger.log("Load Ad By Placement: " + placement, classname);

        ArrayList<CustomAds> list = adList.get(placement);

        if(list == null || list.size() == 0)
        {
            return;
        }

        if(placement == Placements.Interstitial) {
            loadInterstitial(list);
        }
        if(placement == Placements.Rewarded){
            loadRewarded(list);
        }
        if(placement == Placements.RewardedInterstitial)
        {
            loadRewardedInterstitial(list);
        }
    }

    /**
     * Walks the slots in order and sends one request per empty slot, stopping at the first slot
     * already loaded. With slots [empty, empty, loaded] two requests go out; with [loaded, empty]
     * none does. Requests run side by side and each callback fills only the slot it was issued
     * for, so results may arrive in any order.
     */
    private void loadInterstitial(ArrayList<CustomAds> list){

        for (CustomAds ad: list) {
            if(ad.isLoaded())
            {
                break; //get out to this foreach loop, no need to load another ad in this for loop
            }
            // The ad unit id must be non-null; a missing id throws NullPointerException here,
            // before any request is sent.
            InterstitialAd.load(
                    main.getActivity(),
                    Objects.requireNonNull(main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.Interstitial)),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // Any single successful load marks the whole Interstitial placement
                            // Complete in the base class status, even while other slots are still
                            // pending.
                            updatePlacementInitializationStatus(Providers.Admob, Placements.Interstitial, Status.Complete);
                            Logger.log("Interstitial: Load Success", classname);
                            // The ad object is stored before the flag is set, so a slot counted as
                            // loaded always holds its ad.
                            ad.setInterstitialAd(interstitialAd);
                            ad.setLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            updatePlacementInitializationStatus(Providers.Admob, Placements.Interstitial, Status.Error);
                            Logger.log("Interstitial: Load Failed With Error -> " + loadAdError.getMessage(), classname);
                            // On failure the slot is freed so it counts as not loaded, and it is
                            // requested again later.
                            ad.free();
                            // The retry wraps only this slot in a new one-element list, so after
                            // 60000 ms (one minute) just this slot is requested again; another
                            // failure schedules a further retry, which repeats each minute for as
                            // long as the loads keep failing.
                            reloadHandler.postDelayed(() -> loadInterstitial(new ArrayList<>(Collections.singletonList(ad))), RELOAD_DELAY_MS);
                        }
                    });
        }
    }

    /**
     * Same walk and stop rule as loadInterstitial, filling RewardedAd slots and setting the
     * Rewarded status.
     */
    private void loadRewarded(ArrayList<CustomAds> list ){

        for (CustomAds ad: list) {
            if(ad.isLoaded())
            {
                break; //get out to this foreach loop, no need to load another ad in this for loop
            }
            RewardedAd.load(
                    main.getActivity(),
                    Objects.requireNonNull(main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.Rewarded)),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build(),
                    new RewardedAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                            updatePlacementInitializationStatus(Providers.Admob, Placements.Rewarded, Status.Complete);
                            Logger.log("Rewarded: Load Success", classname);
                            ad.setRewardedAd(rewardedAd);
                            ad.setLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            updatePlacementInitializationStatus(Providers.Admob, Placements.Rewarded, Status.Error);
                            Logger.log("Rewarded: Load Failed With Error -> " + loadAdError.getMessage(), classname);
                            // Same free-and-retry path as for interstitials: only the freed slot
                            // is reloaded, after RELOAD_DELAY_MS.
                            ad.free();
                            reloadHandler.postDelayed(() -> loadRewarded(new ArrayList<>(Collections.singletonList(ad))), RELOAD_DELAY_MS);
                        }
                    });
        }
    }

    /**
     * Same walk and stop rule as the other loaders; here the callbacks only log and fill or free
     * the slot, and they leave the placement status as it is.
     */
    private void loadRewardedInterstitial(ArrayList<CustomAds> list)
    {
        for (CustomAds ad: list) {
            if(ad.isLoaded())
            {
                break; //get out to this foreach loop, no need to load another ad in this for loop
            }
            RewardedInterstitialAd.load(
                    main.getActivity(),
                    Objects.requireNonNull(main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.RewardedInterstitial)),
                    new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build(),
                    new RewardedInterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                            super.onAdLoaded(rewardedInterstitialAd);
                            Logger.log("RewardedInterstitial - onAdLoaded()", classname);
                            ad.setRewardedInterstitialAd(rewardedInterstitialAd);
                            ad.setLoaded(true);
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                            Logger.log("RewardedInterstitial - onAdFailedToLoad() : "  + loadAdError.getMessage(), classname);
                            ad.free();
                            reloadHandler.postDelayed(() -> loadRewardedInterstitial(new ArrayList<>(Collections.singletonList(ad))), RELOAD_DELAY_MS);
                        }
                    });
        }
    }

    /**
     * Returns the first loaded slot in list order, so the earliest loaded slot is always chosen.
     * It returns null without logging for a missing or empty list, and null with a log when no
     * slot is loaded.
     */
    private CustomAds getAvailableAd(ArrayList<CustomAds> list, Placements placement)
    {
        if(list == null || list.size() == 0)
        {
            return null;
        }

        for (CustomAds ad: list) {
            if(ad.isLoaded())
            {
                return ad;
            }
        }

        Logger.log(placement + " - no ad loaded found!", classname);
        return null;
    }

    /**
     * Same scan as getAvailableAd, but it answers only yes or no; available() uses it, and so do
     * the dismissal handlers when they decide whether to refill.
     */
    private boolean isAvailableAd(Placements placement)
    {
        ArrayList<CustomAds> list = adList.get(placement);
        if(list == null || list.size() == 0)
        {
            return false;
        }

        for (CustomAds ad: list) {
            if(ad.isLoaded())
            {
                return true;
            }
        }
        return false;
    }

    /*----------------------------------------------------------------------------------------
                                            Banner
    ----------------------------------------------------------------------------------------*/

    //Creates the hidden Admob banner view, attaches it to the activity and requests an ad
    private void initializeBanner() {
        // The view starts GONE, so a loaded banner stays unseen until showBanner; the listener
        // events only log and set the Banner status.
        Logger.log("Initialize Banner", classname);
        adView = new AdView(main.getActivity());
        adView.setAdUnitId(Objects.requireNonNull(main.getIdentifiers().getID(main.thisGame, Providers.Admob, Placements.Banner)));
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Logger.log("Banner: Load Success", classname);
                updatePlacementInitializationStatus(Providers.Admob, Placements.Banner, Status.Complete);
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Logger.log("Banner: Load Failed With Error -> " + loadAdError.getMessage(), classname);
                updatePlacementInitializationStatus(Providers.Admob, Placements.Banner, Status.Error);
            }

            @Override
            public void onAdOpened() {
                Logger.log("Banner: Opened", classname);
            }

            @Override
            public void onAdClicked() {
                Logger.log("Banner: Click", classname);
            }

            @Override
            public void onAdClosed() {
                Logger.log("Banner: Closed", classname);
            }
        });

        // loadBanner sets the size and queues the request; the view is then placed in its layout.
        AdView banner = loadBanner(adView);
        createBannerLayout(banner);
    }

    /**
     * Wraps the banner in a vertical LinearLayout that fills the screen and is added over the
     * activity content; the layout's gravity decides where the banner sits.
     */
    private void createBannerLayout(AdView banner){
        LinearLayout linearLayout = new LinearLayout(main.getActivity());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        // This replaces the horizontal-centre gravity set on the line above with the banner
        // position configured for this game.
        linearLayout.setGravity(settings.getBannerPosition(main.thisGame));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // addContentView and addView change the view tree, so this code must run on the UI thread.
        main.getActivity().addContentView(linearLayout, layoutParams);
        linearLayout.addView(banner);
    }

    private AdView loadBanner(AdView adView)
    {
        // AdView needs its size set before loadAd, which is why SMART_BANNER is fixed here before
        // the request is queued.
        adView.setAdSize(AdSize.SMART_BANNER);
        requestBanner();
        return adView;
    }

    private void requestBanner()
    {
        // The load is posted to the UI thread and carries the shared extras bundle.
        main.getActivity().runOnUiThread(() ->
        {
            AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, networkExtrasBundle).build();
            adView.loadAd(adRequest);
        });
    }

    /**
     * Computes an anchored adaptive size for the full screen width in dp. For example, 1080 px at
     * density 2.625 gives 411.43, which is truncated to 411. When no activity is available it
     * falls back to the fixed BANNER size.
     */
    @NonNull
    private AdSize getAdSize()
    {
        if(this.main.getActivity() == null)
        {
            return AdSize.BANNER;
        }

        // Determine the screen width (less decorations) to use for the ad width.
        Display display = this.main.getActivity().getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this.main.getActivity(), adWidth);
    }

    @Override
    public void showBanner()
    {
        Logger.log("Banner: Show", classname);
        // Only changes visibility, and does so on the UI thread; a call made before
        // initializeBanner has run finds adView null and does nothing.
        this.main.getActivity().runOnUiThread(()->
        {
            if (adView != null)
            {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void hideBanner()
    {
        Logger.log("Banner: Hide", classname);
        this.main.getActivity().runOnUiThread(() ->
        {
            if (adView != null)
            {
                adView.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public boolean available(Placements placement) {
        // True when any slot of the placement is loaded; adList has no Banner key, so Banner
        // always gives false here.
        return isAvailableAd(placement);
    }
    /*-------------------------------------------------------------------------------------
                                        Interstitial
    -------------------------------------------------------------------------------------*/

    //Show Interstitial Ad
    @Override
    public void showInterstitial(UnityMessages message)
    {
        ArrayList<CustomAds> adArrayList = adList.get(Placements.Interstitial);
        CustomAds ad = getAvailableAd(adArrayList, Placements.Interstitial);

        // With no loaded slot the method returns without showing and without calling
        // main.onAdSuccess, so the caller gets no report.
        if(ad == null)
        {
            return;
        }

        //When the ad closes or fails to show, the result is reported to main;
        //after dismissal a new ad is loaded if none is available
        ad.getInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log("Interstitial: Failed To Show Content With Error -> " + adError.getMessage(), classname);
                // A failed show frees the slot and reports a null result, just as a dismissal
                // does; this path starts no reload.
                ad.free();
                if(message!=null)
                {
                    main.onAdSuccess(message,null, Placements.Interstitial);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log("Interstitial: Show Success", classname);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log("Interstitial: Dismissed", classname);
                ad.free();
                if(message!=null)
                {
                    main.onAdSuccess(message, null, Placements.Interstitial);
                }

                // Refills only when no slot is loaded. With two slots where the other one is still
                // loaded, nothing is requested; once both are empty, loadInterstitial requests
                // both.
                if(!isAvailableAd(Placements.Interstitial))
                {
                    loadInterstitial(adArrayList);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("Interstitial: Ad Impression", classname);
            }
        });

        //All UI operations need to happen in the activity's UI Thread.
        main.getActivity().runOnUiThread(()->
                ad.getInterstitialAd().show(main.getActivity()));

    }

    /*-------------------------------------------------------------------------------------
                                        Rewarded Ad
    -------------------------------------------------------------------------------------*/

    //Show Rewarded Ad
    @Override
    public void showRewarded(UnityMessages message)
    {
        ArrayList<CustomAds> adArrayList = adList.get(Placements.Rewarded);
        CustomAds ad = getAvailableAd(adArrayList, Placements.Rewarded);

        if(ad == null)
        {
            return;
        }

        // Cleared before each show so that a reward earned in an earlier show cannot carry over
        // into this report.
        giveReward = false;

        //When the ad is dismissed, main is told whether the reward was earned;
        //a failed show reports "false"
        ad.getRewardedAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log("Rewarded: Failed To Show Content With Error -> " + adError.getMessage(), classname);
                ad.free();
                if(message!=null)
                {
                    main.onAdSuccess(message,"false", Placements.Rewarded);
                }

            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log("Rewarded: Show Success", classname);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log("Rewarded: Dismissed", classname);
                ad.free();
                if(message!=null)
                {
                    // String.valueOf gives "true" only if onUserEarnedReward ran during this show,
                    // so the reward callback has to arrive before dismissal for the report to be
                    // true.
                    main.onAdSuccess(message, String.valueOf(giveReward), Placements.Rewarded);
                }

                // Same refill rule as for interstitials: the whole list is reloaded only once no
                // rewarded slot is loaded.
                if(!isAvailableAd(Placements.Rewarded))
                {
                    loadRewarded(adArrayList);
                }

            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("Rewarded: Ad Impression", classname);
            }
        });

        //Called when user earns the reward
        main.getActivity().runOnUiThread(()->
                ad.getRewardedAd().show(main.getActivity(), this));
    }
    /*-------------------------------------------------------------------------------------
                                        Rewarded Interstitial Ad
    -------------------------------------------------------------------------------------*/
    @Override
    public void showRewardedInterstitial(UnityMessages message)
    {
        ArrayList<CustomAds> adArrayList = adList.get(Placements.RewardedInterstitial);
        CustomAds ad = getAvailableAd(adArrayList, Placements.RewardedInterstitial);

        if(ad == null)
        {
            return;
        }

        // Cleared for this show; the same field is used by rewarded ads.
        giveReward = false;

        // As for rewarded ads, main is told whether the reward was earned; a failed show reports "false"
        ad.getRewardedInterstitialAd().setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                Logger.log("Rewarded Interstitial: Failed To Show Content With Error -> " + adError.getMessage(), classname);
                ad.free();
                if(message!=null)
                {
                    main.onAdSuccess(message,"false", Placements.RewardedInterstitial);
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                Logger.log("Rewarded Interstitial: Show Success", classname);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                Logger.log("Rewarded Interstitial: Dismissed", classname);
                ad.free();
                if(message!=null)
                {
                    main.onAdSuccess(message, String.valueOf(giveReward), Placements.RewardedInterstitial);
                }

                // Same refill rule as for interstitials, applied to the rewarded-interstitial
                // pool.
                if(!isAvailableAd(Placements.RewardedInterstitial))
                {
                    loadRewardedInterstitial(adArrayList);
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                Logger.log("Rewarded Interstitial: Ad Impression", classname);
            }
        });

        //All UI operations need to happen in the activity's UI Thread.
        main.getActivity().runOnUiThread(()->
                ad.getRewardedInterstitialAd().show(main.getActivity(), this));
    }

    /*-------------------------------------------------------------------------------------
                                        User Earned Reward Ad
    -------------------------------------------------------------------------------------*/

    @Override
    public void onUserEarnedReward(@NonNull RewardItem reward)
    {
        // Handles both rewarded kinds; it only sets the flag, and the result reaches main when the
        // ad is dismissed.
        Logger.log("User Earned Reward!", classname);
        this.giveReward = true;
    }

}
