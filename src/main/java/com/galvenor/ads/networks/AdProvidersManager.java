/*
 * Picks which ad networks to run from a JSON settings string, starts them, and sends each show or
 * availability request to the first provider in priority order that has the placement ready.
 * providersSettings and the consent flags must be set before initialize. initialize parses the
 * JSON, builds one provider object per recognised name, rebuilds the priority list from the
 * settings' order, and then initializes every provider. Each provider reports back through
 * updateProviderInitializationStatus, and once none is still Unknown, the callback given to
 * initialize receives Complete a single time. The initialized flag is set when provider setup
 * starts, and it gates every show and availability call.
 */
package com.galvenor.ads.networks;

import com.galvenor.BxAds;
import com.galvenor.UnityMessages;
import com.galvenor.ads.networks.admob.AdmobProvider;
import com.galvenor.ads.networks.settings.AdProvider;
import com.galvenor.ads.networks.settings.AdProviderSettings;
import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;
import com.galvenor.utils.Logger;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdProvidersManager {

    final String classname = getClass().getSimpleName();
    private final BxAds main;

    private AdProviderSettings adProviderSettings;
    private IAdManagerCallback callback;

    private final HashMap<Providers, IAdProviders> providers = new HashMap<>();
    private final HashMap<Providers, Status> providers_status = new HashMap<>();

    private boolean initialized = false;
    private boolean full_initialized = false;

    /**
     * Consent flags passed unchanged to every provider's initialize. They are read only when
     * initialize runs, so changes made afterwards don't reach providers that have already started.
     */
    public boolean ccpa_accepted = false;
    public boolean gdpr_accepted = true;
    /**
     * JSON that analiseNetworkSettings parses into AdProviderSettings; it must be set before
     * initialize, because the parsing happens there.
     */
    public String providersSettings = "";

    /**
     * Providers in the order they are asked for a ready placement. The list starts as just Admob
     * and is replaced only when the settings give a non-empty order.
     */
    private ArrayList<Providers> priority = new ArrayList<>();


    public AdProvidersManager(BxAds main) {
        this.main = main;
        priority.add(Providers.Admob);
    }

    /**
     * The lambda below runs inside analiseNetworkSettings, before that method returns, and only if
     * the JSON parsed. Otherwise no provider is created and the manager stays uninitialized.
     */
    public void initialize(IAdManagerCallback callback) {

        Logger.log("*******************************************************", this.classname);
        Logger.log("    Providers Manager Initialize ", this.classname);
        Logger.log("*******************************************************", this.classname);

        this.callback = callback;
        Logger.log("Searching for Available Providers on Remote Config ...", this.classname);

        analiseNetworkSettings((status) -> {

            Logger.log("Analize Networks complete with status: " + status, this.classname);
            Logger.log("*******************************************************", this.classname);
            Logger.log("Available provider(s) found: ", this.classname);
            int index = 1;
            for (AdProvider providerSetting : this.adProviderSettings.providers) {
                Logger.log("     (" + index++ + ") " + providerSetting.name + " with placement(s):", this.classname);
                for (String placement : providerSetting.placements) {
                    Logger.log("     + " + stringToPlacements(placement), this.classname);
                }
            }
            Logger.log("*******************************************************", this.classname);
            Logger.log("Provider(s) order: ", this.classname);

            // If the settings have no order, the method stops here, before any provider is
            // initialized, so initialized stays false.
            if(this.adProviderSettings.order == null) return;

            // An empty order keeps the default priority; a non-empty order replaces it entirely.
            if(this.adProviderSettings.order.size() > 0){
                this.priority.clear();
            }

            int orderIndex = 1;
            for (String providerName : this.adProviderSettings.order) {
                Logger.log("     (" + orderIndex++ + ") " + stringToProviders(providerName), this.classname);
                // A name that stringToProviders doesn't know adds null here; null matches no entry
                // in providers, so getReadyPlacement passes over it.
                priority.add(stringToProviders(providerName));
            }


            Logger.log("*******************************************************", this.classname);

            // Each provider gets only the placements listed under its own name, and reports back
            // through updateProviderInitializationStatus.
            for (Map.Entry<Providers, IAdProviders> entry : this.providers.entrySet()) {
                IAdProviders provider = entry.getValue();
                // The key is lower-cased and getPlacements matches it against the names in the
                // settings ignoring case, so "admob" and "Admob" both find their placements.
                provider.initialize(this.ccpa_accepted, this.gdpr_accepted, getPlacements(entry.getKey().toString().toLowerCase()),
                        (value, providerStatus) -> {
                            Logger.log("Initialization Completed -> (value): " + value + ", (status): " + providerStatus, this.classname);
                            updateProviderInitializationStatus(value, providerStatus);
                        });
            }

            // Set as soon as every provider has been told to start, not when they finish;
            // full_initialized marks the finish.
            this.initialized = true;
        });
    }


    /**
     * If parsing yields null, the callback is never called, so initialize's follow-up never runs.
     */
    private void analiseNetworkSettings(IAdManagerCallback callback) {

        Gson gson = new Gson();
        this.adProviderSettings = gson.fromJson(this.providersSettings, AdProviderSettings.class);

        if (this.adProviderSettings == null) {
            Logger.log("FATAL ERROR INITIALIZING NETWORKS!", this.classname);
            return;
        }

        // Each recognised name gets a fresh provider object marked Unknown; a name listed twice
        // replaces the first object with a new one.
        for (AdProvider provider : this.adProviderSettings.providers) {
            Providers provider_name = stringToProviders(provider.name);
            // A name no provider answers to is left out, so it neither holds a null provider nor
            // keeps the initialization waiting.
            if (provider_name == null) continue;
            this.providers.put(provider_name, getProvider(provider_name));
            this.providers_status.put(provider_name, Status.Unknown);
        }

        callback.onComplete(Status.Complete);
    }

    /**
     * Only the two exact spellings match; any other casing, such as "ADMOB", gives null, which
     * callers treat as unknown.
     */
    private Providers stringToProviders(String provider) {
        switch (provider) {
            case "admob":
            case "Admob": {
                return Providers.Admob;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Unrecognised names map to Undefined rather than null, so placement lists never hold null.
     * Example: "RewardedInterstitial" and "rewardedinterstitial" both give RewardedInterstitial,
     * but "REWARDED" gives Undefined.
     */
    private Placements stringToPlacements(String placement) {
        switch (placement) {
            case "banner":
            case "Banner": {
                return Placements.Banner;
            }
            case "interstitial":
            case "Interstitial": {
                return Placements.Interstitial;
            }
            case "rewarded":
            case "Rewarded": {
                return Placements.Rewarded;
            }
            case "rewardedinterstitial":
            case "rewardedInterstitial":
            case "RewardedInterstitial": {
                return Placements.RewardedInterstitial;
            }
            default: {
                return Placements.Undefined;
            }
        }
    }

    /**
     * Builds a new provider on each call and hands it the BxAds host; an unknown provider gives
     * null.
     */
    private AbstractAdProviders getProvider(Providers provider) {
        switch (provider) {
            case Admob: {
                return new AdmobProvider(main);
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Collects placements from every settings entry whose name matches, ignoring case, so repeated
     * entries for one provider add their placements together, duplicates included. If nothing
     * matches, the list is empty.
     */
    private ArrayList<Placements> getPlacements(String providerName) {
        ArrayList<Placements> placements = new ArrayList<>();
        for (AdProvider provider : this.adProviderSettings.providers) {
            if (provider.name.equalsIgnoreCase(providerName)) {
                for (String placement : provider.placements) {
                    placements.add(stringToPlacements(placement));
                }
            }
        }
        return placements;
    }

    public boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Returns true only when some provider, checked in priority order, reports the interstitial
     * available.
     */
    public boolean interstitialAvailable() {
        if (!this.initialized) return false;

        IAdProviders adProvider = getReadyPlacement(Placements.Interstitial);
        if (adProvider == null) return false;
        return adProvider.available(Placements.Interstitial);
    }

    public boolean rewardedAvailable() {
        if (!this.initialized){
            Logger.log("Rewarded Ad Not Available: Not initialized", this.classname);
            return false;
        }

        IAdProviders adProvider = getReadyPlacement(Placements.Rewarded);
        if (adProvider == null){
            Logger.log("Rewarded Ad Not Available: Not available provider found", this.classname);
            return false;
        }

        return adProvider.available(Placements.Rewarded);
    }

    /**
     * Unlike showRewarded, this calls onAdNotAvailable even when the manager isn't initialized, so
     * the caller gets a reply in that case too.
     */
    public void showInterstitial(UnityMessages messages) {
        if (!this.initialized){
            this.main.onAdNotAvailable(messages, "", Placements.Interstitial);
            return;
        }

        IAdProviders adProvider = getReadyPlacement(Placements.Interstitial);
        if (adProvider == null){
            this.main.onAdNotAvailable(messages, "", Placements.Interstitial);
        }

        else adProvider.showInterstitial(messages);
    }

    /**
     * When the manager isn't initialized, this returns without telling the caller; once
     * initialized, a missing ready provider is reported through onAdNotAvailable.
     */
    public void showRewarded(UnityMessages messages) {
        if (!this.initialized) return;

        IAdProviders adProvider = getReadyPlacement(Placements.Rewarded);
        if (adProvider != null) adProvider.showRewarded(messages);
        else{
            this.main.onAdNotAvailable(messages, "", Placements.Rewarded);
        }
    }

    /**
     * Banners always go to the Admob provider, whatever the priority list says; if there is no
     * Admob provider, nothing happens.
     */
    public void showBanner() {
        if (!this.initialized) return;

        IAdProviders adProvider = this.providers.get(Providers.Admob);
        if (adProvider != null) adProvider.showBanner();
    }

    public void hideBanner() {
        if (!this.initialized) return;

        IAdProviders adProvider = this.providers.get(Providers.Admob);
        if (adProvider != null) adProvider.hideBanner();
    }

    // Check if a placement from a specific provider is ready to be shown
    private IAdProviders checkForReadyPlacement(Providers provider, Placements placement) {
        if (this.providers.get(provider) != null) {
            if (this.providers.get(provider).available(placement)) {
                return this.providers.get(provider);
            }
        }
        return null;
    }

    // Get a ready Placement based on the priority list given on Settings
    private IAdProviders getReadyPlacement(Placements placement){
        // Example: with priority [Admob] and Admob's interstitial not available, the loop finds
        // nothing and null is returned.
        for (Providers provider: this.priority){
           IAdProviders currentProvider = checkForReadyPlacement(provider, placement);
           if (currentProvider != null){
               Logger.log("Ready placement : "+provider.name(), this.classname);
                return currentProvider;
           }
        }
        return null;
    }

    // Update Providers Initialization status. Will trigger the callback event if all providers are initialized
    private void updateProviderInitializationStatus(Providers providers, Status status) {
        // Once completion has been reported, later status reports are ignored, so the callback
        // fires at most once.
        if(this.full_initialized) return;

        Logger.log("Update Provider Initialization Status (provider): "+providers.name()+", (status): "+status, this.classname);
        // A provider that isn't in the map yet is added with the reported status.
        this.providers_status.put(providers, status);

        // Trigger the callback once no provider is left in UNKNOWN status
        if (this.checkForInitializationComplete()){
            Logger.log("Update Provider Initialization Status Complete!", this.classname);
            this.callback.onComplete(Status.Complete);
            this.full_initialized = true;
        }
    }

    // Check that no provider is still in Status.Unknown
    private boolean checkForInitializationComplete() {
        Logger.log("Check for Initialization Complete", this.classname);
        // An empty map counts as complete, because nothing in it is Unknown.
        for (Map.Entry<Providers, Status> entry : this.providers_status.entrySet()) {
            Logger.log("Check for Initialization Complete (status): "+entry.getValue(), this.classname);
            if (entry.getValue() == Status.Unknown) return false;
        }
        return true;
    }
    
}
