/*
 * Tracks, for each ad placement, whether a provider has finished setting it up, and reports
 * completion once. Subclasses register placements with addRequiredPlacement, which marks each as
 * Unknown, and then report results through updatePlacementInitializationStatus. The first time no
 * placement is Unknown, the callback gets Complete and initialized becomes true. callbackTrigger
 * reports completion directly and skips the placement map.
 */
package com.galvenor.ads.networks;

import com.galvenor.ads.networks.types.Placements;
import com.galvenor.ads.networks.types.Providers;
import com.galvenor.ads.networks.types.Status;
import com.galvenor.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAdProviders implements IAdProviders {
    private final String classname = getClass().getSimpleName();

    protected boolean initialized;
    protected IAdProvidersCallback callback;
    protected HashMap<Placements, Status> placements_status = new HashMap<>();

    /**
     * Reports for placements never registered are dropped, so a stray report can't complete
     * initialization. Example: with Banner and Interstitial registered, a Banner report still
     * leaves Interstitial Unknown, so nothing fires until Interstitial reports; after that,
     * initialized blocks later reports.
     */
    protected void updatePlacementInitializationStatus(Providers provider, Placements placement, Status status) {
        if (!this.initialized) {
            if (placements_status.containsKey(placement)) {
                placements_status.put(placement, status);
                if (checkForInitializationComplete()) {
                    callback.onComplete(provider, Status.Complete);
                    this.initialized = true;
                }
            }
        }
    }

    protected void callbackTrigger(Providers provider){
        callback.onComplete(provider, Status.Complete);
        this.initialized = true;
    }

    protected void addRequiredPlacement(Placements placement, Providers providers){
        Logger.log("Add Required Placement for provider: "+providers.toString()+" : "+placement.toString(), classname);
        placements_status.put(placement, Status.Unknown);
    }

    private boolean checkForInitializationComplete() {
        for (Map.Entry<Placements, Status> entry : placements_status.entrySet()) {
            if (entry.getValue() == Status.Unknown) return false;
        }
        return true;
    }


}
