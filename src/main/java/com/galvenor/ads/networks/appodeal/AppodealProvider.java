/*
 * Adapts the Appodeal SDK to the shared ad-provider interface. initialize uses server data to
 * decide whether to start Appodeal at all, disables networks flagged off, starts the SDK with a
 * key from the identifiers store, and registers interstitial and rewarded listeners. The show
 * methods store the caller's UnityMessages in a field before showing. The SDK listeners later
 * report success or failure against that same stored message through BxAds. Interstitial load
 * results feed the inherited placement status tracking seeded by defineRequiredPlacements, while
 * banner and rewarded-interstitial calls do nothing.
 */
package com.galvenor.ads.networks.appodeal;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.galvenor.BxAds;
import com.galvenor.UnityMessages;
import com.galvenor.ads.networks.AbstractAdProviders;
import com.galvenor.ads.networks.IAdProvidersCallback;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;
import com.galvenor.utils.Logger;

public class AppodealProvider extends AbstractAdProviders {

    /* internal objects */
    private final String classname = getClass().getSimpleName();
    private final BxAds main;

    private final Providers provider = Providers.Appodeal;
    /**
     * The request currently being served, written by showInterstitial and showRewarded and read by
     * the SDK listeners when an ad is shown or closed. Only one is held, so a second show call
     * made before the first ad's events arrive replaces it.
     */
    private UnityMessages message = null;

    /* networks details */
    private String appodeal_key;

    /**
     * Constructor
     */
    public AppodealProvider(BxAds main) {
        this.main = main;
    }

    /**
     * Registers only Interstitial as a required placement; the interstitial load listeners later
     * mark it Complete or Error.
     */
    private void defineRequiredPlacements() {
        addRequiredPlacement(Placements.Interstitial, provider);
    }

    /*-----------------------------------------------------------------------------------------*/
    //                                  BXAdProviders Init
    /*-----------------------------------------------------------------------------------------*/

    @Override
    public void initialize(boolean ccpa, boolean gdpr, IAdProvidersCallback callback) {

        // Stored before the early return below, so it is set whichever branch runs.
        this.callback = callback;

        /* If appodeal network are not enabled on server return callback */
        if (!main.getData().appodealAvailable()) {
            Logger.log("*******************************************************", classname);
            Logger.log("    Appodeal network is disabled on server!            ", classname);
            Logger.log("*******************************************************", classname);
            // Reports this provider back although nothing was set up: key lookup, network
            // disabling and listener registration are all skipped, so Appodeal is not started
            // here.
            callbackTrigger(provider);
            return;
        }

        /* configure appodeal key */
        appodeal_key = main.getIdentifiers().getID(main.thisGame, Providers.Appodeal, Placements.Key);

        /* Define required placements for this module */
        defineRequiredPlacements();

        /* Disable specific networks and initialize appodeal */
        Logger.log("*******************************************************", classname);
        Logger.log("    Initialize Appodeal:", classname);
        // ccpa is only logged; only gdpr is passed on to Appodeal.initialize below.
        Logger.log("    CCPA: "+ ((ccpa) ? "enabled" : "disabled"), classname);
        Logger.log("    GDPR: "+ ((!gdpr) ? "disabled" : "enabled"), classname);
        Logger.log("    KEY: "+appodeal_key, classname);
        Logger.log("*******************************************************", classname);
        // Runs before Appodeal.initialize so the server's network exclusions are already applied
        // when the SDK starts.
        disableNetworks();
        // Uses the key fetched above, and passes the gdpr flag straight through.
        Appodeal.initialize(main.getActivity(), appodeal_key, 131, gdpr);

        /* Initialize Interstitial callback */
        Appodeal.setInterstitialCallbacks(new InterstitialCallbacks() {
            @Override
            public void onInterstitialLoaded(boolean isPrecache) {
                Logger.log("Interstitial: Load Success", classname);
                // Marks the required interstitial placement ready, and the failure listener below
                // marks it Error instead. Either way the result goes to the inherited status
                // tracking seeded by defineRequiredPlacements.
                updatePlacementInitializationStatus(Providers.Appodeal, Placements.Interstitial, Status.Complete);
            }

            @Override
            public void onInterstitialFailedToLoad() {
                Logger.log("Interstitial: Load Failed", classname);
                updatePlacementInitializationStatus(Providers.Appodeal, Placements.Interstitial, Status.Error);
            }

            @Override
            public void onInterstitialShown() {
                Logger.log("Interstitial: Shown", classname);
                // Success is reported when the interstitial appears, not when it closes. message
                // stays set afterwards, because only the failure paths in showInterstitial clear
                // it.
                main.onAdSuccess(message, "true", Placements.Interstitial);
            }

            @Override
            public void onInterstitialShowFailed() {
                // Only logged; no result is sent to BxAds for this event.
                Logger.log("Interstitial Shown Failed", classname);
            }

            @Override
            public void onInterstitialClicked() {
                Logger.log("Interstitial: Click", classname);
            }

            @Override
            public void onInterstitialClosed() {
                Logger.log("Interstitial: Closed", classname);
            }

            @Override
            public void onInterstitialExpired() {
                Logger.log("Interstitial: Expired", classname);
            }
        });

        /* Initialize Rewarded callback */
        Appodeal.setRewardedVideoCallbacks(new RewardedVideoCallbacks() {
            @Override
            public void onRewardedVideoLoaded(boolean isPrecache) {
                // Rewarded load events are only logged and leave placement status alone, since
                // Rewarded is not a required placement.
                Logger.log("Rewarded: Load Success", classname);
            }

            @Override
            public void onRewardedVideoFailedToLoad() {
                Logger.log("Rewarded: Load Failed", classname);
            }

            @Override
            public void onRewardedVideoShown() {
                Logger.log("Rewarded: Shown", classname);
            }

            @Override
            public void onRewardedVideoShowFailed() {
                Logger.log("Rewarded: Shown Failed", classname);
            }

            @Override
            public void onRewardedVideoFinished(double amount, String name) {
                Logger.log("Rewarded: Finished", classname);
            }

            @Override
            public void onRewardedVideoClosed(boolean finished) {
                Logger.log("Rewarded: Closed And "+((finished) ? "Completed" : "Uncompleted"), classname);
                // The rewarded outcome is decided at close. finished true reports success with
                // "true", and anything else reports a fail with reason "unknown", so closing the
                // video early yields a fail rather than a reward.
                if (finished) {
                    main.onAdSuccess(message, "true", Placements.Rewarded);
                } else {
                    main.onAdFail(message, "false", "unknown", Placements.Rewarded);
                }
            }

            @Override
            public void onRewardedVideoExpired() {
                Logger.log("Rewarded: Expired", classname);
            }

            @Override
            public void onRewardedVideoClicked() {
                Logger.log("Rewarded: Clicked", classname);
            }
        });
    }

    /**
     * Help function
     * Disable Networks by Appodeal server requesting
     */
    private void disableNetworks() {

        /* If no network availability list is provided, bypass */
        if (main.getData().getAppodealNetworksAvailability() == null) {
            return;
        }

        /* Check networks with disabled status and disable it*/
        for (AppodealNetworkAvailability availability : main.getData().getAppodealNetworksAvailability()) {
            // Only entries marked unavailable are acted on; a true entry leaves its network
            // enabled, and a repeated name just repeats the disable call.
            if (!availability.getAvailability()) {
                Appodeal.disableNetwork(main.getActivity(), availability.getName());
                Logger.log("Disable " + availability.getName() + " network", classname);
            }
        }
    }

    /*-----------------------------------------------------------------------------------------*/
    //                              BXAdProviders Module Status
    /*-----------------------------------------------------------------------------------------*/

    @Override
    public boolean isInitialized() {
        // Returns the inherited flag; nothing in this class sets it.
        return initialized;
    }

    /*-----------------------------------------------------------------------------------------*/
    //                               BXAdProviders Calls
    /*-----------------------------------------------------------------------------------------*/

    @Override
    public void hideBanner() { }

    /**
     * Banners are not handled by this provider; both banner calls do nothing.
     */
    @Override
    public void showBanner() { }

    @Override
    public void showInterstitial(UnityMessages message) {
        Logger.log("Interstitial: Show", classname);
        // Stored before the checks so the SDK listeners can report against it; both immediate
        // failure paths below clear it again.
        this.message = message;
        // When the interstitial type is initialized, a false from show() is reported as a fail.
        // Otherwise the request is reported as not available with an empty detail.
        if (Appodeal.isInitialized(Appodeal.INTERSTITIAL)) {
            if (!Appodeal.show(main.getActivity(), Appodeal.INTERSTITIAL)) {
                Logger.log("Interstitial: Show Fail", classname);
                // Passes null as the result value, unlike the "true" and "false" strings the
                // listeners send.
                main.onAdFail(message, null, "Unknown error", Placements.Interstitial);
                this.message = null;
            }
        } else {
            main.onAdNotAvailable(message, "", Placements.Interstitial);
            this.message = null;
        }
    }

    @Override
    public void showRewarded(UnityMessages message) {
        Logger.log("Rewarded: Show", classname);
        // Same flow as showInterstitial but for the rewarded video type. The result for a shown ad
        // comes later from onRewardedVideoClosed.
        this.message = message;
        if (Appodeal.isInitialized(Appodeal.REWARDED_VIDEO)) {
            if (!Appodeal.show(main.getActivity(), Appodeal.REWARDED_VIDEO)) {
                Logger.log("Rewarded: Show Fail", classname);
                main.onAdFail(message, null, "Unknown error", Placements.Rewarded);
                this.message = null;
            }
        } else {
            main.onAdNotAvailable(message, "", Placements.Rewarded);
            this.message = null;
        }
    }

    /**
     * Rewarded interstitials are not supported; the request is neither shown nor answered.
     */
    @Override
    public void showRewardedInterstitial(UnityMessages message) { }

    @Override
    public boolean available(Placements placement) {

        // For each supported placement, an uninitialized type falls through to false without
        // calling isLoaded. For example, Interstitial with its type initialized but nothing cached
        // returns isLoaded's false, and any placement other than Interstitial or Rewarded returns
        // false.
        if (placement == Placements.Interstitial) {
            if (Appodeal.isInitialized(Appodeal.INTERSTITIAL)) {
                return Appodeal.isLoaded(Appodeal.INTERSTITIAL);
            }
        }

        if (placement == Placements.Rewarded) {
            if (Appodeal.isInitialized(Appodeal.REWARDED_VIDEO)) {
                return Appodeal.isLoaded(Appodeal.REWARDED_VIDEO);
            }
        }

        return false;
    }

}
